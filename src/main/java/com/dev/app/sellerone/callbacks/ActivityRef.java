/*
 * Immutable pair of a kind number and an untyped target, so whoever reads it must cast target
 * according to kind.
 */
package com.dev.app.sellerone.callbacks;

/**
 * Holds the screen that receives a background result; kind 3 is the photo upload of PreviewArt.
 */
public final class ActivityRef {
    public final int kind;
    public final Object target;

    public ActivityRef(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
