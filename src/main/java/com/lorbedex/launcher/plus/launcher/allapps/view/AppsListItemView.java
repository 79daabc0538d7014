/*
 * Builds its views in code: a fixed square icon slot and three equal-width cells that share one
 * click listener. setData fills the row from a SectionItem. onDraw adds a one-pixel divider across
 * the top while dividerVisibility is VISIBLE.
 */
package com.lorbedex.launcher.plus.launcher.allapps.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.allapps.model.AppItem;
import com.lorbedex.launcher.plus.launcher.allapps.model.SectionItem;

/**
 * One row of the all-apps list: the section's letter icon on its first row (a blank slot on the
 * others), then up to three apps, each a tappable icon with its label, and a divider line above.
 */
public class AppsListItemView extends LinearLayout {

    public interface OnAppClickListener {
        void onItemClick(Intent intent, int position);
    }

    /** The row's position in the list. */
    public int position;
    OnAppClickListener launchListener;
    final ImageView sectionIcon;
    final TextView[] cells = new TextView[3];
    final int iconSize;
    final Paint dividerPaint = new Paint();
    int dividerVisibility = VISIBLE;

    public AppsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout without a background skips onDraw, and the divider would be lost.
        setWillNotDraw(false);
        iconSize = getResources().getDimensionPixelSize(R.dimen.all_apps_icon_size);
        // An icon size of 48 px gives 8 px of padding on each side.
        int padding = iconSize / 6;
        setPadding(padding, padding, padding, padding);
        dividerPaint.setColor(0x33ffffff);
        sectionIcon = new ImageView(context);
        addView(sectionIcon, new LayoutParams(iconSize, iconSize));
        AppClickListener clickListener = new AppClickListener(this);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setTextColor(0xffffffff);
            cell.setSingleLine();
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setOnClickListener(clickListener);
            cells[i] = cell;
            // Width 0 with weight 1, so the three cells evenly share the width left after the icon
            // slot.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        launchListener = listener;
    }

    public void setData(SectionItem item) {
        // On rows other than the first, the slot keeps its full size but stays empty, so the cells
        // line up under the first row's.
        sectionIcon.setImageDrawable(item.type == 1 ? item.drawable : null);
        for (int i = 0; i < cells.length; i++) {
            AppItem app = item.apps[i];
            TextView cell = cells[i];
            cell.setTag(app);
            // INVISIBLE keeps an empty cell's space, so the apps of a short last row stay in their
            // columns. An invisible cell also takes no taps.
            cell.setVisibility(app == null ? INVISIBLE : VISIBLE);
            if (app != null) {
                cell.setText(app.label);
                if (app.icon != null) {
                    // setCompoundDrawables draws by the drawable's bounds, so those are set to the
                    // icon size first. The Drawable belongs to the AppItem, so this also changes
                    // it wherever else it is drawn.
                    app.icon.setBounds(0, 0, iconSize, iconSize);
                }
                cell.setCompoundDrawables(null, app.icon, null, null);
            }
        }
    }

    public void setDividerVisibility(int visibility) {
        dividerVisibility = visibility;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dividerVisibility == VISIBLE) {
            canvas.drawRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), 1, dividerPaint);
        }
    }
}
