/*
 * Represents one launcher entry identified by its intent's component, holding its icon bitmap,
 * title, badges and animation state, and draws these onto a Canvas. drawAnimated either draws the
 * icon statically through drawIcon or, while animationState is 1, advances animator and draws a
 * scaled, shifted icon through drawScaled, binding pendingAnimation when progress reaches 1.
 * Titles are drawn centred and shortened by fitText, which overwrites title and sets textFitted
 * and ellipsized. After that, getTitle reloads the full label through loadLabel and caches it
 * softly. equals and hashCode compare package and class names, so intent must carry a component.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.animation.TranslateAnimation;

import com.lorbedex.launcher.plus.launcher.customitem.RecommendCustomItem;

import java.lang.ref.SoftReference;

public class AppItem implements IconProvider {
    public Intent intent;
    public Bitmap iconBitmap;
    public CharSequence title;
    public int kind;
    public int position;
    public boolean enabled = false;
    public TranslateAnimation animation;
    public boolean dragging;
    public boolean removing;
    /**
     * Drives the grow-or-shrink animation in drawAnimated; a progress of 0 draws nothing for that
     * frame, and a progress of 1 ends the animation.
     */
    public ProgressAnimator animator = null;
    /**
     * While it advances, drawIcon shrinks the anchor slot's bitmap about its centre.
     */
    public ProgressAnimator badgeAnimator = null;
    /**
     * Cast to IconBinder and bound to anchor once the animation finishes; for LauncherItem and
     * FolderItem, a null value cancels the animation.
     */
    public IconState pendingAnimation;
    public IconState lastAnimation;
    /**
     * Set once fitText has made the title fit and cleared by setTitle, so the next draw measures
     * again.
     */
    public boolean textFitted = false;
    public Bitmap countBadge;
    public Bitmap notificationBadge;
    public Bitmap shadowBitmap;
    /**
     * Slot whose bounds and bitmap the badge animation in drawIcon uses, and the target that
     * pendingAnimation is bound to.
     */
    public IconCacheSlot anchor = null;
    public boolean visible;
    /**
     * True once fitText has appended "...", meaning title no longer holds the full label; getTitle
     * then loads the label instead of returning title.
     */
    protected boolean ellipsized = false;
    /**
     * May be cleared under memory pressure, in which case getTitle calls loadLabel again.
     */
    protected SoftReference<String> cachedLabel;
    private int labelWidth = 0;
    /**
     * A value of 1 sends drawAnimated down the animator path; every other value draws the icon
     * statically. It is reset to 0 when the animation ends or cannot run.
     */
    public int animationState = 0;
    int animWidth = 0;
    int animHeight = 0;
    /**
     * Start scale of the drawAnimated animation, which eases to 1.0 as progress goes from 0 to 1;
     * the badge animation in drawIcon also writes it.
     */
    public float scale = 1.0f;
    /**
     * Start offset that shrinks linearly to zero as animator progress reaches 1; offsetYAnim
     * behaves the same vertically.
     */
    public float offsetXAnim = 0f;
    public float offsetYAnim = 0f;
    public boolean inDrag = false;
    public boolean dragOnly = false;
    public int itemFlags = 0;
    /**
     * Shared filter that turns on antialiasing and bitmap filtering on every canvas passed to
     * drawIcon or drawIconInRect.
     */
    public static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Built on the first drawIconWithTitle call as an icon-sized rect placed at that call's
     * position; drawIcon and drawIconInRect with fromSource false draw nothing until it exists.
     */
    Rect sourceRect;
    /**
     * Scratch rect reused each frame so drawIcon does not allocate a new Rect per draw.
     */
    Rect destRect = new Rect();
    int badgeCount = 0;
    Bitmap extraBadge = null;
    /**
     * Used whenever no paint is passed; setAntiAlias is then applied to this shared instance.
     */
    public static Paint defaultPaint = new Paint();
    /**
     * Horizontal offset shared by all items; stays -1 until the first drawIconWithTitle call sets
     * it.
     */
    public static int drawOffset = -1;

    @Override
    public final Drawable getIcon(Resources resources) {
        if (iconBitmap == null) {
            return null;
        }
        return new BitmapDrawable(resources, iconBitmap);
    }

    /**
     * Only drops the references without calling Bitmap.recycle; notificationBadge and extraBadge
     * are kept.
     */
    public void recycleBitmaps() {
        iconBitmap = null;
        shadowBitmap = null;
        countBadge = null;
    }

    public final void drawAnimated(CellBounds cellBounds, IconDrawableProvider icons, Paint alphaTarget, Canvas canvas, int x, int y, Paint paint, int stateOrdinal) {
        // Drag-only items draw nothing here, except RecommendCustomItem.
        if (this.dragOnly && !(this instanceof RecommendCustomItem)) return;
        if (this.animationState != 1) {
            drawIcon(cellBounds, icons, canvas, x, y, paint, alphaTarget, stateOrdinal, true);
        } else if ((this.animator == null) ||
                (((this instanceof LauncherItem) || (this instanceof FolderItem)) &&
                        (this.pendingAnimation == null))) {
            // With no animator, or a LauncherItem or FolderItem that has no pending target, the
            // animation is dropped and nothing is drawn this frame.
            this.animationState = 0;
            return;
        } else {
            ProgressAnimator localAnimator = this.animator;
            long l = SystemClock.uptimeMillis();
            localAnimator.advance(l);
            if (this.animator.progress != 0.0F) {
                // Linear interpolation from scale down to 1.0: with scale 1.5 and progress 0.5, f1
                // = 1.5 - 0.5 * 0.5 = 1.25.
                float f1 = this.scale - (this.scale - 1.0F) * this.animator.progress;
                int i = cellBounds.iconWidth;
                this.animWidth = i;
                int j = cellBounds.iconHeight;
                this.animHeight = j;
                // Keeps the scaled icon centred on the cell. With x 0, iconWidth 100, f1 1.25 and
                // no offset, left = 0 + 50 + 0 - 62.5 + 0.5 = -12, then iconOffsetX is subtracted.
                drawScaled(cellBounds, canvas, (int) (x + i / 2 + this.offsetXAnim * (1.0F - this.animator.progress) - i * f1 / 2.0F + 0.5F) - cellBounds.iconOffsetX, (int) (y + j / 2 + this.offsetYAnim * (1.0F - this.animator.progress) - j * f1 / 2.0F) - cellBounds.iconOffsetY, paint, f1);
                // Only at exactly 1.0 does the animation finish: the pending target is bound to
                // anchor and the state returns to 0.
                if (this.animator.progress == 1.0F) {
                    if (this.pendingAnimation != null) {
                        ((IconBinder) this.pendingAnimation).bind(this.anchor);
                        this.pendingAnimation = null;
                    }
                    this.animationState = 0;
                }
            }
        }
    }

    private void drawCenteredTitle(CellBounds cellBounds, Paint alphaTarget, Canvas canvas, int x, int top, Paint paint) {
        int l = 255;
        alphaTarget.setTextAlign(Paint.Align.CENTER);
        // Rounds up for odd widths: with x 0 and iconWidth 75, middleX = 38.
        int middleX = x + (cellBounds.iconWidth + 1) / 2;
        if (!this.textFitted) {
            // The width limit is twice the absolute centre x, not the icon width: with x 0 and
            // iconWidth 80 it is 80, but with x 200 it is 480.
            fitText(alphaTarget, middleX * 2);
        }
        if (paint == null) {
            l = 255;
            alphaTarget.setAlpha(l);
        } else {
            alphaTarget.setAlpha(paint.getAlpha());
        }
        // Titles of ten or more characters go through fitText on every draw; fitText returns at
        // once when the text already fits.
        if (this.title.length() >= 10) {
            fitText(alphaTarget, middleX * 2);
        }
        if (this.labelWidth == 0) {
            this.labelWidth = FontProvider.getTextWidth(alphaTarget, this.title.toString());
        }
        // The title is drawn with its baseline at titleOffsetY below top, centred on middleX by
        // the CENTER alignment set above.
        canvas.drawText(title.toString(), middleX, top + cellBounds.titleOffsetY, alphaTarget);
    }

    public final void drawTitleCentered(CellBounds cellBounds, Paint alphaTarget, Canvas canvas, int x, int top, Paint paint) {
        drawCenteredTitle(cellBounds, alphaTarget, canvas, x, top, paint);
    }

    public void drawIconWithTitle(CellBounds cellBounds, IconDrawableProvider icons, Paint paint, Canvas canvas, int x, int top, Paint paint1, int stateOrdinal, Bitmap bmpTemp) {
        // Only the first call fixes drawOffset and sourceRect; later calls at other positions keep
        // the first position.
        if(sourceRect == null) {
            drawOffset = bmpTemp == null ? 0 : (canvas.getWidth() - bmpTemp.getWidth()) / 2;
            // centering offset is disabled
            drawOffset = 0;
            sourceRect = new Rect(0, 0, cellBounds.iconWidth, cellBounds.iconHeight);
            sourceRect.offset(drawOffset+x, top);
        }
        int left = drawOffset + x;
        if (bmpTemp != null) {
            canvas.drawBitmap(bmpTemp, left, top, paint1);
        }
        // The title uses a fresh paint from the provider and takes its alpha from paint1, or 255
        // when paint1 is null.
        drawCenteredTitle(cellBounds, icons.createTitlePaint(), canvas, x+drawOffset, top, paint1);
    }

    public void drawIconInRect(CellBounds cellBounds, IconDrawableProvider icons, Canvas canvas, RectF rect, Paint paint, Paint alphaTarget, int stateOrdinal, boolean fromSource, boolean fir) {
        Rect localRect1;
        if ((paint == null) && (paint == null)) {
            paint = defaultPaint;
        }
        paint.setAntiAlias(true);
        canvas.setDrawFilter(drawFilter);
        // A missing or recycled bitmap draws nothing, but the canvas has already received
        // drawFilter.
        if ((this.iconBitmap == null) || (this.iconBitmap.isRecycled())) {
            return;
        }
        if(fromSource) {
            // fromSource true stretches the whole bitmap into rect.
            localRect1 = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
            canvas.drawBitmap(this.iconBitmap, localRect1, rect, paint);
        } else if (this.sourceRect != null) {
            if (this.destRect == null) {
                this.destRect = new Rect(this.sourceRect);
            } else {
                this.destRect.set(this.sourceRect);
            }

            // Shifts the caller's rect in place before drawing the sourceRect region into it.
            rect.offset(cellBounds.iconOffsetX, cellBounds.iconOffsetY);
            canvas.drawBitmap(this.iconBitmap, this.sourceRect, rect, paint);
        }
    }

    // shortens the title with "..." until it fits into the given width
    private void fitText(Paint alphaTarget, int width) {
        // A null title becomes empty, which measures 0 and so fits any non-negative width.
        if (this.title == null) {
            title = "";
        }
        float f1 = alphaTarget.measureText(title, 0, title.length());
        if (f1 <= width) {
            this.textFitted = true;
            return;
        }
        // Estimates how many characters to drop from the average character width. Example: 120 px
        // over 12 characters (10 px each) with width 80 gives j = ceil(40 / 10) = 4, so k = 12 - 4
        // - 1 = 7 characters are kept before "...".
        int j = (int) Math.ceil((f1 - width) / (f1 / title.length()));
        int k = title.length() - j - 1;
        while (true) {
            int l = k;
            if (l > title.length()) {
                l = title.length();
            }
            if (l < 0) {
                l = 0;
            }
            CharSequence localObject = this.title.subSequence(0, l);
            // title is replaced on each pass, so the next pass cuts k - 1 characters from the
            // already shortened text plus its "...".
            this.title = (new StringBuffer(localObject.toString()).append("...").toString());
            // This check is strict (less than), while the first check accepts equality.
            if (alphaTarget.measureText(this.title, 0, this.title.length()) < width) {
                this.ellipsized = true;
                this.textFitted = true;
                return;
            }
            // When k reaches 0 the title is left as "..." with textFitted still false, so the next
            // draw tries again.
            if (k <= 0) {
                return;
            }
            k--;
        }
    }

    public void drawScaled(CellBounds cellBounds, Canvas canvas, int x, int y, Paint paint, float scale) {
        Bitmap bitmap = iconBitmap;
        if (bitmap == null) {
            return;
        }
        // Sizes are truncated: a 96 px bitmap at scale 1.25 gives 120, and at 0.33 gives 31.
        int i = (int) (bitmap.getWidth() * scale);
        int j = (int) (bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(x, y, x + i, y + j), paint);
    }

    public void drawIcon(CellBounds cellBounds, IconDrawableProvider icons, Canvas canvas, int x, int y, Paint paint, Paint alphaTarget, int stateOrdinal, boolean fromSource) {
        if(paint == null) {
            paint = defaultPaint;
        }
        paint.setAntiAlias(true);
        canvas.setDrawFilter(drawFilter);

        if ((iconBitmap == null) || (iconBitmap.isRecycled())) return;
        if (fromSource) {
            // fromSource true draws the whole bitmap at its own size.
            canvas.drawBitmap(iconBitmap, x - cellBounds.iconOffsetX - drawOffset, y - cellBounds.iconOffsetY, paint);
        } else{
            // Without sourceRect this returns before any badge is drawn.
            if (this.sourceRect == null) return;
            if (this.destRect == null) {
                this.destRect = new Rect(this.sourceRect);
            } else {
                this.destRect.set(this.sourceRect);
            }
            // sourceRect already holds the position of its first draw, so this offset is added on
            // top of that position.
            this.destRect.offset(x - cellBounds.iconOffsetX - drawOffset, y - cellBounds.iconOffsetY);
            canvas.drawBitmap(iconBitmap, sourceRect,
                    this.destRect, paint);
        }

        if (this.countBadge != null) {
            // Aligns the badge's right edge with the icon's right edge plus badgeOffsetX, and
            // raises it by badgeOffsetY.
            canvas.drawBitmap(this.countBadge, cellBounds.iconWidth + x - this.countBadge.getWidth() + cellBounds.badgeOffsetX,
                    y - cellBounds.badgeOffsetY, paint);
        }
        if (this.notificationBadge != null) {
            // The notification badge is shown as a 5 px dot in a fixed colour rather than as its
            // bitmap, and it takes precedence over extraBadge.
            Paint paint1 = new Paint();
            paint1.setColor(0xff2799ff);
            int remainHeight = (cellBounds.cellHeight - cellBounds.iconHeight);
            // Places the dot in the middle of the space below the icon: with cellHeight 120 and
            // iconHeight 80, remainHeight is 40 and the dot sits at y + 100.
            canvas.drawCircle(x - cellBounds.iconOffsetX - drawOffset, y + cellBounds.cellHeight - (remainHeight >> 1), 5.0f, paint1);
        } else if(extraBadge != null) {
            canvas.drawBitmap(this.extraBadge, cellBounds.iconWidth + x - this.extraBadge.getWidth() + cellBounds.badgeOffsetX, y - cellBounds.badgeOffsetY, paint);
        }
        // While badgeAnimator.advance reports true, the anchor icon shrinks about its centre. This
        // overwrites this.scale, which drawAnimated also reads. anchor must be non-null here.
        if ((this.badgeAnimator != null) && (this.badgeAnimator.advance(SystemClock.uptimeMillis()))
                && (!this.dragging) && (!this.removing) && (!Home.suppressDragIcon)) {
            // Scale falls from 1 to 0 as progress rises: at progress 0.6 the icon is drawn at 40%
            // size.
            this.scale = (1.0F - this.badgeAnimator.progress);
            x -= this.anchor.bounds.iconOffsetX;
            y -= this.anchor.bounds.iconOffsetY;
            if ((this instanceof LauncherItem)) {
                // A LauncherItem subtracts the anchor offsets a second time, plus drawOffset.
                x -= this.anchor.bounds.iconOffsetX + drawOffset;
                y -= this.anchor.bounds.iconOffsetY;
            }
            Bitmap bmpTemp = this.anchor.icon.getBitmap();
            int i1 = (int) (bmpTemp.getWidth() * this.scale);
            int i2 = (int) (bmpTemp.getHeight() * this.scale);
            // Centres the shrunken bitmap in the original square: with width 100 and scale 0.4, i1
            // is 40 and i3 is x + 50 - 20 = x + 30.
            int i3 = x + bmpTemp.getWidth() / 2 - i1 / 2;
            int i4 = y + bmpTemp.getHeight() / 2 - i2 / 2;
            canvas.drawBitmap(bmpTemp,
                    new Rect(0, 0, bmpTemp.getWidth(), bmpTemp.getHeight()),
                    new Rect(i3, i4, i1 + i3, i2 + i4), paint);
        }
    }

    public String getTitle() {
        // After fitText has shortened title, the full label is returned instead of the text on
        // screen.
        if (ellipsized) {
            String label = cachedLabel == null ? null : cachedLabel.get();
            if (label == null) {
                // loadLabel may return null; that null is returned and cached, so the next call
                // loads again.
                label = loadLabel();
                cachedLabel = new SoftReference<>(label);
            }
            return label;
        } else {
            if(title == null)
                return "";
            return title.toString();
        }
    }

    public final Bitmap cropIcon() {
        Bitmap localObject;
        try {
            // Cuts the region CellBounds.iconRect from the icon; any exception, such as a null
            // bitmap or a region outside its bounds, returns the default icon instead.
            localObject = Bitmap.createBitmap(this.iconBitmap, CellBounds.iconRect.left, CellBounds.iconRect.top, CellBounds.iconRect.width(), CellBounds.iconRect.height());
        } catch (Exception localException) {
            localObject = IconCreator.getDefaultIcon();
        }
        return localObject;
    }

    public String getPackageName() {
        // Needs an intent with an explicit component; otherwise getComponent returns null and this
        // call throws.
        return intent.getComponent().getPackageName();
    }

    public String getClassName() {
        return intent.getComponent().getClassName();
    }

    @Override
    public int hashCode() {
        // Built from the same two names that equals compares for AppItem, so equal items hash
        // equally.
        return getPackageName().hashCode() ^ getClassName().hashCode();
    }

    @Override
    public boolean equals(Object appInfo) {
        if (this == appInfo) {
            return true;
        }
        if ((appInfo instanceof AppItem)) {
            if ((getPackageName().equals(((AppItem) appInfo).getPackageName())) && (getClassName().equals(((AppItem) appInfo).getClassName())))
                return true;
        }
        // Also equal to a ResolveInfo whose application package and activity name match this
        // item's component.
        if ((appInfo instanceof ResolveInfo)) {
            ResolveInfo app = (ResolveInfo) appInfo;
            if ((getPackageName().equals(app.activityInfo.applicationInfo.packageName))
                    && (getClassName().equals(app.activityInfo.name)))
                return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return intent.getComponent().toString();
    }

    /** The item's stored place. */
    public long getSortOrder() {
        return this.position;
    }

    public final String getLabel() {
        return getTitle();
    }

    public final void setTitle(String newTitle) {
        if (newTitle == null) {
            // A null title is reloaded from the database or manifest, and may itself come back
            // null.
            newTitle = loadLabel();
        }
        this.title = newTitle;
        // Clearing both flags makes the next draw refit the text and makes getTitle return title
        // directly; fitText also turns a null title into an empty one before it is measured.
        this.textFitted = false;
        this.ellipsized = false;
    }

    /**
     * The custom title wins over the manifest label. Returns null when Home is not available or
     * any lookup throws.
     */
    public String loadLabel() {
        try {
            Home home = ((LauncherApp) LauncherApp.appContext).getHome();
            if (home == null) {
                return null;
            }
            // A custom title stored for this package and class takes precedence.
            String label = home.appDatabase.getTitle(getPackageName(), getClassName());
            if (label != null) {
                return label;
            }
            PackageManager manager = LauncherApp.appContext.getPackageManager();
            // GET_META_DATA lookup of the activity; its label is resolved through the package
            // manager.
            return manager.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA).
                    loadLabel(manager).toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Does nothing here; overriding classes can react to new bounds or slot.
     */
    public void onUpdate(CellBounds bounds, IconCacheSlot slot) {

    }

    public final void setBadgeCount(IconDrawableProvider paramIconProvider, int paramInt)
    {
        if (this.countBadge != null) {
            // The previous badge is recycled before it is replaced, so no other code may keep
            // drawing it.
            this.countBadge.recycle();
        }
        // A count of zero or less removes the badge.
        if (paramInt > 0) {
            this.countBadge = paramIconProvider.createBadge(paramInt);
        } else {
            this.countBadge = null;
        }
    }

    public synchronized void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public final void drawInRect(CellBounds cellBounds, IconDrawableProvider provider, Paint paintAlpha, Canvas canvas, RectF rectF, int stateOrdinal,
                                 boolean fromSource) {
        // Passes true in the fromSource position, so the whole bitmap is stretched into rectF; the
        // caller's fromSource flag goes into the last parameter.
        drawIconInRect(cellBounds, provider, canvas, rectF, null, paintAlpha, stateOrdinal, true, fromSource);
    }

    public final void drawIconSimple(CellBounds cellBounds, IconDrawableProvider provider, Canvas canvas, int x, int y, Paint paint) {
        // Uses the sourceRect path, so nothing is drawn until drawIconWithTitle has built
        // sourceRect.
        drawIcon(cellBounds, provider, canvas, x, y, paint, null, 0, false);
    }

    public final void drawTitle(CellBounds cellBounds, IconDrawableProvider provider, Paint alphaTarget, Canvas canvas, int x, int y, int stateOrdinal) {
        // stateOrdinal is used as the 0 to 255 alpha for both the icon and the title.
        alphaTarget.setAlpha(stateOrdinal);
        drawIconSimple(cellBounds, provider, canvas, x, y, alphaTarget);
        // Text is drawn only above API level 10.
        if (Build.VERSION.SDK_INT > 10) {
            alphaTarget.setAlpha(stateOrdinal);
            // Unlike drawCenteredTitle, this truncates half the width: iconWidth 75 gives an
            // offset of 37, not 38.
            int centerXStart = x + cellBounds.iconWidth / 2;
            if (!this.textFitted) {
                fitText(alphaTarget, centerXStart * 2);
            }
            if (this.title.length() >= 10) {
                fitText(alphaTarget, centerXStart * 2);
            }
            if (this.labelWidth == 0) {
                this.labelWidth = FontProvider.getTextWidth(alphaTarget, this.title.toString());
            }
            canvas.drawText(title.toString(), centerXStart, y + cellBounds.titleOffsetY, alphaTarget);
        }
    }

    public final void drawDragIcon(IconCacheSlot slot, Canvas canvas, int x, int y) {
        if ((this.dragging) || (this.removing) || (Home.suppressDragIcon))
            return;
        // Draws the slot's cached bitmap with no paint; this is skipped while dragging, removing
        // or while Home suppresses drag icons.
        canvas.drawBitmap(slot.icon.getBitmap(), x - slot.bounds.iconOffsetX, y - slot.bounds.iconOffsetY, null);
    }

    public static int withAlpha(int color, int alpha) {
        // Replaces the top byte of an RGB colour: withAlpha(0x112233, 0x80) gives 0x80112233;
        // alpha must lie in 0 to 255 for the sum to stay in the top byte.
        return (alpha << 24) + (color & 0xFFFFFF);
    }
}
