/*
 * Shows a modal loading dialog with an animated image and a message. The constructor builds the
 * dialog right away. dismiss drops it, and show rebuilds it from the saved message, so one helper
 * can be shown again after being dismissed. The dialog cannot be cancelled by the user, so the
 * caller must call dismiss.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.common.util.StringUtils;
import com.lorbedex.launcher.plus.launcher.R;

public final class ProgressDialogHelper
{
    private Dialog dialog = null;
    private LayoutInflater inflater;
    private Context context;
    private String message;
    private boolean cancelable;

    private View createProgressView(String message)
    {
        View view  = inflater.inflate(R.layout.progress_dialog_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.progress_dialog_img);

        Animation animation = AnimationUtils.loadAnimation
                (context, R.anim.myprogressdialog_animation);

        // The animation starts when the view is built, before the dialog is shown; each rebuild
        // starts it again.
        imageView.startAnimation(animation);
        TextView textView = (TextView) view.findViewById(R.id.progress_dialog_textview);

        // The constructor always supplies a non-empty message, so this check only matters if other
        // callers pass an empty one, which would leave the layout's own text.
        if (!StringUtils.isEmpty(message) )
        {
            textView.setText(message);

        }
        return view;
    }

    private Dialog createDialog(View view)
    {
        Dialog dialog = new Dialog(context, R.style.my_loading_dialog);
        dialog.setCancelable(cancelable);
        // Fills the dialog window, whose look comes from the my_loading_dialog style.
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return dialog;
    }

    public ProgressDialogHelper(Context context, String message)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        // A null or empty message falls back to the loading string resource.
        if ( StringUtils.isEmpty( message ) )
        {
            this.message = context.getString(R.string.message_loading);
        }
        else
        {
            this.message = message;
        }
        // Must be set before createDialog, which reads it; it is always false, so Back and outside
        // touches cannot close the dialog.
        cancelable = false;
        dialog  = createDialog(createProgressView( this.message ));
    }

    public final void show()
    {
        if (dialog == null)
        {
            dialog  = createDialog(createProgressView(message));
        }
        dialog.show();
    }

    public final boolean isShowing()
    {
        // False after dismiss, because dismiss drops the dialog.
        return dialog != null ? dialog.isShowing() : false;
    }

    public final void dismiss()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            // Cleared so that the next show builds a new dialog and view.
            dialog = null;
        }
    }
}
