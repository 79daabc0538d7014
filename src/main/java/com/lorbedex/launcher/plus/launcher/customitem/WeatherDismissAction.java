/*
 * Dismiss listener for the weather panel. On dismissal it clears the item's pendingShowTime, which
 * restores normal redraw scheduling, and after the given delay it posts an IconZoomAnimator built
 * from this action, which carries the item, icon index and dock flag.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

final class WeatherDismissAction
    implements WeatherContainerView.OnWeatherViewDismissListener {

  final WeatherItem weatherItem;
  final int iconIndex;
  final boolean fromDock;

  WeatherDismissAction(final WeatherItem weatherItem, final int iconIndex, final boolean fromDock) {
    this.weatherItem = weatherItem;
    this.iconIndex = iconIndex;
    this.fromDock = fromDock;
  }

  @Override
  public final void onDismissed(final int duration) {
    weatherItem.pendingShowTime = -1;
    weatherItem.handler.postDelayed(new IconZoomAnimator(this), duration);
  }
}
