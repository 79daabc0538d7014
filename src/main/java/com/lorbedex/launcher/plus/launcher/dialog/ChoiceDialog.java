/*
 * Shows a single-choice list dialog with a title, one row per label carrying a selected or
 * unselected marker, and a cancel button. The constructor only stores its arguments. onCreate
 * inflates the layout and attaches ChoiceAdapter, which reads the labels and selectedIndex
 * directly. In the modes that accept choices, tapping a row moves the marker and reports the
 * choice to OnChoiceSelectedListener, and the dialog then closes 100 ms later through
 * ChoiceDismissRunnable.
 */
package com.lorbedex.launcher.plus.launcher.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;

public final class ChoiceDialog extends Dialog implements OnItemClickListener {

    /**
     * Reported to the listener instead of mode when mode is 6. The caller sets it after
     * construction.
     */
    public int groupId = -1;
    private Context context = null;
    private String title = null;
    /**
     * The row shown as chosen. A value of -1 hides every marker.
     */
    private int selectedIndex = 0;
    private String[] items = null;
    /**
     * Decides which taps count as a choice and what first argument is passed to the listener.
     */
    private int mode = -1;
    private ChoiceAdapter adapter = null; // 适配器
    private OnChoiceSelectedListener listener = null;

    /**
     * @param title : 对话框标题
     * @param index : list中被选中的列表项
     * @param items : list的标签
     * @param mode : 对话框的用途
     */
    public ChoiceDialog(Context context, String title, int index, String[] items, int mode, OnChoiceSelectedListener listener) {
        super(context, R.style.single_choice_Dialog);
        this.context = context;
        this.title = title;
        this.selectedIndex = index;
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置视图
        View choiceView = inflater.inflate(R.layout.desk_setting_dialog_for_classify_choice, null);
        final TextView titleText = (TextView) choiceView.findViewById(R.id.desk_setting_classify_choice_dialog_title);
        titleText.setText(title);
        final ListView list = (ListView) choiceView.findViewById(R.id.desk_setting_dialog_classify_choice_dialog_listview);
        adapter = new ChoiceAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        final Button cancel = (Button) choiceView.findViewById(R.id.desk_setting_classify_choice_dialog_single_cancel_btn);
        cancel.setOnClickListener(new ChoiceCancelListener(this));
        setContentView(choiceView);
    }

    // 监听列表项的点击事件
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Modes 1, 2, 4, 5, 6, 7 and 9 accept a choice. Any other mode leaves the selection and
        // the listener untouched and only closes the dialog.
        boolean itemClickable = false;
        switch (this.mode) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
                itemClickable = true;
                break;
            default:
                break;
        }

        if (itemClickable) {
            // Tapping the row already chosen returns before the delayed dismiss is posted, so the
            // dialog stays open and no callback fires.
            if (this.selectedIndex == position) {
                return;
            }
            this.selectedIndex = position;
            // Rebinds the rows so the marker has moved before the listener is told.
            adapter.notifyDataSetChanged();

            if (this.listener != null) {
                if (this.mode == 6) {
                    this.listener.onChoiceSelected(this.groupId, position);
                } else {
                    this.listener.onChoiceSelected(this.mode, position);
                }
            }
        }
        // Dismiss the dialog after a short delay.
        final Handler handler = new Handler();
        // new Handler() binds to the looper of the UI thread that delivers the click, so the
        // dismiss runs there about 100 ms later, after the rebind above.
        handler.postDelayed(new ChoiceDismissRunnable(this), 100);
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip the lookups.
     */
    private final class ChoiceViewHolder {
        TextView title;
        ImageView selector;
        ImageView icon;
        ImageView hotBadge;
    }

    private final class ChoiceAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private boolean isIconStartInstalled = false;

        /**
         * Checks whether an activity for the fixed component name resolves on the device and
         * stores the result in isIconStartInstalled.
         */
        public ChoiceAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.op.kukool.launchertheme.ioswallpaper", "com.lorbedex.launcher.app.livewallpaper.iconstart.IconStart"));
            final PackageManager pm = context.getPackageManager();
            isIconStartInstalled = pm.queryIntentActivities(intent, 0).size() != 0;
        }

        public final int getCount() {
            // The row count comes straight from the items array, so items must not be null.
            return items.length;
        }

        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            final ChoiceViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.desk_setting_dialog_for_classify_choice_list_item, parent, false);
                holder = new ChoiceViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.desk_setting_classify_choice_list_item_title);
                holder.selector = (ImageView) convertView.findViewById(R.id.desk_setting_classify_choice_list_item_gridview);
                holder.icon = (ImageView) convertView.findViewById(R.id.live_wallpaper_icon);
                holder.hotBadge = (ImageView) convertView.findViewById(R.id.desk_setting_classify_choice_list_item_hot);
                convertView.setTag(holder);
            } else {
                holder = (ChoiceViewHolder) convertView.getTag();
            }
            holder.title.setText(items[position]);

            // Visibility is reset to visible first because a recycled row may have been hidden.
            // With selectedIndex -1, every row hides its marker.
            holder.selector.setVisibility(View.VISIBLE);
            if(selectedIndex == -1){
                holder.selector.setVisibility(View.GONE);
            }else if (selectedIndex == position) {
                holder.selector.setBackgroundResource(R.drawable.desk_setting_singlechoice_select);
            } else {
                holder.selector.setBackgroundResource(R.drawable.desk_setting_singlechoice_unselect);
            }

            return convertView;
        }
    }

    /**
     * Receives mode (or groupId when mode is 6) and the tapped row position.
     */
    public interface OnChoiceSelectedListener {
        void onChoiceSelected(int mode, int selectedIndex);
    }
}
