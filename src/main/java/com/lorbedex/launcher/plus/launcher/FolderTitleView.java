package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The title of the open folder. A tap tells the ClickListener; in edit mode the title can be
 * typed over, and the folder keeps the new name when it closes.
 */
@SuppressLint("AppCompatCustomView")
public class FolderTitleView extends EditText {
    ClickListener clickListener;

    public interface ClickListener {
        void onTitleClick();
    }

    public FolderTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
        setEditable(false);
    }

    /** The title takes typing only in edit mode. */
    public void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
        if (!editable) {
            clearFocus();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && this.clickListener != null) {
            this.clickListener.onTitleClick();
        }
        return super.onTouchEvent(event);
    }
}
