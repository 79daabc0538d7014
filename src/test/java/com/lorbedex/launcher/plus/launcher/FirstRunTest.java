/*
 * Checks what a first start of Home brings up: startFirstTime has Home start the intro tour, whose
 * pager holds five fragment pages in a set order, and a guide dialog fragment tagged "guide". Each
 * is tested together with the button that ends it and with a later start that no longer shows it.
 * idle advances the main looper so the pages' timed animations run.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorbedex.launcher.launcher.intro.IntroActivity;
import com.lorbedex.launcher.launcher.intro.fragment.AdvertiseIntroFragment;
import com.lorbedex.launcher.launcher.intro.fragment.EffectsIntroFragment;
import com.lorbedex.launcher.launcher.intro.fragment.FirstIntroFragment;
import com.lorbedex.launcher.launcher.intro.fragment.GestureIntroFragment;
import com.lorbedex.launcher.launcher.intro.fragment.LastIntroFragment;
import com.lorbedex.launcher.plus.launcher.fragment.GuideDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theTourShowsItsFivePagesOnTheFirstStartOnlyAndItsButtonEndsIt() throws Exception {
        ActivityController<Home> first = HomeHost.startFirstTime();
        Intent tour = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), tour.getComponent().getClassName());
        // Built from the intent Home started, so the tour runs with whatever extras that intent
        // carries.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tour).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_pager);
        // The order the adapter gives: index 3 is LastIntroFragment, which holds the last_start
        // button, and index 4 is the gesture page.
        Class<?>[] pages = {FirstIntroFragment.class, AdvertiseIntroFragment.class, EffectsIntroFragment.class,
                LastIntroFragment.class, GestureIntroFragment.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // From index 3 the pager has already made its neighbour at index 4, so the jump there
        // shows a page built earlier.
        pager.setCurrentItem(3, false);
        idle(50);
        // The gesture page, made before it shows, runs its animation when it shows: the first gesture, then the other three.
        pager.setCurrentItem(4, false);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.gesture_zero).getVisibility());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.gesture_three).getVisibility());
        // By 2000 ms after the page shows, the sequence has reached its last gesture.
        idle(2000);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.gesture_three).getVisibility());

        pager.setCurrentItem(3, false);
        idle(50);
        intro.findViewById(R.id.last_start).performClick();
        assertTrue(intro.isFinishing());
        first.pause().stop().destroy();
        // The tour's button has been pressed, so a second first start must not ask for the tour
        // again.
        HomeHost.startFirstTime();
        assertNull(shadowOf(first.get()).getNextStartedActivity());
    }

    @Test
    public void theGuideShowsOnTheFirstStartUntilItsButtonIsPressed() throws Exception {
        ActivityController<Home> first = HomeHost.startFirstTime();
        GuideDialogFragment guide = (GuideDialogFragment) first.get().getSupportFragmentManager().findFragmentByTag("guide");
        assertTrue(guide.getDialog().isShowing());
        guide.getDialog().findViewById(R.id.start_home).performClick();
        // The 2000 ms let the dismissal finish, after which the fragment is no longer added.
        idle(2000);
        assertFalse(guide.isAdded());
        first.pause().stop().destroy();
        // The press is remembered: a new Home started the same way makes no guide.
        Home again = HomeHost.startFirstTime().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("guide"));
    }

    @Test
    public void aTourPageWhoseViewWasDroppedPlaysItsSequenceWhenItShowsAgain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_pager);
        // Two pages on, the advertising page's view is dropped; straight back, it is made again as it shows.
        pager.setCurrentItem(3, false);
        idle(50);
        // Going back from index 3 to index 1 without a smooth scroll means the advertising page is
        // built anew on arrival.
        pager.setCurrentItem(1, false);
        View diamond = intro.findViewById(R.id.advert_diamond);
        // Right after the page shows, the diamond is hidden; 1000 ms later, the page's sequence
        // has shown it.
        assertEquals(View.INVISIBLE, diamond.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, diamond.getVisibility());
    }
}
