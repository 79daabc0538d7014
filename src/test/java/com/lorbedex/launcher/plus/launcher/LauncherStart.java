/*
 * Runs the whole launcher once under Robolectric with native graphics as a smoke run, installing
 * the phone apps before Home starts and printing each page's and the dock's titles. Its only
 * assertion is that the dock holds at least one item.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: a phone's apps installed, LauncherApp and Home started from the manifest, the
 * screen written to target/home.png and what is on it printed.
 * Run alone with: mvn -B test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    @Test
    public void start() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        HomeHost.screenshot(home, "target/home.png");
        System.out.println("Home: " + home.getPageCount() + " page(s), screen in target/home.png");
        // Pages are numbered from 1 up to getPageCount inclusive, the numbering getPage takes.
        for (int i = 1; i <= home.getPageCount(); i++) {
            System.out.println("  page " + i + ": " + HomeHost.titles(home.getPage(i)));
        }
        System.out.println("  dock:   " + HomeHost.titles(home.dock.page));
        assertTrue(home.dock.page.getCount() > 0);
    }
}
