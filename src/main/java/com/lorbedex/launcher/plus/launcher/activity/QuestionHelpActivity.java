/*
 * Shows the question-help screen by inflating its layout and setting the title on the title bar
 * inherited from BaseActivity.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.os.Bundle;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.R;

/**
 * Question Help
 */
public class QuestionHelpActivity extends BaseActivity {
	private CommonTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_help_activity);

		titleBar = commonTitleBar;
		titleBar.setTitleText(R.string.question_help);
	}
}
