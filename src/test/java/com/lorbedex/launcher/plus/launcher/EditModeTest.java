/*
 * Drives Home under Robolectric through edit mode with synthetic touches. A long press starts edit
 * mode and the icons jiggle, and Back or a home intent ends it. Drags reorder icons, carry one to
 * a new page, build and fill folders, and pull apps out; emptied folders, home items and vanished
 * apps are removed. Every gesture goes through touch, which sends events to the window's decor
 * view at screen points taken from getLocationOnScreen, while idle moves the main looper's clock
 * so timeouts and animations elapse. Tests that change the layout destroy Home and start it again
 * to check that the layout was saved.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorbedex.launcher.plus.launcher.customitem.CleanMemoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditModeTest {
    /**
     * Down time of the gesture in progress. It is set only by an ACTION_DOWN and stamped on the
     * MOVE and UP events that follow, so every gesture has to begin with a down.
     */
    private long downTime;

    private static void installApps(int count) {
        for (int i = 0; i < count; i++) {
            // Names go by index with two digits: i = 7 gives package com.example.app7, activity
            // com.example.app7.Main and title "App 07", all with the same stock icon.
            HomeHost.install("com.example.app" + i, "com.example.app" + i + ".Main", String.format("App %02d", i), android.R.drawable.ic_menu_help);
        }
    }

    private static void idle(long ms) {
        // Runs the main looper for ms of its fake clock, so long-press timeouts, hold delays and
        // animations fall due without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(Home home, int action, Point at) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downTime = now;
        }
        // The event time is taken now, while the down time stays that of the gesture's down, so a
        // MOVE sent after a long press reads as the same held finger.
        MotionEvent event = MotionEvent.obtain(this.downTime, now, action, at.x, at.y, 0);
        home.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The centre of the icon at index of page, on the screen. */
    private static Point iconCentre(Home home, SpringBoardPage page, int index) {
        // The page's screen position, plus the icon's offset within the page, plus half an icon. A
        // page at (0, 100) with an icon at (40, 20) that is 96 by 96 gives (88, 168).
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        Point icon = page.getIconLocation(index);
        return new Point(at[0] + icon.x + home.deviceProfile.iconWidth / 2, at[1] + icon.y + home.deviceProfile.iconHeight / 2);
    }

    /** A point of cell index of page below its icon, where a dragged icon pushes instead of hovering. */
    private static Point cellGap(Home home, SpringBoardPage page, int index) {
        Point centre = iconCentre(home, page, index);
        // Half an icon and 2 pixels below the centre, just under the icon's lower edge. With a
        // 96-pixel icon, a centre at y 168 gives y 218, which is 2 past the edge at 216.
        return new Point(centre.x, centre.y + home.deviceProfile.iconHeight / 2 + 2);
    }

    private void longPress(Home home, Point at) {
        touch(home, MotionEvent.ACTION_DOWN, at);
        // The finger stays down. At 100 ms past the system long-press timeout the press has fired,
        // and no UP is sent, so a following dragTo carries on the same gesture.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
    }

    private void dragTo(Home home, Point to, long holdMs) {
        touch(home, MotionEvent.ACTION_MOVE, to);
        idle(holdMs);
    }

    /** A long press at from, a drag to to held there for holdMs, and the finger let go. */
    private void dragAndDrop(Home home, Point from, Point to, long holdMs) {
        // The drop at to happens only after holdMs, which lets a hover over an icon or an edge
        // take effect first.
        longPress(home, from);
        dragTo(home, to, holdMs);
        touch(home, MotionEvent.ACTION_UP, to);
    }

    private void tap(Home home, Point at) {
        touch(home, MotionEvent.ACTION_DOWN, at);
        touch(home, MotionEvent.ACTION_UP, at);
        // A down and up at one instant make a tap shorter than any long press. The 600 ms after it
        // let what the tap opens or animates run before the test looks.
        idle(600);
    }

    /** How many pixels of view's area on the screen differ between two pictures of the screen. */
    private static int changedPixels(View view, Bitmap a, Bitmap b) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The view's rectangle is clipped to a's size: a view at x −10 that is 100 wide gives left
        // 0 and width 90. The same rectangle is then read from b.
        int left = Math.max(0, at[0]);
        int top = Math.max(0, at[1]);
        int width = Math.min(a.getWidth(), at[0] + view.getWidth()) - left;
        int height = Math.min(a.getHeight(), at[1] + view.getHeight()) - top;
        int[] first = new int[width * height];
        int[] second = new int[width * height];
        a.getPixels(first, 0, width, left, top, width, height);
        b.getPixels(second, 0, width, left, top, width, height);
        int changed = 0;
        for (int i = 0; i < first.length; i++) {
            if (first[i] != second[i]) {
                changed++;
            }
        }
        return changed;
    }

    private static String title(SpringBoardPage page, int index) {
        return page.icons.get(index).getTitle();
    }

    /**
     * A long press and lift start edit mode on both the page and the dock, and the jiggle shows as
     * over 500 pixels changed in 75 ms. Back stops it, leaving a still page with no pixel changed,
     * and after a second start a home intent ends it.
     */
    @Test
    public void aLongPressStartsEditModeAndBackEndsIt() throws Exception {
        installApps(6);
        ActivityController<Home> controller = HomeHost.start();
        Home home = controller.get();
        SpringBoardPage page = home.getPage(1);
        longPress(home, iconCentre(home, page, 0));
        // The lift after the long press leaves edit mode on, so edit mode does not need the finger
        // held.
        touch(home, MotionEvent.ACTION_UP, iconCentre(home, page, 0));
        HomeHost.settle(home);
        assertTrue(home.editMode.isEditing());
        assertTrue(page.jiggling);
        assertTrue(home.dock.page.jiggling);
        // The icons move while they jiggle: the page differs between two frames a quarter period apart.
        Bitmap frame = HomeHost.screenshot(home, null);
        idle(75);
        assertTrue(changedPixels(page, frame, HomeHost.screenshot(home, null)) > 500);

        home.onBackPressed();
        assertFalse(home.editMode.isEditing());
        assertFalse(page.jiggling);
        frame = HomeHost.screenshot(home, null);
        idle(75);
        assertEquals(0, changedPixels(page, frame, HomeHost.screenshot(home, null)));

        longPress(home, iconCentre(home, page, 0));
        touch(home, MotionEvent.ACTION_UP, iconCentre(home, page, 0));
        assertTrue(home.editMode.isEditing());
        // The home key ends it too.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertFalse(home.editMode.isEditing());
    }

    /**
     * Dropping icon 0 in the gap of cell 2 puts it at index 2 and moves the old index 1 to 0. A
     * hold at the right edge makes and shows a second page, and the icon let go there lands first
     * on it. A fresh start of Home finds both pages as they were left.
     */
    @Test
    public void aDraggedIconMovesAndTheOthersMakeRoomAndTheOrderIsKept() throws Exception {
        installApps(8);
        ActivityController<Home> first = HomeHost.start();
        Home home = first.get();
        SpringBoardPage page = home.getPage(1);
        String moved = title(page, 0);
        String second = title(page, 1);
        // The drop aims at cellGap rather than the centre, so the icon pushes the others instead
        // of hovering over one; the 300 ms after it let the icons finish moving.
        dragAndDrop(home, iconCentre(home, page, 0), cellGap(home, page, 2), 400);
        idle(300);
        assertEquals(moved, title(page, 2));
        assertEquals(second, title(page, 0));

        // Held at the right edge, the icon goes to the next page.
        longPress(home, iconCentre(home, page, 1));
        // Read after the long press: the dragged icon still counts at index 1 of the page.
        String carried = title(page, 1);
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        // Two pixels inside the page's right edge, at the height of the icon at index 5.
        Point edge = new Point(at[0] + page.getWidth() - 2, iconCentre(home, page, 5).y);
        dragTo(home, edge, 700);
        // Pages count from 1 here, getPage(1) being the first. A count of 2 and currentPage 2
        // therefore mean a new second page was made and scrolled to during the 700 ms hold.
        assertEquals(2, home.getPageCount());
        assertEquals(2, home.currentPage);
        touch(home, MotionEvent.ACTION_UP, edge);
        idle(300);
        assertEquals(carried, title(home.getPage(2), 0));
        // The first page's titles are taken before edit mode stops and Home is destroyed, to
        // compare with what a new Home loads.
        List<String> pageOne = HomeHost.titles(page);
        home.editMode.stopEditing();
        first.pause().stop().destroy();

        Home again = HomeHost.start().get();
        assertEquals(pageOne, HomeHost.titles(again.getPage(1)));
        assertEquals(carried, title(again.getPage(2), 0));
    }

    /**
     * Holding icon 0 over icon 1 for 1500 ms makes a folder at index 0, with the target first and
     * the dragged icon second, and a preview one cell wide. The icon that moves up to index 1,
     * held 600 ms over the folder, joins it last and leaves the page. The folder and its three
     * children survive a restart.
     */
    @Test
    public void anIconHeldOverAnotherMakesAFolderAndAnIconDroppedOnAFolderJoinsIt() throws Exception {
        installApps(8);
        ActivityController<Home> first = HomeHost.start();
        Home home = first.get();
        SpringBoardPage page = home.getPage(1);
        String a = title(page, 0);
        String b = title(page, 1);
        dragAndDrop(home, iconCentre(home, page, 0), iconCentre(home, page, 1), 1500);
        HomeHost.settle(home);
        FolderItem folder = (FolderItem) page.icons.get(0);
        assertEquals(2, folder.getItemCount());
        assertEquals(b, folder.children.get(0).getTitle());
        assertEquals(a, folder.children.get(1).getTitle());
        assertEquals(home.deviceProfile.cellWidth, folder.iconBitmap.getWidth());

        // With two icons merged into one, the icon after them has moved up to index 1.
        String c = title(page, 1);
        dragAndDrop(home, iconCentre(home, page, 1), iconCentre(home, page, 0), 600);
        HomeHost.settle(home);
        assertEquals(3, folder.getItemCount());
        assertEquals(c, folder.children.get(2).getTitle());
        assertFalse(page.icons.contains(folder.children.get(2)));
        home.editMode.stopEditing();
        first.pause().stop().destroy();

        Home again = HomeHost.start().get();
        FolderItem kept = (FolderItem) again.getPage(1).icons.get(0);
        assertEquals(3, kept.getItemCount());
        assertEquals(c, kept.children.get(2).getTitle());
    }

    private static FolderItem makeFolder(Home home, SpringBoardPage page, int count) {
        // The sublist of icons 1 to count is copied into a Vector first, because a subList view
        // can't be used once its backing list is structurally changed by the removes below. A
        // count of 3 takes indexes 1, 2 and 3.
        FolderItem folder = home.springBoard.createFolder(new java.util.Vector<AppItem>(page.icons.subList(1, 1 + count)));
        for (AppItem child : folder.children) {
            page.icons.remove(child);
        }
        // Added at index 0 after the children are out, so the folder is the first icon, where the
        // tests tap it.
        page.icons.add(0, folder);
        folder.updatePreview(home.deviceProfile);
        // Saved only once the folder is built and placed; the page is then marked so it redraws
        // with the new preview.
        home.persistLayout();
        page.dirty();
        return folder;
    }

    /**
     * Tapping the folder opens its container with three apps. Tapping the second app starts that
     * app's component, tapping the title enters edit mode, and Back closes the folder, keeping the
     * typed text as its name. Once reopened, its first app is dragged above the panel, which
     * closes the folder and puts the app on the page. The name and two children outlast a restart.
     */
    @Test
    public void aTappedFolderOpensItsAppsLaunchItsTitleIsRenamedAndAnAppCanBeDraggedOut() throws Exception {
        installApps(8);
        ActivityController<Home> first = HomeHost.start();
        Home home = first.get();
        SpringBoardPage page = home.getPage(1);
        FolderItem folder = makeFolder(home, page, 3);
        tap(home, iconCentre(home, page, 0));
        assertEquals(View.VISIBLE, home.folderContainer.getVisibility());
        assertEquals(3, home.state);
        assertSame(home.folderView, home.getOpenFolder());
        assertEquals(3, home.folderView.getCount());

        AppItem child = folder.children.get(1);
        tap(home, iconCentre(home, home.folderView, 1));
        assertEquals(child.intent.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());

        tap(home, centreOf(home.folderTitle));
        assertTrue(home.editMode.isEditing());
        home.folderTitle.setText("Games");
        home.onBackPressed();
        idle(600);
        assertEquals(View.GONE, home.folderContainer.getVisibility());
        assertEquals(0, home.state);
        assertEquals("Games", folder.name);

        tap(home, iconCentre(home, page, 0));
        longPress(home, iconCentre(home, home.folderView, 0));
        AppItem out = folder.children.get(0);
        dragTo(home, aboveFolder(home), 400);
        touch(home, MotionEvent.ACTION_UP, aboveFolder(home));
        HomeHost.settle(home);
        assertEquals(View.GONE, home.folderContainer.getVisibility());
        assertTrue(page.icons.contains(out));
        assertEquals(2, folder.getItemCount());
        home.editMode.stopEditing();
        first.pause().stop().destroy();

        Home again = HomeHost.start().get();
        FolderItem kept = (FolderItem) again.getPage(1).icons.get(0);
        assertEquals("Games", kept.name);
        assertEquals(2, kept.getItemCount());
    }

    /** A point above the open folder, off its panel. */
    private static Point aboveFolder(Home home) {
        int[] at = new int[2];
        home.folderPanel.getLocationOnScreen(at);
        // At the panel's horizontal centre, 4 pixels above its top: a panel at (40, 300) that is
        // 400 wide gives (240, 296).
        return new Point(at[0] + home.folderPanel.getWidth() / 2, at[1] - 4);
    }

    private static Point centreOf(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Point(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /**
     * A one-app folder emptied by dragging its app out leaves the page. A clean-memory shortcut
     * tapped in edit mode asks first, and OK removes it from the page and the database. An app
     * made unavailable is disabled, and once it is uninstalled a tap asks, and OK removes its icon
     * and its saved location.
     */
    @Test
    public void anEmptiedFolderRemovedItemsAndUnavailableAppsGo() throws Exception {
        installApps(8);
        ActivityController<Home> first = HomeHost.start();
        Home home = first.get();
        SpringBoardPage page = home.getPage(1);
        FolderItem folder = makeFolder(home, page, 1);
        home.appDatabase.getFolderPosition(-1);
        long folderId = folder.id;
        // A non-negative id shows the folder was given an id when makeFolder saved the layout.
        assertTrue(folderId >= 0);
        tap(home, iconCentre(home, page, 0));
        dragAndDrop(home, iconCentre(home, home.folderView, 0), aboveFolder(home), 400);
        HomeHost.settle(home);
        assertFalse(page.icons.contains(folder));
        assertEquals(-1, home.appDatabase.getFolderPosition(folderId));

        // A home item asks before it goes.
        Intent shortcut = new Intent().putExtra("type", "cleanMemory");
        // The "type" extra decides the item's class: "cleanMemory" yields a CleanMemoryItem.
        LauncherItem clean = home.appDatabase.createShortcut("Clean", null, shortcut);
        assertTrue(clean instanceof CleanMemoryItem);
        home.addItem(clean);
        HomeHost.settle(home);
        int index = page.indexOf(clean);
        home.editMode.startEditing();
        HomeHost.settle(home);
        Point icon = page.getIconLocation(index);
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        // In edit mode, a tap 2 pixels inside the icon's top-left corner is what brings up the
        // asking dialog.
        tap(home, new Point(at[0] + icon.x + 2, at[1] + icon.y + 2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.desk_setting_dialog_ok).performClick();
        idle(100);
        assertFalse(page.icons.contains(clean));
        // A null title for the item's id means its database entry went as well.
        assertNull(home.appDatabase.getTitle(clean.itemId));
        home.editMode.stopEditing();

        // An app on storage that went away turns grey; a tap asks, and its icon goes.
        AppItem app = page.icons.get(2);
        String packageName = app.getPackageName();
        // Only the package named in EXTRA_CHANGED_PACKAGE_LIST is affected.
        home.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)
                .putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[]{packageName}));
        idle(100);
        assertFalse(app.enabled);
        // The app is also removed from the package manager before the tap that asks about it.
        HomeHost.uninstall(packageName, app.getClassName());
        tap(home, iconCentre(home, page, 2));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.desk_setting_dialog_ok).performClick();
        HomeHost.settle(home);
        assertFalse(page.icons.contains(app));
        assertNull(home.appDatabase.findLocation(app));
    }

    /**
     * The same removal in the dock: a one-app folder made there and emptied by a drag above its
     * panel leaves the dock and loses its saved position.
     */
    @Test
    public void aDockFolderEmptiedByDraggingItsLastAppOutGoes() throws Exception {
        installApps(8);
        Home home = HomeHost.start().get();
        SpringBoardPage dock = home.dock.page;
        FolderItem folder = makeFolder(home, dock, 1);
        tap(home, iconCentre(home, dock, 0));
        dragAndDrop(home, iconCentre(home, home.folderView, 0), aboveFolder(home), 400);
        HomeHost.settle(home);
        assertFalse(dock.icons.contains(folder));
        assertEquals(-1, home.appDatabase.getFolderPosition(folder.id));
    }
}
