/*
 * Dialog pinned to the bottom of its window that closes on an outside touch. From Honeycomb on, it
 * uses the MenuWindowAnim window animation and fills the width; on older systems it is only
 * centred horizontally.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;

public class MenuDialog extends Dialog
{
	public MenuDialog(Context context, int theme)
	{
		super(context, theme);
		this.mContext = context;
		setCanceledOnTouchOutside(true);
		this.mWindow = getWindow();
		int position = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			this.mWindow.setWindowAnimations(R.style.MenuWindowAnim);
			position = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
		}

		this.mWindow.setGravity(position);
	}

	private Context mContext;
	private Window mWindow;

}
