package com.lorbedex.launcher.plus.launcher;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

final class GmailUnreadCallback implements AccountManagerCallback<Account[]> {
    final Home home;
    final Context context;
    final boolean flag;
    final AppItem info;

    GmailUnreadCallback(Home home, Context context, boolean flag, AppItem item) {
        this.home = home;
        this.context = context;
        this.flag = flag;
        this.info = item;
    }

    @Override
    public final void run(AccountManagerFuture<Account[]> accountManagerFuture) {
        try {
            Account[] accounts = accountManagerFuture.getResult();
            Home.handleGmailAccounts(this.home, accounts, this.context, this.flag, this.info);
        } catch (Exception e) {
            new StringBuilder("getGmailUnreadNum error == ").append(e);
        }
    }
}
