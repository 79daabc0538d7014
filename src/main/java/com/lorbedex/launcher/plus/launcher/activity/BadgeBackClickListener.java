/*
 * Click listener that treats a click on its view as the back key, calling onBackPressed on
 * BadgeAppSettingsActivity.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.view.View;

final class BadgeBackClickListener implements View.OnClickListener {
	 final BadgeAppSettingsActivity activity;

	    BadgeBackClickListener(BadgeAppSettingsActivity activity) {
	        this.activity = activity;
	    }



		@Override
		public final void onClick(View v) {
			activity.onBackPressed();
		}

}
