/*
 * Shows the advertising intro page and plays its animation each time the page becomes visible to
 * the user. The page's visibility hint drives it: setUserVisibleHint resets the views and fades
 * the phone in, AdvertiseAnimationListener takes over when that ends, and eight text runnables
 * posted on this fragment's handler slide the text pieces away. Those helpers reach into the
 * package-private fields here. The shared animation field holds the animation loaded most
 * recently, and hideAfterAnimation depends on that.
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

public final class AdvertiseIntroFragment extends Fragment {
    /**
     * This fragment, its listener and each text runnable all write this field. Whichever of them
     * loaded an animation last leaves it here for hideAfterAnimation.
     */
    Animation animation;
    private LinearLayout functionLayout;
    private TextView funTitle;
    private TextView desText;
    private View advertView;
    View phoneView;
    private View advertText;
    ImageView diamond;
    ImageView textEdge;
    ImageView textOne;
    ImageView textTwo;
    ImageView textThree;
    ImageView textFour;
    ImageView textFive;
    ImageView textSix;
    ImageView textSeven;
    ImageView textEight;

    /**
     * Carries the delayed text steps. Calling removeMessages(0) on it drops them, because posted
     * runnables are queued as messages with what set to 0.
     */
    Handler handler = new Handler();

    public AdvertiseIntroFragment() {
    }

    public static AdvertiseIntroFragment newInstance() {
        return new AdvertiseIntroFragment();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduction_item, container, false);
        functionLayout = (LinearLayout) view.findViewById(R.id.function_layout);
        funTitle = (TextView) view.findViewById(R.id.text_fun);
        desText = (TextView) view.findViewById(R.id.text_des);
        desText.setText(R.string.advertising_push_des);
        funTitle.setText(R.string.advertising_push);

        // Inflated without a parent and then added to the page's function layout, so the shared
        // page layout can hold a different item on each intro page.
        advertView = View.inflate(getActivity(), R.layout.advertise_introduction_item, null);
        phoneView = advertView.findViewById(R.id.advert_phone);
        advertText = advertView.findViewById(R.id.advert_text);
        diamond = (ImageView) advertView.findViewById(R.id.advert_diamond);
        textEdge = (ImageView) advertView.findViewById(R.id.advert_text_edge);
        textOne = (ImageView) advertView.findViewById(R.id.advert_text_one);
        textTwo = (ImageView) advertView.findViewById(R.id.advert_text_two);
        textThree = (ImageView) advertView.findViewById(R.id.advert_text_three);
        textFour = (ImageView) advertView.findViewById(R.id.advert_text_four);
        textFive = (ImageView) advertView.findViewById(R.id.advert_text_five);
        textSix = (ImageView) advertView.findViewById(R.id.advert_text_six);
        textSeven = (ImageView) advertView.findViewById(R.id.advert_text_seven);
        textEight = (ImageView) advertView.findViewById(R.id.advert_text_eight);
        functionLayout.addView(advertView);
        // A page rebuilt after it was made visible plays the sequence now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }
    
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView or after onDestroyView, when no views exist. The
        // sequence then starts once onCreateView has made them.
        if (advertView != null) {
            if (isVisibleToUser) {
                // Resetting first makes a repeat visit start from the same state: the phone and
                // the diamond hidden, and every text piece shown.
                resetViews();
                phoneView.clearAnimation();
                diamond.clearAnimation();
                textEdge.clearAnimation();
                textOne.clearAnimation();
                textTwo.clearAnimation();
                textThree.clearAnimation();
                textFour.clearAnimation();
                textFive.clearAnimation();
                textSix.clearAnimation();
                textSeven.clearAnimation();
                textEight.clearAnimation();
                // Text steps still pending from an earlier visit are dropped.
                handler.removeMessages(0);
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_scale_in);
                phoneView.setVisibility(View.VISIBLE);
                advertText.setVisibility(View.VISIBLE);
                phoneView.startAnimation(animation);
                // Set after startAnimation, which only schedules the animation, so the end
                // callback is still delivered.
                animation.setAnimationListener(new AdvertiseAnimationListener(this));
            } else resetViews();
        }
    }

    /**
     * The text pieces are made visible here because the sequence hides each one only after it has
     * slid down.
     */
    private void resetViews() {
        phoneView.setVisibility(View.INVISIBLE);
        diamond.setVisibility(View.INVISIBLE);
        textEdge.setVisibility(View.VISIBLE);
        textOne.setVisibility(View.VISIBLE);
        textTwo.setVisibility(View.VISIBLE);
        textThree.setVisibility(View.VISIBLE);
        textFour.setVisibility(View.VISIBLE);
        textFive.setVisibility(View.VISIBLE);
        textSix.setVisibility(View.VISIBLE);
        textSeven.setVisibility(View.VISIBLE);
        textEight.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches a hide listener to the animation last stored in the field. Callers must assign and
     * start the view's own animation just before calling this.
     */
    public void hideAfterAnimation(final View view) {
        animation.setAnimationListener(new AdvertiseHideListener(this, view));
    }

    /**
     * Drops pending text steps and nulls the marker view, so a later change to the hint leaves the
     * destroyed layout's views alone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(0);
        advertView = null;
    }
}
