/*
 * Turns app icon sources into uniformly sized, optionally themed launcher icons and hands the
 * results to caches. resolveIcon picks a source bitmap through a fixed chain: special item kinds
 * and apps recognised by AppFilter, then a drawable named after the package, then the activity's
 * own icon. renderIcon crops, scales, masks and backs raw icons, and fitToIconSize brings
 * everything to the cell size. The result is drawn through cacheSlot and queued to the IconCache
 * writer. loadIcon is the per-item entry point that submitLoad runs on IconLoader's executor; it
 * uses each item's badgeCount as a retry counter and falls back to the static defaultBitmap.
 * loadTheme sets iconMask, iconConfig and themed, which the rendering methods read, so it must run
 * first; the constructor calls it.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorbedex.launcher.common.BitmapUtils;
import com.lorbedex.launcher.common.util.StringUtils;
import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.plus.launcher.customitem.ClockItemConfig;
import com.lorbedex.launcher.plus.launcher.customitem.CleanMemoryItem;
import com.lorbedex.launcher.plus.launcher.customitem.WeatherItem;
import com.lorbedex.launcher.plus.launcher.iconpack.IconPackParser;
import com.lorbedex.launcher.plus.launcher.iconpack.ThemeIconSet;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Creates, themes and caches launcher icons.
 */
public final class IconCreator {

	boolean loaded = false;
	/**
	 * Holds the title of the item most recently passed to loadIcon or prepareIcon; both overwrite
	 * it on every call.
	 */
	String currentTitle = "";
	/**
	 * Slot whose offscreen bitmap resolveIcon draws each finished icon into; while it is null,
	 * resolveIcon returns null for every item.
	 */
	IconCacheSlot cacheSlot;
	
    /**
     * Mask chosen by loadTheme; applyMask and renderIcon keep icon pixels only where it is opaque,
     * and null turns masking off.
     */
    private Drawable iconMask;
    /**
     * True when loadTheme found a theme icon background for iconConfig; renderIcon uses it to
     * choose its path and whether to draw that background.
     */
    private boolean themed;
    /**
     * Set by loadTheme from the theme's "iconback" drawable when themeType is 1, otherwise from
     * the bundled appicon_bg.
     */
    private Drawable iconBackground;
    /**
     * Copy of the theme type taken in loadTheme; loadThemedIcon tries the theme's bitmap first
     * only when this is 1.
     */
    private int iconStyle;
    
    /**
     * Density chosen in the constructor, raised above the screen's own for low-density screens.
     */
    private int targetDensity;
	
	private ThemeManager themeLoader; 
    /**
     * Applied theme packages for which a calendar theme without dynamic support is still drawn as
     * the bundled calendar_board with the weekday and date, in the bundled colours.
     */
    String[] themePackages = new String[] {
    		"com.op.kukool.launchertheme.huawei",
    		"com.op.kukool.launchertheme.ios7",
    		"com.op.kukool.launchertheme.ios7.rounded",
    		"com.op.kukool.launchertheme.vivo",
    		"com.op.kukool.launchertheme.xiaomi2"
    };
	
	/**
	 * resolveIcon puts each finished icon on its writeQueue; prepareIcon reads the written files
	 * back from IconCache.iconDir.
	 */
	private IconCache iconFileStore;
	Drawable searchMask;
	
    /**
     * Parsed from the theme's appfilter_1_channel.xml in loadTheme; supplies the mask names, the
     * icon scale, and the sets that getRandomIcon and getRandomWallpaper draw from.
     */
    private ThemeIconSet iconConfig;
	
    Context context;
    /**
     * Supplies icon, frame and label sizes, drawing offsets and the dp-to-pixel conversions used
     * throughout.
     */
    CellBounds sizeSpec;
	private AppFilter appMatcher;
	private FontProvider fontProvider;
	private AppDatabase appDatabase;
    
    /**
     * Anti-aliased, filtering paint used only when renderIcon has to squeeze an oversized icon
     * onto its generated background.
     */
    private Paint antiAliasPaint;
    
    /**
     * Label paint sized from sizeSpec.labelTextSize; fontMetrics is read from it once in the
     * constructor, so a later text size change is not reflected in fontMetrics.
     */
    Paint textPaint;
    Paint.FontMetrics fontMetrics;

    /**
     * Stores the collaborators, applies the current theme, prepares the paints, picks
     * targetDensity and rebuilds the shared default icon. The application context is kept, so the
     * activity itself is not held. The order matters: loadTheme must have chosen iconMask before
     * the last step masks the fallback icon.
     */
    public IconCreator(Activity activity, CellBounds bounds, AppFilter appFilter, FontProvider fontProvider, AppDatabase appDatabase) {
        context = activity.getApplicationContext();
    	this.sizeSpec = bounds;
    	this.appMatcher = appFilter;
    	this.fontProvider = fontProvider;
    	this.appDatabase = appDatabase;
    	this.themeLoader = ThemeManager.getInstance();
    	
    	final Resources r = context.getResources();
        
        loadTheme();
		
        antiAliasPaint = new Paint();
    	antiAliasPaint.setAntiAlias(true);
    	antiAliasPaint.setFilterBitmap(true);
    	
    	textPaint = new Paint();
    	textPaint.setTextSize(this.sizeSpec.labelTextSize);
    	textPaint.setAntiAlias(true);
    	
        fontMetrics = textPaint.getFontMetrics();

        searchMask = r.getDrawable(R.drawable.search_item_mask);
        
        int density = r.getDisplayMetrics().densityDpi;
        
        // pick a higher target density for low-density screens
        if (LauncherApp.isTabletLayout()) {
        	// Tablet mapping steps one density up: 120 gives 160, 160 gives 240, 240 gives 320,
        	// and 320 stays 320; any other tablet density leaves targetDensity at zero.
        	if (density == 120) {
        		targetDensity = 160;
        	} else if (density == 160) {
        		targetDensity = 240;
        	} else if (density == 240) {
        		targetDensity = 320;
        	} else if (density == 320) {
        		targetDensity = 320;
        	}
        } else {
        	// Phones start from the screen density and only 120 and 160 dpi are raised, both to
        	// 240; 320 stays 320.
        	targetDensity = r.getDisplayMetrics().densityDpi;
        	if (density == 160) {
        		targetDensity = 240;
        	}
        	if (density == 120) {
        		targetDensity = 240;
        	}
        }
        
        this.iconFileStore = new IconCache(context);
        
        // defaultBitmap is static, so each new IconCreator replaces the fallback that all callers
        // share. normalizeIcon recycles what it is given, so it gets a copy of the drawable's
        // bitmap, which the resources keep for every later load.
        defaultBitmap = normalizeIcon(((BitmapDrawable) loadFallbackIcon()).getBitmap().copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Re-reads the current theme into this creator: style, icon background, icon set
     * configuration, mask and the themed flag. Icons rendered before a call keep the old look;
     * only later renders use the new state, so callers that switch themes must call this and then
     * reload icons.
     */
    public final void loadTheme() {
    	this.iconStyle = themeLoader.themeType;
    	
    	ThemeManager theme = this.themeLoader;
    	theme.ensureInitialized();
    	Drawable background;
    	// Theme type 1 takes the background from the theme's "iconback" drawable with appicon_bg
    	// as the default; every other type uses the bundled appicon_bg directly.
    	switch (theme.themeType) {
    		case 1:
    			background = theme.themeResources.getDrawable("iconback", R.drawable.appicon_bg);
    			break;
    		default:
    			background = theme.context.getResources().getDrawable(R.drawable.appicon_bg);
    			break;
    	}
    	this.iconBackground = background;
    	this.iconConfig = new ThemeIconSet(themeLoader.appliedPackage);
        // Fills the fresh iconConfig with masks, scale and icon and wallpaper sets from the
        // theme's XML; every later step reads from it.
        IconPackParser.parse(themeLoader.openXmlParser("appfilter_1_channel.xml"), iconConfig);
        
        // pick one of the theme's masks at random, or the default mask
        themeLoader.ensureInitialized();
        Drawable mask;
        if (this.iconConfig == null) {
        	mask = themeLoader.getIconMask();
        } else {
        	List<String> masks = this.iconConfig.masks;
        	int size = masks.size();
        	if (size == 0) {
        		mask = themeLoader.getIconMask();
        	} else {
        		// A new Random picks a uniformly random mask: with three names nextInt(3) yields
        		// 0, 1 or 2, so two loadTheme calls on the same theme may choose different masks.
        		String maskName = masks.get(new Random().nextInt(size));
        		mask = themeLoader.themeResources.getDrawable(maskName, 0);
        	}
        }
    	this.iconMask = mask;
    	// themed depends on whether the theme offers any icon background for this config, not on
    	// the theme type.
    	this.themed = themeLoader.getRandomIcon(iconConfig) != null;
    }
    
    /**
     * Deletes every file directly inside IconCache.iconDir so prepareIcon finds no stored icons
     * and icons are rebuilt. listFiles returns null when the directory is missing or unreadable,
     * which ends the call quietly; failed deletions are ignored.
     */
    public static void clearIconFiles() {
        File cacheDir = new File(IconCache.iconDir);
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private static final int[] alphaValues = new int[] { 0xFF, 0xE0, };
    
    /**
     * Builds a frame-sized card from bitmap c: a white rounded rectangle with a corner radius of
     * 4dp, filled with a trimmed part of c. A copy dimmed to 75% brightness is then laid under a
     * copy one pixel smaller, which leaves a dark one-pixel rim. The caller keeps ownership of c;
     * the intermediate bitmap is recycled and a new one is returned.
     */
    public final Bitmap applyIconFrame(Bitmap c, IconDrawableProvider pp) {
    	Bitmap b = BitmapUtils.createBitmap(sizeSpec.frameWidth, sizeSpec.frameHeight, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(b);
    	
    	// Draw the back rounded rectangle
    	Paint backPaint = new Paint();
    	backPaint.setColor(0xFFFFFFFF);
    	backPaint.setAntiAlias(true);
    	float roundness = sizeSpec.dpToPx(4);
    	RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
    	canvas.drawRoundRect(rect, roundness, roundness, backPaint);
    	
    	backPaint = new Paint();
    	backPaint.setFilterBitmap(true);
    	// SRC_IN keeps the drawn bitmap only where the white rounded rectangle is opaque, so the
    	// corners stay transparent.
    	backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	// The source rectangle trims c before stretching it over the frame: with frameUnit 3 it
    	// drops 5 pixels on the left (int of 5.01), 1dp at the top, 6 on the right (int of 6.99)
    	// and 3 at the bottom.
    	canvas.drawBitmap(c, new Rect((int)(sizeSpec.frameUnit*1.67f), sizeSpec.dpToPx(1), c.getWidth()-(int)(sizeSpec.frameUnit*2.33f), c.getHeight()-(int)(sizeSpec.frameUnit*1.0f)), rect, backPaint);
    	
        // draw a dimmed copy, then the frame inset by one pixel on top of it
        Bitmap resample = BitmapUtils.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(resample);
        Paint paint = new Paint();
        // The dim filter is cached per provider in a SoftReference and rebuilt whenever it is
        // absent or the garbage collector has cleared it.
        ColorMatrixColorFilter filter = pp.dimFilter == null ? null : pp.dimFilter.get();
        if (filter == null) {
            // Matrix scales red, green and blue by 0.75 and keeps alpha, so a red of 200 becomes
            // 150.
            filter = new ColorMatrixColorFilter(new float[]{0.75f,0,0,0,0,
                                                            0,0.75f,0,0,0,
                                                            0,0,0.75f,0,0,
                                                            0,0,0,1,0,});
            pp.dimFilter = new SoftReference<ColorMatrixColorFilter>(filter);
        }
        paint.setColorFilter(filter);
        canvas.drawBitmap(b, 0, 0, paint);
        paint.setColorFilter(null);
        paint.setFilterBitmap(true);
        // Drawn undimmed into a rectangle one pixel smaller on each side: on a 60×60 frame the
        // destination is (1,1)-(59,59), leaving the dimmed copy visible as the rim.
        canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new Rect(1, 1, b.getWidth() - 1, b.getHeight() - 1), paint);
        b.recycle();
    	
    	
    	return resample;
    }

    private Bitmap loadResourceIcon(int resourceId) {
    	return BitmapUtils.loadBitmap(context, resourceId);
    }
    
    /**
     * Loads a built-in icon that a theme may replace: for style 1 the theme's bitmap named
     * themedRes is tried first, and in every other case, or when the theme has none, the bundled
     * defaultRes is decoded.
     */
    private Bitmap loadThemedIcon(int iconStyle, int defaultRes, String themedRes) {
    	Bitmap r = null;

    	switch (iconStyle) {
	    	case 1:
	    		r = themeLoader.themeResources.getBitmap(themedRes, 0);
	    		if (r != null) {
	    			break;
	    		}
	    	
	    	// Reached by fall-through when style 1 found no theme bitmap, as well as directly for
	    	// every other style.
	    	default:
	    		r = loadResourceIcon(defaultRes);
	    		break;    		
    	}
    	
    	return r;
    }
    
    /**
     * Shared fallback icon used by loadIcon after three failed attempts and by normalizeIcon for
     * unusable input; recycleIcon never recycles it, because many items may point to it at once.
     */
    static Bitmap defaultBitmap = null;
    
    /**
     * Wraps a LoadJob for the item in a LoadTask and runs it on IconLoader's executor; the
     * returned task is the Future that callers wait on.
     */
    public static Future<?> submitLoad(AppItem i) {
    	IconLoader loader = IconLoader.getInstance();
    	IconLoader.LoadTask task = new IconLoader.LoadTask(loader.new LoadJob(i));
    	loader.executor.execute(task);
    	return task;
    }
    
    /**
     * Blocks the calling thread until the item's load task finishes; interruption and task failure
     * are only printed, so the call always returns normally, possibly with no icon set.
     */
    public static void loadIconSync(AppItem i) {
    	try {
			submitLoad(i).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Loads one item's icon while holding the item's lock, following one of three paths. Folders
     * wait for their children and requeue themselves. LauncherItem entries copy a bitmap from
     * appDatabase. Other items go through prepareIcon. badgeCount acts as each item's retry
     * counter. Returns the folder's requeued Future, or null when nothing was queued.
     */
    public final Future<?> loadIcon(AppItem i) {
    	Future<?> requeued = null;
    	
        synchronized (i) {
        	currentTitle = i.getTitle(); 
	    	// try to set the icon
            if (i instanceof FolderItem) {
                boolean childrenReady = true;
                FolderItem uFi = (FolderItem) i;

                Vector<AppItem> folderItemChildList = uFi.children;
                ArrayList<Future<?>> futures = new ArrayList<Future<?>>(folderItemChildList.size());
                boolean loadFolder = (uFi.iconBitmap == null);
                // Iterated under the vector's own lock so that other threads holding it cannot
                // change the child list mid-loop.
                synchronized (folderItemChildList) {
                	for (AppItem fii : folderItemChildList) {
	                    if (fii == null) {
	                        continue;
	                    }

	                    // LauncherItem children are loaded synchronously on this thread, and their
	                    // presence always forces a preview rebuild.
	                    if (fii instanceof LauncherItem) {
	                    	loadIconSync(fii);
		                    loadFolder = true;
	                    }
	                    
	                    if (fii.iconBitmap == null) {
	                        // Only children whose counter is zero are submitted; a child with a
	                        // nonzero counter still marks the folder as not ready.
	                        if (fii.badgeCount == 0) {
	                            futures.add(submitLoad(fii));
	                        }
	                        childrenReady = false;
	                        loadFolder = true;
	                    }
                	}
                }
                // The folder's counter caps its requeues at 100: at 99 with a child still loading
                // it requeues and reaches 100, and the next run fails this test and builds the
                // preview with whatever bitmaps the children have.
                if (((futures.size() != 0 || !childrenReady)) && i.badgeCount < 100) {
                    // some children are not ready yet, so queue the folder again
                    uFi.iconBitmap = null;
                    i.badgeCount++;
                    requeued = submitLoad(i);
                } else {
                	if (loadFolder) {
                		i.badgeCount = 0;
                    	// Rebuilds the folder preview from the children's current bitmaps and
                    	// clears the retry counter.
                    	uFi.updatePreview(sizeSpec);
                	} else if (i.badgeCount >= 100) {
                		i.badgeCount = 0;
                		uFi.updatePreview(sizeSpec);
                	}
                }
            } else if (LauncherItem.isItem(i)) {
            	LauncherItem leafItem = (LauncherItem) i;
        		
        		// Clean-memory and weather items first store a theme-dependent bitmap in
        		// appDatabase under their id, so the lookup below finds it.
        		if (i instanceof CleanMemoryItem) {
                	Bitmap rc = themeLoader.themeResources.getBitmap("kukool_memoryclean",R.drawable.kukool_memoryclean);
                	appDatabase.putIcon(leafItem.itemId, rc);
                } else if(i instanceof WeatherItem){
                	Bitmap rc = themeLoader.themeResources.getBitmap("app__weather_logo_bg", R.drawable.app__weather_logo_bg);
                	appDatabase.putIcon(leafItem.itemId, rc);
                }
        		
        		Bitmap r = null;
        		// This branch runs whether or not the item already has a bitmap, so every call
        		// replaces it with a fresh copy from appDatabase.
        		AppDatabase.Entry entry = appDatabase.getEntry(leafItem.itemId);
        		if (entry != null && entry.bitmap != null) {
        			// A copy is normalised because applyMask recycles its input when a mask is
        			// set. Masking the cached bitmap directly would recycle the entry held in
        			// appDatabase.
        			r = entry.bitmap.copy(entry.bitmap.getConfig(), false);
        		}
        		if (r != null && !r.isRecycled()) {
        			i.iconBitmap = normalizeIcon(r);
        		}
        		
        		// badgeCount counts consecutive failures and any success resets it.
        		if (i.iconBitmap == null) {
	        		i.badgeCount++;
	        	} else {
	        		i.badgeCount = 0;
	        	}
        		
	        	if (i.badgeCount == 3 && i.iconBitmap == null) {  // if it fails three times, then just cache the default icon
	        		i.badgeCount = 0;
	        		i.iconBitmap = defaultBitmap;
	        	}
            } else {
            	// Items that already have a bitmap are left alone; otherwise prepareIcon tries the
            	// file cache and then resolveIcon.
            	if (i.iconBitmap == null) {
	        		prepareIcon(i, true);
	        		
	        		if (i.iconBitmap == null) {
		        		i.badgeCount++;
		        	} else {
		        		i.badgeCount = 0;
		        	}
		        	
		        	if (i.badgeCount == 3 && i.iconBitmap == null) {  // if it fails three times, then just cache the default icon
		        		// Unlike the LauncherItem branch, the counter is not reset here; once the
		        		// default is set, the null check above skips the item on later calls.
		        		i.iconBitmap = defaultBitmap;
		        	}
            	}
            }
        }
        
        // Non-null only when a folder was queued again.
        return requeued;
    }

    /**
     * Reads the top byte as alpha with an unsigned shift; alpha 100 (0x64) or less counts as
     * transparent, so 0x64FFFFFF does and 0x65FFFFFF does not.
     */
    private static boolean isMostlyTransparent(int color) {
        return (color >>> 24) <= 100;
    }

    /**
     * Finds the rectangle left after trimming nearly transparent border rows and columns, scanning
     * from all four edges toward the centre. Each side is counted only up to its first visible
     * pixel, and once a side meets one it stops counting in all later rows or columns. An edge
     * stops trimming at the first row or column that counts 90% of its length or less. The
     * returned rectangle can be empty, and callers check for that.
     */
    private static Rect findContentBounds(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();

        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);

        int top = 0, bot = 0;
        boolean checkTop = true;
        boolean checkBot = true;

        boolean topLeft = true, topRight = true;
        boolean botLeft = true, botRight = true;

        // Each pass takes one row from the top and one from the bottom; within a row it counts
        // half from the left edge and half from the right edge.
        for (int y = 0; y < h / 2; ++y) {
            int matchingTop = 0;       //top matching color
            int matchingBot = 0;       //bottom matching color

            for (int x = 0; x < w / 2; ++x) {

                if (checkTop) {
                    int ltc = pixels[y * w + x];
                    int rtc = pixels[y * w + (w - 1 - x)];
                    // The topLeft and topRight flags persist across rows, so once either side
                    // meets a visible pixel it adds nothing more to this or any later top row.
                    if (isMostlyTransparent(ltc) && topLeft) {
                        ++matchingTop;
                    } else {
                        topLeft = false;
                    }
                    if (isMostlyTransparent(rtc) && topRight) {
                        ++matchingTop;
                    } else {
                        topRight = false;
                    }
                }
                
                if (checkBot) {
                    int lbc = pixels[(h - 1 - y) * w + x];
                    int rbc = pixels[(h - 1 - y) * w + (w - 1 - x)];
                    if (isMostlyTransparent(lbc) && botLeft) {
                        ++matchingBot;
                    } else {
                        botLeft = false;
                    }
                    if (isMostlyTransparent(rbc) && botRight) {
                        ++matchingBot;
                    } else {
                        botRight = false;
                    }
                }
            }
            if (checkTop) {
                // Example with width 100: a row needs more than 90 counted pixels, so a visible
                // pixel at x=30 on the left gives 30+50 = 80 and ends top trimming.
                if (matchingTop > (w * 0.9)) {
                    top++;
                } else {
                    checkTop = false;
                }
            }

            if (checkBot) {
                if (matchingBot > (w * 0.9)) {
                    bot++;
                } else {
                    checkBot = false;
                }
            }
            
            // Stops as soon as neither the top nor the bottom edge can trim further.
            if ( !(checkTop || checkBot) ) {
                break;
            }
        }

        int left = 0, right = 0;
        boolean checkLeft = true, checkRight = true;
        boolean topleft = true, botleft = true;
        boolean topright = true, botright = true;

        // The same scan turned sideways: columns from the left and right edges, each counting its
        // top and bottom halves, with a column trimmed while more than 90% of the height is
        // counted.
        for (int x = 0; x < w / 2; ++x) {
            int matchingleft = 0, matchingright = 0;
            for (int y = 0; y < h / 2; ++y) {
                if (checkLeft) {
                    int lbc = pixels[y * w + x];
                    int ltc = pixels[(h - 1 - y) * w + x];
                    if (isMostlyTransparent(lbc) && topleft) {
                        ++matchingleft;
                    } else {
                        topleft = false;
                    }
                    if (isMostlyTransparent(ltc) && botleft) {
                        ++matchingleft;
                    } else {
                        botleft = false;
                    }
                }
     
                if (checkRight) {
                    int rbc = pixels[y * w + (w - 1 - x)];
                    int rtc = pixels[(h - 1 - y) * w + (w - 1 - x)];
                    if (isMostlyTransparent(rbc) && topright) {
                        ++matchingright;
                    } else {
                        topright = false;
                    }
                    if (isMostlyTransparent(rtc) && botright) {
                        ++matchingright;
                    } else {
                        botright = false;
                    }
                }
            }
            if (checkLeft) {
                if (matchingleft > (h * 0.9)) {
                    left++;
                } else {
                    checkLeft = false;
                }
            }

            if (checkRight) {
                if (matchingright > (h * 0.9)) {
                    right++;
                } else {
                    checkRight = false;
                }
            }
            
            if ( !(checkLeft || checkRight) ) {
                break;
            }
        }

        // A fully transparent 100×100 bitmap trims 50 rows from each end, giving a zero-height
        // rectangle.
        return new Rect(left, top, w - right, h - bot);
    }

    /**
     * Returns a new bitmap holding only the content found by findContentBounds, or the input
     * itself when it is null or the content rectangle is empty; the input is never recycled here.
     */
    private static Bitmap cropToContent(Bitmap bm) {
        if (bm != null) {
            Rect rect = findContentBounds(bm);
            int cw = rect.width();
            int ch = rect.height();
            if (cw > 0 && ch > 0) {
                return Bitmap.createBitmap(bm, rect.left, rect.top, cw, ch, null, true);
            }
        }
        return bm;
    }

    /**
     * Alpha above 100 counts as visible: the exact complement of isMostlyTransparent.
     */
    private static boolean isVisiblePixel(int color) {
        return (Color.alpha(color)) > 100;
    }

    /**
     * Tests whether a nearly square icon has a solid top edge and a solid left edge, as a framed
     * icon would. Only the first five rows and the first five columns are examined, and both must
     * pass. The result decides in renderIcon whether an unthemed icon gets a generated background.
     */
    private boolean hasSolidEdge(Bitmap bitmap) {
        // run flags carry over from one row (or column) to the next
        boolean leftRun = false;
        boolean rightRun = true;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Width and height may differ by at most 5dp; at 2 pixels per dp a 96×80 icon is rejected
        // at once.
        if (Math.abs(width - height) > sizeSpec.dpToPx(5)) {
            return false;
        }
        
        boolean hasSolidTopLine = false;
        // A run counts visible pixels from the edge toward the middle; after a transparent pixel
        // ends it, each later visible pixel is added and removed again. Leading transparent pixels
        // are skipped, because the first visible pixel always counts.
        for (int y = 0; y < 5; ++y) {
            int nLeft = 0;
            int nRight = 0;
            for (int i = 0; i < width / 2; ++i) {
                int pixel = bitmap.getPixel(i, y);
                if (isVisiblePixel(pixel)) {
                    ++nLeft;
                    if (nLeft == 1) {
                        leftRun = true;
                    } else if (nLeft != 1) {
                        if (!leftRun) {
                            --nLeft;
                        }
                    }
                } else {
                    leftRun = false;
                }
                pixel = bitmap.getPixel(width - 1 - i, y);
                if (isVisiblePixel(pixel)) {
                    ++nRight;
                    if (nRight == 1) {
                        rightRun = true;
                    } else if (nRight != 1) {
                        if (!rightRun) {
                            --nRight;
                        }
                    }
                } else {
                    rightRun = false;
                }
            }
            // A row passes when both halves together count more than 70% of the width: on a
            // 100-pixel row, 36 from the left plus 35 from the right is enough.
            if (nLeft + nRight > width * 0.7) {
                hasSolidTopLine = true;
                break;
            }
        }
        if (!hasSolidTopLine) {
            return false;
        }
        
        // Columns use the same run counting over the top and bottom halves, with a lower bar of
        // 60% of the height.
        boolean bottomRun = true;
        boolean topRun = true;
        for (int x = 0; x < 5; ++x) {
            int nTop = 0;
            int nBottom = 0;
            for (int i = 0; i < height / 2; ++i) {
                int pixel = bitmap.getPixel(x, i);
                if (isVisiblePixel(pixel)) {
                    ++nTop;
                    if (nTop == 1) {
                        topRun = true;
                    } else if (nTop != 1) {
                        if (!topRun) {
                            --nTop;
                        }
                    }
                } else {
                    topRun = false;
                }
                pixel = bitmap.getPixel(x, height - 1 - i);
                if (isVisiblePixel(pixel)) {
                    ++nBottom;
                    if (nBottom == 1) {
                        bottomRun = true;
                    } else if (nBottom != 1) {
                        if (!bottomRun) {
                            --nBottom;
                        }
                    }
                } else {
                    bottomRun = false;
                }
            }
            if (nTop + nBottom > height * 0.6) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Picks a backdrop colour that contrasts with an icon's edges: 20 random samples are averaged
     * and the HSV value is inverted. Bitmaps that are null or less than 5 pixels wide or high keep
     * the light grey default.
     */
    private static int computeBackgroundColor(Bitmap bitmap) {
        int backgroundColor = 0xFFCCCCCC;
        
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w >= 5 && h >= 5) {
                int[] color = new int[3];
                for (int i = 0; i < 5; ++i) {
                    // Each round takes four samples: at x=5 and x=w-5 on random rows, and at y=5
                    // and y=h-5 on random columns; five rounds give 20, hence the division by 20
                    // below.
                    int pixel = bitmap.getPixel(5, new Random().nextInt(h));
                    color[0] += Color.red(pixel);
                    color[1] += Color.green(pixel);
                    color[2] += Color.blue(pixel);
                    pixel = bitmap.getPixel(w - 5, new Random().nextInt(h));
                    color[0] += Color.red(pixel);
                    color[1] += Color.green(pixel);
                    color[2] += Color.blue(pixel);
                    pixel = bitmap.getPixel(new Random().nextInt(w), 5);
                    color[0] += Color.red(pixel);
                    color[1] += Color.green(pixel);
                    color[2] += Color.blue(pixel);
                    pixel = bitmap.getPixel(new Random().nextInt(w), h - 5);
                    color[0] += Color.red(pixel);
                    color[1] += Color.green(pixel);
                    color[2] += Color.blue(pixel);
                }
                float[] hsv = new float[3];
                // Example: an average of (200,200,200) has value 0.78, which inverts to 0.22 and
                // gives a dark grey of about (55,55,55); hue and saturation are kept.
                Color.RGBToHSV(color[0]/20, color[1]/20, color[2]/20, hsv);
                hsv[2] = 1.0f - hsv[2];
                backgroundColor = Color.HSVToColor(0xff, hsv);
            } 
        }
        
        return backgroundColor;
    }
    
    /**
     * Produces an icon-sized bitmap from a raw icon. When themed and the theme has no overlay
     * wallpaper, the content is fitted, scaled and masked over a theme background with canvas
     * layers, and the input is left untouched. Otherwise the content is cropped, scaled and
     * masked. It is then drawn over a theme background, or over a generated backdrop when there is
     * no solid edge. Last, it goes under any overlay wallpaper, with intermediate bitmaps recycled
     * along the way. Returns null for a null icon.
     */
    public final Bitmap renderIcon(Bitmap icon) {
    	Bitmap result = null;
    	
    	// The first path is taken only when the theme has no overlay wallpaper; any overlay forces
    	// the second path, which can put the icon under it.
    	if (this.themed && themeLoader.getRandomWallpaper(iconConfig) == null) {
    	
	        if (icon == null) {
	            return null;
	        }
	
	        Rect b = findContentBounds(icon);
	
	        int w = b.width();
	        int h = b.height();
	
	        // An empty content rectangle, as for a fully transparent icon, falls back to the whole
	        // bitmap.
	        if (w <= 0 || h <= 0) {
	        	w = icon.getWidth();
	        	h = icon.getHeight();
	        	b.set(0, 0, w, h);
	        }
	        
	        int width = this.sizeSpec.iconWidth;
	        int height = this.sizeSpec.iconHeight;
	        Rect from = new Rect(0, 0, width, height);
	        
	        // keep the aspect ratio of the content, centred in the icon
	        if (w != width || h != height) {
		        // Fits the content rectangle into the icon while keeping its aspect ratio: 60×40
		        // content in a 96×96 icon fails this test, so gh = 40·96/60 = 64 and from becomes
		        // (0,16)-(96,80).
		        if (w * height <= h * width) {
	                float gw = (float) (w * height) / h;
	                from.set((int) ((width - gw) / 2.0f), 0, (int) ((gw + width) / 2.0f), height);
		        } else {
	                float gh = (float) (h * width) / w;
	                from.set(0, (int) ((height - gh) / 2.0f), width, (int) ((gh + height) / 2.0f));
		        }
	        }
	        
	        // Calculate the scaled dimensions
	        float scale = this.iconConfig.scale; 
	
	        // create the paint objects
	        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        paint.setFilterBitmap(true);
	         
	        // create the composite image
	        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas iconCanvas = new Canvas(result);
	
	        if (this.themed) {
	        	// Theme background drawn first so the masked content lands on top of it.
	        	Drawable wallpaper = themeLoader.getRandomIcon(this.iconConfig);
	        	
	            // draw background
	            if (wallpaper != null) {
	            	wallpaper.setBounds(0, 0, width, height);
	            	wallpaper.draw(iconCanvas);
	            }
	            
		        // if there is a mask
		        if (this.iconMask != null) {
		        	// Draw the app content into a layer separate from the canvas
			    	
		        	iconMask.setBounds(0, 0, width, height);
		    		// The mask and content go into a separate layer so that SRC_IN cuts only the
		    		// content, not the background below.
		    		iconCanvas.saveLayer(0.0f, 0.0f, width, height, paint, Canvas.ALL_SAVE_FLAG);
		    		iconMask.draw(iconCanvas);
		    		// From here the paint keeps only source pixels that fall on the mask's opaque
		    		// area.
		    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		    		// scale the icon
		    		iconCanvas.scale(scale, scale, width / 2, height / 2);
		    		// The canvas is scaled about the centre, so a scale of 0.8 on a 96-pixel icon
		    		// leaves about 9.6 pixels of margin on each side.
		    		iconCanvas.drawBitmap(icon, b, from, paint);
		    		
		    		// clear everything outside the icon
		            paint.setColor(0);
		            // The paint still carries SRC_IN and colour 0 is fully transparent, so these
		            // rectangles clear the layer outside the fitted rectangle; they pass through
		            // the same scaling as the icon.
		            iconCanvas.drawRect(0.0f, 0.0f, from.left, height, paint);
		            iconCanvas.drawRect(0.0f, 0.0f, width, from.top, paint);
		            iconCanvas.drawRect(0.0f, from.bottom, width, height, paint);
		            iconCanvas.drawRect(from.right, 0.0f, width, height, paint);
		        	// Restoring composites the masked layer over the background drawn before
		        	// saveLayer.
		        	iconCanvas.restore();
		        } else {
			        iconCanvas.save();
		    		iconCanvas.scale(scale, scale, width / 2, height / 2);
		    		iconCanvas.drawBitmap(icon, b, from, paint);
			        iconCanvas.restore();
		        }	
	        } else {
	        	iconCanvas.save();
	    		iconCanvas.scale(scale, scale, width / 2, height / 2);
	    		iconCanvas.drawBitmap(icon, b, from, paint);
	        	iconCanvas.restore();
	        }
    	
    	} else if (icon != null) {
        	// Second path, reached when not themed or when the theme has an overlay wallpaper.
        	Bitmap bm = icon;
    		
            bm = cropToContent(bm);
            if (bm != null) {
	        	int cw = this.sizeSpec.iconWidth;
	        	int ch = this.sizeSpec.iconHeight;
	        	
	        	int w = bm.getWidth();
	        	int h = bm.getHeight();
	        	if (w != cw || h != ch) {
		        	float s;
		        	// The longer side is brought to the icon size: cropped 120×80 content in a
		        	// 96×96 icon gives s = 0.8, then 96×64, centred 16 pixels from the top.
		        	if (w > h) {
		        		s = cw;
		        		s /= w;
		        	} else {
		        		s = ch;
		        		s /= h;
		        	}
		        	bm = scaleBitmap(bm, s);
	        	}
	            Bitmap r = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
	            new Canvas(r).drawBitmap(bm, (cw - bm.getWidth()) / 2, (ch - bm.getHeight()) / 2, null);
	            // The bitmap recycled here is the caller's own icon when cropping and scaling both
	            // returned it unchanged, so callers must not use their icon after this call.
	            bm.recycle();
	            bm = r;
            }
            
        	// Applies the theme's icon scale; values within 0.005 of 1 keep the same bitmap.
        	bm = scaleBitmap(bm, this.iconConfig.scale); 
            if (this.themed) {
            	// Themed icons are masked first and then centred on a theme background; applyMask
            	// recycles its input when a mask is set.
            	bm = applyMask(bm);
            	if (bm != null) {
	            	Drawable wallpaper = themeLoader.getRandomIcon(this.iconConfig);
	
	            	// draw background
		            if (wallpaper != null) {
						int w = bm.getWidth();
						int h = bm.getHeight();
						int cw = this.sizeSpec.iconWidth;
						int ch = this.sizeSpec.iconHeight;
						result = BitmapUtils.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
						
						Canvas can = new Canvas(result);
						wallpaper.setBounds(0, 0, cw, ch);
						wallpaper.draw(can);
						
						// draw the icon on top
						Paint paint = new Paint();

						can.drawBitmap(bm, (cw - w) / 2, (ch - h) / 2, paint);
						
						bm.recycle();
						bm = result;
		            }
            	}
            } else {
	            // check for a border and generate a background for it
            	boolean hasTopEdge = hasSolidEdge(bm);
	            // Only icons without a solid top and left edge get a generated backdrop; framed
	            // icons go straight to masking.
	            if (!hasTopEdge) {
	            	// & 0xFFffFF drops the alpha byte, so 0xFF000000 is added back below to make
	            	// the fill opaque.
	            	int bgColor = computeBackgroundColor(bm) & 0xFFffFF;
	            	
		            // Calculate the scaled dimensions
		        	int cw = this.sizeSpec.iconWidth;
		        	int ch = this.sizeSpec.iconHeight;
		        	
		        	// The icon is shrunk so a 5dp border shows around it: on a 96-pixel icon with
		        	// 10-pixel bt, innerWidth is 76 and the scale 76/96 ≈ 0.79.
		        	int bt = this.sizeSpec.dpToPx(5);
		            Bitmap background = bm;
		            
		            int innerWidth = background.getWidth() - 2*bt;
		            int innerHeight = background.getHeight() - 2*bt;
		            if (innerWidth <= background.getWidth() && innerHeight <= background.getHeight()) {
		            	float scale;
			            
			            int w = background.getWidth();
			            int h = background.getHeight();
			            if (w > h) {
			                scale = innerWidth;
			                scale /= w;
			            } else {
			                scale = innerHeight;
			                scale /= h;
			            }
			            
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
			            background = Bitmap.createBitmap(background, 0, 0, w, h, matrix, true);
		            }
		            
					result = BitmapUtils.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
					Canvas can = new Canvas(result);
					
		            // draw background
					can.drawColor(0xFF000000 + bgColor);
		            
		            // The gradient covers the lower two fifths: with ch = 96, iii = 96 − 38 = 58.
		            int iii = ch - ch * 2 / 5;

		            // lighter gradient over the lower part
		            can.save();
		            can.clipRect(new Rect(0, iii, cw, ch));
		            
		            float[] hsv = new float[3];
		            Color.colorToHSV(bgColor, hsv);
		            // Raises the HSV value by 0.2 for the lighter bottom colour of the gradient.
		            hsv[2] += 0.2f;

		            int color = Color.HSVToColor(0xff, hsv);
		            Paint pppp = new Paint();
		            pppp.setAntiAlias(true);
		            // Runs from the lighter colour at the bottom edge to the flat background
		            // colour at row iii; the clip keeps it inside the lower band.
		            LinearGradient gradient = new LinearGradient(cw/2, ch, cw/2, iii, color, 0xFF000000 + bgColor, Shader.TileMode.MIRROR);
		            pppp.setShader(gradient);
		            can.drawPaint(pppp);
		            can.restore();
		            
		            // scale the icon
		            iii = background.getWidth();
		            int jj = background.getHeight();
		            // An icon still larger than the cell is squeezed into the whole cell;
		            // otherwise it is drawn centred at its own size.
		            if (iii > cw || jj > ch) {
		            	Rect dst = new Rect(0, 0, cw, ch);
		            	can.drawBitmap(background, new Rect(0, 0, iii, jj), dst, antiAliasPaint);
		            } else {
		            	can.drawBitmap(background, (cw - iii)/2, (ch - jj)/2, null);
		            }
		            bm = result;
	            }
	            
            	// Masked in both cases: a solid-edged icon as it is, otherwise the composed
            	// backdrop.
            	bm = applyMask(bm);
            }
            
        	// Overlay wallpaper from the theme is drawn first and the icon is added behind it.
        	Drawable wallpaper = themeLoader.getRandomWallpaper(iconConfig);
        	if (wallpaper != null && bm != null) {
				int w = bm.getWidth();
				int h = bm.getHeight();
				int cw = this.sizeSpec.iconWidth;
				int ch = this.sizeSpec.iconHeight;
				Bitmap r = BitmapUtils.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
				
				Canvas can = new Canvas(r);
				wallpaper.setBounds(0, 0, cw, ch);
				wallpaper.draw(can);
				
				// draw the icon behind the overlay
				Paint paint = new Paint();
				// DST_OVER draws the icon only where the overlay is not already opaque, so the
				// overlay stays on top.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

				can.drawBitmap(bm, (cw - w) / 2, (ch - h) / 2, paint);
				
				bm.recycle();
				bm = r;
        	}
        	result = bm;
        }
    	
    	return result;
    }
    
    /**
     * The first match in this chain wins, so order matters for apps that pass more than one test.
     * Special kind codes and known apps come first, then a drawable named after the package, then
     * the app's own icon. The result is null whenever cacheSlot is unset, even if an icon was
     * found.
     */
    public final Bitmap resolveIcon(ResolveInfo info, AppItem item, ComponentName check, PackageManager packageManager) {
    	// Check if there is a predefined icon for this app
    	Bitmap rc = null;
    	
    	// Package and class come from the resolved activity when info is given, otherwise from the
    	// component passed as check; the item's own names drive the app checks below.
    	String packageName = info == null ? check.getPackageName() : info.activityInfo.applicationInfo.packageName;
    	String className = info == null ? check.getClassName() : info.activityInfo.name;
    	
        String resourcePackage = item.getPackageName();
        String resourceClass = item.getClassName();
        
    	// Kinds 1 to 6 are special launcher entries and are tested first, so a special item never
    	// reaches the app checks.
    	if (item.kind == 1) {     //获取电话图片
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__dialer, "phone");
    	} else if (item.kind == 2) {    //获取信息图片
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__text, "messaging");
    	} else if (item.kind == 3) { //获取日历图片
    		themeLoader.ensureInitialized();
    		// Calendar themes either support a dynamic calendar, drawn from the theme's board and
    		// colours, or do not, in which case the bundled resources are used.
    		boolean isDynamic = themeLoader.themeResources.getBoolean("config_support_dynamic_calendar");
    		if (!isDynamic) {
    			boolean bool = false;
    			
    			// Linear search of themePackages for the applied theme package; bool stays true
    			// only on a match.
    			for (String s : themePackages) {
    				bool = s.equals(themeLoader.appliedPackage);
    				if (bool) {
    					break;
    				}
    			}
    			
    			// Matching themes get the bundled board and bundled colours with the live weekday
    			// and date; others get a static calendar icon that the theme may replace.
    			if(bool){
    				rc = BitmapUtils.loadBitmap(context, R.drawable.calendar_board);
    				
                    int weekFontColor = context.getResources().getColor(R.color.config_calendar_color_week);
                    int dateFontColor = context.getResources().getColor(R.color.config_calendar_color_day);
                    
                    rc = drawCalendarIcon(rc, weekFontColor, dateFontColor);
    			}else{
    				rc = loadThemedIcon(this.iconStyle, R.drawable.calendar, "calendar");
    			}
    		} else {
	        	// Dynamic calendar: a board that the theme may replace, with colours from the
	        	// theme or the bundled defaults, and the weekday and date drawn on top.
	        	rc = loadThemedIcon(this.iconStyle, R.drawable.calendar_board, "calendar_board");
	        	
                themeLoader.ensureInitialized();
                int weekFontColor = themeLoader.themeResources.getColor("config_calendar_color_week", R.color.config_calendar_color_week);
                themeLoader.ensureInitialized();
                int dateFontColor = themeLoader.themeResources.getColor("config_calendar_color_day", R.color.config_calendar_color_day);
                
                rc = drawCalendarIcon(rc, weekFontColor, dateFontColor);
    		}
    	} else if (item.kind == 4) {    //获取浏览器图片
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__browser, "browser");
    	} else if (item.kind == 5 ) {   //获取联系人图片
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__contacts, "contacts");
    	} else if (item.kind == 6) {    //获取本应用图标
    		rc = loadResourceIcon(R.drawable.icon);
		} else if (this.appMatcher.isGalleryApp(resourcePackage, resourceClass)) { 
			rc = loadThemedIcon(this.iconStyle, R.drawable.app__gallery, "gallery");
    	} else if (AppFilter.isWeatherApp(resourcePackage, resourceClass)) {
            rc = loadThemedIcon(this.iconStyle, R.drawable.app__weather, "mjweather");
        } else if (item instanceof ClockItemConfig) {
        	rc = handleClockIcon(this.iconStyle, (ClockItemConfig)item);
        } else if (AppFilter.isStock(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__stock, "stock");
        } else if (this.appMatcher.isEmailApp(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__mail, "email");
        } else if (this.appMatcher.isMusicApp(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__music, "player");
        } else if (AppFilter.isCameraApp(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__camera, "camera");
        } else if (AppFilter.isVideoApp(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__videos, "videos");
        } else if (AppFilter.isGmail(resourcePackage)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app_com_google_android_gm, "gmail");
        } else if (AppFilter.isSettings(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__settings, "settings");
        } else if (AppFilter.isCalculatorApp(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__calculator, "calculator");
        } else if (AppFilter.isMarketPackage(resourcePackage)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app_com_android_vending, "market");
        } else if (AppFilter.isYoutube(resourcePackage)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app_com_google_android_youtube, "youtube");
        } else if (AppFilter.isFacebook(resourcePackage)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app_com_facebook_katana, "facebook");
        } else if (AppFilter.isTwitter(resourcePackage)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app_com_twitter_android, "twitter");
        } else if (AppFilter.isWhatsapp(resourcePackage)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app_com_whatsapp, "whatsapp");
        } else if (AppFilter.isMaps(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app_com_google_android_apps_maps__com_google_android_maps_mapsactivity, "com_google_android_apps_maps__com_google_android_maps_mapsactivity");
        } else if (AppFilter.isNotesApp(resourcePackage, resourceClass)) {
        	rc = loadThemedIcon(this.iconStyle, R.drawable.app__notes, "notes");
        }else if(this.appMatcher.isMySettings(resourcePackage,resourceClass)){
        	rc = loadThemedIcon(this.iconStyle, R.drawable.kukool_mysettings, "kukool_mysettings");
        } else if(this.appMatcher.isRecommend(resourcePackage, resourceClass)){
        	rc = loadThemedIcon(this.iconStyle, R.drawable.kukool_recommend, "kukool_recommend");
        } else if(this.appMatcher.isThemeStore(resourcePackage, resourceClass)){
        	rc = loadThemedIcon(this.iconStyle, R.drawable.kukool_theme, "kukool_theme");
        } else if(this.appMatcher.isSingleHand(resourcePackage, resourceClass)){
        	rc = loadThemedIcon(this.iconStyle, R.drawable.kukool_singlehand, "kukool_single_hand");
        } else if(this.appMatcher.isH5Game(resourcePackage, resourceClass)){
        	rc = loadThemedIcon(this.iconStyle, R.drawable.kukool_h5_game, "kukool_h5_game");
        } else if(this.appMatcher.isWallpaperStore(resourcePackage, resourceClass)){
        	rc = loadThemedIcon(this.iconStyle, R.drawable.kukool_wallpaper_store, "kukool_wallpaper_store");
        }
    	
    	// This is a best guess if we were unable to find it via the item information
    	if (rc == null) {
        	Resources r = context.getResources();
        	
        	// Builds a drawable name from the package: "com.example.app" gives
        	// "app_com_example_app", and with class "com.example.app.Main" the second try is
        	// "app_com_example_app__com_example_app_main".
        	String guess = "app_" + packageName.toLowerCase().replace('.', '_');
            // The app's own resources are searched first; getIdentifier returns 0 when no drawable
            // has that name.
            int id = r.getIdentifier(guess, "drawable", context.getPackageName());
            if (id == 0 && className != null) {
            	id = r.getIdentifier(guess + "__" + className.toLowerCase().replace('.', '_'), "drawable", context.getPackageName());
            }
            if (id != 0) {
            	rc = BitmapUtils.loadBitmap(context, id);
            } else {
    			// Without a bundled match, the theme may supply a bitmap under the same two names.
    			rc = themeLoader.themeResources.getBitmap(guess, 0);
    			if (rc == null && className != null) {
    				rc = themeLoader.themeResources.getBitmap(guess + "__" + className.toLowerCase().replace('.', '_'), 0);
    			}            	
            }
    	}
    	
    	if (rc == null) {
    		Drawable drawable = null;
    	    // Last resort is the activity's own icon, from info when present or looked up by
    	    // component; every failure ends in the bundled default icon.
    	    if (info != null) { 
	            drawable = loadActivityIcon(info, packageManager);
	    	} else {
	            Resources resources = null;
	            int iconResId = 0;
	            try {
	                resources = packageManager.getResourcesForApplication(packageName);
	                ActivityInfo aInfo = packageManager.getActivityInfo(check, 0);
	                iconResId = aInfo.getIconResource();
	            } catch (PackageManager.NameNotFoundException e) {
	                resources = null;
	            }
	            if (resources != null && iconResId != 0) {
		            drawable = loadDrawable(resources, iconResId);
	            } else {
	            	drawable = loadFallbackIcon();
	            }
	    	}
	        
	        // Only icons from the app itself go through renderIcon; bitmaps found earlier skip it
	        // and are only brought to size.
	        Bitmap unscaledBitmap = BitmapUtils.drawableToBitmap(drawable);
	        if (!unscaledBitmap.isRecycled()) {
	        	rc = renderIcon(unscaledBitmap);
	        	rc = fitToIconSize(rc);
	        	// Clears the drawable's callback once its pixels have been copied into a bitmap.
	        	drawable.setCallback(null);
	        }
    	} else if (rc != null) {
    		// Predefined icons skip cropping, masking and backgrounds and are only resized and
    		// padded.
    		rc = fitToIconSize(rc);
    	}

    	if (cacheSlot != null && rc != null) {
            // rc is recycled once it has been drawn into the slot's offscreen bitmap; a copy of
            // that bitmap is returned.
            Bitmap cached = drawIntoCache(cacheSlot, item, rc);
            rc.recycle();
            rc = cached;
    		
    		// queue the finished icon to be written to the icon file cache
    		if (!(item instanceof ClockItemConfig) && item.kind != 3 && item.kind != 2 && item.kind != 1) {
	            IconCache store = this.iconFileStore;
	            String iconName = IconCache.buildIconName(item.getPackageName(), item.getClassName());
	            IconWriteQueue queue = store.writeQueue;
	            IconWriteQueue.Task task = new IconWriteQueue.Task();
	            task.bitmap = rc;
	            task.name = iconName;
	            synchronized (queue) {
	            	// Adds the task and wakes any thread waiting on the queue's monitor; both
	            	// happen under its lock.
	            	queue.pending.add(task);
	            	queue.notifyAll();
	            }
    		}
    	} else {
    		// Without a cache slot the icon is dropped and the caller gets null.
    		rc = null;
    	}
    	
    	return rc;
    }
    
    /**
     * Draws the item's icon and title into the slot's shared offscreen bitmap and returns a copy.
     * The method is synchronized because every call on this creator reuses that one buffer. A
     * missing buffer is recreated first.
     */
    private synchronized Bitmap drawIntoCache(IconCacheSlot slot, AppItem item, Bitmap rc) {
        Bitmap offscreenBitmap = slot.offscreen.getBitmap();
        if (offscreenBitmap == null) {
            slot.offscreen.recreate();
            offscreenBitmap = slot.offscreen.getBitmap();
        }
        
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        // SRC mode replaces every pixel, so drawing transparent black clears whatever the previous
        // icon left.
        offscreenCanvas.drawColor(0x00000000, PorterDuff.Mode.SRC);

        item.drawIconWithTitle(slot.bounds, slot.provider, null, offscreenCanvas, this.sizeSpec.iconOffsetX,
        			    this.sizeSpec.iconOffsetY, null, 0, rc);
        // The buffer is drawn into again for the next icon, so the item keeps a copy.
        return offscreenBitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Masks a bitmap and brings it to the padded icon size; null or recycled input yields the
	 * shared default icon. When a mask is set, the input is recycled and the caller must not use
	 * it afterwards.
	 */
	public final Bitmap normalizeIcon(Bitmap b) {
    	Bitmap rc;
    	
    	if (b != null && !b.isRecycled()) {
        	rc = applyMask(b);
        	rc = rc == null ? null : fitToIconSize(rc);
    	} else {
    		rc = defaultBitmap;
    	}
    	return rc;
    }
    
    /**
     * Loads the activity's icon from the app's own resources; a missing package, no icon resource
     * or a failed lookup gives the bundled default icon.
     */
    private Drawable loadActivityIcon(ResolveInfo resolveInfo, PackageManager pm) {
        Resources resources = null;

        try {
            resources = pm.getResourcesForApplication(resolveInfo.activityInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (resources != null) {
            // getIconResource returns the activity's icon, or the application's when the activity
            // sets none.
            int iconId = resolveInfo.activityInfo.getIconResource();
            if (iconId != 0) {
                return loadDrawable(resources, iconId);
            }
        }

        return loadFallbackIcon();
    }

    /**
     * Looks up a drawable by id, turning a missing resource into the bundled default icon rather
     * than an exception.
     */
    private Drawable loadDrawable(Resources resources, int id) {
	    Drawable drawable = null;
	    try {
	    	drawable = resources.getDrawable(id);
	    } catch (Resources.NotFoundException e) {
	    	// Non crucial, safe to ignore
	    }
        return drawable != null ? drawable : loadFallbackIcon();
    }

    private Drawable loadFallbackIcon() {
        final Context ctx = context.getApplicationContext();
        return loadDrawable(ctx.getResources(), R.drawable.def_app_icon);
    }

    public static Bitmap getDefaultIcon() {
    	return defaultBitmap;
    }

    /**
     * 根据Item从本地加载，如果没有则加载系统图标
     * @param item
     * @param loadFromCache
     */
    public final void prepareIcon(AppItem item, boolean loadFromCache) {
        final PackageManager packageManager = context.getPackageManager();
        currentTitle = item.getTitle();
        
        Bitmap rc = null;
    	if (loadFromCache) {
	        String packageName = item.getPackageName();
	        String className = item.getClassName();
	        String k;
	        if (StringUtils.isEmpty(packageName) && StringUtils.isEmpty(className)) {
	        	k = null;
	        } else {		        
	        	k = IconCache.iconDir + File.separator + IconCache.buildIconName(packageName, className);
	        }
	        
	        File cacheFile = k == null ? null : new File(k);
	        if (cacheFile != null && cacheFile.exists()) {
	            rc = BitmapFactory.decodeFile(k);
	        }
    	}
    	
        if (rc == null) {
        	if (item.iconBitmap == null) {
                ComponentName checkComponent = item.intent.getComponent();
                if (checkComponent == null) {
                	// Items without a component use their title as the package name, so the
                	// name-based lookups in resolveIcon run on the title.
                	checkComponent = new ComponentName(item.getTitle(), "");
                }
                item.iconBitmap = resolveIcon(null, item, checkComponent, packageManager);
        	}
        } else {
        	item.iconBitmap = rc;
        }
    }

    /**
     * Redraws the bitmap into a same-sized one, inset by 2dp on every side, leaving a transparent
     * border; with 96 pixels and a 4-pixel padding the destination is (4,4)-(92,92). The input is
     * not recycled.
     */
    private Bitmap roundIcon(Bitmap r) {
    	int padding = sizeSpec.dpToPx(2);
        int w = r.getWidth();
        int h = r.getHeight();
        
        Rect src = new Rect(0, 0, w, h);
        RectF dst = new RectF(padding, padding, (w - 2*padding) + padding, padding + (h - 2*padding));
        Bitmap output = BitmapUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.drawBitmap(r, src, dst, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        return output;
    }
    
    /**
     * Resizes to the cell's icon size when either side differs, then adds roundIcon's padding; the
     * output always has the icon dimensions.
     */
    private Bitmap fitToIconSize(Bitmap r) {
        if (r.getWidth() != this.sizeSpec.iconWidth || r.getHeight() != this.sizeSpec.iconHeight) {
        	r = BitmapUtils.resize(r, this.sizeSpec.iconWidth, this.sizeSpec.iconHeight);
        }
        return roundIcon(r);
    }
    
    /**
     * Same resizing and padding as fitToIconSize, made public for other callers.
     */
    public final Bitmap toIconBitmap(Bitmap r) {
        if (r.getWidth() != this.sizeSpec.iconWidth || r.getHeight() != this.sizeSpec.iconHeight) {
        	r = BitmapUtils.resize(r, this.sizeSpec.iconWidth, this.sizeSpec.iconHeight);
        }
        return roundIcon(r);
    }

    /**
     * Releases an item's icon bitmap, walking folders recursively under the item's and the child
     * list's locks. Nothing happens unless the item holds a live bitmap. For folders, only the
     * children's bitmaps are released and the folder keeps its own preview. LauncherItem bitmaps
     * are not touched.
     */
    public final void recycleIcon(AppItem item) {
    	if (item != null && item.iconBitmap != null && !item.iconBitmap.isRecycled()) {
	    	synchronized(item) {
	    		if (item instanceof FolderItem) {
				    Vector<AppItem> folderItemList = ((FolderItem)item).children;
					synchronized(folderItemList) {
						for (AppItem fi : folderItemList) {
					    	recycleIcon(fi);
					    }    	
					}
				} else if (!(item instanceof LauncherItem)) {
	    			// The shared default icon stays usable for the other items that show it.
	    			if (item.iconBitmap != defaultBitmap) {
	    				item.iconBitmap.recycle();
	    			}
	    			item.iconBitmap = null;
	        	}
			}
    	}
    }

    /**
     * Chooses the clock face and records on itemConfig whether it is dynamic; for a dynamic theme
     * it also stores the hand colours from the theme or the bundled defaults. Null input yields
     * null with nothing changed.
     */
    private Bitmap handleClockIcon(int iconStyle, ClockItemConfig itemConfig) {
        Bitmap b = null;
        
        if (itemConfig == null) {
            return null;
        }
        
        themeLoader.ensureInitialized();
        boolean isDynamicClock = themeLoader.themeResources.getBoolean("config_support_dynamic_clock");
        
        if (isDynamicClock) {       
            itemConfig.dynamic = true;
            b = loadThemedIcon(iconStyle, R.drawable.app__clock_dial_plate, "clock_dial_plate");
            themeLoader.ensureInitialized();
            itemConfig.secondHandColor = themeLoader.themeResources.getColor("config_clock_second_hand_color", R.color.config_clock_second_hand_color);
            themeLoader.ensureInitialized();
            itemConfig.hourMinuteHandColor = themeLoader.themeResources.getColor("config_clock_minute_hour_hand_color", R.color.config_clock_minute_hour_hand_color);                      
        } else {
            itemConfig.dynamic = false;
            b = loadThemedIcon(iconStyle, R.drawable.app__clock, "clock");
        } 
            
        return b;
    }
    
    /**
     * Scales by the given factor through a matrix with filtering; factors within 0.005 of 1, such
     * as 1.004, return the same instance, and null yields null. The input is not recycled.
     */
    private static Bitmap scaleBitmap(Bitmap r, float scale) {
    	Bitmap scaled = null;
    	if (r != null) {
    		if (Math.abs(scale - 1.0) < 0.005) {
    			scaled = r;
    		} else {
	    		Matrix matrix = new Matrix();
	    		matrix.postScale(scale, scale);
	    		int w = r.getWidth();
	    		int h = r.getHeight();
	    		scaled = Bitmap.createBitmap(r, 0, 0, w, h, matrix, true);
    		}
    	}
    	return scaled;
    }
    
    /**
     * Draws the mask at the bitmap's size and keeps the bitmap only where the mask is opaque, then
     * recycles the input. With no mask the input is returned as it is. With a mask but null or
     * recycled input, the result is null.
     */
    private Bitmap applyMask(Bitmap r) {
    	Bitmap masked = null;
    	if (this.iconMask != null ){
    		if(r != null && !r.isRecycled()){
	    		int w = r.getWidth();
	        	int h = r.getHeight();
	        	masked = BitmapUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        	Canvas can = new Canvas(masked);
	        	this.iconMask.setBounds(0, 0, w, h);
	            this.iconMask.draw(can);
	            
	            Paint paint = new Paint();
	        	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        	
	        	can.drawBitmap(r, 0, 0, paint);
	        	r.recycle();
    		}
    	} else {
    		masked = r;
    	}
    	
    	return masked;
    }
    
    /**
     * Draws today's weekday and day of month onto a calendar board and returns a new bitmap,
     * leaving r unrecycled. Text sizes and baselines are defined in dp for an icon-sized board and
     * scaled by the board's height ratio.
     */
    private Bitmap drawCalendarIcon(Bitmap r, int week, int date) {
    	Bitmap re = null;
    	
    	// A null board is replaced by a white, opaque icon-sized bitmap so the text still has
    	// something to sit on.
    	if(r == null){
    		r = Bitmap.createBitmap(this.sizeSpec.iconWidth, this.sizeSpec.iconHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(r);
            canvas.drawColor(0xffffffff);
    	}
        
        // Ratio of board height to icon height: a 192-pixel board for a 96-pixel icon gives 2,
        // doubling the text sizes and baselines.
        float ratio = 1.0f;
        if(r.getHeight() != 0 && this.sizeSpec.iconHeight != 0){
            ratio = (float)r.getHeight() / (float)this.sizeSpec.iconHeight;
        }

        Bitmap canvasbmp = BitmapUtils.createBitmap(r.getWidth(), r.getHeight(), Bitmap.Config.ARGB_8888);
        re = canvasbmp;
        Canvas canvas = new Canvas(canvasbmp);
        canvas.drawBitmap(r, 0, 0, null);
        
        Date now = new Date();
        String nowWeek = null;
        String locale = Locale.getDefault().getLanguage();
        // Chinese locales get the full weekday name in the default locale; all others get the
        // three-letter English abbreviation.
        if ("zh".equals(locale)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
            nowWeek = dateFormat.format((new Date()));
        } else {
        	SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.US);
            nowWeek = dateFormat.format((new Date()));
        }
        
        float fontSize = this.sizeSpec.dpToPxF(9.0f);
        
        Paint paint = new Paint();
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize * ratio);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(week);
        // The weekday is centred horizontally with its baseline 13dp from the top, times the
        // ratio.
        canvas.drawText(nowWeek, canvasbmp.getWidth()/2, this.sizeSpec.dpToPxF(13f) * ratio, paint);
        
        fontSize = this.sizeSpec.dpToPxF(38.0f);
        paint = new Paint();
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(fontSize * ratio);
        paint.setColor(date);

        // Date.getDate gives the day of the month in the default time zone, drawn centred with its
        // baseline 50dp down, times the ratio.
        canvas.drawText(Integer.toString(now.getDate()), canvasbmp.getWidth()/2, ratio * this.sizeSpec.dpToPxF(50f), paint);
        
		return re;
    }
}
