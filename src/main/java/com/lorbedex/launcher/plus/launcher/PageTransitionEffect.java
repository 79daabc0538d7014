/*
 * Turns the home-screen pages while they scroll, using the page-transition effect the user picked.
 * Home calls onScroll with its scroll position. For each page, onScroll works out how far the page
 * is from the screen as a fraction of a page width, clamps that to -1..1, and passes it to apply.
 * apply rebuilds every transform of the page from neutral values. The only state kept between
 * frames is randomEffect: the effect "singlerandom" picked for the current swipe, cleared whenever
 * the scroll lands on a page boundary.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

import java.util.Random;

/**
 * Draws a page swipe with the page animation chosen in the effect settings
 * (PrefKeys.currentEffect(), the values of entryValues_page_anim): while the pages scroll, each
 * one is turned, squeezed, scaled or faded by how far it is from the middle of the screen. A page
 * at rest is drawn as it is. The prime effects (sphere, ferris_wheel, gathering) are locked and
 * draw as the default.
 */
final class PageTransitionEffect implements Home.ScrollListener {
    /** The effects that "singlerandom" picks from, one for each swipe. */
    private static final String[] RANDOM_EFFECTS = {"rotate", "bulldoze", "windmill", "cube", "scale", "flip", "cross_flip",
            "fade", "snake", "cardstack", "domino", "slice", "chariot", "cylinder"};
    final Home home;
    private final Random random = new Random();
    /**
     * The effect picked for the swipe in progress, or null while the pages rest or when no random
     * effect is in use.
     */
    private String randomEffect;

    PageTransitionEffect(Home home) {
        this.home = home;
    }

    @Override
    public void onScroll(int curX) {
        String effect = PrefKeys.currentEffect();
        // A scroll position that is a whole number of page widths means the pages are at rest.
        // Clearing the pick here makes the next swipe draw a new one.
        if (curX % this.home.pageWidth == 0) {
            this.randomEffect = null;
        } else if ("singlerandom".equals(effect) && this.randomEffect == null) {
            this.randomEffect = RANDOM_EFFECTS[this.random.nextInt(RANDOM_EFFECTS.length)];
        }
        // Once picked, the random effect overrides the stored setting until the pages rest again,
        // so one swipe keeps one effect.
        if (this.randomEffect != null) {
            effect = this.randomEffect;
        }
        for (int i = 0; i < this.home.pageContainer.getChildCount(); i++) {
            View page = this.home.pageContainer.getChildAt(i);
            // In preview mode the pages are scaled down (and pageWidth with them).
            float offset = (page.getLeft() * this.home.pageContainer.getScaleX() - curX) / (float) this.home.pageWidth;
            // Clamping holds far pages at the ends of the range: a page two widths to the right
            // gives offset 2, which becomes 1 and is drawn like a page just off the screen.
            apply(effect, page, Math.max(-1f, Math.min(1f, offset)));
        }
    }

    /**
     * Turns page by the effect at offset, from -1 (a page width to the left of the screen) through
     * 0 (on the screen) to 1 (to the right).
     */
    static void apply(String effect, View page, float offset) {
        float width = page.getWidth();
        float height = page.getHeight();
        float distance = Math.abs(offset);
        // Every property starts neutral on each call. A page at rest, an unknown effect, or a
        // switch between effects therefore leaves no turn or fade from an earlier frame.
        float rotation = 0, rotationX = 0, rotationY = 0, scaleX = 1, scaleY = 1, alpha = 1, translationX = 0, translationY = 0;
        float pivotX = width / 2, pivotY = height / 2;
        // The edge a page turns about: the one that stays on the screen.
        float innerEdge = offset < 0 ? width : 0;
        switch (effect) {
            case "rotate":
                // At offset 0.5 the page leans 10 degrees about the middle of its bottom edge.
                rotation = 20 * offset;
                pivotY = height;
                break;
            case "bulldoze":
                // At offset -0.25 the page is squeezed to 75% of its width, held against its right
                // edge.
                scaleX = 1 - distance;
                pivotX = innerEdge;
                break;
            case "windmill":
                rotation = -45 * offset;
                pivotY = 0;
                break;
            case "cube":
                rotationY = 90 * offset;
                pivotX = innerEdge;
                break;
            case "scale":
                // A page half a width away is drawn at 75% size; a page at the edge is drawn at
                // 50%.
                scaleX = scaleY = 1 - distance / 2;
                break;
            case "flip":
            case "cross_flip":
                // The page turns over where it is; its back half is hidden.
                translationX = -offset * width;
                // Past half way the turn passes 90 degrees (offset 0.6 gives 108), so the page
                // shows its back and is hidden instead.
                alpha = distance > 0.5f ? 0 : 1;
                if ("flip".equals(effect)) {
                    rotationY = 180 * offset;
                } else {
                    rotationX = 180 * offset;
                }
                break;
            case "fade":
                alpha = 1 - distance;
                break;
            case "snake":
                // The sine is zero at 0 and at ±1 and peaks at ±0.5. A page half off to the left
                // rises by a quarter of its height; one half off to the right drops by the same
                // amount.
                translationY = (float) Math.sin(offset * Math.PI) * height / 4;
                break;
            case "cardstack":
                // The page on the left stays and sinks back; the next one slides over it.
                if (offset < 0) {
                    // The translation cancels the scroll, so the left page stays in place while it
                    // shrinks, down to 80% at distance 1. The right page is left untransformed and
                    // slides over it.
                    translationX = -offset * width;
                    scaleX = scaleY = 1 - distance / 5;
                }
                break;
            case "domino":
                rotationY = -90 * offset;
                pivotX = innerEdge;
                break;
            case "slice":
                scaleY = 1 - distance;
                break;
            case "chariot":
                rotation = 180 * offset;
                scaleX = scaleY = 1 - distance / 2;
                break;
            case "cylinder":
                rotationY = -45 * offset;
                break;
            // Unknown values, "" (nothing stored) and the locked effects all reach this branch and
            // keep the neutral transform.
            default:
                break;
        }
        // All ten properties are set on every call, including the neutral ones, so nothing from
        // the previous effect stays on the page.
        page.setPivotX(pivotX);
        page.setPivotY(pivotY);
        page.setRotation(rotation);
        page.setRotationX(rotationX);
        page.setRotationY(rotationY);
        page.setScaleX(scaleX);
        page.setScaleY(scaleY);
        page.setAlpha(alpha);
        page.setTranslationX(translationX);
        page.setTranslationY(translationY);
    }
}
