package com.lorbedex.launcher.launcher.intro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbedex.launcher.launcher.start.R;

/**
 * Static page whose start button ends the tour, so Home shows.
 */
public final class LastIntroFragment extends Fragment {

    public static LastIntroFragment newInstance() {
        return new LastIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.last_introduction_item, container, false);
        view.findViewById(R.id.last_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
}
