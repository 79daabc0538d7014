package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One page of the home screen (or the dock's row): a grid of icons drawn from their cell images.
 * A tap launches the icon under it. The page can keep its drawing in a back buffer from the
 * home's bitmap pool, so that scrolling draws one bitmap instead of every icon.
 */
@SuppressLint("ViewConstructor")
public class SpringBoardPage extends View {
    final Home.HomeItemSink home;
    public final List<AppItem> icons = new Vector<AppItem>();
    final int columns;
    final int gridTop;
    final boolean inDock;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int opacity = 255;
    Bitmap backBuffer;
    private boolean backBufferValid;

    public SpringBoardPage(Context context, Home.HomeItemSink home, int columns, int gridTop, boolean inDock) {
        super(context);
        this.home = home;
        this.columns = columns;
        this.gridTop = gridTop;
        this.inDock = inDock;
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt(e);
                if (index < 0) {
                    return false;
                }
                SpringBoardPage.this.home.launch(SpringBoardPage.this.icons.get(index), index, SpringBoardPage.this.inDock, true);
                return true;
            }
        });
    }

    final int indexAt(MotionEvent e) {
        int index = this.home.home.deviceProfile.indexAt((int) e.getX(), (int) e.getY(), this.columns, this.gridTop, this.icons.size());
        return index >= 0 && this.icons.get(index) != null ? index : -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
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

    /** The icons of this page, in order. */
    public void setIcons(AppItem[] items, boolean redraw) {
        this.icons.clear();
        for (AppItem item : items) {
            this.icons.add(item);
        }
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
        dirty();
        return removed;
    }

    public void removeIcon(int index) {
        this.icons.remove(index);
        dirty();
    }

    /** The first empty slot, or -1. */
    public int getIndexNull() {
        return this.icons.indexOf(null);
    }

    public void removeNull() {
        while (this.icons.remove(null)) {
        }
        dirty();
    }

    /** The first icon of the given kind (AppItem.cellX: 1 phone, 2 messages, 3 calendar …). */
    public AppItem findApplication(int type) {
        for (AppItem item : new ArrayList<AppItem>(this.icons)) {
            if (item != null && item.cellX == type) {
                return item;
            }
        }
        return null;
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
        postInvalidate();
    }

    /** A folder's preview on this page changed. */
    public void dirtyFolder() {
        dirty();
    }

    public void setOpacity(int alpha) {
        this.opacity = alpha;
        invalidate();
    }

    public void releaseBackBuffer() {
        Bitmap buffer = this.backBuffer;
        this.backBuffer = null;
        this.backBufferValid = false;
        if (buffer != null) {
            this.home.home.bitmapPool.release(buffer);
        }
    }

    /** Draws the page into a pooled back buffer off the main thread. */
    public void drawBackBufferInBackground() {
        if (LauncherApp.lowMemory || this.home.home.deviceProfile.backBufferDisabled || this.backBufferValid) {
            return;
        }
        IconLoader.getInstance().executor.execute(new Runnable() {
            public void run() {
                drawBackBuffer();
            }
        });
    }

    final synchronized void drawBackBuffer() {
        if (this.backBuffer == null) {
            this.backBuffer = this.home.home.bitmapPool.obtain();
        }
        Bitmap buffer = this.backBuffer;
        if (buffer == null) {
            return;
        }
        Canvas canvas = new Canvas(buffer);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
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
        if (this.backBufferValid && buffer != null && this.opacity == 255) {
            canvas.drawBitmap(buffer, 0, 0, this.paint);
            return;
        }
        drawIcons(canvas, this.opacity);
    }

    final void drawIcons(Canvas canvas, int alpha) {
        CellBounds bounds = this.home.home.deviceProfile;
        IconDrawableProvider provider = this.home.home.iconProvider;
        Paint titlePaint = provider.getTitlePaint();
        Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        iconPaint.setAlpha(alpha);
        List<AppItem> items = new ArrayList<AppItem>(this.icons);
        for (int i = 0; i < items.size(); i++) {
            AppItem item = items.get(i);
            if (item == null) {
                continue;
            }
            item.drawAnimated(bounds, provider, titlePaint, canvas, bounds.iconLeft(i, this.columns),
                    bounds.iconTop(i, this.columns, this.gridTop), iconPaint, alpha);
        }
    }
}
