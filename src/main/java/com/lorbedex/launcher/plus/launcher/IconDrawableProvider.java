/*
 * Builds and caches shared drawing resources for launcher icons: count badges, title text paint, a
 * darkening color filter, theme-aware folder and mask bitmaps, an icon-sized shadow, and press
 * animations. Each get method creates its object on first call and keeps it in a field, so later
 * calls return the same instance. The title paint sits behind a soft reference and is rebuilt if
 * the collector clears it. Sizes come from the CellBounds metrics passed at construction.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lorbedex.launcher.common.BitmapUtils;
import com.lorbedex.launcher.iosapp.theme.ThemeManager;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

public final class IconDrawableProvider {
	private Bitmap blackCircleBitmap;

	SoftReference<Paint> labelCache;

    private Bitmap shadowBitmap;

	Context context;

    CellBounds metrics;

    int sizes[];

    FontProvider fontProvider;

    IconCreator folderHelper;

	private Bitmap searchIconBitmap;

	Bitmap maskBitmap;

	ColorMatrixColorFilter grayFilter;

	SoftReference<ColorMatrixColorFilter> dimFilter;

	Interpolator interpolator;

	Paint titlePaint;

	Bitmap cachedBitmap;

	SoftReference<Bitmap> iconCache;

	public IconDrawableProvider(Activity activity, CellBounds bounds,
			FontProvider theFontProvider, IconCreator helper) {
		context = activity.getApplicationContext();
		metrics = bounds;
		fontProvider = theFontProvider;
		folderHelper = helper;
	}
	
	/**
	 * Draws a red rounded pill with the count centered in white. The pill is scaleDp(13) times two
	 * high with corner radius scaleDp(13), and it widens only for text wider than scaleDp(9). If
	 * scaleDp(n) gave 2n, density were 2 and the text measured 40 px: padding is 52, width is 52 +
	 * (40 - 18) = 74, and the bitmap height is 52 + 12 = 64. The pill spans y 4 to 48 with the
	 * text baseline at 38, leaving the bottom strip transparent.
	 */
	public final Bitmap createBadge(int count) {
		final float lineWidth = 2 * metrics.density;
		int height = metrics.scaleDp(13);
		int radius = height;
		int padding = height * 2;
		height = metrics.scaleDp(15);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(height);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(fontProvider.getTypeface());
        // Groups thousands, so 1234 becomes 1,234 with the default locale's separator, and longer
        // text makes a wider badge.
        final String numberText = new DecimalFormat("#,###").format(count);
        final Rect bounds = new Rect();
        textPaint.getTextBounds(numberText, 0, numberText.length(), bounds);
        final int width = padding + Math.max(0, bounds.width() - metrics.scaleDp(9));
        final int height2 = padding + metrics.scaleDp(6);
		Bitmap result = Bitmap.createBitmap(width, height2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(Color.RED);
		final RectF rect = new RectF(lineWidth, lineWidth, width - lineWidth, padding - lineWidth);
        canvas.drawRoundRect(rect, radius, radius, paint);
        height = metrics.scaleDp(7);
        canvas.drawText(numberText, width / 2, padding - height, textPaint);
		return result;
	}
	
	/**
	 * Reads the color and shadow preferences on every call; because getTitlePaint caches the
	 * result, preference changes appear only once that cache is rebuilt.
	 */
	public final Paint createTitlePaint() {
		Paint paint = new Paint();
        final int color = PreferenceHelper.loadInt(context, "conf_title_color", Color.WHITE);
        paint.setColor(color);
        if (PreferenceHelper.loadBoolean(context, "conf_title_shadow", true)) {
            // XOR with 0xffffff flips the RGB bits and keeps alpha, so white 0xFFFFFFFF gets a
            // black 0xFF000000 shadow.
            paint.setShadowLayer(2.0F, 0.0F, 1.0F, color ^ 0xffffff);
        }
		// The smaller value wins, so the title size never exceeds 13 times density even when
		// scaleDpFloat gives more.
		paint.setTextSize(Math.min(metrics.scaleDpFloat(13.0F), 13.0F * metrics.density));
		paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTypeface(fontProvider.getTypeface());
		return paint;
	}
	
	/**
	 * Multiplies red, green and blue by 0.75 and keeps alpha, so a channel of 200 becomes 150. It
	 * is built once.
	 */
	public final ColorMatrixColorFilter getGrayFilter() {
		if (grayFilter == null) {
			float[] array = { 0.75F, 0, 0, 0, 0, 0, 0.75F, 0, 0, 0, 0, 0, 0.75F, 0,
					0, 0, 0, 0, 1, 0 };
			grayFilter = new ColorMatrixColorFilter(array);
		}
		return grayFilter;
	}

	Bitmap folderBackBitmap;

	public final Bitmap getBlackCircleBitmap() {
		if (blackCircleBitmap == null) {
			blackCircleBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.black_circle_x);
		}
		return blackCircleBitmap;
	}

	/**
	 * A bitmap from the current theme takes precedence over the bundled folder drawable. Either
	 * one goes through toIconBitmap before being cached.
	 */
	public final Bitmap getFolderBackBitmap() {
		if (folderBackBitmap == null) {
			Bitmap bitmap = ThemeManager.getInstance().themeResources
					.getBitmap("appfunc_folderback", 0);
			if (bitmap == null) {
				bitmap = BitmapUtils.loadBitmap(context, R.drawable.folder);
			}
			folderBackBitmap = folderHelper.toIconBitmap(bitmap);
		}
		return folderBackBitmap;
	}

	/**
	 * Same order as the folder background: theme bitmap first, bundled drawable otherwise, then
	 * normalized by the helper and cached.
	 */
	public final Bitmap getMaskBitmap() {
		if (maskBitmap == null) {
			Bitmap bitmap = ThemeManager.getInstance().themeResources
					.getBitmap("kukool_recommend_mask", 0);
			if (bitmap == null) {
				bitmap = BitmapUtils
						.loadBitmap(context, R.drawable.kukool_recommend_mask);
			}
			maskBitmap = folderHelper.normalizeIcon(bitmap);
		}
		return maskBitmap;
	}

	public final Paint getTitlePaint() {
		// A cleared or absent soft reference leads to a fresh createTitlePaint call, so the paint
		// can be reclaimed under memory pressure.
		Paint result = labelCache == null ? null : labelCache.get();
		if (result == null) {
			result = createTitlePaint();
			labelCache = new SoftReference<Paint>(result);
		}
		return result;
	}
	
	Animation bounceAnimation;

	private static final int TRANSLATE_SCALE_TIME = 200;
	/**
	 * Starts where getBounceAnimation ends, offset scaleDp(-6) on both axes at scale 1.2, and
	 * animates to the given deltas at scale 1.0 over 200 ms. Fill-after holds the last frame, and
	 * a new set is built on every call.
	 */
	public final Animation createTranslateScaleAnimation(int toXDelta, int toYDelta) {
		AnimationSet set = new AnimationSet(true);
		set.setFillEnabled(true);
		set.setFillAfter(true);
		
		TranslateAnimation translateAnim = new TranslateAnimation(
				metrics.scaleDp(-6), toXDelta, 
				metrics.scaleDp(-6), toYDelta);
		translateAnim.setDuration(TRANSLATE_SCALE_TIME);
		set.addAnimation(translateAnim);
		
		ScaleAnimation scaleAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f);
		scaleAnim.setDuration(TRANSLATE_SCALE_TIME);
		set.addAnimation(scaleAnim);
		
		return set;
	}
	
	/**
	 * Moves by scaleDp(-6) on both axes while scaling to 1.2 over 200 ms and holds that state. It
	 * is built once, so every caller gets the same Animation object.
	 */
	public final Animation getBounceAnimation() {
		if (bounceAnimation == null) {
			AnimationSet set = new AnimationSet(true);
			set.setFillEnabled(true);
			set.setFillAfter(true);
			
			TranslateAnimation translateAnim = new TranslateAnimation(
					0.0f, metrics.scaleDp(-6), 
					0.0f, metrics.scaleDp(-6));
			translateAnim.setDuration(TRANSLATE_SCALE_TIME);
			set.addAnimation(translateAnim);
			
			ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
			scaleAnim.setDuration(TRANSLATE_SCALE_TIME);
			set.addAnimation(scaleAnim);
			
			bounceAnimation = set;
		}
		
		return bounceAnimation;
	}

    /**
     * Tablet layouts decode a high-quality resource, and other layouts use dithered ARGB_8888
     * loading. Width scales the base width by iconSize/60 with integer division, so a phone with
     * iconSize 72 gets 81 * 72 / 60 = 97. Resizing happens only when the size differs.
     */
    public final Bitmap getShadowBitmap() {
        if (shadowBitmap == null) {
			Bitmap localBitmap;
            if (LauncherApp.isTabletLayout()) {
                localBitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.wallpaper_icon_shadow_hq, Bitmap.Config.ARGB_8888);
            } else {
            	BitmapFactory.Options opts = new BitmapFactory.Options();
            	opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            	opts.inDither = true;
    	        localBitmap = BitmapUtils.loadIconShadow(context, opts);
            }
            
            int oldShadowWidth=(LauncherApp.isTabletLayout()?93:81);
            int i = oldShadowWidth * metrics.iconSize/60;
            int j = metrics.scaleVertical(LauncherApp.isTabletLayout()?93:81);
            if ((localBitmap.getWidth() != i) || (localBitmap.getHeight() != j))
                localBitmap = BitmapUtils.resize(localBitmap, i, j);
            shadowBitmap = localBitmap;
        }
        return shadowBitmap;
    }
	
	public final Bitmap getSearchIconBitmap() {
		if (searchIconBitmap == null) {
			searchIconBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.search_icon);
		}
		return searchIconBitmap;
	}
}
