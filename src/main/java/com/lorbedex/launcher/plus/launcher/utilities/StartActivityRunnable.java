/*
 * Defers context.startActivity(intent) until the runnable is run, for example after being posted
 * to a handler. The platform requires FLAG_ACTIVITY_NEW_TASK on the intent when the context is not
 * an Activity.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;
import android.content.Intent;

final class StartActivityRunnable implements Runnable
{
    final Context context;
    final Intent intent;

    StartActivityRunnable(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run()
    {
        context.startActivity(intent);
    }
}
