/*
 * Runtime annotation on a class giving its layout resource and optional loading-container and
 * frame view ids; -1 means not set.
 */
package com.lb.news.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InitParams {
    public abstract int layoutRes() default -1;

    public abstract int containerId() default -1;

    public abstract int frameId() default -1;
}
