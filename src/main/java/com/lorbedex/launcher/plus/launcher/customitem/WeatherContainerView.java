/*
 * Runs the popup's open and close around shared animation state. show() binds the stored weather,
 * starts the effect and drives animProgress from 0 to 1, adding ContainerScaleListener only when
 * there is an icon rect. drawChild turns animProgress and the scales into opacity and placement on
 * each frame. collapse() checks dismissing so that only one close runs at a time. finishCollapse
 * resets the state and detaches the view, so show() must add it to Home again.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.weatherpackage.WeatherEffect;
import com.lorbedex.launcher.weatherpackage.WeatherPrefs;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * The weather popup over the home screen: backgroundView (the blurred wallpaper or a grey veil)
 * under contentView, which holds the moving weather effect and the details of the stored weather.
 * show() puts it into Home's window when it has no parent and grows the content out of the icon's
 * rect, targetBounds, while fading it in. A tap on the details or Back closes it: collapse() runs
 * LaunchAnimationRunnable, which shrinks the content back onto the icon and tells
 * dismissListener, and the end step finishCollapse takes the popup off the screen.
 */
public class WeatherContainerView extends FrameLayout {

    /**
     * Told when the popup starts to close; duration is the delay before the home screen should
     * start to zoom back onto the icon.
     */
    public interface OnWeatherViewDismissListener {
        void onDismissed(int duration);
    }

    Home home;

    /** The icon's rect on the screen, or null when the popup was opened from no icon. */
    Rect targetBounds;

    int animDuration = 400;

    OnWeatherViewDismissListener dismissListener;

    /** True from the start of a close until its end step. */
    boolean dismissing = false;

    View backgroundView;

    View contentView;

    WeatherDetailView weatherView;

    WeatherEffect weatherEffect;

    Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by the open and close animators: the content's opacity, and its scale against the whole
     * view. At progress 0 the content covers targetBounds, at 1 the whole view.
     */
    float animProgress = 1f;
    float animScaleX = 1f;
    float animScaleY = 1f;

    public WeatherContainerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.weather_container, this, true);
        backgroundView = findViewById(R.id.weather_background);
        contentView = findViewById(R.id.weather_content);
        weatherEffect = (WeatherEffect) findViewById(R.id.weather_effect);
        weatherView = (WeatherDetailView) findViewById(R.id.weather_details);
        // Touches on the popup never reach the home screen under it, and Back comes here first.
        setClickable(true);
        setFocusableInTouchMode(true);
    }

    final void show() {
        if (getParent() == null && home != null) {
            // Added only when detached, and finishCollapse always detaches, so each open after a
            // close comes through here.
            home.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        weatherView.bind(WeatherPrefs.loadWeather(getContext()));
        requestFocus();
        weatherEffect.start();

        // Set before the animator starts, so the frames before its first update draw the popup
        // fully transparent.
        animProgress = 0f;
        ValueAnimator open = ValueAnimator.ofFloat(0f, 1f);
        open.setDuration(animDuration);
        open.addUpdateListener(new ContainerProgressListener(this));
        if (targetBounds != null) {
            // The popup fills its parent, which is laid out already while the popup may not be.
            View parent = (View) getParent();
            open.addUpdateListener(new ContainerScaleListener(this, parent.getWidth(), parent.getHeight()));
        }
        open.start();
    }

    /**
     * Starts the close, once: the veil fades while LaunchAnimationRunnable takes the content back
     * onto the icon. Without an icon rect the popup just goes.
     */
    final void collapse() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        if (targetBounds == null) {
            // LaunchAnimationRunnable is not posted on this path, so the effect's animation and
            // renderer are stopped here directly and the listener gets a delay of 0.
            weatherEffect.animation.stop();
            weatherEffect.renderer.stop();
            if (dismissListener != null) {
                dismissListener.onDismissed(0);
            }
            finishCollapse(this);
            return;
        }
        Animation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(animDuration);
        // Keeps the veil hidden after the fade ends, until finishCollapse clears the animation.
        fade.setFillAfter(true);
        backgroundView.startAnimation(fade);
        // Posted, so the close animation starts on a later pass of the main loop, after this call
        // returns.
        uiHandler.post(new LaunchAnimationRunnable(this));
    }

    /**
     * The end step of a close: the popup leaves the screen, reset to show again.
     */
    static void finishCollapse(WeatherContainerView container) {
        container.contentView.clearAnimation();
        container.backgroundView.clearAnimation();
        // Back to the no-animation values, so drawChild takes its plain path until the next show.
        container.animProgress = 1f;
        container.animScaleX = 1f;
        container.animScaleY = 1f;
        container.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        // Cleared last, so a new close is accepted only once the popup is off the screen.
        container.dismissing = false;
    }

    /** Back goes to the city search first, when it is open over the details. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A focused child, such as the city search, gets the key first and may consume Back
        // itself.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                collapse();
            }
            // Both the down and up of Back are consumed, so neither reaches Home, but only the
            // down closes.
            return true;
        }
        return false;
    }

    /**
     * While an animator drives animProgress, both layers take its opacity and the content is
     * placed between targetBounds and the whole view.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The plain path skips the offscreen layer while nothing is animating.
        if (animProgress >= 1f && animScaleX == 1f && animScaleY == 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // The layer takes the progress as its alpha, so 0.5 gives 127.
        int save = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (255 * animProgress));
        if (child == contentView && targetBounds != null) {
            // Moves the content's corner from the icon's corner to the view's. With
            // targetBounds.left at 200, a progress of 0.25 shifts it 150 px right.
            canvas.translate(targetBounds.left * (1f - animProgress), targetBounds.top * (1f - animProgress));
            canvas.scale(animScaleX, animScaleY);
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }
}
