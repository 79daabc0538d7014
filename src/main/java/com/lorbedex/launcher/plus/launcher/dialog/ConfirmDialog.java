/*
 * Asks the user to confirm or cancel, showing a title and a message. On confirm, the action code
 * picks which database job DatabaseBackupTask starts. The public listener, if set, is then told
 * the outcome and the dialog closes. Cancel only notifies and closes.
 */
package com.lorbedex.launcher.plus.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.utilities.DatabaseBackupTask;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional. The caller assigns it after construction, and it is checked for null before each
     * call.
     */
    public ConfirmListener listener;
    private Context context = null;
    private String title = null;
    private String message = null;
    /**
     * 0 backs up, 1 and 3 restore, and 2 resets to defaults. The three-argument constructor leaves
     * -1, which starts no task.
     */
    private int action = -1;

    public ConfirmDialog(Context context, String title, String message) {
        super(context, R.style.single_choice_Dialog);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public ConfirmDialog(Context context, String title, String message, int action) {
        super(context, R.style.single_choice_Dialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.action = action;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then set as the whole dialog content.
        View confirmView = inflater.inflate(R.layout.desk_setting_dialog, null);

        ((TextView) confirmView.findViewById(R.id.desk_setting_dialog_title)).setText(title);
        ((TextView) confirmView.findViewById(R.id.desk_setting_dialog_text)).setText(message);
        Button btnOK = (Button) confirmView.findViewById(R.id.desk_setting_dialog_ok);
        btnOK.setOnClickListener(this);
        Button btnCancel = (Button) confirmView.findViewById(R.id.desk_setting_dialog_cancel);
        btnCancel.setOnClickListener(this);

        setContentView(confirmView);
    }

    public final void onClick(View view) {
        // Both buttons share this handler and are told apart by view id. A click from any other
        // view does nothing.
        switch (view.getId()) {
            case R.id.desk_setting_dialog_ok:
                // Each task gets the application instance rather than the dialog's context, plus a
                // single command string that names the job.
                if (action == 0) {
                    //备份信息
                    // The task is started before the listener runs and the dialog closes.
                    new DatabaseBackupTask(LauncherApp.getInstance()).execute(new String[]{"backupDatabase"});
                } else if (action == 1 || action == 3) {
                    //恢复信息
                    new DatabaseBackupTask(LauncherApp.getInstance()).execute(new String[]{"restroeDatabase"});
                } else if (action == 2) {
                    //还原信息
                    new DatabaseBackupTask(LauncherApp.getInstance()).execute(new String[]{"defaultDatabase"});
                }
                if (listener != null) {
                    listener.onConfirm();
                }
                // Confirm and cancel both end by closing the dialog, after the listener has run.
                dismiss();
                break;
            case R.id.desk_setting_dialog_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
