/*
 * Computes every size the home screen draws with from the display metrics and a few preferences:
 * grid shape, cell and icon sizes, paddings, gaps, dock size and the icon's place inside a cell.
 * The constructor reads the wallpaper-scrolling preference once and then calls measure, which can
 * be called again when the screen shape or a setting changes. In measure each value builds on the
 * ones before it, in this order: cell width, then icon size and dock height, then page size, cell
 * height and gaps, and finally an icon clamp that sets scale. The helper methods convert dp to
 * pixels and map between cell indexes and pixel positions using these results.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Grid and device metrics of the home screen: the cell grid of a page, the dock row, and where
 * the icon and its title sit inside a cell. A cell image (an app's cached icon) is cellWidth by
 * cellHeight, with the icon at (iconOffsetX, iconOffsetY) and the title baseline titleOffsetY
 * below the icon's top.
 */
public final class CellBounds {
    /** Icons on one page; also the size of the dock's slice of the position space. */
    public static int cellsPerPage;
    /** The icon's rectangle inside a cell image. */
    public static Rect iconRect = new Rect();

    /**
     * Pixels per dp from the display metrics. Every dpToPx result depends on it.
     */
    public float density;
    /** Scale of the icon against its reference size, applied by scaleDp. */
    public float scale;
    public boolean portrait;
    public boolean isTablet;
    /** The iPhone 6s style (setting key_is_iphone6s_style_enable): a row more of icons on each page. */
    public boolean iphone6sStyle;
    public boolean backBufferDisabled;
    /** Whether Home may turn with the screen outside the moments that lock it: tablets do. */
    public boolean rotationEnabled;
    /** Whether the wallpaper scrolls with the pages (the preference screen's two choices). */
    public boolean wallpaperScrolling;

    public int screenWidth;
    public int screenHeight;
    public int pageWidth;
    public int pageHeight;
    public int dockHeight;
    /** The dock's column on its side. */
    public int dockWidth;
    public int dockColumns;
    public int columns;
    public int rows;
    public int cellWidth;
    public int cellHeight;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int horizontalGap;
    public int verticalGap;
    public int badgeOverflowX;
    public int labelOverflowX;

    public int iconSize;
    public int iconWidth;
    public int iconHeight;
    public int iconOffsetX;
    public int iconOffsetY;
    public int titleOffsetY;
    public int badgeOffsetX;
    public int badgeOffsetY;
    public float labelTextSize;

    public int frameWidth;
    public int frameHeight;
    public int frameUnit;
    public int folderWidth;

    /**
     * Factors for the icon size setting, indexed by the stored conf_icon_size, which must be 0, 1
     * or 2.
     */
    private static final float[] ICON_SIZES = {0.8f, 1f, 1.2f};

    public CellBounds(Context context) {
        this.wallpaperScrolling = PreferenceHelper.loadBoolean(context, "wallpaperScrolling", false);
        measure(context);
    }

    /**
     * Measures for the screen's present shape. The cells, and so the icons' cell images, are the
     * same both ways up: they fit a grid of 4 by 5 with the dock's row below it upright, and of 5
     * by 4 with the dock's column right of it on its side (the same cellsPerPage, so each page
     * keeps its icons; the iPhone 6s style adds a row upright and a column on its side); the gaps
     * take the room left over.
     */
    final void measure(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.density = dm.density;
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // A square screen counts as landscape.
        this.portrait = this.screenHeight > this.screenWidth;
        this.isTablet = LauncherApp.isTabletLayout();
        this.rotationEnabled = this.isTablet;
        this.iphone6sStyle = PreferenceHelper.loadBoolean(context, "key_is_iphone6s_style_enable", false);
        int extraRow = this.iphone6sStyle ? 1 : 0;
        // Upright gives 4 columns by 5 rows, or 6 rows in the 6s style. On its side it gives 5
        // columns, or 6, by 4 rows. Either way cellsPerPage is 20, or 24 in the 6s style.
        this.columns = this.portrait ? 4 : 5 + extraRow;
        this.rows = this.portrait ? 5 + extraRow : 4;
        this.dockColumns = 4;
        cellsPerPage = this.columns * this.rows;
        int shortSide = Math.min(this.screenWidth, this.screenHeight);
        int longSide = Math.max(this.screenWidth, this.screenHeight);

        this.paddingLeft = dpToPx(8);
        this.paddingRight = dpToPx(8);
        this.paddingTop = dpToPx(24);
        this.paddingBottom = dpToPx(4);
        this.labelTextSize = dpToPxF(12f);
        int across = this.paddingLeft + this.paddingRight;
        // At 1080x1920 px with density 3, across is 48, so cellWidth is min((1080-48)/4,
        // (1920-96)/6) = min(258, 304) = 258. The same width fits both orientations.
        this.cellWidth = Math.min((shortSide - across) / 4, (longSide - 2 * across) / (6 + extraRow));
        this.dockWidth = this.cellWidth + across;

        // At density 3 the label text is 36 px, so titleRoom is (int) 57.6 + 18 = 75.
        int titleRoom = (int) (this.labelTextSize * 1.6f) + dpToPx(6);
        // The icon size setting (conf_icon_size: small, standard, large) scales the largest icon.
        int largest = Math.round((this.isTablet ? dpToPx(72) : dpToPx(56)) * ICON_SIZES[PreferenceHelper.loadInt(context, "conf_icon_size", 1)]);
        // At density 3 on a phone with the standard setting, largest is 168, so iconSize is
        // min(168, 258-36) = 168.
        this.iconSize = Math.min(largest, this.cellWidth - dpToPx(12));
        // 168 + 75 + 24 gives a dock height of 267.
        this.dockHeight = this.iconSize + titleRoom + dpToPx(8);
        this.pageWidth = this.portrait ? this.screenWidth : this.screenWidth - this.dockWidth;
        this.pageHeight = this.portrait ? this.screenHeight - this.dockHeight : this.screenHeight;
        int down = this.paddingTop + this.paddingBottom;
        // down is 72 + 12 = 84, so cellHeight is min((1920-267-84)/5, (1080-84)/4) = min(313, 249)
        // = 249.
        this.cellHeight = Math.min((longSide - this.dockHeight - down) / (5 + extraRow), (shortSide - down) / 4);
        // columns and rows are always at least 4, so neither division is by zero. In the example,
        // horizontalGap is (1080-48-1032)/3 = 0 and verticalGap is (1653-84-1245)/4 = 81.
        this.horizontalGap = (this.pageWidth - across - this.cellWidth * this.columns) / (this.columns - 1);
        this.verticalGap = (this.pageHeight - this.paddingTop - this.paddingBottom - this.cellHeight * this.rows) / (this.rows - 1);
        // The icon must leave room for its title in the cell and is never smaller than 16dp. In
        // the example, min(168, 249-75) keeps 168, so scale becomes 1.0.
        this.iconSize = Math.max(dpToPx(16), Math.min(this.iconSize, this.cellHeight - titleRoom));
        this.iconWidth = this.iconSize;
        this.iconHeight = this.iconSize;
        this.scale = this.iconSize / (largest * 1f);

        // Centres the icon: (258-168)/2 = 45 in the example. titleOffsetY then becomes 168 + 36 +
        // 12 = 216.
        this.iconOffsetX = (this.cellWidth - this.iconWidth) / 2;
        this.iconOffsetY = dpToPx(4);
        this.titleOffsetY = this.iconHeight + (int) this.labelTextSize + dpToPx(4);
        this.badgeOffsetX = dpToPx(8);
        this.badgeOffsetY = dpToPx(6);
        this.badgeOverflowX = this.badgeOffsetX;
        this.labelOverflowX = 0;
        // iconRect is static, so the most recent measure sets it for every reader. FolderItem uses
        // it to cut the icon out of an app's cell image.
        iconRect.set(this.iconOffsetX, this.iconOffsetY, this.iconOffsetX + this.iconWidth, this.iconOffsetY + this.iconHeight);

        this.frameWidth = this.iconWidth;
        this.frameHeight = this.iconHeight;
        // Never below 1. A 168 px icon gives 4.
        this.frameUnit = Math.max(1, this.iconWidth / 36);
        // In the example this is min(1080, 1032 + 48) = 1080.
        this.folderWidth = Math.min(this.screenWidth, this.cellWidth * 4 + this.paddingLeft + this.paddingRight);
    }

    public int dpToPx(int dp) {
        return Math.round(dp * this.density);
    }

    public float dpToPxF(float dp) {
        return dp * this.density;
    }

    /** A length in dp, scaled with the icon size. */
    public int scaleDp(int dp) {
        // With density 3 and scale 1.0, 10dp gives 30 px.
        return Math.round(dp * this.density * this.scale);
    }

    public float scaleDpFloat(float dp) {
        return dp * this.density * this.scale;
    }

    /** A length in dp, scaled with the cell height against its reference of 96dp. */
    public int scaleVertical(int dp) {
        // With cellHeight 249, 20dp gives round(20 * 249 / 96) = round(51.875) = 52.
        return Math.round(dp * this.cellHeight / 96f);
    }

    /** Left edge of the icon of cell index on a page with the given number of columns. */
    public int iconLeft(int index, int cols) {
        // index % cols is the column. In the example, index 6 with 4 columns is column 2: 24 + 2 *
        // (258 + 0) + 45 = 585.
        return this.paddingLeft + (index % cols) * (this.cellWidth + this.horizontalGap) + this.iconOffsetX;
    }

    /** Top edge of the icon of cell index on a page whose grid starts at top. */
    public int iconTop(int index, int cols, int top) {
        // index / cols is the row. In the example, index 6 with 4 columns and top 0 is row 1: 0 +
        // 1 * (249 + 81) + 12 = 342.
        return top + (index / cols) * (this.cellHeight + this.verticalGap) + this.iconOffsetY;
    }

    /** The cell index under a point of a grid that starts at top, or -1 outside the grid. */
    public int indexAt(int x, int y, int cols, int top, int count) {
        // Each division step spans a cell plus its gap, so a point in a gap belongs to the cell
        // before it. The check below must reject points left of or above the grid, because integer
        // division rounds small negatives to 0. Example: x 600, y 400, 4 columns, top 0 gives
        // column 576/258 = 2, row 400/330 = 1, index 6. Rows below the grid are rejected only
        // through count.
        int col = (x - this.paddingLeft) / (this.cellWidth + this.horizontalGap);
        int row = (y - top) / (this.cellHeight + this.verticalGap);
        if (x < this.paddingLeft || y < top || col >= cols) {
            return -1;
        }
        int index = row * cols + col;
        return index < count ? index : -1;
    }
}
