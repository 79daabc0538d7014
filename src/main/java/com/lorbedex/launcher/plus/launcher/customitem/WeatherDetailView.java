/*
 * Fills its own views from a WeatherPrefs.WeatherData and handles every tap on itself and on the
 * city line. setContainer must come first, since both kinds of tap do nothing while container is
 * null.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.weatherpackage.CitySearchView;
import com.lorbedex.launcher.weatherpackage.WeatherPrefs;

/**
 * The details in the weather popup: the weather picture, the temperature, the city and the
 * forecast. A tap on the city opens the city search over the popup; a tap elsewhere closes the
 * popup of the container it was given.
 */
public class WeatherDetailView extends LinearLayout implements View.OnClickListener {

    WeatherContainerView container;

    ImageView iconView;

    TextView temperatureView;

    TextView cityView;

    TextView forecastView;

    public WeatherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps anywhere on the details reach onClick. The city line gets the same listener in
        // onFinishInflate, and its own click takes the tap before this view sees it.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.weather_detail_icon);
        temperatureView = (TextView) findViewById(R.id.weather_detail_temperature);
        cityView = (TextView) findViewById(R.id.weather_detail_city);
        cityView.setOnClickListener(this);
        forecastView = (TextView) findViewById(R.id.weather_detail_forecast);
    }

    final void setContainer(WeatherContainerView container) {
        this.container = container;
    }

    /**
     * Shows the weather as the home-screen icon does: "?" while no temperature is stored.
     */
    final void bind(WeatherPrefs.WeatherData data) {
        String text = "?";
        if (data.temperature != null) {
            text = WeatherPrefs.formatTemperature(Float.parseFloat(data.temperature), getContext())
                    + getContext().getString(R.string.weather_unit);
        }
        temperatureView.setText(text);
        iconView.setImageBitmap(data.icon);
        cityView.setText(data.city != null ? data.city : getContext().getString(R.string.weather_choose_city));
        forecastView.setText(data.forecast);
    }

    @Override
    public void onClick(View view) {
        if (view == cityView && container != null) {
            // Built with Home as its context and added last, so it is drawn over the details.
            final CitySearchView search = new CitySearchView(container.home);
            search.setOnCitySelectedListener(new CitySearchView.CitySelectedListener() {
                public void onCitySelected() {
                    container.removeView(search);
                    // The stored weather is read again, so the details show whatever the selection
                    // stored.
                    bind(WeatherPrefs.loadWeather(getContext()));
                    // Focus goes back to the container, so the next Back closes the popup rather
                    // than going to the removed search.
                    container.requestFocus();
                }
            });
            container.addView(search);
            // Taking focus lets the search receive Back before the container does.
            search.requestFocus();
        } else if (container != null) {
            // The close is posted to the container's main-thread handler instead of running inside
            // this click.
            container.uiHandler.post(new ContainerCollapseRunnable(container));
        }
    }
}
