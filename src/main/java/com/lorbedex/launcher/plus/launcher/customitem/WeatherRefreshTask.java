/*
 * Runnable that WeatherItem's draw methods post with phase-based delays; each run calls addToHome
 * on that item.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

final class WeatherRefreshTask implements Runnable{

  final WeatherItem weatherItem;

  WeatherRefreshTask(final WeatherItem weatherItem) {
    this.weatherItem = weatherItem;
  }

  @Override
  public final void run() {
    weatherItem.addToHome();
  }
}
