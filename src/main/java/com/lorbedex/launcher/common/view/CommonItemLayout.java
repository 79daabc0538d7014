package com.lorbedex.launcher.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;

/**
 * A settings row: title and subtitle, an optional switch and the "prime" badge, as the layout's
 * attributes give them. A tap on the switch, or on the row when it has a check listener and no
 * click listener of its own, flips it and tells the listener; setChecked tells nobody.
 */
public class CommonItemLayout extends LinearLayout implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onToggleChanged(CommonItemLayout layout, boolean checked);
    }

    private final TextView titleText;
    private final TextView subTitleText;
    private final TextView primeText;
    private final CheckBox toggle;
    private OnCheckedChangeListener listener;

    public CommonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = setUpRow(this, attrs);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        this.titleText = newTitle(context, a);
        texts.addView(this.titleText);
        this.subTitleText = new TextView(context);
        this.subTitleText.setTextColor(Color.GRAY);
        this.subTitleText.setText(a.getString(R.styleable.CommonItemLayout_itemSubTitle));
        this.subTitleText.setVisibility(this.subTitleText.getText().length() > 0 ? VISIBLE : GONE);
        texts.addView(this.subTitleText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        this.primeText = new TextView(context);
        this.primeText.setText("PRIME");
        this.primeText.setTextColor(Color.WHITE);
        this.primeText.setBackgroundColor(Color.rgb(0xff, 0x98, 0x00));
        this.primeText.setVisibility(a.getBoolean(R.styleable.CommonItemLayout_itemPrime, false) ? VISIBLE : GONE);
        addView(this.primeText);
        this.toggle = new CheckBox(context);
        this.toggle.setVisibility(a.getBoolean(R.styleable.CommonItemLayout_itemSwitch, false) ? VISIBLE : GONE);
        this.toggle.setOnClickListener(this);
        addView(this.toggle);
        a.recycle();
    }

    /** A row's frame: horizontal, centred, 52 dp high, 12 dp at the sides; returns the layout's row attributes. */
    static TypedArray setUpRow(LinearLayout row, AttributeSet attrs) {
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, row.getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, row.getResources().getDisplayMetrics());
        row.setPadding(padding, 0, padding, 0);
        return row.getContext().obtainStyledAttributes(attrs, R.styleable.CommonItemLayout);
    }

    /** The row's title, from the layout's itemTitle. */
    static TextView newTitle(Context context, TypedArray a) {
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(a.getString(R.styleable.CommonItemLayout_itemTitle));
        return title;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == this) {
            this.toggle.toggle();
        }
        if (this.listener != null) {
            this.listener.onToggleChanged(this, this.toggle.isChecked());
        }
    }

    public void setChecked(boolean checked) {
        this.toggle.setChecked(checked);
    }

    public boolean isChecked() {
        return this.toggle.isChecked();
    }

    public void setTitleTextColer(int color) {
        this.titleText.setTextColor(color);
    }

    public void setSubTitleColer(int color) {
        this.subTitleText.setTextColor(color);
    }

    public void setSubTitleText(String text) {
        this.subTitleText.setText(text);
        this.subTitleText.setVisibility(VISIBLE);
    }

    public void setPrimeVisible(int visibility) {
        this.primeText.setVisibility(visibility);
    }
}
