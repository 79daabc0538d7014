/*
 * Drives the launcher's search panel end to end under Robolectric. Touch events go through the
 * Home window's decor view, and a fake contacts provider supplies the people. Each test starts
 * Home, pulls the searcher down with drag and types through type, which waits for the background
 * search. It then finds result rows by title with row and rowView and taps them. All helpers share
 * the main looper, and every gesture is followed by idle so that animations and posted work finish
 * before the assertions read Home's fields.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /** The phone's contacts: id and name of each person, whatever the query. */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so setupContentProvider can route
            // queries to it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever projection the caller asked for. MatrixCursor.addRow
            // rejects a row whose length differs from the column count, so callers must ask for
            // exactly two columns, with the id first and the name second. The same two people come
            // back for every URI, selection and order.
            MatrixCursor people = new MatrixCursor(projection);
            people.addRow(new Object[]{"7", "Ada Tunesmith"});
            people.addRow(new Object[]{"8", "Bob Stone"});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every message that falls due, so delayed
        // callbacks and animations posted by Home run on the test thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(Home home, long down, long time, int action, float x, float y) {
        // The last argument is the meta state, here no modifier keys. Dispatching at the decor
        // view sends the event through the whole view tree, as a real finger would. After recycle
        // the event belongs to the pool and must not be touched.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        home.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a finger 150 px down (1) or up (-1) from the top of the pages. */
    private static void drag(Home home, int direction) {
        int[] at = new int[2];
        home.scrollView.getLocationOnScreen(at);
        float x = at[0] + home.scrollView.getWidth() / 2f;
        // Starts 40 px below the top of scrollView, in its horizontal middle, so the gesture
        // begins inside the pages' view.
        float y = at[1] + 40;
        long down = SystemClock.uptimeMillis();
        touch(home, down, down, MotionEvent.ACTION_DOWN, x, y);
        // There are five moves, each 20 ms later and 30 px further. With direction 1 the third
        // step reaches y + 90 at down + 60, and the fifth reaches the full 150 px at down + 100,
        // where ACTION_UP lands.
        for (int step = 1; step <= 5; step++) {
            touch(home, down, down + 20 * step, MotionEvent.ACTION_MOVE, x, y + direction * 30 * step);
        }
        touch(home, down, down + 100, MotionEvent.ACTION_UP, x, y + direction * 150);
        // Lets the animation the gesture started run to its end before callers read
        // searchLayout.opened.
        idle(300);
    }

    /** Starts Home with the phone's apps and pulls the searcher down from the pages. */
    private static Home openSearcher() throws Exception {
        // Apps are installed before Home starts, so Home loads them at startup.
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        drag(home, 1);
        // Fails early if the drag did not open the searcher, so later failures point at the search
        // and not at the gesture.
        assertTrue(home.searchLayout.opened);
        return home;
    }

    /** Types text into the search bar and waits for the search it starts. */
    private static void type(Home home, String text) throws Exception {
        home.searchBar.edit.setText(text);
        // Setting the text fires the bar's watchers, and 600 ms gives a delayed start of the
        // search time to run. If that leaves a task in searchTask, get() blocks until the
        // background search ends. The last 100 ms lets whatever the task handed back to the main
        // thread run.
        idle(600);
        if (home.searchTask != null) {
            home.searchTask.get();
        }
        idle(100);
    }

    private static int row(Home home, String title) {
        for (int i = 0; i < home.searchList.items.size(); i++) {
            // String.valueOf turns a CharSequence title into a String and a null title into the
            // text null, so header and result rows compare alike without a null check.
            if (title.equals(String.valueOf(home.searchList.getItem(i).title))) {
                return i;
            }
        }
        // A missing title fails the test with that title in the message instead of yielding an
        // index that breaks later.
        throw new AssertionError(title + " is not among the results");
    }

    /** Taps view on the screen, at its left quarter. */
    private static void tap(Home home, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The view's screen position is used because the event is dispatched at the decor view. A
        // down and up 50 ms apart with no move counts as a click.
        float x = at[0] + view.getWidth() / 4f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(home, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(home, down, down + 50, MotionEvent.ACTION_UP, x, y);
        idle(300);
    }

    /** Runs the looper until page jiggles, for at most 2 s. */
    private static void idleUntilJiggling(SpringBoardPage page) {
        // Runs up to 40 rounds of 50 ms. If the page never jiggles the loop just ends, and the
        // caller's assertion reports it.
        for (int i = 0; i < 40 && !page.jiggling; i++) {
            idle(50);
        }
    }

    private static View rowView(Home home, int position) {
        // getChildAt counts only rows now on screen, so the adapter position is shifted by the
        // first visible one; for example, position 12 with first visible 9 is child 3. A row
        // scrolled out of view gives null.
        return home.searchList.getChildAt(position - home.searchList.getFirstVisiblePosition());
    }

    /** Taps the Locate button of the app result titled title. */
    private static void locate(Home home, String title) {
        ViewGroup row = (ViewGroup) rowView(home, row(home, title));
        // The Locate button is taken to be the row's last child, so the title must belong to an
        // app result row.
        tap(home, row.getChildAt(row.getChildCount() - 1));
    }

    @Test
    public void aTypedWordFindsAppsAndContactsAndATapStartsTheApp() throws Exception {
        // Registered under the contacts authority before Home starts, so the contact search reads
        // the two fake people.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Home home = openSearcher();
        type(home, "TUNE");
        assertEquals(View.VISIBLE, home.searchList.getVisibility());
        int app = row(home, "Tunes");
        // Each section sits right below its title row, so the row before Tunes must be the Apps
        // header. Typing TUNE in capitals still finds Tunes and Ada Tunesmith, so matching ignores
        // case.
        assertEquals("Apps", home.searchList.getItem(app - 1).title);
        assertEquals("Contacts", home.searchList.getItem(row(home, "Ada Tunesmith") - 1).title);
        // An index of -1 means no null placeholder sits anywhere among the rows.
        assertEquals(-1, home.searchList.items.indexOf(null));
        HomeHost.screenshot(home, "target/search.png");

        tap(home, rowView(home, app));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the final null check
        // only sees starts made after this tap.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.music", started.getComponent().getPackageName());
        // A result opened clears the search; Cancel sends the searcher away.
        assertEquals("", home.searchBar.getText());
        tap(home, home.searchBar.cancel);
        assertFalse(home.searchLayout.opened);
        // Sending the searcher away also returns the pager to position 0.
        assertEquals(0, home.searchPager.position);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPushUpOnTheSearcherRunsTheSwipeUpAction() throws Exception {
        // commit writes synchronously, so the gesture setting is stored before Home starts and
        // reads it. The assertions expect the action stored under this key to leave Home editing.
        RuntimeEnvironment.getApplication().getSharedPreferences("conf_gesture_setting", 0).edit()
                .putInt(PrefKeys.KEY_GESTURE_UP, 4).commit();
        Home home = openSearcher();
        // An upward drag on the open searcher both closes it and runs the swipe-up action.
        drag(home, -1);
        assertFalse(home.searchLayout.opened);
        assertTrue(home.editMode.isEditing());
    }

    @Test
    public void aContactAndTheWebRowOpenTheirPages() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Home home = openSearcher();
        type(home, "stone");
        tap(home, rowView(home, row(home, "Bob Stone")));
        Intent contact = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        // Bob Stone's row carries id 8 from the provider, and that id becomes the last path
        // segment of the contact URI that the view intent opens.
        assertEquals("content://com.android.contacts/contacts/8", contact.getDataString());

        type(home, "blue sky");
        // The web row's title is built from search_web with the typed text, so the lookup formats
        // it the same way.
        tap(home, rowView(home, row(home, home.getString(R.string.search_web, "blue sky"))));
        // The space in the typed text reaches the opened address as a plus sign.
        assertEquals("http://m.v9.com/web?from=onelauncher&q=blue+sky", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void resultsScrollUnderAPinnedHeaderAndAnEmptyTextClearsThem() throws Exception {
        Home home = openSearcher();
        // A one-letter query fills the list enough to scroll, with the Apps header first.
        type(home, "a");
        assertEquals("Apps", home.searchList.getItem(0).title);
        home.searchList.scrollListBy(10);
        // After a 10 px scroll the header at position 0 stays pinned over the top.
        assertEquals(0, home.searchList.pinnedPosition);
        home.searchBar.clearText();
        assertEquals(View.GONE, home.searchList.getVisibility());
        assertEquals(0, home.searchList.items.size());
        assertEquals(null, home.searchList.getKeyWord());
    }

    @Test
    public void locateScrollsToAnAppOnTheSecondPageAndJigglesIt() throws Exception {
        for (int i = 0; i < 40; i++) {
            // Fills the pages so that page 2 holds icons. String.format pads to two digits, so i =
            // 7 gives App 07 in package com.example.app7.
            HomeHost.install("com.example.app" + i, "com.example.app" + i + ".Main", String.format("App %02d", i), android.R.drawable.ic_menu_help);
        }
        Home home = openSearcher();
        SpringBoardPage second = home.getPage(2);
        AppItem target = second.icons.get(0);
        // Typing the full title makes the target appear as an app result, which locate needs.
        type(home, target.getTitle());
        locate(home, target.getTitle());
        idleUntilJiggling(second);
        assertFalse(home.searchLayout.opened);
        assertEquals(2, home.getCurrentPageIndex());
        assertTrue(second.jiggling);
        assertSame(target, second.jiggleOnly);
        // Waiting 600 ms more outlasts the jiggle, which must stop by itself.
        idle(600);
        assertFalse(second.jiggling);
    }

    @Test
    public void locateJigglesAnAppInTheDock() throws Exception {
        Home home = openSearcher();
        SpringBoardPage dock = home.dock.page;
        AppItem target = dock.icons.get(1);
        type(home, target.getTitle());
        locate(home, target.getTitle());
        idleUntilJiggling(dock);
        assertSame(target, dock.jiggleOnly);
        idle(600);
        assertFalse(dock.jiggling);
        // The dock's locating flag must be cleared once the jiggle ends.
        assertFalse(home.dock.locating);
    }

    @Test
    public void locateOnAnAppInAFolderOpensTheFolder() throws Exception {
        LauncherApp app = (LauncherApp) RuntimeEnvironment.getApplication();
        // A fresh AppDatabase is set before Home starts, so the rows inserted below are the layout
        // Home loads.
        app.homeModel = new AppDatabase(app);
        ContentValues folder = new ContentValues();
        folder.put("title", "Tools");
        // The constructor runs before the static cellsPerPage is read, and the folder's stored
        // position depends on that value.
        new CellBounds(app);
        // The folder is the first icon of page 1.
        folder.put("position", CellBounds.cellsPerPage);
        // insert returns the new row id, which each app row then names in its folder column.
        long id = app.homeModel.db.insert("folders", null, folder);
        String[][] inside = {{"com.example.notes", "com.example.notes.Main"}, {"com.example.maps", "com.example.maps.Main"}};
        for (int i = 0; i < inside.length; i++) {
            ContentValues values = new ContentValues();
            values.put("package", inside[i][0]);
            values.put("activity", inside[i][1]);
            values.put("folder", id);
            // Here position is the order inside the folder, 0 and then 1.
            values.put("position", i);
            app.homeModel.db.insert("applications", null, values);
        }
        Home home = openSearcher();
        type(home, "places");
        locate(home, "Places");
        // folderView is watched because the target jiggles inside the opened folder, not on a Home
        // page.
        idleUntilJiggling(home.folderView);
        FolderPage open = home.getOpenFolder();
        assertNotNull(open);
        assertEquals("Tools", open.folder.name);
        assertTrue(open.jiggling);
        assertEquals("Places", open.jiggleOnly.getTitle());
        // Locating an app in a folder opens the folder and never launches the app.
        assertNull(shadowOf(home).getNextStartedActivity());
        idle(600);
        assertFalse(open.jiggling);
    }
}
