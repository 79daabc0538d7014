/*
 * Shows and edits three launcher effect preferences: page-turning animation, scene mode and
 * edit-state effect. Each is stored through PreferenceHelper as a value string whose display name
 * sits at the same index in a parallel names array. onCreate loads the arrays, normalises each
 * stored value with loadPrefIndex and writes the matching name into the row's summary. Tapping the
 * page-animation row opens a TransitionDialog and the other rows open a ChoiceDialog.
 * onChoiceSelected receives a type and an index, saves the chosen value, reads it back and
 * refreshes that summary.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.dialog.ChoiceDialog;
import com.lorbedex.launcher.plus.launcher.dialog.TransitionDialog;

import java.util.ArrayList;
import java.util.List;

public class EffectActivity extends BaseActivity implements OnClickListener,ChoiceDialog.OnChoiceSelectedListener{
	private String fromSource = "";
	private CommonTitleBar titleBar;
	private View pageTurningView;
	private View sceneModeView,editStateView;
	private TextView pageAnimSummary;
	private TextView sceneModeSummary,editStateSummary;
    /**
     * Positions of the current choice for each setting, used to index both the values and the
     * names arrays.
     */
    private int pageAnimIndex;
    private int sceneModeIndex;
    private int editEffectIndex;

    private String pageTurningNames[],pageTurningValues[];
    private String sceneModeNames[],sceneModeValues[];
    private String editEffectNames[],editEffectValues[];

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.effect_activity);

        Intent intent = getIntent();
        if(intent != null){
            fromSource = intent.getStringExtra("key_effect_from");
        }
        if(fromSource == null){
            fromSource = "";
        }

		Resources resources = getResources();
        pageTurningNames = resources.getStringArray(R.array.all_page_turning_animation);
        pageTurningValues = resources.getStringArray(R.array.entryValues_page_anim);
        // Below API 14 the cross-flip animation is removed, filtering names by display string and
        // values by value string; the two arrays stay index-aligned only if each held that entry
        // at the same position.
        if (Build.VERSION.SDK_INT < 14) {
			List<String> includeAllPageAnimNames = new ArrayList<String>();
			for(String item : pageTurningNames){
				if(!item.equals(getString(R.string.turning_animation_cross_flip))){
					includeAllPageAnimNames.add(item);
				}
			}
			pageTurningNames = new String[includeAllPageAnimNames.size()];
			includeAllPageAnimNames.toArray(pageTurningNames);
			
			List<String> includeAllPageAnimValues = new ArrayList<String>();
			for(String item : pageTurningValues){
				if(!item.equals(getString(R.string.entry_animation_cross_flip))){
					includeAllPageAnimValues.add(item);
				}
			}
			pageTurningValues = new String[includeAllPageAnimValues.size()];
			includeAllPageAnimValues.toArray(pageTurningValues);
		}
		sceneModeNames = resources.getStringArray(R.array.all_scene_mode);
		sceneModeValues = resources.getStringArray(R.array.entryValues_scene_mode);
		editEffectNames = resources.getStringArray(R.array.all_edit_effect);
		editEffectValues = resources.getStringArray(R.array.entryValues_edit_effect);
		titleBar = commonTitleBar;
		titleBar.setTitleText(R.string.effect);
		if(fromSource.equals("val_from_menu")){
			titleBar.setLeftText(R.string.back_to_launcher);
		}else if(fromSource.equals("val_from_msettings")){
			titleBar.setLeftText(R.string.mysettings);
		}
		pageTurningView = findViewById(R.id.ef_page_turning_anim);
		pageTurningView.setOnClickListener(this);
		sceneModeView = findViewById(R.id.ef_scene_mode);
		sceneModeView.setOnClickListener(this);
		// The scene-mode row is hidden, yet its preference is still loaded, normalised and
		// summarised below.
		sceneModeView.setVisibility(View.GONE);
		editStateView = findViewById(R.id.ef_edit_state_effect);
		editStateView.setOnClickListener(this);
		pageAnimSummary = (TextView)findViewById(R.id.page_anim_summary);
		sceneModeSummary = (TextView)findViewById(R.id.scene_mode_summary);
		editStateSummary = (TextView)findViewById(R.id.edit_state_ef_summary);
		// Loading also writes the default back when the stored value is empty or unknown, so each
		// index found here points at the stored value.
		pageAnimIndex = loadPrefIndex("conf_page_anim", pageTurningValues);
		sceneModeIndex = loadPrefIndex("conf_scene_mode", sceneModeValues);
		editEffectIndex = loadPrefIndex("conf_edit_status_ef", editEffectValues);
		showSummary("conf_page_anim", pageTurningNames[pageAnimIndex]);
        showSummary("conf_scene_mode", sceneModeNames[sceneModeIndex]);
        showSummary("conf_edit_status_ef", editEffectNames[editEffectIndex]);
	}

	@Override
	public void onClick(View v) {
        String title = null;
        String[] names = null;
        int selectedIndex = 0;
        int type = 0;
        if(v == pageTurningView){
            // The dialog gets the current index freshly read from preferences, and the method
            // returns before the ChoiceDialog path.
            TransitionDialog transitionDialog = new TransitionDialog(this, loadPrefIndex("conf_page_anim", pageTurningValues));
            transitionDialog.show();
            return;
		}else if(v == sceneModeView){
			type = 1;
			title = getString(R.string.desktop_scene_mode);
			names = sceneModeNames;
			selectedIndex = loadPrefIndex("conf_scene_mode", sceneModeValues);
		}else if(v == editStateView){
			type = 2;
			title = getString(R.string.edit_state_effect);
			names = editEffectNames;
			selectedIndex = loadPrefIndex("conf_edit_status_ef", editEffectValues);
		}
        // A click from any other view leaves names null and opens nothing.
        if(names != null){
            // The type (1 for scene mode, 2 for edit-state effect) comes back in onChoiceSelected
            // to pick which setting to save.
            ChoiceDialog choiceDialog = new ChoiceDialog(EffectActivity.this,title,selectedIndex,names,type,EffectActivity.this);
            choiceDialog.show();
        }
	}

    @Override
    public final void onChoiceSelected(int type, int which) {
        if(type == 1){
            savePref("conf_scene_mode", sceneModeValues[which]);
            sceneModeIndex = loadPrefIndex("conf_scene_mode", sceneModeValues);
            showSummary("conf_scene_mode", sceneModeNames[sceneModeIndex]);
        }else if(type == 2){
            savePref("conf_edit_status_ef", editEffectValues[which]);
            editEffectIndex = loadPrefIndex("conf_edit_status_ef", editEffectValues);
            showSummary("conf_edit_status_ef", editEffectNames[editEffectIndex]);
        }else if(type == 3){
            savePref("conf_page_anim", pageTurningValues[which]);
            pageAnimIndex = loadPrefIndex("conf_page_anim", pageTurningValues);
            showSummary("conf_page_anim", pageTurningNames[pageAnimIndex]);
        }
    }

	/**
	 * Returns the index of the stored value for name, scanning from the end so the last duplicate
	 * wins. An empty or unknown value is first replaced by that key's default string and saved; if
	 * the value is still absent from values, index 0 is returned. Example: a stored "x" not among
	 * values leads to the default being saved and its index returned.
	 */
	private int loadPrefIndex(String name, String[] values) {
		int index = 0;
		String value = PreferenceHelper.loadString(this,name);
		if (value.equals("") || findItem(value, values) == null) {
			if (name.equals("conf_page_anim")) {
				value = getString(R.string.default_page_anim);
			} else if (name.equals("conf_scene_mode")) {
					value = getString(R.string.default_scene_mode);
			} else if (name.equals("conf_edit_status_ef")) {
				value = getString(R.string.default_edit_state_ef);
			}
			savePref(name, value);
		}
		if (!(value == null || values == null)) {
			for (int i = values.length - 1; i >= 0; i--) {
				if (values[i].equals(value)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	private void showSummary(String name,String value){
		if (name.equals("conf_page_anim")) {
			pageAnimSummary.setText(value);
		} else if (name.equals("conf_scene_mode")) {
			sceneModeSummary.setText(value);
		} else if (name.equals("conf_edit_status_ef")) {
			editStateSummary.setText(value);
		}
	}

	/**
	 * Writes only when the new value differs from the stored one, avoiding needless preference
	 * writes.
	 */
	private void savePref(String key,String value){
        String loadedValue = PreferenceHelper.loadString(this,key);
        if(!value.equals(loadedValue)){
            PreferenceHelper.savePrefString(this, key, value);
        }
	}
	
	/**
	 * Returns the matching element itself, or null when there is no match or when item or items is
	 * null; the backward scan mirrors loadPrefIndex.
	 */
	private String findItem(String item,String[] items){
		String result = null;
		if(!(item == null || items == null)){
			int maxIndex = items.length - 1;
			for(int i = maxIndex;i >= 0;i--){
				if(items[i].equals(item)){
					result = items[i];
					break;
				}
			}
		}
		return result;
	}

}
