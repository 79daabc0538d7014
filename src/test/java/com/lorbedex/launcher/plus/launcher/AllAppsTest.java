/*
 * Drives the all-apps screen end to end under Robolectric. Apps are installed through HomeHost,
 * the home screen is started and its All Apps icon tapped, and the activity is built from the
 * intent that tap started. The tests then check the adapter's sections, colors in rendered
 * screenshots, index-bar scrolling and the pinned header, the search and featured entries handed
 * on as intents, filtering, and an IndexBarView built in code. The main looper is idled after each
 * input so posted work has run before anything is asserted.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorbedex.launcher.plus.launcher.allapps.AllAppsActivity;
import com.lorbedex.launcher.plus.launcher.allapps.adapter.AppsAdapter;
import com.lorbedex.launcher.plus.launcher.allapps.model.SectionItem;
import com.lorbedex.launcher.plus.launcher.allapps.view.IndexBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * NATIVE graphics mode makes views really rasterize, so the pixel counts in the screenshots see
 * real colors.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsTest {

    /**
     * Names come from the label lower-cased with spaces removed: "Apple" becomes package
     * com.example.apple with activity com.example.apple.Main.
     */
    private static void install(String... labels) {
        for (String label : labels) {
            String name = "com.example." + label.toLowerCase().replace(" ", "");
            HomeHost.install(name, name + ".Main", label, android.R.drawable.ic_menu_help);
        }
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point, so the view sees a click, not a drag or
        // a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click and whatever it posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home started, the All Apps icon tapped, and the activity that the tap asked for started. */
    private static AllAppsActivity openFromHome() throws Exception {
        Home home = HomeHost.start().get();
        SpringBoardPage page = null;
        int index = -1;
        // Searches every page including the dock's; when the label appears more than once, the
        // last match wins.
        for (SpringBoardPage each : home.allPages()) {
            for (AppItem item : each.icons) {
                if (item != null && "All Apps".equals(item.getTitle())) {
                    page = each;
                    index = each.indexOf(item);
                }
            }
        }
        CellBounds bounds = home.deviceProfile;
        // Dock icons use the dock's column count and no top padding; other pages use the grid's
        // columns and paddingTop.
        int columns = page == home.dock.page ? bounds.dockColumns : bounds.columns;
        // +5 puts the tap just inside the icon's top-left corner.
        tap(page, bounds.iconLeft(index, columns) + 5, bounds.iconTop(index, columns, page == home.dock.page ? 0 : bounds.paddingTop) + 5);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName(home, AllAppsActivity.class), started.getComponent());
        // The tap only records the intent, so the activity is built from that same intent to get
        // what the tap asked for.
        AllAppsActivity allApps = Robolectric.buildActivity(AllAppsActivity.class, started).setup().get();
        ListView list = allApps.findViewById(android.R.id.list);
        // Apps load off the main thread: polls up to 500 times 10 ms, 5 seconds, until the adapter
        // has rows, idling the looper so posted results are delivered; it returns even if the list
        // is still empty.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return allApps;
    }

    /** The window drawn over a dark wallpaper, written to a PNG. */
    private static Bitmap screenshot(Activity activity, String path) throws Exception {
        return HomeHost.draw(activity.getWindow().getDecorView(), path);
    }

    /** Each app's section and label, row by row. */
    private static List<String> sections(AppsAdapter adapter) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SectionItem row = adapter.getItem(i);
            // A row holds up to row.apps.length apps, and the first null ends it.
            for (int j = 0; j < row.apps.length && row.apps[j] != null; j++) {
                // Entries read like "A:Apple".
                shown.add(row.section + ":" + row.apps[j].label);
            }
        }
        return shown;
    }

    /** A tap on the app's icon in the list, which must be laid out. */
    private static void tapApp(ListView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Child 0 is not checked; cells are recognised by the AppItem in their tag.
            for (int j = 1; j < row.getChildCount(); j++) {
                View cell = row.getChildAt(j);
                if (cell.getTag() != null && label.equals(((com.lorbedex.launcher.plus.launcher.allapps.model.AppItem) cell.getTag()).label)) {
                    // The cell's centre is turned into list coordinates, cell inside row inside
                    // list, so the tap goes through the list's own touch dispatch.
                    tap(list, row.getLeft() + cell.getLeft() + cell.getWidth() / 2f, row.getTop() + cell.getTop() + cell.getHeight() / 2f);
                    return;
                }
            }
        }
        throw new AssertionError(label + " is not shown");
    }

    @Test
    public void theListOpensFromItsIconWithAppsByLetterAndATapStartsOneAndCloses() throws Exception {
        // "42" begins with a digit, so it is expected under "#", the same section as the Featured
        // Apps entry.
        install("banana", "Apple", "cherry", "42");
        AllAppsActivity allApps = openFromHome();
        ListView list = allApps.findViewById(android.R.id.list);
        AppsAdapter adapter = (AppsAdapter) list.getAdapter();
        List<String> shown = sections(adapter);
        assertEquals("#:Featured Apps", shown.get(0));
        List<String> installed = new ArrayList<String>(shown);
        // retainAll keeps only the four installed apps in the order shown, so the check covers
        // both their sections and that A, B and C come before "#".
        installed.retainAll(Arrays.asList("A:Apple", "B:banana", "C:cherry", "#:42"));
        assertEquals(Arrays.asList("A:Apple", "B:banana", "C:cherry", "#:42"), installed);
        // The featured row has type 1, unlike the ordinary row of type 0 checked in the index-bar
        // test.
        assertEquals(1, adapter.getItem(0).type);
        Bitmap screen = screenshot(allApps, "target/allapps.png");
        // The Featured Apps icon (amber) is on the screen.
        int amber = 0;
        // Scans only the top third of the screen; a pixel counts as amber when red is over 220,
        // green between 150 and 200, and blue under 60.
        for (int y = 0; y < screen.getHeight() / 3; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                int pixel = screen.getPixel(x, y);
                amber += Color.red(pixel) > 220 && Color.green(pixel) > 150 && Color.green(pixel) < 200 && Color.blue(pixel) < 60 ? 1 : 0;
            }
        }
        assertTrue(amber > 100);

        // The tap must start cherry's launcher component, named as install() builds it, and finish
        // the list.
        tapApp(list, "cherry");
        assertEquals(new ComponentName("com.example.cherry", "com.example.cherry.Main"),
                shadowOf(allApps).getNextStartedActivity().getComponent());
        assertTrue(allApps.isFinishing());
    }

    @Test
    public void aTouchOnTheIndexBarScrollsToItsLetterWhoseHeaderStaysPinned() throws Exception {
        // Enough apps under A and C that C fills more than one row, which the later scroll needs.
        install("Apple", "Apricot", "Avocado", "Almond", "Anise", "Artichoke", "Banana", "Blueberry",
                "Cherry", "Coconut", "Cranberry", "Currant", "Date", "Elder", "Fig", "Grape");
        AllAppsActivity allApps = openFromHome();
        ListView list = allApps.findViewById(android.R.id.list);
        AppsAdapter adapter = (AppsAdapter) list.getAdapter();
        IndexBarView indexBar = allApps.findViewById(R.id.all_apps_index_bar_view);
        // The sections are Strings, and their indexes are the section numbers
        // getPositionForSection takes.
        List<String> letters = Arrays.asList((String[]) adapter.getSections());
        int c = letters.indexOf("C");
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, indexBar.selectedStart);

        // Equal slots, one per letter, and the tap lands in the middle of C's: with a 600 px bar
        // and 6 letters the slot is 100, so index 2 is tapped at y = 250.
        float slot = (float) indexBar.getHeight() / letters.size();
        tap(indexBar, indexBar.getWidth() / 2f, slot * c + slot / 2);
        // The first visible row must be C's first row, and the bar must mark C as selected.
        assertEquals(adapter.getPositionForSection(c), list.getFirstVisiblePosition());
        assertEquals(c, indexBar.selectedStart);

        // One row further the first row shown is C's second, whose letter slot is blank: the
        // letter there is the pinned header.
        list.scrollListBy(list.getChildAt(0).getHeight() + 4);
        // The extra 4 px past one row height makes sure the first row is fully scrolled off;
        // idling lets the scroll and the redraw finish.
        shadowOf(Looper.getMainLooper()).idle();
        // Type 0 marks an ordinary row; its section is still C, so the letter in that corner must
        // come from the pinned header.
        assertEquals(0, adapter.getItem(list.getFirstVisiblePosition()).type);
        assertEquals("C", adapter.getItem(list.getFirstVisiblePosition()).section);
        Bitmap screen = screenshot(allApps, "target/allapps-pinned.png");
        int[] at = new int[2];
        // The list's offset in the window maps its top-left corner into screenshot coordinates.
        list.getLocationInWindow(at);
        int indigo = 0;
        // Scans the top half of the first row over the list's left quarter; a pixel counts as
        // indigo when blue is over 150, red under 100 and green under 120.
        for (int y = at[1]; y < at[1] + list.getChildAt(0).getHeight() / 2; y++) {
            for (int x = at[0]; x < at[0] + list.getWidth() / 4; x++) {
                int pixel = screen.getPixel(x, y);
                indigo += Color.blue(pixel) > 150 && Color.red(pixel) < 100 && Color.green(pixel) < 120 ? 1 : 0;
            }
        }
        assertTrue(indigo > 200);
    }

    @Test
    public void theSearchPanelAndTheFeaturedEntryAreHandedToTheHost() throws Exception {
        AllAppsActivity allApps = openFromHome();
        // A tap at (5, 5), just inside the panel's top-left corner.
        tap(allApps.findViewById(R.id.all_apps_search_panel), 5, 5);
        Intent search = shadowOf(allApps).getNextStartedActivity();
        assertEquals("com.android.demo.app.xsearch.XSearchHomeActivity", search.getAction());
        // The list stays open after the search intent, unlike after an app or the featured entry.
        assertTrue(!allApps.isFinishing());

        tapApp((ListView) allApps.findViewById(android.R.id.list), "Featured Apps");
        // The featured entry is handed on by action and, like an app, finishes the list.
        assertEquals("com.android.app.sample.mobadlibs.ad_wall_action", shadowOf(allApps).getNextStartedActivity().getAction());
        assertTrue(allApps.isFinishing());
    }

    @Test
    public void aSearchAfterTheFirstPassListsTheFeaturedEntryOnce() throws Exception {
        AllAppsActivity allApps = openFromHome();
        AppsAdapter adapter = (AppsAdapter) ((ListView) allApps.findViewById(android.R.id.list)).getAdapter();
        boolean[] done = new boolean[1];
        // The filter runs in the background; the listener sets done once results are published,
        // and the loop waits up to 5 seconds for it.
        adapter.getFilter().filter("fe", count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With the query "fe", the featured entry must appear exactly once in the filtered rows.
        assertEquals(1, Collections.frequency(sections(adapter), "#:Featured Apps"));
    }

    @Test
    public void anIndexBarMadeInCodeDrawsItsLettersPicksTheTouchedOneAndLetsGoOfItsAdapter() throws Exception {
        // One app per letter, "App" to "Zpp", so every letter from A to Z has a section.
        for (char c = 'A'; c <= 'Z'; c++) {
            install(c + "pp");
        }
        AllAppsActivity allApps = openFromHome();
        AppsAdapter adapter = (AppsAdapter) ((ListView) allApps.findViewById(android.R.id.list)).getAdapter();
        IndexBarView bar = new IndexBarView(allApps);
        bar.setAdapter(adapter);
        int count = adapter.getSections().length;
        // Slots of 11 and a bit, drawn at float heights.
        bar.layout(0, 0, 40, count * 12 - 1);
        // The bar is laid out directly, with no parent: 40 px wide and count * 12 - 1 px high, so
        // 27 sections would give 323 px and slots of about 11.96 px.
        bar.selectedEnd = count - 1;
        Bitmap drawn = Bitmap.createBitmap(40, bar.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn into a bitmap of the bar's own size, with no window involved.
        bar.draw(new Canvas(drawn));
        int ink = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                ink += Color.alpha(drawn.getPixel(x, y)) > 0x80 ? 1 : 0;
            }
        }
        // A pixel counts as ink when its alpha is over 0x80; on average more than 10 per letter is
        // required.
        assertTrue(ink > count * 10);

        int[] picked = {-1};
        bar.setOnIndexSelectedListener(position -> picked[0] = position);
        float slot = (float) bar.getHeight() / count;
        // The middle of the third slot from the bottom must report that section's list position.
        tap(bar, 20, slot * (count - 3) + slot / 2);
        assertEquals(adapter.getPositionForSection(count - 3), picked[0]);

        // Clearing the adapter twice must not throw, and afterwards a tap in the first slot must
        // report nothing, so picked stays -1.
        bar.setAdapter(null);
        bar.setAdapter(null);
        picked[0] = -1;
        tap(bar, 20, slot / 2);
        assertEquals(-1, picked[0]);
    }
}
