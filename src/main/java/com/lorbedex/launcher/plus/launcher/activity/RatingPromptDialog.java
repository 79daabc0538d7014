/*
 * Two-button dialog that asks the user to rate the app. Cancel only dismisses it and logs an
 * analytics event. OK opens the app's store page, dismisses the dialog, turns the prompt off
 * through SettingsActivity4Launcher.disableRatingPrompt and logs its own event.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Dialog prompting the user to rate the app
 */
public final class RatingPromptDialog extends Dialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView okView;
	private Context context;
    
    public RatingPromptDialog(Context context) {
		super(context, R.style.RatingPromptDialog);
		this.context = context;
	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so only the layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.rating_prompt_dialog);
        cancelView = (TextView) findViewById(R.id.rating_prompt_cancel);
        cancelView.setOnClickListener(this);
        okView = (TextView) findViewById(R.id.rating_prompt_ok);
        okView.setOnClickListener(this);
    }

	@Override
	public final void onClick(View v) {
		// Clicks are told apart by comparing the view with the two stored references; any other
		// view is ignored.
		if (v == cancelView) {
			dismiss();
			MobclickAgent.onEvent(context, "cp_rating_prompt_dialog",
					"Cancel");

		} else if (v == okView) {
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK lets the start succeed when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
			}
			dismiss();
			
			SettingsActivity4Launcher.disableRatingPrompt(context);
			MobclickAgent.onEvent(context, "cp_rating_prompt_dialog",
					"OK");

		}
	}
}
