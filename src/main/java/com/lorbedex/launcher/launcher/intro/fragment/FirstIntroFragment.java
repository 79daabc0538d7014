/*
 * Builds the static first intro page from its own layout: a title, a description and an icon.
 * Unlike the later intro pages, it has no animation and no handling of the visibility hint.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.launcher.start.R;

public final class FirstIntroFragment extends Fragment {
    private TextView funTitle;
    private TextView desText;
    private ImageView firstIcon;

    public static FirstIntroFragment newInstance() {
        return new FirstIntroFragment();
    }

    /**
     * Fills in the two text views from string resources each time the view is created. The icon is
     * only looked up and keeps whatever its layout sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_introduction_item, container, false);
        funTitle = (TextView) view.findViewById(R.id.first_text_fun);
        desText = (TextView) view.findViewById(R.id.first_text_des);
        firstIcon = (ImageView) view.findViewById(R.id.first_item_icon);
        funTitle.setText(R.string.first_text_fun);
        desText.setText(R.string.first_text_des);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
