/*
 * Draws an animated sky: a looping two-frame AnimationDrawable is the background, and an
 * EffectRenderer paints specks in onDraw. start() starts both; the class has no stop of its own,
 * so stopping goes through the public animation and renderer fields.
 */
package com.lorbedex.launcher.weatherpackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moving sky behind the weather details: the background fades between two sky tints
 * (animation) and the renderer drifts light specks down the view. Both run from start() until
 * they are stopped.
 */
public final class WeatherEffect extends View {

    public final AnimationDrawable animation = new AnimationDrawable();

    public final EffectRenderer renderer = new EffectRenderer(this);

    public WeatherEffect(Context context) {
        this(context, null);
    }

    public WeatherEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two translucent blue tints, each shown for 3 s with a 3 s fade into it, repeat without
        // end.
        animation.addFrame(new ColorDrawable(0x402a6fb0), 3000);
        animation.addFrame(new ColorDrawable(0x40203a70), 3000);
        animation.setEnterFadeDuration(3000);
        animation.setOneShot(false);
        // The animation is the background, so it is painted before onDraw adds the specks.
        setBackgroundDrawable(animation);
    }

    public final void start() {
        animation.start();
        renderer.start();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Passes the size on every frame, so a resize moves the specks' pixel positions but not
        // their fractional ones.
        renderer.draw(canvas, getWidth(), getHeight());
    }
}
