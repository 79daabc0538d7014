/*
 * Shows the special effects intro page and replays a chain of five image animations each time the
 * page becomes visible. The first image's fade-in hands off to EffectsAnimationListener, then to a
 * delayed EffectsRotateRunnable, then to two more listeners, each of which finds the fragment
 * through its owner fields. All of them write the shared animation field and the image fields
 * here. Only the rotate step passes through the handler, so it is the only step removeMessages(0)
 * can cancel.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.launcher.start.R;

public final class EffectsIntroFragment extends Fragment {
    /**
     * Holds the animation loaded most recently, either by this fragment or by any link of the
     * chain.
     */
    Animation animation;
    private LinearLayout functionLayout;
    private TextView funTitle;
    private TextView desText;
    private View effectsView;
    ImageView effectOne;
    ImageView effectTwo;
    ImageView effectThree;
    ImageView effectFour;
    ImageView effectFive;

    /**
     * Holds the delayed rotate step that comes between the first image's slide and the second
     * image's rotation.
     */
    Handler handler = new Handler();

    public EffectsIntroFragment() {
    }

    public static EffectsIntroFragment newInstance() {
        return new EffectsIntroFragment();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduction_item, container, false);
        functionLayout = (LinearLayout) view.findViewById(R.id.function_layout);
        funTitle = (TextView) view.findViewById(R.id.text_fun);
        desText = (TextView) view.findViewById(R.id.text_des);
        funTitle.setText(R.string.special_effects);
        desText.setText(R.string.special_effects_des);
        // Inflated without a parent and then placed into the function layout of the shared page
        // layout.
        effectsView = View.inflate(getActivity(), R.layout.effects_introduction_item, null);
        effectOne = (ImageView) effectsView.findViewById(R.id.effects_one);
        effectTwo = (ImageView) effectsView.findViewById(R.id.effects_two);
        effectThree = (ImageView) effectsView.findViewById(R.id.effects_three);
        effectFour = (ImageView) effectsView.findViewById(R.id.effects_four);
        effectFive = (ImageView) effectsView.findViewById(R.id.effects_five);
        functionLayout.addView(effectsView);
        // A page rebuilt after it was made visible plays the chain now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }
    
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView or after onDestroyView. With no views, nothing is
        // animated until onCreateView makes them.
        if (effectsView != null) {
            if (isVisibleToUser) {
                // All five images start hidden, so a revisit replays from the start and not from
                // where the last run stopped.
                resetViews();
                effectOne.clearAnimation();
                effectTwo.clearAnimation();
                effectThree.clearAnimation();
                effectFour.clearAnimation();
                effectFive.clearAnimation();
                // A rotate step still pending from an earlier visit is dropped.
                handler.removeMessages(0);
                effectOne.setVisibility(View.VISIBLE);
                // Loaded, then started, then given its listener. Setting the listener just after
                // the start still catches the end, because the animation only begins on the next
                // draw.
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_scale_in);
                effectOne.startAnimation(animation);
                animation.setAnimationListener(new EffectsAnimationListener(this));
            } else resetViews();
        }
    }

    /**
     * Hides every image. Each link of the chain shows the image it animates.
     */
    private void resetViews() {
        effectOne.setVisibility(View.INVISIBLE);
        effectTwo.setVisibility(View.INVISIBLE);
        effectThree.setVisibility(View.INVISIBLE);
        effectFour.setVisibility(View.INVISIBLE);
        effectFive.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(0);
        effectsView = null;
    }
}
