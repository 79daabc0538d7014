/*
 * Shows a grid of page-turn effects, each with a preview image, a label, a selection mark and an
 * optional badge. onCreate builds the effect list by pairing each label from the string array with
 * the preview drawable and flag at the same index, then binds TransitionAdapter to the grid. A tap
 * on an unflagged effect moves the selection mark, reports the grid position to the owning
 * EffectActivity as choice 3, and closes the dialog 100 ms later. Flagged effects ignore taps.
 */
package com.lorbedex.launcher.plus.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.activity.EffectActivity;
import com.lorbedex.launcher.plus.launcher.activity.SettingItem;

import java.util.ArrayList;

public final class TransitionDialog extends Dialog implements OnItemClickListener {

    private GridView grid = null;
    private TransitionAdapter adapter = null;
    /**
     * Built once in onCreate. Grid positions index into this list, not into the label array.
     */
    private final ArrayList<SettingItem> effects = new ArrayList<SettingItem>();
    /**
     * The grid position currently marked, starting at the index passed in by the caller.
     */
    private int selectedIndex = 0;
    private Context context = null;


    public TransitionDialog(Context context, int index) {
        super(context, R.style.single_choice_Dialog);
        this.context = context;
        this.selectedIndex = index;
    }

    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View transitionView = inflater.inflate(R.layout.desk_transition_dialog, null);

        // 取消按钮
        final Button cancel = (Button) transitionView.findViewById(R.id.desk_transition_dialog_cancel_btn);
        cancel.setOnClickListener(new TransitionCancelListener(this));

        // 读取xml文件中所有的转场效果，存入effects中
        final Resources res = context.getResources();
        final String[] labels = res.getStringArray(R.array.all_page_turning_animation);
        // Parallel to the labels array by index, so the array resource must have no more than 19
        // entries or the lookups below go out of bounds.
        int[] resIds = new int[]{R.drawable.effect_default,
                R.drawable.effect_rotate,
                R.drawable.effect_bulldoze,
                R.drawable.effect_windmill,
                R.drawable.effect_cube,
                R.drawable.effect_scale,
                R.drawable.effect_flip,
                R.drawable.effect_cross_flip,
                R.drawable.effect_fade,
                R.drawable.effect_snake,
                R.drawable.effect_cardstack,
                R.drawable.effect_domino,
                R.drawable.effect_slice,
                R.drawable.effect_singlerandom,
                R.drawable.effect_chariot,
                R.drawable.effect_cylinder,
                R.drawable.effect_sphere,
                R.drawable.effect_ferris_wheel,
                R.drawable.effect_gathering};

        // Flags for the same indices. The last three effects are marked, and each flag is passed
        // to SettingItem as its enabled value.
        boolean[] prime = new boolean[]{false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, true, true, true};

        String crossFlip = res.getString(R.string.turning_animation_cross_flip);
        for (int i = 0; i < labels.length; ++i) {
            // Below API level 14 the cross-flip entry is left out, so each later effect sits one
            // grid position before its label index. For example, label 8 becomes position 7.
            if (crossFlip.equals(labels[i]) && Build.VERSION.SDK_INT < 14) {
                continue;
            }

            SettingItem item = new SettingItem(labels[i], resIds[i], prime[i]);
            effects.add(item);
        }

        adapter = new TransitionAdapter();
        grid = (GridView) transitionView.findViewById(R.id.desk_transition_dialog_effect_gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        setContentView(transitionView);
    }

    // 转场特效的grid，监听item的点击事件
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item whose enabled flag is set, which means one of the last three effects, cannot be
        // chosen. The tap neither changes the selection nor closes the dialog.
        boolean isPrime = effects.get(position).enabled;
        if (isPrime) {
            return;
        }

        selectedIndex = position;
        // Rebinds the grid so the selection mark moves to the tapped cell.
        adapter.notifyDataSetChanged();
        try {
            // The context must be an EffectActivity for the choice to be reported. Any other
            // context makes the cast throw, and the catch absorbs it so the dialog still closes.
            EffectActivity activity = (EffectActivity) context;
            // 3 is the code EffectActivity receives for this dialog, and the grid position is the
            // chosen index.
            activity.onChoiceSelected(3, position);
        } catch (Exception e) {
            new StringBuilder("DesktopTransitionDialog onItemClick error == ").append(e);
            //explain : when not in the EffectActivity, onItemClick error.
        }

        // Dismiss the dialog after a short delay.
        final Handler handler = new Handler();
        // Bound to the looper of the UI thread that delivers the click, so the dismiss runs there
        // about 100 ms later.
        handler.postDelayed(new TransitionDismissRunnable(this), 100);
    }

    /**
     * Caches a cell's child views in its tag, so recycled cells skip the lookups.
     */
    private final class TransitionViewHolder {
        TextView label;
        ImageView preview;
        ImageView selectedMark;
        ImageView newBadge;
    }

    private final class TransitionAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public TransitionAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public final int getCount() {
            return effects.size();
        }

        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            final TransitionViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.desktop_transition_item, parent, false);
                holder = new TransitionViewHolder();
                holder.preview = (ImageView) convertView.findViewById(R.id.item_image);
                holder.selectedMark = (ImageView) convertView.findViewById(R.id.select);
                holder.label = (TextView) convertView.findViewById(R.id.item_text);
                holder.newBadge = (ImageView) convertView.findViewById(R.id.effect_new);
                convertView.setTag(holder);
            } else {
                holder = (TransitionViewHolder) convertView.getTag();
            }
            // SettingItem's index field holds the preview drawable id and its title holds the
            // label, as filled in by onCreate.
            SettingItem item = effects.get(position);
            if (item != null) {
                holder.preview.setBackgroundResource(item.index);
                holder.label.setText(item.title);
                holder.selectedMark.setBackgroundResource(R.drawable.desktop_effect_select);
                // Each bind sets the mark explicitly, so a recycled cell never keeps the mark of
                // its old position.
                if (selectedIndex == position) { // 被选中的转场特效
                    holder.selectedMark.setBackgroundResource(R.drawable.desktop_effect_select);
                } else {
                    holder.selectedMark.setBackgroundResource(R.drawable.desktop_effect_unselect);
                }
                holder.newBadge.setBackgroundResource(R.drawable.desksetting_prime);
                // The badge is likewise set on every bind, and is visible only for flagged
                // effects.
                if (item.enabled) {
                    holder.newBadge.setVisibility(View.VISIBLE);
                }else {
                    holder.newBadge.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
