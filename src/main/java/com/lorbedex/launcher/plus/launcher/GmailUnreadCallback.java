/*
 * Receives the account list from an asynchronous AccountManager query. It passes that list to
 * Home.handleGmailAccounts together with the context, enable flag and item captured at
 * construction.
 */
package com.lorbedex.launcher.plus.launcher;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

final class GmailUnreadCallback implements AccountManagerCallback<Account[]> {
    final Home home;
    final Context context;
    final boolean enable;
    final AppItem item;

    GmailUnreadCallback(Home home, Context context, boolean enable, AppItem item) {
        this.home = home;
        this.context = context;
        this.enable = enable;
        this.item = item;
    }

    @Override
    public final void run(AccountManagerFuture<Account[]> accountManagerFuture) {
        try {
            // getResult throws if the query was cancelled or failed; any exception skips the
            // handler entirely and leaves Home untouched.
            Account[] accounts = accountManagerFuture.getResult();
            Home.handleGmailAccounts(this.home, accounts, this.context, this.enable, this.item);
        } catch (Exception e) {
            new StringBuilder("getGmailUnreadNum error == ").append(e);
        }
    }
}
