/*
 * Extends LoadingView with container setup and an end-of-editing callback for channel editing.
 */
package com.lb.news.module.view;

import com.lb.news.base.LoadingView;

public interface ChannelEditView extends LoadingView {
    void initContainer();

    void onEditEnd();
}
