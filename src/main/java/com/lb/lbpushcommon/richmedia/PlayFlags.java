/*
 * Mutable holder for a single enabled flag.
 */
package com.lb.lbpushcommon.richmedia;

public class PlayFlags {
    public boolean enabled;

}
