/*
 * A process-wide flag that animations set and self-animating items check.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Whether a home-screen animation (a folder opening or closing, the pages zooming) is running;
 * items that animate themselves wait while it is.
 */
public final class AnimationState {
    public static boolean animating;
}
