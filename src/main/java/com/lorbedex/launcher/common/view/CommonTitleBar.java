package com.lorbedex.launcher.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a back label on the left, the title in the middle and, on the right, a
 * place for an entry view (getTitleBarNat).
 */
public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {
    private final TextView leftText;
    private final TextView titleText;
    private final RelativeLayout titleBarNat;

    public CommonTitleBar(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setBackgroundColor(Color.rgb(0xf7, 0xf7, 0xf7));
        setPadding(padding, padding, padding, padding);
        this.leftText = new TextView(context);
        this.leftText.setText("<");
        this.leftText.setTextColor(Color.rgb(0x21, 0x96, 0xf3));
        this.leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.leftText.setOnClickListener(this);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(this.leftText, left);
        this.titleText = new TextView(context);
        this.titleText.setTextColor(Color.BLACK);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.titleText.setGravity(Gravity.CENTER);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title.addRule(CENTER_IN_PARENT);
        addView(this.titleText, title);
        this.titleBarNat = new RelativeLayout(context);
        LayoutParams nat = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nat.addRule(ALIGN_PARENT_RIGHT);
        nat.addRule(CENTER_VERTICAL);
        addView(this.titleBarNat, nat);
    }

    public void setTitleText(int resId) {
        this.titleText.setText(resId);
    }

    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    /** The back label: "< " and the name of the screen it returns to. */
    public void setLeftText(int resId) {
        this.leftText.setText("< " + getResources().getString(resId));
    }

    public RelativeLayout getTitleBarNat() {
        return this.titleBarNat;
    }

    @Override
    public void onClick(View view) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
