/*
 * Animates by reposting itself on the view's message queue: start() drops any pending post and
 * posts once, each run() moves every speck down and posts itself again 40 ms later, and stop()
 * drops the pending post. WeatherEffect's onDraw calls draw() with the view's current size, which
 * turns the fractional positions into pixels; x is set once and never changes, so specks fall
 * straight down.
 */
package com.lorbedex.launcher.weatherpackage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Moves the specks of a WeatherEffect one step every 40 ms and redraws the view, while running.
 * Positions are fractions of the view's size, so they survive a resize; a speck that leaves the
 * bottom comes back at the top.
 */
public final class EffectRenderer implements Runnable {

    private static final int SPECKS = 24;

    final View view;

    /**
     * Checked at the top of run(), so a run already taken off the queue does nothing after stop().
     */
    public boolean running = false;

    private final float[] x = new float[SPECKS];
    private final float[] y = new float[SPECKS];
    private final float[] speed = new float[SPECKS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    EffectRenderer(View view) {
        this.view = view;
        paint.setColor(0x99ffffff);
        Random random = new Random();
        for (int i = 0; i < SPECKS; i++) {
            x[i] = random.nextFloat();
            y[i] = random.nextFloat();
            // 0.2% to 0.6% of the height per step
            speed[i] = 0.002f + random.nextFloat() * 0.004f;
        }
    }

    final void start() {
        running = true;
        // Removing first stops a second start() from adding a second chain of posts, which would
        // double the speed.
        view.removeCallbacks(this);
        view.post(this);
    }

    public final void stop() {
        running = false;
        view.removeCallbacks(this);
    }

    @Override
    public final void run() {
        if (!running) {
            return;
        }
        for (int i = 0; i < SPECKS; i++) {
            // At 0.004 a step, a speck needs 250 steps of 40 ms, 10 seconds, to fall the full
            // height.
            y[i] += speed[i];
            if (y[i] > 1f) {
                // Subtracting 1 keeps the overshoot, so a speck at 0.999 moving 0.003 reappears at
                // 0.002.
                y[i] -= 1f;
            }
        }
        view.invalidate();
        view.postDelayed(this, 40L);
    }

    final void draw(Canvas canvas, int width, int height) {
        // The radius grows with the width: 360 px gives 2, and anything under 180 px keeps the 1
        // px minimum.
        float radius = Math.max(1f, width / 180f);
        for (int i = 0; i < SPECKS; i++) {
            canvas.drawCircle(x[i] * width, y[i] * height, radius, paint);
        }
    }
}
