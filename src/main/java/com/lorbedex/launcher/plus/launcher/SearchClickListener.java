package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	final NegativeLayout layout;

	SearchClickListener(NegativeLayout negativelayout) {
		layout = negativelayout;
	}

	public void onClick(View view) {
		// Opens the search screen by action string. FLAG_ACTIVITY_NEW_TASK is required when the
		// context is not an Activity.
		Intent intent = new Intent("com.android.jamal.app.xsearch.XSearchHomeActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		layout.context.startActivity(intent);
	}
}
