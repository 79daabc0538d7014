/*
 * Draws a vertical strip of section labels beside a list and maps touches on the strip to list
 * positions. setAdapter registers an observer that copies the adapter's sections. updateLayout
 * runs on size change and on every data change, and splits the padded height into one equal slot
 * per label. onDraw paints each label centred in its slot and brightens those between
 * selectedStart and selectedEnd. onTouchEvent turns a touch height into a section, asks the
 * adapter for that section's first position and passes it to the listener. The two count helpers
 * measure how far a run of rows in one section extends.
 */
package com.lorbedex.launcher.plus.launcher.allapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.SectionIndexer;

import com.lorbedex.launcher.plus.launcher.R;

public class IndexBarView extends View {

    /**
     * Inclusive range of section indices drawn with highlightPaint, set from outside. With both at
     * their default of 0, the first label is highlighted.
     */
    public int selectedStart;
    public int selectedEnd;
    public SectionIndexer adapter = null;
    /**
     * Fractions from 0 to 1 that scale the highlight alpha of the first and last label in the
     * selected range, so the edge labels can fade.
     */
    public float startAlpha = 1.0f;
    public float endAlpha = 1.0f;
    /**
     * Height of one label slot, the bounds height divided by the section count, or 0 when there
     * are no sections.
     */
    float sectionHeight;
    /**
     * Padded drawing area, allocated on the first updateLayout and reused after that.
     */
    RectF bounds;
    Context context;
    // 选项大小
    float textSize;
    float textHeight;
    Paint paint;
    Paint highlightPaint;
    Paint.FontMetrics fontMetrics;
    DataSetObserver observer = new IndexBarSectionObserver(this);
    /**
     * Starts empty rather than null, so length checks work before any adapter is set.
     */
    String[] sections = new String[0];
    OnIndexSelectedListener listener;
    int width;
    int height;
    private int currentSection = -1;
    private boolean isTouching = false;


    public IndexBarView(Context context) {
        this(context, null);
    }

    private void init() {
        context = getContext();
        paint = new Paint();
        paint.setColor(0x33ffffff);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        // Highlighted labels use the same size in fake-bold white, so they line up with the plain
        // ones.
        highlightPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();
        // Full line height from top to bottom, truncated to whole pixels and used to centre text
        // vertically in each slot.
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndexBarView_Attrs, 0, 0);
        // Falls back to 15 pixels when the attribute is absent. This must be read before init,
        // which builds both paints from textSize.
        textSize = array.getDimensionPixelSize(0, 15);
        array.recycle();
        init();
    }

    @Override protected void onDraw(Canvas canvas) {
        // The translucent backdrop is painted even when there are no labels.
        canvas.drawColor(0x33000000);
        if (sections == null || sections.length <= 0) {
            return;
        }

        // Draws into a layer limited to the padded bounds, then moves the origin there, so the
        // label positions below are relative to the bounds.
        canvas.saveLayer(bounds, null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.translate(bounds.left, bounds.top);
        String label;
        float textWidth, textX, textTop;

        int size = sections.length;
        for (int i = 0; i < size; i++) {
            label = sections[i];
            textWidth = paint.measureText(label);
            textX = (bounds.width() - textWidth) / 2;
            // Centres the text line inside slot i. For example, a slot of 20, a line of 18 and i =
            // 3 give a top of 60 + 1 = 61.
            textTop = sectionHeight * i + (sectionHeight - textHeight) / 2;

            if (i < selectedStart || i > selectedEnd) {
                drawLabel(canvas, paint, fontMetrics, label, textX, textTop);
            } else {
                int alpha = 0xFF;
                // When start and end are the same index, startAlpha is used.
                if (i == selectedStart) {
                    alpha = (int) (0xFF * startAlpha);
                } else if (i == selectedEnd) {
                    alpha = (int) (0xFF * endAlpha);
                }
                // Alpha is never below 0x33, so a faded edge label stays visible. For example,
                // startAlpha 0.1 gives 25, which is raised to 51.
                highlightPaint.setAlpha(alpha < 0x33 ? 0x33 : alpha);
                drawLabel(canvas, highlightPaint, fontMetrics, label, textX, textTop);
            }
        }

        // Pops the layer saved above, compositing the labels onto the backdrop.
        canvas.restore();

    }

    private static void drawLabel(Canvas canvas, Paint paint, Paint.FontMetrics fm,
                                  String text, float x, float labelTop) {
        // The baseline works out to roughly labelTop - fm.top, because top is negative. With top -14
        // and bottom 4 it is 18 - 4 + labelTop = labelTop + 14.
        canvas.drawText(text, x, (int) (fm.bottom - fm.top) - fm.bottom + labelTop, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down is what makes the view receive the following move and up
            // events.
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                currentSection = sectionForY(event.getY());
                if (listener != null && adapter != null && sections.length > 0) {
                    int position = adapter.getPositionForSection(currentSection);
                    listener.onIndexSelected(position);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive without a preceding down on this view are ignored.
                if (!isTouching) {
                    break;
                }
                currentSection = sectionForY(event.getY());
                if (listener != null && adapter != null && sections.length > 0) {
                    int position = adapter.getPositionForSection(currentSection);
                    listener.onIndexSelected(position);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isTouching) {
                    isTouching = false;
                    // Lifting ends the drag. Returning false for up and for any other action
                    // leaves the event unconsumed.
                    currentSection = -1;
                }
                break;
        }
        return false;
    }

    /**
     * The adapter must also implement SectionIndexer, or the cast throws. The observer is detached
     * from the previous adapter first so it stops reacting to it. onChanged is then called at once
     * so the sections load without waiting for a data change.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            ((Adapter) this.adapter).unregisterDataSetObserver(observer);
        }
        this.adapter = (SectionIndexer) adapter;
        if (adapter != null) {
            ((Adapter) this.adapter).registerDataSetObserver(observer);
            observer.onChanged();
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        updateLayout();
    }

    /**
     * Also called from the section observer, so it runs after any change in sections. Before the
     * first onSizeChanged, width and height are 0. For example, 260 px of padded height and 26
     * labels give 10 px slots.
     */
    final void updateLayout() {
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        int top = getPaddingTop();
        int bottom = height - getPaddingBottom();
        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.set(left, top, right, bottom);
        final int count = sections.length;
        sectionHeight = count == 0 ? 0 : bounds.height() / count;
    }

    private int sectionForY(float y) {
        if (sections == null || sections.length == 0) {
            return 0;
        }
        int sectionCount = sections.length;
        // Uses the same float slot height as updateLayout, so a touch selects the label drawn under
        // it. Example: 300 / 26 = 11.54, and y = 299 gives 25. Touches above the bar clamp to 0.
        float sectionHeight = (float) (height - getPaddingTop() - getPaddingBottom()) / sectionCount;
        int section = (int) ((y - getPaddingTop()) / sectionHeight);
        if (section >= sections.length) {
            section = sections.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return section;
    }

    /**
     * Counts the rows directly above position top that belong to section, walking upward and
     * stopping at the first row in another section or at position 0. For example, if rows 3 and 4
     * are in section 2 and row 2 is not, top 5 gives 2. Needs an adapter to be set.
     */
    public final int countBeforeInSection(int top, int section) {
        int countTop = 0;
        int i = top - 1;
        while (i >= 0) {
            if (adapter.getSectionForPosition(i) == section) {
                countTop++;
                i--;
            } else {
                break;
            }
        }
        return countTop;
    }

    /**
     * Mirrors countBeforeInSection below position bottom, stopping at a row in another section or
     * at numItems, which the caller passes as the row count.
     */
    public final int countAfterInSection(int bottom, int section, int numItems) {
        int countBottom = 0;
        int i = bottom + 1;
        while (i < numItems) {
            if (adapter.getSectionForPosition(i) == section) {
                countBottom++;
                i++;
            } else {
                break;
            }
        }
        return countBottom;
    }

    public void setOnIndexSelectedListener(final OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the first row in the touched section.
     */
    public interface OnIndexSelectedListener {
        void onIndexSelected(int position);
    }
}
