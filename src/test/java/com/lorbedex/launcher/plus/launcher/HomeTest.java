/*
 * Robolectric tests that start the launcher's Home activity through HomeHost, which registers fake
 * apps and builds Home. They then check the layout, paging, icon rendering and caching, taps,
 * package broadcasts and low-memory handling. The gesture helpers dispatch MotionEvents straight
 * to views and then run the main looper, so scroll animations and click handlers finish before any
 * assert. Several tests start Home twice and destroy the first activity in between, so the second
 * run must show what the first one saved, such as icon order or cached icon files.
 * LauncherApp.lowMemory is static and shared by every test, so it is cleared after each one.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.plus.launcher.customitem.ClockItemConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics mode gives Bitmaps real pixels, which the icon checks need when they read title
 * colours and cached files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * Runs after every test because lowMemoryRunsHomesTask leaves this static flag true, and a
     * later test in the same process would start with it set.
     */
    @After
    public void resetProcessFlags() {
        LauncherApp.lowMemory = false;
    }

    /**
     * Registers count fake apps with zero-padded titles, App 00 to App 29 when count is 30. Each
     * app has its own package and a Main activity, and all of them share one stock help drawable.
     */
    private static void installApps(int count) {
        for (int i = 0; i < count; i++) {
            String name = String.format("App %02d", i);
            HomeHost.install("com.example.app" + i, "com.example.app" + i + ".Main", name, android.R.drawable.ic_menu_help);
        }
    }

    /**
     * Linear search through every page for the first icon with this title. Empty cells in icons
     * are null and are skipped. The method returns null when nothing matches, and the removal test
     * relies on that.
     */
    private static AppItem find(Home home, String title) {
        for (SpringBoardPage page : home.allPages()) {
            for (AppItem item : page.icons) {
                if (item != null && title.equals(item.getTitle())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Builds a horizontal swipe at mid-height: one DOWN, five evenly spaced MOVEs and one UP, with
     * event times spread over duration so the view can work out the speed. For example fromX 800
     * and toX 200 give moves at 680, 560, 440, 320 and 200.
     */
    private static void drag(View view, float fromX, float toX, long duration) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 5; step++) {
            float x = fromX + (toX - fromX) * step / 5;
            // The multiplication comes before the division, so the long timestamps stay exact for
            // short drags: a duration of 60 gives 12, 24, 36, 48 and 60 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + duration * step / 5, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + duration, MotionEvent.ACTION_UP, toX, y, 0));
        // One second of looper time lets the settle or bounce animation finish before callers read
        // the scroll position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A tap is a DOWN and an UP 50 ms later at the same point, well under the platform long-press
     * timeout. Idling afterwards runs the queued click.
     */
    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRunsLauncherAppAndHomeFromTheManifest() throws Exception {
        // Starting Home on its own must also bring up the application class from the manifest and
        // its shared singletons. These include the image loader, the theme with the app's own
        // package applied and the hidden-apps manager; Home's state begins at 0.
        LauncherApp app = (LauncherApp) RuntimeEnvironment.getApplication();
        Home home = HomeHost.start().get();
        assertSame(home, app.getHome());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(ThemeManager.getInstance().themeResources);
        assertEquals(app.getPackageName(), ThemeManager.getInstance().appliedPackage);
        assertEquals("oneLauncher", LauncherApp.launcherMode);
        assertNotNull(app.hiddenAppsManager);
        assertEquals(0, home.state);
    }

    @Test
    public void installedAppsFillTheDockThenThePagesAndKeepTheirOrder() throws Exception {
        installApps(30);
        ActivityController<Home> first = HomeHost.start();
        Home home = first.get();
        // 30 apps, the launcher's own six entries, its clean-memory and weather items: 4 in the dock, 20 on page 1, 14 on page 2.
        assertEquals(4, home.dock.page.getCount());
        assertEquals(2, home.getPageCount());
        assertEquals(CellBounds.cellsPerPage, home.getPage(1).getCount());
        // 38 is the 30 apps plus the eight launcher items named above. Written against
        // cellsPerPage, the check still holds if a style setting changes the page size.
        assertEquals(38 - 4 - CellBounds.cellsPerPage, home.getPage(2).getCount());

        // The expected titles and the live icon array are both reversed. The reversed array is
        // written back and persisted, so the second start must read the saved order rather than
        // rebuild it from install order.
        List<String> reordered = HomeHost.titles(home.getPage(1));
        Collections.reverse(reordered);
        List<AppItem> icons = new ArrayList<AppItem>(home.getPage(1).icons);
        Collections.reverse(icons);
        home.getPage(1).setIcons(icons.toArray(new AppItem[0]), true);
        home.persistLayout();
        List<String> dock = HomeHost.titles(home.dock.page);
        // The first activity is destroyed before the second one starts, so the second Home loads
        // its layout from storage and not from the live pages.
        first.pause().stop().destroy();

        Home again = HomeHost.start().get();
        assertEquals(dock, HomeHost.titles(again.dock.page));
        assertEquals(reordered, HomeHost.titles(again.getPage(1)));
    }

    @Test
    public void aFlingOrADragMovesOnePage() throws Exception {
        installApps(30);
        Home home = HomeHost.start().get();
        // Page n sits at n times pageWidth, so page 1 is at width and page 2 at twice width. Home
        // starts on page 1.
        int width = home.pageWidth;
        // A fast right-to-left drag over 60% of the width advances exactly one page.
        drag(home.scrollView, width * 0.8f, width * 0.2f, 60);
        assertEquals(2, home.currentPage);
        assertEquals(2 * width, home.scrollView.getScrollX());
        // Past the last page the pages bounce back.
        drag(home.scrollView, width * 0.8f, width * 0.2f, 60);
        assertEquals(2, home.currentPage);
        assertEquals(2 * width, home.scrollView.getScrollX());
        // A slow drag over more than half a page settles on that page.
        drag(home.scrollView, width * 0.1f, width * 0.8f, 3000);
        // 0.7 of a page in three seconds is too slow to be a fling, so the distance past the
        // halfway point alone moves the view back from page 2 to page 1.
        assertEquals(1, home.currentPage);
        assertEquals(width, home.scrollView.getScrollX());
    }

    @Test
    public void iconsComeThroughTheThemeAndTheFileCache() throws Exception {
        HomeHost.installPhoneApps();
        // The title preferences are committed before Home starts, so the very first render already
        // uses red titles without a shadow.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("conf_title_color", Color.RED).putBoolean("conf_title_shadow", false).commit();
        ActivityController<Home> first = HomeHost.start();
        Home home = first.get();
        CellBounds bounds = home.deviceProfile;

        // Calendar and Phone get their own kinds, 3 and 1, and Clock becomes a dynamic
        // ClockItemConfig instead of a plain AppItem.
        assertEquals(3, find(home, "Calendar").kind);
        assertEquals(1, find(home, "Phone").kind);
        AppItem clock = find(home, "Clock");
        assertTrue(clock instanceof ClockItemConfig);
        assertTrue(((ClockItemConfig) clock).dynamic);

        // A cell image: the icon at its offset, the title below it in the set colour.
        Bitmap notebook = find(home, "Notebook").iconBitmap;
        assertEquals(bounds.cellWidth, notebook.getWidth());
        // Counts opaque, strongly red pixels in the band below the icon. Requiring green under 60
        // leaves out white text, which would also pass the red test. More than ten such pixels
        // means the title was drawn in the set colour.
        int red = 0;
        for (int x = 0; x < notebook.getWidth(); x++) {
            for (int y = bounds.iconOffsetY + bounds.iconHeight; y < notebook.getHeight(); y++) {
                int pixel = notebook.getPixel(x, y);
                if (Color.alpha(pixel) > 200 && Color.red(pixel) > 200 && Color.green(pixel) < 60) {
                    red++;
                }
            }
        }
        assertTrue(red > 10);

        // The icon was written to the file cache; a changed file is what the next start shows.
        File cached = new File(IconCache.iconDir, IconCache.buildIconName("com.example.notes", "com.example.notes.Main"));
        // Written by the icon writer thread: wait for the whole file, however slow the machine.
        Bitmap written = null;
        // Polls up to 500 times at 20 ms, about ten seconds. A file only counts once it decodes,
        // so a half-written file is treated as not ready.
        for (int i = 0; i < 500 && written == null; i++) {
            Thread.sleep(20);
            written = cached.exists() ? BitmapFactory.decodeFile(cached.getPath()) : null;
        }
        assertNotNull(written);
        first.pause().stop().destroy();
        Thread.sleep(100);
        // A solid green PNG of cell size replaces the cached file. If the second start drew the
        // icon again from the package, the pixels would not all be green.
        Bitmap green = Bitmap.createBitmap(bounds.cellWidth, bounds.cellHeight, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(cached);
        green.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Home again = HomeHost.start().get();
        Bitmap shown = find(again, "Notebook").iconBitmap;
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        int greenPixels = 0;
        for (int pixel : pixels) {
            greenPixels += pixel == Color.GREEN ? 1 : 0;
        }
        // Every pixel must be exactly green, which shows the cached file is used as it is, with no
        // icon or title drawn over it.
        assertEquals(pixels.length, greenPixels);
    }

    @Test
    public void aTapOnAnIconStartsItsApp() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        SpringBoardPage page = home.getPage(1);
        int index = page.indexOf(find(home, "Notebook"));
        CellBounds bounds = home.deviceProfile;
        // The tap lands 5 px inside the icon's top-left corner, worked out from CellBounds with
        // the page's column count and top padding.
        tap(page, bounds.iconLeft(index, bounds.columns) + 5, bounds.iconTop(index, bounds.columns, bounds.paddingTop) + 5);
        // getNextStartedActivity removes the intent it returns, so the dock tap below reads only
        // its own intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());

        // The dock uses dockColumns and no top padding. Its first icon must start whatever
        // component its own intent names.
        tap(home.dock.page, bounds.iconLeft(0, bounds.dockColumns) + 5, bounds.iconTop(0, bounds.dockColumns, 0) + 5);
        assertEquals(home.dock.page.icons.get(0).intent.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());
    }

    @Test
    public void appsInstalledOrRemovedWhileHomeRunsComeAndGo() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        HomeHost.install("com.example.fresh", "com.example.fresh.Main", "Fresh", 0);
        // Home reacts to the package broadcast, not to the package manager change itself. Each
        // change is therefore followed by its broadcast and by settle, which lets the work finish.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        HomeHost.settle(home);
        AppItem fresh = find(home, "Fresh");
        assertNotNull(fresh);
        assertNotNull(fresh.iconBitmap);
        // A non-null location shows the new item was also saved in the app database, not just
        // placed on a page.
        assertNotNull(home.appDatabase.findLocation(fresh));

        // A changed app keeps its place and shows its new label.
        int place = home.getPage(1).indexOf(fresh);
        HomeHost.install("com.example.fresh", "com.example.fresh.Main", "Fresher", 0);
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.fresh")));
        HomeHost.settle(home);
        // assertSame proves the existing item was updated in place rather than replaced by a new
        // one in the same slot.
        assertSame(fresh, home.getPage(1).icons.get(place));
        assertEquals("Fresher", fresh.getTitle());

        HomeHost.uninstall("com.example.notes", "com.example.notes.Main");
        // The item is fetched before the broadcast because find returns null afterwards, and the
        // object is still needed to query the database.
        AppItem notes = find(home, "Notebook");
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        HomeHost.settle(home);
        assertNull(find(home, "Notebook"));
        assertNull(home.appDatabase.findLocation(notes));
    }

    @Test
    public void lowMemoryRunsHomesTask() throws Exception {
        installApps(30);
        Home home = HomeHost.start().get();
        SpringBoardPage page = home.getPage(2);
        // The back buffer is drawn first so there is a bitmap for low memory to release.
        page.drawBackBuffer();
        Bitmap buffer = page.backBuffer;
        assertNotNull(buffer);
        // The application's onLowMemory sets the static flag and drops each page's back buffer. It
        // also recycles the bitmap rather than only clearing the reference.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertTrue(LauncherApp.lowMemory);
        assertNull(page.backBuffer);
        assertTrue(buffer.isRecycled());
    }
}
