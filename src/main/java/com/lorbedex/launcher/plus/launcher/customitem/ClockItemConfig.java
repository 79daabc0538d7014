/*
 * Turns the clock's grid icon into a live clock. On each drawIcon it swaps iconBitmap for its own
 * face bitmap and, once per refreshInterval tick, repaints the stored dial plus hands into that
 * face before the inherited drawing runs. Keeping dial and face apart means the hands are never
 * painted onto the dial itself.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.lorbedex.launcher.plus.launcher.AppItem;
import com.lorbedex.launcher.plus.launcher.CellBounds;
import com.lorbedex.launcher.plus.launcher.IconDrawableProvider;

import java.util.Calendar;

/**
 * The clock app's grid icon. IconCreator gives it the theme's dial plate and hand colours when the
 * theme supports a dynamic clock (dynamic); the hands are then drawn over the dial for the current
 * time, with a second hand while refreshInterval is one second.
 */
public class ClockItemConfig extends AppItem {
    /**
     * How often the clock is redrawn, in ms: 1000 with the second hand shown, 60000 without
     * (setting "clock_draw_second").
     */
    public static int refreshInterval = 1000;

    public boolean dynamic;
    public int secondHandColor;
    public int hourMinuteHandColor;

    /**
     * The plain dial that IconCreator set, and the bitmap holding dial plus hands that replaces it
     * as iconBitmap.
     */
    private Bitmap dial;
    private Bitmap face;
    private long drawnTick = -1;

    @Override
    public void drawIcon(CellBounds cellBounds, IconDrawableProvider icons, Canvas canvas, int x, int y, Paint paint, Paint alphaTarget, int stateOrdinal, boolean fromSource) {
        if (dynamic && iconBitmap != null && !iconBitmap.isRecycled()) {
            updateFace();
        }
        super.drawIcon(cellBounds, icons, canvas, x, y, paint, alphaTarget, stateOrdinal, fromSource);
    }

    /**
     * Redraws the hands when the time has moved on by refreshInterval since the last drawing.
     */
    private void updateFace() {
        // iconBitmap differs from face only when another bitmap was set as the icon, so that
        // bitmap becomes the new dial and a face of its size is made.
        if (iconBitmap != face) {
            // a new dial was loaded
            dial = iconBitmap;
            face = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
            drawnTick = -1;
        }
        long now = System.currentTimeMillis();
        // At 1000 ms every new second is a new tick and the hands are redrawn. At 60000 ms this
        // happens once a minute, however often drawIcon runs.
        long tick = now / refreshInterval;
        if (tick != drawnTick) {
            drawnTick = tick;
            drawHands(now);
        }
        // Set every time so that the inherited drawIcon draws the face and the next call finds
        // iconBitmap equal to face.
        iconBitmap = face;
    }

    private void drawHands(long now) {
        Canvas canvas = new Canvas(face);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(dial, 0, 0, null);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // In a cell image the dial is the icon's square (the title is drawn below it); otherwise
        // the dial is the square at the top of the bitmap.
        Rect dialRect = CellBounds.iconRect;
        // Falls back when the cell rect is unset or does not fit this bitmap. A 100 by 140 face
        // gets (0, 0, 100, 100), and a 140 by 100 face gets (20, 0, 120, 100).
        if (dialRect.isEmpty() || dialRect.right > face.getWidth() || dialRect.bottom > face.getHeight()) {
            int side = Math.min(face.getWidth(), face.getHeight());
            dialRect = new Rect((face.getWidth() - side) / 2, 0, (face.getWidth() + side) / 2, side);
        }
        float radius = dialRect.width() / 2f;
        float cx = dialRect.exactCenterX();
        float cy = dialRect.exactCenterY();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(hourMinuteHandColor);
        paint.setStrokeWidth(radius * 0.08f);
        // The hour hand moves with the minutes: 3:30 gives (3 + 0.5) * 30 = 105 degrees, and the
        // minute hand at 30:15 gives (30 + 0.25) * 6 = 181.5.
        drawHand(canvas, paint, cx, cy, radius * 0.5f, (hour + minute / 60f) * 30f);
        paint.setStrokeWidth(radius * 0.06f);
        drawHand(canvas, paint, cx, cy, radius * 0.72f, (minute + second / 60f) * 6f);
        if (refreshInterval < 60000) {
            paint.setColor(secondHandColor);
            paint.setStrokeWidth(radius * 0.03f);
            drawHand(canvas, paint, cx, cy, radius * 0.8f, second * 6f);
        }
        // Drawn last in the colour already set, so the hub takes the second hand's colour when
        // that hand is shown and the hour-minute colour otherwise.
        canvas.drawCircle(cx, cy, radius * 0.06f, paint);
    }

    /**
     * degrees run clockwise from 12 o'clock.
     */
    private static void drawHand(Canvas canvas, Paint paint, float cx, float cy, float length, float degrees) {
        double angle = Math.toRadians(degrees);
        // Screen y grows downward, hence the minus. At 90 degrees sin is 1 and cos is 0, giving a
        // line straight right to 3 o'clock.
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)), cy - (float) (length * Math.cos(angle)), paint);
    }
}
