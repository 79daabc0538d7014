package com.lorbedex.launcher.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;

/**
 * A settings row of a second-level screen: a title and, when the layout asks for it, a check
 * whose tap is reported to the listener; setChecked tells nobody.
 */
public class CommonSecondItemLayout extends LinearLayout implements View.OnClickListener {

    public interface OnLayoutCheckedListener {
        void onLayoutChecked(CommonSecondItemLayout layout);
    }

    private final TextView titleText;
    private final CheckBox check;
    private OnLayoutCheckedListener listener;

    public CommonSecondItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = CommonItemLayout.setUpRow(this, attrs);
        this.titleText = CommonItemLayout.newTitle(context, a);
        addView(this.titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        this.check = new CheckBox(context);
        this.check.setVisibility(a.getBoolean(R.styleable.CommonItemLayout_itemSwitch, false) ? VISIBLE : GONE);
        this.check.setOnClickListener(this);
        addView(this.check);
        a.recycle();
    }

    public void setOnCheckedChangeListener(OnLayoutCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onLayoutChecked(this);
        }
    }

    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    public void setChecked(boolean checked) {
        this.check.setChecked(checked);
    }
}
