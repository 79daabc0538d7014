/*
 * Settings screen for app badges. onCreate wires a switch, hides the app picker and adds a
 * badge-app entry that opens BadgeAppSettingsActivity. Only when more than one account of the
 * queried type exists does it show an account row, whose choice is stored under key_gmail_account.
 * onResume sets the switch from whether NotificationAccessibilityService has a live instance, and
 * tapping the switch sends the user to system settings to change it there. The account dialog and
 * onChoiceSelected are linked by group id 9.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonSecondItemLayout;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.dialog.ChoiceDialog;
import com.lorbedex.launcher.plus.launcher.utilities.NotificationAccessibilityService;
import com.umeng.analytics.MobclickAgent;

/**
 * Settings for show badge sns app
 */
public class ShowBadgeAppInfo extends BaseActivity implements View.OnClickListener,
	CommonSecondItemLayout.OnLayoutCheckedListener,ChoiceDialog.OnChoiceSelectedListener {

    protected CommonTitleBar titleBar;
    protected CommonSecondItemLayout badgeSwitchLayout;
    protected CommonSecondItemLayout selectAppLayout;
    /**
     * With one account or none, the account views stay unset, so gmailLayout stays null and its
     * branch in onClick never matches.
     */
    private Account[] accounts = null;
    /**
     * Index into accounts of the chosen account, saved under key_gmail_account.
     */
    private int selectedAccountIndex = 0;
    private View gmailLayout;
    private TextView gmailTitle;
    private TextView gmailEdit;
    private View gmailDivider;
    private TextView gmailHint;
    private CommonSecondItemLayout badgeAppLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockscreen_activity_showsnsapp_settings);

        badgeSwitchLayout = (CommonSecondItemLayout) findViewById(R.id.showsnsapp_set_layout);
        badgeSwitchLayout.setOnCheckedChangeListener(this);

        selectAppLayout = (CommonSecondItemLayout) findViewById(R.id.select_app_layout);
        selectAppLayout.setOnClickListener(this);
        

        titleBar = commonTitleBar;
        titleBar.setLeftText(R.string.app_name);
        titleBar.setTitleText(R.string.notifications_service);
        // The second setTitleText call replaces the first, so the bar shows badge_app.
        titleBar.setTitleText(R.string.badge_app);

        badgeSwitchLayout.setTitleText(getString(R.string.open_badge_app));
        TextView tvHint = (TextView) findViewById(R.id.tv_showsnsapp_hint);
        tvHint.setText(R.string.superscipt_service_description);


        // The per-app picker stays hidden; badgeAppLayout below is the entry that opens
        // BadgeAppSettingsActivity.
        selectAppLayout.setVisibility(View.GONE);
        
        
        //Init gmail layout for selecting account
        AccountManager manager = AccountManager.get(this);
        accounts = manager.getAccountsByType("com.google");
        // With one account or none there is nothing to choose, so the account row stays hidden.
        if(accounts != null && accounts.length > 1) {
        selectedAccountIndex = PreferenceHelper.loadInt(this, "key_gmail_account", 0);
        // A stored index past the end, for example 3 after the account count drops to 2, falls
        // back to the first account.
        if(selectedAccountIndex >= accounts.length)
        	selectedAccountIndex = 0;
        gmailLayout = findViewById(R.id.gmail_layout);
        gmailLayout.setVisibility(View.VISIBLE);
        gmailLayout.setOnClickListener(this);
        gmailTitle = (TextView)findViewById(R.id.gmail_title);
        gmailTitle.setText(R.string.gmail_accounts);
        gmailEdit = (TextView)findViewById(R.id.gmail_edit);
        Account curAccount = accounts[selectedAccountIndex];
        gmailEdit.setText(curAccount.name);
        gmailDivider = findViewById(R.id.gmail_divider);
        gmailDivider.setVisibility(View.VISIBLE);
        gmailHint = (TextView)findViewById(R.id.gmail_hint);
        gmailHint.setText(R.string.gmail_description);
        gmailHint.setVisibility(View.VISIBLE);
        }
        
        

		//init badge app 
		badgeAppLayout = (CommonSecondItemLayout) findViewById(R.id.setting_badge_app);
		badgeAppLayout.setTitleText(getString(R.string.setting_badge_app));
		badgeAppLayout.setVisibility(View.VISIBLE);
		badgeAppLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
	// The switch is checked only when getInstance returns non-null. It is refreshed on each
	// resume, so coming back from system settings shows the new state.
	if (NotificationAccessibilityService.getInstance() == null) {
		badgeSwitchLayout.setChecked(false);
	}else{
		badgeSwitchLayout.setChecked(true);
	}
    }

    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
    }
	@Override
	public void onClick(View v) {
		if(v == gmailLayout){
			String title = getString(R.string.gmail_accounts);
			// Lists the account names in the same order as accounts, so the dialog's index maps
			// straight back into the array.
			String[] choices = new String[accounts.length];
	        for(int i=0; i<accounts.length;i++){
	        	choices[i] = accounts[i].name;
	        }
			// Group id 9 tags this dialog so that onChoiceSelected can recognise its answer;
			// selectedAccountIndex preselects the current account.
			ChoiceDialog dialog = new ChoiceDialog(this,title,selectedAccountIndex,choices,9,this);
			dialog.show();
		}else if (v == badgeAppLayout) {
			Intent intent = new Intent(this, BadgeAppSettingsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public final void onChoiceSelected(int groupId, int selectedIndex) {
		if(groupId == 9){
        	selectedAccountIndex = selectedIndex;
			if(selectedAccountIndex > accounts.length)
				selectedAccountIndex = 0;
            Account curAccount = accounts[selectedAccountIndex];
            gmailEdit.setText(curAccount.name);
			// Saves the choice, then triggers the home screen's gmailObserver, if one is set, so
			// its change handling runs with the new stored index.
			PreferenceHelper.savePrefInt(this, "key_gmail_account", selectedAccountIndex);
			if(LauncherApp.getInstance().getHome().gmailObserver != null)
				LauncherApp.getInstance().getHome().gmailObserver.onChange(false);
		}
	}

	@Override
    public final void onLayoutChecked(CommonSecondItemLayout commonSecondItemLayout) {
		// Checking the switch changes no state here. It opens accessibility settings, or the
		// general settings screen when the build fingerprint contains a particular vendor string,
		// and onResume later reads the real service state.
		if(commonSecondItemLayout == badgeSwitchLayout){
			 Intent badgeIntent = new Intent(
						android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
			if (Build.FINGERPRINT.contains("Xiaomi")) {
				 badgeIntent = new Intent(
						android.provider.Settings.ACTION_SETTINGS);
				startActivity(badgeIntent);
			} else {
				startActivity(badgeIntent);
			}
		}
    }

}
