/*
 * Draws a grid of AppItem cells, placed through deviceProfile, where a null entry is an empty
 * slot, and turns touches into taps, drags and preview mode through the HomeItemSink. Every change
 * to icons calls dirty, which marks the back buffer stale and schedules a redraw. The buffer is
 * refilled on the IconLoader executor under this page's lock. It is shown only when the page is
 * still, fully opaque and not jiggling; otherwise onDraw draws the icons live and keeps asking for
 * frames while anything moves.
 */
package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * One page of the home screen (or the dock's row): a grid of icons drawn from their cell images.
 * A tap launches the icon under it, a long press starts edit mode and drags the icon, a long
 * press on an empty spot starts preview mode. The page can keep its drawing in a back buffer from
 * the home's bitmap pool, so that scrolling draws one bitmap instead of every icon.
 */
@SuppressLint("ViewConstructor")
public class SpringBoardPage extends View {
    final Home.HomeItemSink home;
    /**
     * Holds null for empty cells. Loops copy it first, so changes made during the walk, or a draw
     * on another thread, do not disturb it.
     */
    public final List<AppItem> icons = new Vector<AppItem>();
    int columns;
    final int gridTop;
    final boolean inDock;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int opacity = 255;
    /**
     * Taken from home's bitmap pool. Its drawing counts only while backBufferValid is set, and
     * releaseBackBuffer hands it back to the pool.
     */
    Bitmap backBuffer;
    private boolean backBufferValid;
    /** Edit mode: the icons jiggle; jiggleOnly limits it to one icon (a located app). */
    boolean jiggling;
    AppItem jiggleOnly;
    private boolean jigglePaused;
    /** Set while a folder of this page opens. */
    public boolean folderOpenFlag;
    /** The icon lifted by a drag, or -1. */
    int selectedIndex = -1;

    /** Sorts items by their stored order: a folder's apps and shortcuts come from two tables. */
    static final class ItemSorter {
        final void sort(List<AppItem> items) {
            // Sorts the list in place with an ItemComparator that is given this sorter.
            Collections.sort(items, new ItemComparator(this));
        }
    }

    public SpringBoardPage(Context context, Home.HomeItemSink home, int columns, int gridTop, boolean inDock) {
        super(context);
        this.home = home;
        this.columns = columns;
        this.gridTop = gridTop;
        this.inDock = inDock;
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down is what lets the detector go on to report the tap or the long
                // press.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt(e);
                if (index < 0) {
                    // A tap on an empty cell or outside the grid is not consumed.
                    return false;
                }
                SpringBoardPage.this.home.tap(SpringBoardPage.this, index, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = indexAt(e);
                if (index >= 0) {
                    // Stops parent views from intercepting the rest of the gesture, so the moves
                    // reach this page and its drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Raw screen coordinates are passed, since the dragged icon can leave this
                    // page.
                    SpringBoardPage.this.home.startDrag(SpringBoardPage.this, index, e.getRawX(), e.getRawY());
                } else {
                    SpringBoardPage.this.home.home.showPreview();
                }
            }
        });
    }

    final int indexAt(MotionEvent e) {
        int index = this.home.home.deviceProfile.indexAt((int) e.getX(), (int) e.getY(), this.columns, this.gridTop, this.icons.size());
        // A cell that holds null counts as empty, so -1 covers both misses and empty slots.
        return index >= 0 && this.icons.get(index) != null ? index : -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Home.DragController drag = this.home.home.dragController;
        // While a drag is on, every event goes to the drag controller and the gesture detector
        // sees none.
        if (drag.isDragging()) {
            drag.onTouch(event);
            return true;
        }
        return this.gestures.onTouchEvent(event);
    }

    /** Where the icon of cell index is drawn, in this view. */
    public Point getIconLocation(int index) {
        CellBounds bounds = this.home.home.deviceProfile;
        return new Point(bounds.iconLeft(index, this.columns), bounds.iconTop(index, this.columns, this.gridTop));
    }

    public int getCount() {
        return this.icons.size();
    }

    public int indexOf(AppItem item) {
        return this.icons.indexOf(item);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /** The icons of this page, in order. */
    public void setIcons(AppItem[] items, boolean redraw) {
        this.icons.clear();
        for (AppItem item : items) {
            this.icons.add(item);
        }
        // With redraw false, the old drawing stays until dirty is called.
        if (redraw) {
            dirty();
        }
    }

    public void addNonFolderIcon(AppItem item) {
        this.icons.add(item);
        dirty();
    }

    /** Puts item at index, growing the page when index is its end. */
    public void setNonFolderIcon(int index, AppItem item) {
        // An index past the end appends rather than placing at that index: with 5 icons, index 7
        // puts the item at 5.
        if (index >= this.icons.size()) {
            this.icons.add(item);
        } else {
            this.icons.set(index, item);
        }
        dirty();
    }

    public void setIcon(int index, AppItem item) {
        setNonFolderIcon(index, item);
    }

    public boolean removeIcon(AppItem item) {
        boolean removed = this.icons.remove(item);
        // The page is redrawn even when the item was not on it.
        dirty();
        return removed;
    }

    public void removeIcon(int index) {
        this.icons.remove(index);
        dirty();
    }

    /**
     * Takes the apps of a package (of one activity when className is not "") off this page, page
     * pageIndex, and out of its folders, and stores where the page's items now are; true when one
     * was taken off.
     */
    public boolean remove(String packageName, String className, int pageIndex, AppDatabase database) {
        boolean removed = false;
        // Walks a copy so that icons can lose items during the loop; a folder that loses apps
        // stays on the page with a new preview.
        for (AppItem item : new ArrayList<AppItem>(this.icons)) {
            if (item instanceof FolderItem) {
                if (((FolderItem) item).removeApps(packageName, className)) {
                    ((FolderItem) item).updatePreview(this.home.home.deviceProfile);
                    removed = true;
                }
            } else if (item != null && packageName.equals(item.getPackageName()) && (className.equals("") || className.equals(item.getClassName()))) {
                this.icons.remove(item);
                item.recycleBitmaps();
                removed = true;
            }
        }
        if (removed) {
            for (int i = 0; i < this.icons.size(); i++) {
                if (this.icons.get(i) != null) {
                    // Every remaining item's stored slot is rewritten, since a removal shifts
                    // later items down; with cellsPerPage 20, item 3 of page 2 is stored at 43.
                    // Empty slots are skipped.
                    database.insertAt(this.icons.get(i), pageIndex * CellBounds.cellsPerPage + i);
                }
            }
            dirty();
        }
        return removed;
    }

    /** The first empty slot, or -1. */
    public int getIndexNull() {
        return this.icons.indexOf(null);
    }

    public void removeNull() {
        // Vector.remove(Object) drops the first null and returns true, so the loop ends when no
        // null is left.
        while (this.icons.remove(null)) {
        }
        dirty();
    }

    /**
     * Moves the icon at from to to; the icons between make room, sliding one cell over when
     * animate is set.
     */
    public void pushIcons(int from, int to, boolean animate) {
        // A bad from, or no move at all, does nothing. A to past the end is clamped below, so it
        // means the last cell.
        if (from < 0 || from >= this.icons.size() || from == to) {
            return;
        }
        to = Math.min(to, this.icons.size() - 1);
        // The cell positions are taken before the move, and old keeps the previous order, so each
        // item's old cell can be found.
        List<Point> before = new ArrayList<Point>();
        for (int i = 0; i < this.icons.size(); i++) {
            before.add(getIconLocation(i));
        }
        List<AppItem> old = new ArrayList<AppItem>(this.icons);
        // Removing and then inserting shifts every item in between by one cell: moving from 1 to 3
        // turns A B C D into A C D B.
        this.icons.add(to, this.icons.remove(from));
        if (animate) {
            for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
                AppItem item = this.icons.get(i);
                // The moved icon itself and empty cells get no slide.
                if (item == null || i == to) {
                    continue;
                }
                Point was = before.get(old.indexOf(item));
                Point now = getIconLocation(i);
                item.scale = 1f;
                // The item starts drawn at its old cell, offset by the old position minus the new
                // one, and a 200 ms ProgressAnimator takes it to its new cell; animationState 1
                // keeps onDraw redrawing meanwhile.
                item.offsetXAnim = was.x - now.x;
                item.offsetYAnim = was.y - now.y;
                item.animator = new ProgressAnimator(200, 0);
                item.animator.start();
                item.animationState = 1;
            }
        }
        dirty();
    }

    /** The first icon of the given kind (AppItem.kind: 1 phone, 2 messages, 3 calendar …). */
    public AppItem findApplication(int type) {
        for (AppItem item : new ArrayList<AppItem>(this.icons)) {
            if (item != null && item.kind == type) {
                return item;
            }
        }
        return null;
    }

    /** Every icon jiggles, as in edit mode. */
    public void jiggle() {
        this.jiggling = true;
        this.jiggleOnly = null;
        // Only invalidate is needed, because onDraw bypasses the back buffer while jiggling.
        invalidate();
    }

    /** Only item jiggles. */
    public void jiggle(AppItem item) {
        this.jiggling = true;
        this.jiggleOnly = item;
        invalidate();
    }

    public void unjiggle() {
        this.jiggling = false;
        this.jiggleOnly = null;
        this.selectedIndex = -1;
        invalidate();
    }

    /** Holds the jiggle still while a folder of this page opens or closes. */
    public void setPauseJiggleForFolder(boolean pause) {
        this.jigglePaused = pause;
        invalidate();
    }

    /** Draws the page again if it shows the clock item. */
    public void validateForClock(AppItem clock) {
        if (this.icons.contains(clock)) {
            dirty();
        }
    }

    /** The page's drawing is out of date: it is drawn again. */
    public void dirty() {
        this.backBufferValid = false;
        // postInvalidate, so dirty may be called from any thread, including the background draw.
        postInvalidate();
    }

    /** A folder's preview on this page changed. */
    public void dirtyFolder() {
        for (AppItem item : new ArrayList<AppItem>(this.icons)) {
            if (item instanceof FolderItem) {
                ((FolderItem) item).updatePreview(this.home.home.deviceProfile);
            }
        }
        dirty();
    }

    public void setOpacity(int alpha) {
        this.opacity = alpha;
        // Any opacity under 255 makes onDraw draw the icons live with that alpha instead of using
        // the buffer.
        invalidate();
    }

    public void releaseBackBuffer() {
        Bitmap buffer = this.backBuffer;
        // The fields are cleared before the bitmap goes back to the pool, so onDraw stops drawing
        // a bitmap that another page may take.
        this.backBuffer = null;
        this.backBufferValid = false;
        if (buffer != null) {
            this.home.home.bitmapPool.release(buffer);
        }
    }

    /** Draws the page into a pooled back buffer off the main thread. */
    public void drawBackBufferInBackground() {
        // Nothing is drawn under low memory, when the profile disables buffers, or when the buffer
        // is already current.
        if (LauncherApp.lowMemory || this.home.home.deviceProfile.backBufferDisabled || this.backBufferValid) {
            return;
        }
        IconLoader.getInstance().executor.execute(new Runnable() {
            public void run() {
                drawBackBuffer();
            }
        });
    }

    /**
     * Draws the page's first jiggle frame off the main thread (when memory allows), then runs after
     * on the main thread.
     */
    public void drawJiggleBufferInBackground(final boolean redraw, final Runnable after) {
        IconLoader.getInstance().executor.execute(new Runnable() {
            public void run() {
                if (redraw && !LauncherApp.lowMemory && !home.home.deviceProfile.backBufferDisabled) {
                    drawBackBuffer();
                }
                // after is posted to the main thread whether or not a buffer was drawn.
                post(after);
            }
        });
    }

    /** Returns once a drawing of the back buffer that is under way (on another thread) is done. */
    public synchronized void waitForAllAsyncDraw() {
    }

    /**
     * Synchronized on the page, like waitForAllAsyncDraw, whose empty body therefore returns only
     * once a draw running here has released the lock.
     */
    final synchronized void drawBackBuffer() {
        if (this.backBuffer == null) {
            this.backBuffer = this.home.home.bitmapPool.obtain();
        }
        Bitmap buffer = this.backBuffer;
        // The pool may give null; then nothing is drawn, the buffer stays invalid, and onDraw
        // keeps drawing the icons live.
        if (buffer == null) {
            return;
        }
        Canvas canvas = new Canvas(buffer);
        // A pooled bitmap may still hold an earlier drawing, so it is first cleared to
        // transparent.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Drawn at full alpha, since onDraw uses the buffer only at opacity 255.
        drawIcons(canvas, 255);
        this.backBufferValid = true;
        postInvalidate();
    }

    /** Drops the page's icons and drawing; with recycle the icons' bitmaps go too. */
    public void destroy(boolean recycle) {
        if (recycle) {
            for (AppItem item : new ArrayList<AppItem>(this.icons)) {
                if (item != null) {
                    this.home.home.iconCreator.recycleIcon(item);
                }
            }
        }
        this.icons.clear();
        releaseBackBuffer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap buffer = this.backBuffer;
        // The buffer is only a still, opaque picture, so any jiggle, any animation or a partial
        // opacity needs the live draw.
        if (this.backBufferValid && buffer != null && this.opacity == 255 && !this.jiggling && !animating()) {
            canvas.drawBitmap(buffer, 0, 0, this.paint);
            return;
        }
        drawIcons(canvas, this.opacity);
        if (this.jiggling || animating()) {
            // Asks for the next frame, so jiggling and slides go on without further calls.
            postInvalidateOnAnimation();
        }
    }

    private boolean animating() {
        for (AppItem item : new ArrayList<AppItem>(this.icons)) {
            // animationState 1 comes from pushIcons; an IconBinderWrapper as the last animation
            // also scales the icon in drawIcons.
            if (item != null && (item.animationState == 1 || item.lastAnimation instanceof IconBinderWrapper)) {
                return true;
            }
        }
        return false;
    }

    final void drawIcons(Canvas canvas, int alpha) {
        Home owner = this.home.home;
        CellBounds bounds = owner.deviceProfile;
        IconDrawableProvider provider = owner.iconProvider;
        Paint titlePaint = provider.getTitlePaint();
        Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        iconPaint.setAlpha(alpha);
        Paint grayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        grayPaint.setAlpha(alpha);
        grayPaint.setColorFilter(provider.getGrayFilter());
        boolean editing = owner.editMode.isEditing();
        String style = PrefKeys.getCurrentStyle();
        long now = SystemClock.uptimeMillis();
        List<AppItem> items = new ArrayList<AppItem>(this.icons);
        for (int i = 0; i < items.size(); i++) {
            AppItem item = items.get(i);
            // The dragged item is left out of its old cell.
            if (item == null || item == owner.dragController.draggedItem) {
                continue;
            }
            int x = bounds.iconLeft(i, this.columns);
            int y = bounds.iconTop(i, this.columns, this.gridTop);
            // Saved and restored for each icon, so one icon's rotation or scale does not carry
            // over to the next.
            canvas.save();
            if (this.jiggling && !this.jigglePaused && (this.jiggleOnly == null || this.jiggleOnly == item)) {
                rotateForJiggle(canvas, style, now, i, x, y, bounds);
            }
            if (item.lastAnimation instanceof IconBinderWrapper) {
                float scale = ((IconBinderWrapper) item.lastAnimation).getScale();
                canvas.scale(scale, scale, x + bounds.iconWidth / 2f, y + bounds.iconHeight / 2f);
            }
            // Disabled apps are drawn through the gray filter; LauncherItem and FolderItem cells
            // never are.
            boolean unavailable = !item.enabled && !(item instanceof LauncherItem) && !(item instanceof FolderItem);
            item.drawAnimated(bounds, provider, titlePaint, canvas, x, y, unavailable ? grayPaint : iconPaint, alpha);
            if (editing && item instanceof LauncherItem) {
                Bitmap badge = provider.getBlackCircleBitmap();
                int size = bounds.iconWidth / 3;
                // The badge is a third of the icon's width and sits over the icon's top-left
                // corner: with iconWidth 120, size is 40 and the rect runs from x-13 to x+26, and
                // likewise in y.
                canvas.drawBitmap(badge, null, new android.graphics.Rect(x - size / 3, y - size / 3, x + size * 2 / 3, y + size * 2 / 3), iconPaint);
            }
            canvas.restore();
        }
    }

    /**
     * The edit-state effect (PrefKeys.getCurrentStyle()): the default shakes each icon about its
     * centre; "swing" swings it from its top; "swing_alt" swings neighbours the other way.
     */
    private static void rotateForJiggle(Canvas canvas, String style, long now, int index, int x, int y, CellBounds bounds) {
        // phase completes one full cycle every 300 ms.
        double phase = now / 300.0 * Math.PI * 2;
        if (PrefKeys.STYLE_SWING.equals(style) || PrefKeys.STYLE_SWING_ALT.equals(style)) {
            int direction = PrefKeys.STYLE_SWING_ALT.equals(style) && index % 2 == 1 ? -1 : 1;
            // A swing uses half the phase, so it takes 600 ms and reaches 8 degrees either way
            // about the icon's top centre; swing_alt reverses the odd indices.
            canvas.rotate((float) (8 * direction * Math.sin(phase / 2)), x + bounds.iconWidth / 2f, y);
        } else {
            // The shake is 3 degrees about the centre, with the index added to the phase in
            // radians, so neighbouring icons move out of step.
            canvas.rotate((float) (3 * Math.sin(phase + index)), x + bounds.iconWidth / 2f, y + bounds.iconHeight / 2f);
        }
    }
}
