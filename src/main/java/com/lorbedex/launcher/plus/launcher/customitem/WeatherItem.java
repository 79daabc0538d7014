/*
 * Draws a home-screen weather tile that loops every 33.2 seconds between the weather icon and the
 * temperature text, flipping between them with a camera Y rotation, and opens a full-screen
 * weather panel in placeOnHome. Both draw methods share one pipeline: computeFrame maps wall-clock
 * time to a phase, cached WeatherPrefs data is reloaded at most every five minutes or on a
 * location change, and refreshTask is re-posted on the main handler so the next frame comes on
 * time. placeOnHome zooms and fades the page or folder view, gives the WeatherContainerView a
 * blurred wallpaper or gray backdrop, and hands it a WeatherDismissAction. While the panel is up,
 * pendingShowTime is non-negative and redraws slow to every three seconds until that action resets
 * it. textPaint and weatherRequested are static, so every instance shares them.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.lorbedex.launcher.common.BitmapUtils;
import com.lorbedex.launcher.plus.launcher.AnimationState;
import com.lorbedex.launcher.plus.launcher.CellBounds;
import com.lorbedex.launcher.plus.launcher.FolderPage;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.IconDrawableProvider;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.LauncherItem;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.SpringBoardPage;
import com.lorbedex.launcher.plus.launcher.utilities.ImageUtils;
import com.lorbedex.launcher.weatherpackage.WeatherPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("all")
public final class WeatherItem extends LauncherItem {

    // 0: icon, 1: icon flips to temperature, 2: temperature, 3: temperature flips back to icon
    private static final int[] phaseTypes
            = new int[] { 0, 1, 2, 3 };

    /**
     * Phase lengths in milliseconds, index-aligned with phaseTypes; they total 33200, the modulus
     * computeFrame uses, and the two must stay equal.
     */
    private static final int[] phaseDurations
            = new int[] { 2000, 600, 30000, 600 };
    
    /**
     * Last accepted weather reading. It is replaced only by a load that has both temperature and
     * icon, and computeFrame nulls it when the location key changes so the next idle draw reloads.
     */
    private WeatherPrefs.WeatherData weatherData;
    
    /**
     * Time of the last load attempt; a draw reloads once more than 300000 ms (five minutes) have
     * passed since then.
     */
    private long lastFetchTime = -1;
    
    /**
     * Matrix and camera are reused by rotateCanvas on every flip frame; the reset and save/restore
     * there keep state from carrying over between calls.
     */
    private Matrix matrix = new Matrix();
    
    private Camera camera = new Camera();
    
    /**
     * Icon from the most recent non-animating draw. Frames drawn while animating or scrolling
     * reuse it instead of reading weatherData, and it stays null until weather first loads.
     */
    private Bitmap lastBitmap;

    /**
     * Main-looper handler; refreshTask and the post-dismiss IconZoomAnimator both run on the UI
     * thread through it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * One shared Runnable instance, so removeCallbacks(refreshTask) cancels every pending refresh
     * before a new one is posted.
     */
    private Runnable refreshTask = new WeatherRefreshTask(this);

    /**
     * Wall-clock origin of the 33.2 s cycle. It is -1 until the first frame and is reset to now
     * whenever home is not idle, so the tile restarts on the icon phase after any scroll, popup or
     * transition.
     */
    private long cycleStartTime = -1;

    /**
     * Location key read at the last weather load, and the key read on the latest idle frame; a
     * mismatch sets locationChanged.
     */
    private String lastLocationKey = "",
            locationKey = "~";

    private boolean locationChanged = false;

    /**
     * Static, so all WeatherItems draw text with one Paint. Each constructor sets it to white and
     * centered, and the draw methods change its alpha and size per frame and restore the alpha
     * afterwards.
     */
    private static Paint textPaint = new Paint();

    /**
     * Private and only ever set to true, so across all instances at most one request broadcast is
     * sent while the class stays loaded.
     */
    private static boolean weatherRequested = false;
    
    WeatherContainerView containerView;

    /**
     * Time the weather panel was opened, or -1 when it is not showing. placeOnHome sets it and
     * WeatherDismissAction resets it; while it is non-negative, both draw methods post refreshes
     * only every 3000 ms.
     */
    long pendingShowTime = -1;

    private long showDelay = 0;

    final float pivotX;

    final float pivotY;

    /**
     * Re-applies the shared textPaint styling on each construction; both pivots are fixed at the
     * center, 0.5.
     */
    public WeatherItem() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pivotX = 0.5f;
        pivotY = 0.5f;
    }

    /**
     * Maps the time since cycleStartTime to {phase type, milliseconds into the phase, phase
     * length}. The cycle only advances while home is idle: no showing popup, no transition, not
     * busy, no global animation, and a scroll offset within 0.001. Otherwise it restarts at now,
     * which yields phase 0 at offset 0. Idle frames also re-read the location key and drop
     * weatherData when it differs from the key last loaded.
     */
    private int[] computeFrame(Home home) {

        long now = System.currentTimeMillis();

        if (cycleStartTime >= 0 &&
                (home == null || (home.popup != null ? !home.popup.isShowing() : true)) &&
                !home.inTransition &&
                !home.isBusy() &&
                !AnimationState.animating &&
                !(Math.abs(home.getScrollOffset()) > 0.001)) {
            locationKey = WeatherPrefs.getLocationKey(appContext);
            if (locationKey != null) {
                locationChanged = !locationKey.equals(lastLocationKey);
                if (locationChanged) {
                    weatherData = null;
                }
            }
        } else {
            cycleStartTime = now;
            locationChanged = false;
        }

        // Position inside the current 33200 ms loop; for example, 35500 ms after the start gives
        // 2300.
        long cycleTime = (now - cycleStartTime) % 33200L;

        long offset = 0;
        int type = 0;
        int duration = 0;

        // Finds the phase containing cycleTime and turns offset into the time inside it. Tracing
        // 2300: phase 0 ends at 2000 < 2300, so offset becomes 2000; phase 1 ends at 2600 >= 2300,
        // giving type 1, duration 600, offset 300. The >= puts an exact boundary in the earlier
        // phase, so 2000 yields phase 0 at offset 2000.
        for (int i = 0; i < phaseDurations.length; ++i) {
            if (offset + phaseDurations[i] >= cycleTime) {
                type = phaseTypes[i];
                duration = phaseDurations[i];
                offset = cycleTime - offset;
                break;
            }
            offset += phaseDurations[i];
        }

        return new int[] { type, (int) offset, duration };
    }

    /**
     * Draws the weather background, then the icon and/or temperature for the current phase, and
     * finally schedules the next redraw through refreshTask. Data is read only on non-animating
     * frames; animating frames reuse lastBitmap, and on those frames the text stays "?".
     */
    @Override
    public final void drawIcon(CellBounds bounds, IconDrawableProvider iconProvider, Canvas canvas, int x, int y, Paint paint, Paint titlePaint, int position, boolean drawTitle) {

        if (paint == null) {
            paint = defaultPaint;
        }

        boolean mutexAnimating = AnimationState.animating;

        Home home = ((LauncherApp)appContext.getApplicationContext()).getHome();

        // A page scroll of 0.05 or more counts as animating, so the frame reuses lastBitmap
        // instead of touching WeatherPrefs.
        if (Math.abs(home.getScrollOffset()) >= 0.05) {
            mutexAnimating = true;
        }

        int[] frameInfo = computeFrame(home);
        int type = frameInfo[0];
        int offset = frameInfo[1];
        int duration = frameInfo[2];

        long now = System.currentTimeMillis();

        int alpha = paint.getAlpha();
        int alpha2 = (int) (alpha * 1f);
        paint.setAlpha(alpha2);

        // The background is decoded and normalized once and then cached; its width also sets the
        // text size and the horizontal text center below.
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    R.drawable.app__weather_logo_bg);
            iconBitmap = home.iconCreator.normalizeIcon(iconBitmap);
        }

        canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()),
                new Rect(x, y, x + bounds.iconWidth, y + bounds.iconHeight), paint);

        // Built but never logged
        StringBuilder logMessage = new StringBuilder().append("WeatherItem mMutexAnimating  "); //$NON-NLS-1$
        boolean animating = AnimationState.animating;
        logMessage.append(animating);

        // While home is busy or a global animation runs, a refresh is queued at 400 ms. The frame
        // then stops with only the background drawn, queuing a second refresh at 3000 ms, when
        // home is merely busy (mutexAnimating false) or no icon is cached yet. With a global
        // animation and a cached icon, it continues using lastBitmap.
        if (home.isBusy() || animating) {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 400L);
            if (!mutexAnimating || lastBitmap == null) {
                handler.postDelayed(refreshTask, 3000L);
                return;
            }
        }

        if (drawTitle) {
            titlePaint.setAlpha(alpha2);
            drawTitleCentered(bounds, titlePaint, canvas, x, y, paint);
            titlePaint.setAlpha(alpha);
        }

        // Shown when no temperature is available, including on every animating frame, since text
        // is only set in the non-animating branch below.
        String text = "?";

        Bitmap bitmap = null;
        
        if (!mutexAnimating) {

            // Reloads when there is no data yet, the data is older than five minutes, or the
            // location key is new. Recording lastLocationKey here makes the next idle computeFrame
            // clear locationChanged. A reading missing temperature or icon is ignored, and because
            // weatherData then stays null, each later non-animating draw tries loadWeather again.
            if (weatherData == null || now - lastFetchTime > 5 * 60 * 1000L || locationChanged) {

                lastLocationKey = locationKey;
                lastFetchTime = now;

                WeatherPrefs.WeatherData latest = WeatherPrefs.loadWeather(appContext);
                if (latest != null && latest.temperature != null && latest.icon != null) {
                    weatherData = latest;

                } else if (!weatherRequested) {

                    // With nothing usable stored, one broadcast asks for weather data;
                    // weatherRequested stops repeats across all instances.
                    Intent request = new Intent("com.lorbedex.launcher.weather.data");
                    appContext.sendBroadcast(request);
                    weatherRequested = true;
                }
            }
            
            if (weatherData != null) {
                
                if (weatherData.temperature != null) {
                    StringBuffer temperatureText = new StringBuffer();
                    // The temperature is stored as a string and parsed here, and Float.parseFloat
                    // throws NumberFormatException if it is not numeric. The formatted value is
                    // followed by the weather_unit string.
                    text = temperatureText.append(WeatherPrefs.formatTemperature(Float.parseFloat(weatherData.temperature), appContext)).append(appContext.getResources().getString(R.string.weather_unit)).toString();
                }

                // Cached so that animating frames can still draw the icon.
                lastBitmap = bitmap = weatherData.icon;
            }

        } else {

            bitmap = lastBitmap;
        }

        // Without an icon the cell size is used, which makes the scale exactly 0.5.
        int height = bounds.iconHeight;
        int width = bounds.iconWidth;
        
        if (bitmap != null) {
            
            height = bitmap.getHeight();
            width = bitmap.getWidth();
        }

        // Fits the icon into half the cell on both axes while keeping its aspect ratio: a 200x100
        // icon in a 100x100 cell gives min(50/100, 50/200) = 0.25 and is drawn at 50x25.
        float scale = Math.min((float) bounds.iconHeight * 0.5f / (float) height,
                (float) bounds.iconWidth * 0.5f / (float) width);

        float pxHeight = scale * (float)height;
        float pxWidth = scale * (float)width;

        int left = (int) ((float) x + ((float) bounds.iconWidth - pxWidth) / 2.0f);
        int right = (int) ((float) left + pxWidth);
        // The icon box is centered in the cell and then raised by iconHeight/12 (0.5/6);
        // textOffset lifts the text by the same amount, 10 px in a 120 px cell.
        int top = (int) ((float) y + ((float) bounds.iconHeight - pxHeight) / 2.0f - (float) bounds.iconHeight * 0.5f / 6.0f);
        int bottom = (int) (top + pxHeight);
        float textOffset = (float)bounds.iconHeight * 0.5f / 6.0f;

        // Icon layer, drawn in phases 0, 1 and 3. The angle (cos(pi/2 * offset/duration) - 1) * 90
        // eases from 0 to -90 over a flip; at 300 of 600 ms it is about -26.4 degrees. Phase 1
        // turns the icon away from 0 to -90, and phase 3 adds 90 so it returns from 90 to 0.
        if (type != 2) {
            double semiCircular = (Math.cos(1.5707963267948966D * (double)offset / (double)duration) - 1.0D) * 90.0D;
            if (type != 0) {
                canvas.save();
                if (type == 3) {
                    semiCircular += 90.0D;
                }
                rotateCanvas(canvas, (float)semiCircular, (left + right) / 2, (top + bottom) / 2, pxWidth / 2.0f);
                // The fade follows the angle: alpha is scaled by 1 - |angle|/90, so -26.4 degrees
                // keeps about 71 percent, turning 255 into 180.
                paint.setAlpha((int)((1.0D - Math.abs(semiCircular) / 90.0D) * alpha2));
                textPaint.setAlpha((int)((1.0D - Math.abs(semiCircular) / 90.0D) * alpha2));
            } else {
                textPaint.setAlpha(alpha2);
            }

            paint.setAntiAlias(true);

            canvas.setDrawFilter(drawFilter);

            if (bitmap != null) {

                canvas.drawBitmap(bitmap,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(left, top, right, bottom),
                        paint);

            } else {

                // With no icon, the text takes the icon's place, so phase 0 also shows the
                // temperature or "?". Size is the background width / 2.5 and x is the background's
                // center; subtracting half of descent+ascent (ascent is negative) centers the
                // glyphs vertically.
                textPaint.setTextSize(iconBitmap.getWidth() / 2.5f);
                canvas.drawText(text,
                        iconBitmap.getWidth() / 2 + x,
                        bounds.iconHeight / 2 + y - textOffset - (textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent) / 2,
                        textPaint
                );

                textPaint.setAlpha(alpha);
            }

            // save and restore must pair: only flip phases saved the canvas and dimmed the paint.
            if (type != 0) {
                canvas.restore();
                paint.setAlpha(alpha);
            }
        }

        // Text layer, drawn in phases 1, 2 and 3. Phase 1 adds 90 so the text swings in from 90 to
        // 0, phase 3 swings it out from 0 to -90, and phase 2 draws it flat at full alpha.
        if (type != 0) {
            double semiCircular = (Math.cos(1.5707963267948966D * (double)offset / (double)duration) - 1.0D) * 90.0D;
            if (type != 2) {
                canvas.save();
                if (type == 1) {
                    semiCircular += 90.0D;
                }
                // The text pivots horizontally on the icon's center and vertically iconHeight/6
                // above the cell's middle.
                rotateCanvas(canvas, (float) semiCircular, (left + right) / 2,
                        bounds.iconHeight / 2 + y - bounds.iconHeight * 0.5f / 3.0f, pxWidth / 2.0f);
                textPaint.setAlpha((int)((1.0D - Math.abs(semiCircular) / 90.0D) * alpha2));
            } else {
                textPaint.setAlpha(alpha2);
            }

            textPaint.setTextSize(iconBitmap.getWidth() / 2.5f);

            canvas.setDrawFilter(drawFilter);

            canvas.drawText(text,
                    iconBitmap.getWidth() / 2 + x,
                    bounds.iconHeight / 2 + y - textOffset - (textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent) / 2,
                    textPaint);

            if (type != 2) {
                canvas.restore();
            }

            textPaint.setAlpha(alpha);
        }

        // Only one refresh stays queued. Steady phases 0 and 2 wake at the phase end (1000 ms into
        // phase 2 waits 29000 ms), flip phases redraw every 30 ms, and while the weather panel is
        // open a 3000 ms poll is used instead.
        handler.removeCallbacks(refreshTask);

        if (pendingShowTime < 0) {
            if (type == 0 || type == 2) {
                handler.postDelayed(refreshTask, duration - offset);
            } else {
                handler.postDelayed(refreshTask, 30L);
            }
        } else {
            handler.postDelayed(refreshTask, 3000L);
        }

        // The caller's alpha is restored because paint may be the shared defaultPaint.
        paint.setAlpha(alpha);
    }

    /**
     * Rect-positioned variant of drawIcon. super draws the base item first; then, only when
     * showText is true, the same load, phase drawing and scheduling run from the rect's top-left
     * corner, without the background bitmap being drawn here. With showText false nothing is
     * overlaid and no refresh is posted, though computeFrame still advances or resets the cycle.
     */
    @Override
    public final void drawIconInRect(CellBounds bounds,
                                     IconDrawableProvider iconProvider, Canvas canvas, RectF rect,
                                     Paint paint, Paint titlePaint, int position, boolean drawTitle,
                                     boolean showText) {

        if (paint == null) {
            paint = defaultPaint;
        }

        boolean mutexAnimating = AnimationState.animating;

        Home home = ((LauncherApp)appContext.getApplicationContext()).getHome();

        if (Math.abs(home.getScrollOffset()) >= 0.05) {
            mutexAnimating = true;
        }

        int[] frameInfo = computeFrame(home);
        int type = frameInfo[0];
        int offset = frameInfo[1];
        int duration = frameInfo[2];

        long now = System.currentTimeMillis();

        int alpha = paint.getAlpha();
        int alpha2 = (int) (alpha * 1f);
        paint.setAlpha(alpha2);

        // Base drawing happens before the overlay so the weather layers sit on top of it.
        super.drawIconInRect(bounds, iconProvider, canvas, rect,
                paint, titlePaint, position, drawTitle, showText);

        int x = (int)rect.left;
        int y = (int)rect.top;

        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    R.drawable.app__weather_logo_bg);
            iconBitmap = home.iconCreator.normalizeIcon(iconBitmap);
        }

    if (showText) {
        // Built but never logged
        StringBuilder logMessage = new StringBuilder().append("WeatherItem mMutexAnimating  "); //$NON-NLS-1$
        boolean animating = AnimationState.animating;
        logMessage.append(animating);

        // Same early exit as drawIcon: being busy without animation, or having no cached icon,
        // leaves only the super-drawn base.
        if (home.isBusy() || animating) {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 400L);
            if (!mutexAnimating || lastBitmap == null) {
                handler.postDelayed(refreshTask, 3000L);
                return;
            }
        }

        if (drawTitle) {
            titlePaint.setAlpha(alpha2);
            drawTitleCentered(bounds, titlePaint, canvas, x, y, paint);
            titlePaint.setAlpha(alpha);
        }

        String text = "?";

        Bitmap bitmap = null;

        if (!mutexAnimating) {

            // Same five-minute, missing-data or location-change reload as drawIcon; both methods
            // update the same cached fields.
            if (weatherData == null || now - lastFetchTime > 5 * 60 * 1000L || locationChanged) {

                lastLocationKey = locationKey;
                lastFetchTime = now;

                WeatherPrefs.WeatherData latest = WeatherPrefs.loadWeather(appContext);
                if (latest != null && latest.temperature != null && latest.icon != null) {
                    weatherData = latest;

                } else if (!weatherRequested) {

                    Intent request = new Intent("com.lorbedex.launcher.weather.data");
                    appContext.sendBroadcast(request);
                    weatherRequested = true;
                }
            }

            if (weatherData != null) {

                if (weatherData.temperature != null) {
                    StringBuffer temperatureText = new StringBuffer();
                    text = temperatureText.append(WeatherPrefs.formatTemperature(Float.parseFloat(weatherData.temperature), appContext)).append(appContext.getResources().getString(R.string.weather_unit)).toString();
                }

                lastBitmap = bitmap = weatherData.icon;
            }

        } else {

            bitmap = lastBitmap;
        }

        int height = bounds.iconHeight;
        int width = bounds.iconWidth;

        if (bitmap != null) {

            height = bitmap.getHeight();
            width = bitmap.getWidth();
        }

        float scale = Math.min((float) bounds.iconHeight * 0.5f / (float) height,
                (float) bounds.iconWidth * 0.5f / (float) width);

        float pxHeight = scale * (float)height;
        float pxWidth = scale * (float)width;

        int left = (int) ((float) x + ((float) bounds.iconWidth - pxWidth) / 2.0f);
        int right = (int) ((float) left + pxWidth);
        int top = (int) ((float) y + ((float) bounds.iconHeight - pxHeight) / 2.0f - (float) bounds.iconHeight * 0.5f / 6.0f);
        int bottom = (int) (top + pxHeight);
        float textOffset = (float)bounds.iconHeight * 0.5f / 6.0f;

        if (type != 2) {
            double semiCircular = (Math.cos(1.5707963267948966D * (double)offset / (double)duration) - 1.0D) * 90.0D;
            if (type != 0) {
                canvas.save();
                if (type == 3) {
                    semiCircular += 90.0D;
                }
                rotateCanvas(canvas, (float)semiCircular, (left + right) / 2, (top + bottom) / 2, pxWidth / 2.0f);
                paint.setAlpha((int)((1.0D - Math.abs(semiCircular) / 90.0D) * alpha2));
                textPaint.setAlpha((int)((1.0D - Math.abs(semiCircular) / 90.0D) * alpha2));
            } else {
                textPaint.setAlpha(alpha2);
            }

            paint.setAntiAlias(true);

            canvas.setDrawFilter(drawFilter);

            if (bitmap != null) {

                canvas.drawBitmap(bitmap,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(left, top, right, bottom),
                        paint);

            } else {

                textPaint.setTextSize(iconBitmap.getWidth() / 2.5f);
                canvas.drawText(text,
                        iconBitmap.getWidth() / 2 + x,
                        bounds.iconHeight / 2 + y - textOffset - (textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent) / 2,
                        textPaint
                );

                textPaint.setAlpha(alpha);
            }

            if (type != 0) {
                canvas.restore();
                paint.setAlpha(alpha);
            }
        }

        if (type != 0) {
            double semiCircular = (Math.cos(1.5707963267948966D * (double)offset / (double)duration) - 1.0D) * 90.0D;
            if (type != 2) {
                canvas.save();
                if (type == 1) {
                    semiCircular += 90.0D;
                }
                rotateCanvas(canvas, (float) semiCircular, (left + right) / 2,
                        bounds.iconHeight / 2 + y - bounds.iconHeight * 0.5f / 3.0f, pxWidth / 2.0f);
                textPaint.setAlpha((int)((1.0D - Math.abs(semiCircular) / 90.0D) * alpha2));
            } else {
                textPaint.setAlpha(alpha2);
            }

            textPaint.setTextSize(iconBitmap.getWidth() / 2.5f);

            canvas.setDrawFilter(drawFilter);

            canvas.drawText(text,
                    iconBitmap.getWidth() / 2 + x,
                    bounds.iconHeight / 2 + y - textOffset - (textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent) / 2,
                    textPaint);

            if (type != 2) {
                canvas.restore();
            }

            textPaint.setAlpha(alpha);
        }

        // Shares refreshTask with drawIcon, so whichever method draws last sets the next wake-up.
        handler.removeCallbacks(refreshTask);

        if (pendingShowTime < 0) {
            if (type == 0 || type == 2) {
                handler.postDelayed(refreshTask, duration - offset);
            } else {
                handler.postDelayed(refreshTask, 30L);
            }
        } else {
            handler.postDelayed(refreshTask, 3000L);
        }

        paint.setAlpha(alpha);
    }
    }

    /**
     * Applies a Y-axis rotation of degree around the screen point (centerX, centerY) to the
     * canvas. Camera builds the 3D rotation about the origin. Moving by distance along z before
     * rotating and back afterwards places the pivot at that depth, and preTranslate/postTranslate
     * move the origin to the center and back. The matrix is concatenated, so callers must save and
     * restore the canvas around it, as both draw methods do.
     */
    private void rotateCanvas(Canvas canvas, float degree, float centerX, float centerY, float distance) {
        Camera camera = this.camera;
        Matrix originalMatrix = this.matrix;
        originalMatrix.reset();
        camera.save();
        camera.translate(0.0f, 0.0f, distance);
        camera.rotateY(degree);
        camera.translate(0.0f, 0.0f, -distance);
        camera.getMatrix(originalMatrix);
        camera.restore();
        originalMatrix.preTranslate(centerX * -1.0f, centerY * -1.0f);
        originalMatrix.postTranslate(centerX * 1.0f, centerY * 1.0f);
        canvas.concat(originalMatrix);
    }

    /**
     * Opens the weather panel. It finds the icon's on-screen position for the current home state,
     * zooms and fades the containing view away from it, configures and shows the
     * WeatherContainerView, sets its backdrop and logs an analytics event. Only states 0 (page or
     * dock) and 3 (open folder) locate the icon; any other state, or no open folder, skips the
     * zoom and leaves targetBounds null.
     */
    @Override
    public final void placeOnHome(Home home, int idx, boolean fromDock) {

        this.home = home;

        View view = null;
        Point position = null;

        switch (home.state) {
            // home screen
            case 0: {

                SpringBoardPage currentPage = home.getCurrentPage();

                if (fromDock) {

                    position = home.dock.getIconLocation(idx);
                    // Dock positions are shifted by the dock's current translationY so the
                    // rectangle matches where the dock is drawn.
                    position.y = (int) (position.y + com.nineoldandroids.view.ViewHelper.getTranslationY(home.dock));

                } else {

                    position = currentPage.getIconLocation(idx);
                }

                currentPage.invalidate();

                view = home.scrollView;

                break;
            }

            // open folder
            case 3: {

                FolderPage folderPage = home.getOpenFolder();

                if (folderPage != null) {

                    position = folderPage.getIconLocation(idx);
                    // Folder icon locations are folder-relative; adding half the spare width and
                    // the folder view's translationY converts them to content-view coordinates.
                    position.x += (home.contentView.getWidth() - home.deviceProfile.folderWidth) / 2;
                    position.y += (int) com.nineoldandroids.view.ViewHelper.getTranslationY(home.folderView);

                    folderPage.invalidate();

                    view = home.contentView;
                }
                break;
            }
        }

        Rect fromRect = null;

        if (view != null) {

            // Pivot that makes the scaling map the icon span [x1, x2] onto the screen span [x3,
            // x4]: the fixed point (x2*x3 - x4*x1)/(x3 + x2 - x1 - x4), divided by the screen
            // width. x3 is always 0 here. With width 1080, x1 100 and icon width 180: (0 -
            // 1080*100)/(0 + 280 - 100 - 1080) = 120, or 0.111; scaling by 6 around 120 sends 100
            // to 0 and 280 to 1080.
            float x1 = position.x;
            float x2 = position.x + home.deviceProfile.iconWidth;
            float x3 = home.deviceProfile.screenWidth / 2 - home.deviceProfile.screenWidth / 2;
            float x4 = home.deviceProfile.screenWidth / 2 + home.deviceProfile.screenWidth / 2;
            float currentLocX = ((x2 * x3) - (x4 * x1)) / (x3 + x2 - x1 - x4) / home.deviceProfile.screenWidth;

            // Same fixed-point pivot, computed vertically.
            float y1 = position.y;
            float y2 = position.y + home.deviceProfile.iconWidth;
            float y3 = home.deviceProfile.screenHeight / 2 - home.deviceProfile.screenHeight / 2;
            float y4 = home.deviceProfile.screenHeight / 2 + home.deviceProfile.screenHeight / 2;
            float currentLocY = ((y2 * y3) - (y4 * y1)) / (y3 + y2 - y1 - y4) / home.deviceProfile.screenHeight;

            fromRect = new Rect(position.x, position.y, position.x + home.deviceProfile.iconWidth, position.y + home.deviceProfile.iconHeight);

            // Uniform zoom factor from integer divisions: with 180 px icons, 1080/180 = 6 and
            // 1920/180 = 10 give 6, so the icon grows to the narrower screen edge.
            float screenScaleX = Math.min((float) (home.deviceProfile.screenWidth / home.deviceProfile.iconWidth),
                    (float) (home.deviceProfile.screenHeight / home.deviceProfile.iconHeight));
            float screenScaleY = screenScaleX;

            // Style 2 keeps the scale at 1, leaving only the fade.
            if (Home.animationStyle == 2) {
                screenScaleX = 1;
                screenScaleY = 1;
            }

            Animation scaleAnim = new ScaleAnimation(
                            1.0f, screenScaleX,
                           1.0f, screenScaleY,
                           Animation.RELATIVE_TO_SELF, currentLocX,
                           Animation.RELATIVE_TO_SELF, currentLocY
           );

            final Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);

            final AnimationSet set = new AnimationSet(false);
            set.addAnimation(scaleAnim);
            set.addAnimation(fadeAnim);

            // Each style ends up with a 400 ms decelerating zoom and a 200 ms accelerating fade.
            switch(Home.animationStyle) {
                case 2:
                case 4:
                case 3:
                    scaleAnim.setDuration(400);
                    fadeAnim.setDuration(200);
                    break;
                default:
                    scaleAnim.setDuration(400);
                    fadeAnim.setDuration(200);
                    break;
            }

            scaleAnim.setInterpolator(new DecelerateInterpolator());
            fadeAnim.setInterpolator(new AccelerateInterpolator());

            // fillAfter keeps the view zoomed and transparent once the set finishes; zoomedOut
            // records that state on home.
            set.setFillAfter(true);

            view.startAnimation(set);
            home.zoomedOut = true;
        }

        // Marks the panel as showing, which switches the draw methods to a 3000 ms refresh until
        // WeatherDismissAction resets it to -1.
        pendingShowTime = System.currentTimeMillis();

        // Reuses the panel that home already holds, creating one only if there is none.
        containerView = (WeatherContainerView) home.getWeatherView();
        if (containerView == null) {
            containerView = new WeatherContainerView(appContext);
        }

        showDelay = 100;

        WeatherContainerView weatherContainerView = containerView;
        // The dismiss action carries idx and fromDock so that the IconZoomAnimator it posts refers
        // to the same icon.
        WeatherDismissAction dismissAction = new WeatherDismissAction(this, idx, fromDock);

        weatherContainerView.home = home;
        // The icon rectangle in screen terms, or null when no icon was located.
        weatherContainerView.targetBounds = fromRect;
        weatherContainerView.animDuration = 400;
        weatherContainerView.dismissListener = dismissAction;
        weatherContainerView.dismissing = false;

        weatherContainerView.setVisibility(View.VISIBLE);
        weatherContainerView.bringToFront();

        weatherContainerView.show();

        if (home != null) {

            Bitmap decodedWallpaper = null;
            // Chooses the backdrop: a gray tint when the native blur library is not loaded or blur
            // is disabled; the cached home.blurredWallpaper if present; otherwise a fresh blur of
            // the wallpaper at content-view size. A content view with no height yet also falls
            // back to gray.
            if (!ImageUtils.nativeLibLoaded || home.blurDisabled) {
                decodedWallpaper = null;
            } else if (home.blurredWallpaper != null) {

                decodedWallpaper = home.blurredWallpaper;

            } else {

                int h = home.contentView.getHeight();
                int w = home.contentView.getWidth();

                if (h <= 0) {
                    decodedWallpaper = null;
                } else {

                    Bitmap background = BitmapUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                    Canvas c = new Canvas(background);

                    Drawable wallpaperDrawable = BitmapUtils.getWallpaperDrawable(home);
                    int scaledHeight = wallpaperDrawable.getIntrinsicHeight();
                    int scaledWidth = wallpaperDrawable.getIntrinsicWidth();

                    // center the wallpaper in the bitmap
                    int xOffset = (background.getWidth() - scaledWidth) / 2;
                    // Shorter wallpapers are centered vertically. Taller ones get (bitmapHeight +
                    // h)/2 - scaledHeight, which is h - scaledHeight because the bitmap is h tall,
                    // so the wallpaper's bottom edge aligns: 2000 px in 1800 px gives -200,
                    // cropping the top.
                    int yOffset = (scaledHeight < background.getHeight())
                            ? (background.getHeight() - scaledHeight) /
                            2 : (background.getHeight() + h) / 2 - scaledHeight;

                    wallpaperDrawable.setBounds(xOffset, yOffset,
                            scaledWidth + xOffset, scaledHeight + yOffset);
                    wallpaperDrawable.draw(c);

                    final Bitmap blurredImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                    // Blurs with radius 50 into a separate bitmap, after which the unblurred copy
                    // is recycled. The result is not written to home.blurredWallpaper, so this
                    // path repeats on each call while that field is null.
                    ImageUtils.blur(background, blurredImage, 50);

                    background.recycle();

                    decodedWallpaper = blurredImage;
                }
            }

            if (decodedWallpaper != null) {
                // setBackground exists only from API 16; older platforms throw NoSuchMethodError
                // and fall back to setBackgroundDrawable, and any failure there is ignored.
                try {
                    weatherContainerView.backgroundView.setBackground(new BitmapDrawable(decodedWallpaper));
                } catch (NoSuchMethodError e) {
                    try {
                        weatherContainerView.backgroundView.setBackgroundDrawable(new BitmapDrawable(decodedWallpaper));
                    } catch (Exception e2) {

                    }
                }
            } else {
                // Translucent gray, used when no blurred image is available.
                weatherContainerView.backgroundView.setBackgroundColor(0xa0888888);
            }

            weatherContainerView.weatherView.setContainer(weatherContainerView);
        }

        // Drops the pending refresh; the next draw re-posts it at the 3000 ms panel rate.
        handler.removeCallbacks(refreshTask);

        // Analytics event carrying the device locale's language, country and full tag; any
        // exception is swallowed so a failure here does not propagate out of placeOnHome.
        try {
            Locale locale = appContext.getResources().getConfiguration().locale;
            String languageCode = locale.getLanguage();
            String countryCode = locale.getCountry();
            Map map = new HashMap();
            map.put("key_language_code", languageCode); //$NON-NLS-1$ //$NON-NLS-2$
            map.put("key_country_code", countryCode); //$NON-NLS-1$ //$NON-NLS-2$
            map.put("key_locale_code", locale.toString()); //$NON-NLS-1$

            MobclickAgent.onEventValue(appContext, "evt_click_live_weather", map,
                    0);
        } catch (Exception e) {

        }
    }

    /**
     * Equal to a Long that matches itemId, and to any other WeatherItem regardless of its fields,
     * so all weather items compare equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof Long) {
            return super.itemId == ((Long)o).longValue();
        }

        return o instanceof WeatherItem;
    }
}
