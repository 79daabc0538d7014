/*
 * Shows the gestures intro page and replays its animation whenever the page becomes visible.
 * setUserVisibleHint hides the four gesture images, fades the first one in, and hands the rest of
 * the sequence to GestureAnimationListener, which is built with this fragment. That listener can
 * reach the package-private image and animation fields.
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

public final class GestureIntroFragment extends Fragment {
    /**
     * Holds the animation loaded most recently, starting with the first image's fade-in.
     */
    Animation animation;
    private ViewGroup functionLayout;
    private TextView funTitle;
    private TextView desText;
    private View gestureView;
    private ImageView gestureZero;
    ImageView gestureOne;
    ImageView gestureTwo;
    ImageView gestureThree;

    /**
     * Created along with the fragment, on the thread that constructs it. onDestroyView drops its
     * messages whose what is 0.
     */
    private Handler handler = new Handler();

    public GestureIntroFragment() {
    }

    public static GestureIntroFragment newInstance() {
        return new GestureIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduction_item, container, false);
        // Cast to LinearLayout but stored as a ViewGroup, since addView is the only call made on
        // it.
        functionLayout = (LinearLayout) view.findViewById(R.id.function_layout);
        funTitle = (TextView) view.findViewById(R.id.text_fun);
        desText = (TextView) view.findViewById(R.id.text_des);
        funTitle.setText(R.string.more_gestures);
        desText.setText(R.string.more_gestures_des);

        // Inflated without a parent and added to the function layout of the shared page layout.
        gestureView = View.inflate(getActivity(), R.layout.gesture_introduction_item, null);
        gestureZero = (ImageView) gestureView.findViewById(R.id.gesture_zero);
        gestureOne = (ImageView) gestureView.findViewById(R.id.gesture_one);
        gestureTwo = (ImageView) gestureView.findViewById(R.id.gesture_two);
        gestureThree = (ImageView) gestureView.findViewById(R.id.gesture_three);
        functionLayout.addView(gestureView);
        // A page rebuilt after it was made visible plays the animation now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView or after onDestroyView. Nothing runs until
        // onCreateView makes the views.
        if (gestureView != null) {
            if (isVisibleToUser) {
                // Hiding all four images first lets a revisit replay from the beginning.
                resetViews();
                gestureZero.clearAnimation();
                gestureOne.clearAnimation();
                gestureTwo.clearAnimation();
                gestureThree.clearAnimation();
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_scale_in);
                gestureZero.setVisibility(View.VISIBLE);
                gestureZero.startAnimation(animation);
                // Set just after startAnimation. The animation only begins on the next draw, so
                // its end still reaches the listener.
                animation.setAnimationListener(new GestureAnimationListener(this));
            } else resetViews();
        }
    }

    /**
     * Hides every gesture image, including the first one, which the visible branch then shows
     * again.
     */
    private void resetViews() {
        gestureZero.setVisibility(View.INVISIBLE);
        gestureOne.setVisibility(View.INVISIBLE);
        gestureTwo.setVisibility(View.INVISIBLE);
        gestureThree.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(0);
        // Nulling the marker view makes later changes to the hint skip the destroyed views.
        gestureView = null;
    }
}
