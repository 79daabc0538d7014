/*
 * Shows a full-screen guide dialog. onCreateView inflates the layout, wires the start button to
 * GuideButtonClickListener and starts a slow zoom-out on the background. The host activity must
 * implement GuideCallbacks; onAttach casts it, and onDetach drops it and stops every animation.
 * The exit sequence lives in the click and animation listener classes, which read these view
 * fields and durations directly.
 */
package com.lorbedex.launcher.plus.launcher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;

public final class GuideDialogFragment extends DialogFragment {
    ImageView backgroundImage;
    ImageView iconImage;
    ImageView titleImage;
    TextView sloganText;
    Button startButton;
    GuideCallbacks callbacks;
    /**
     * Exit animation length in ms; it also feeds the entrance duration.
     */
    int fadeDuration = 1500;
    int displayDelay = 1000;

    public interface GuideCallbacks {
        void onFinish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.GuideDialogTheme);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guide_layout_kukool, container, false);
        this.backgroundImage = (ImageView) rootView.findViewById(R.id.guide_background);
        this.iconImage = (ImageView) rootView.findViewById(R.id.guide_icon);
        this.titleImage = (ImageView) rootView.findViewById(R.id.guide_title);
        this.sloganText = (TextView) rootView.findViewById(R.id.guide_slogan);
        this.startButton = (Button) rootView.findViewById(R.id.start_home);
        this.startButton.setOnClickListener(new GuideButtonClickListener(this));
        clearAnimations();
        Animation zoomAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With the defaults: 1500*4/5 + (1000*4/5)*2 = 1200 + 1600 = 2800 ms.
        zoomAnim.setDuration(((this.fadeDuration * 4) / 5) + (((this.displayDelay * 4) / 5) * 2));
        this.backgroundImage.setAnimation(zoomAnim);
        return rootView;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement GuideCallbacks fails here with a ClassCastException
        // carrying this message.
        try {
            this.callbacks = (GuideCallbacks) activity;
        } catch (Exception e) {
            throw new ClassCastException("Activity must implement GuideCallbacks.");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Clearing callbacks makes the listeners' null checks skip onFinish after detach.
        this.callbacks = null;
        clearAnimations();
    }

    final void clearAnimations() {
        // Any view may be null if onCreateView never ran, hence the check.
        View[] views = {this.backgroundImage, this.iconImage, this.titleImage, this.sloganText, this.startButton};
        for (View view : views) {
            if (view != null) {
                view.clearAnimation();
            }
        }
    }
}
