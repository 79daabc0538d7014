/*
 * Debounces search input. After each edit it derives the keyword from the bar text and, if that
 * keyword differs from the list's current one, cancels any pending or running search. An empty
 * keyword resets the result view and the search layout; otherwise StartSearchTask is scheduled 500
 * ms later through a DelayedTask.
 */
package com.lorbedex.launcher.plus.launcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * @Description: 搜索框文本变化监听
 */
final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(Home pHome) {
        this.home = pHome;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable pText) {
        String pBarText = this.home.searchBar.getText();
        String pKeyword = Home.searchKeyword(pBarText);
        // Edits that leave the derived keyword unchanged cause no new search.
        if (!pKeyword.equals(this.home.searchList.getKeyWord())) {
            if (this.home.pendingSearch != null){
                this.home.pendingSearch.cancel();
                this.home.pendingSearch = null;
            }
            if (this.home.searchTask != null){
                this.home.searchTask.cancel(false);
                this.home.searchTask = null;
            }

            if (pKeyword.length() == 0){
                SearchLayout pSearchLayout = this.home.searchLayout;
                pSearchLayout.resultView.setKeyWord(null);
                pSearchLayout.resultView.setVisibility(View.GONE);
                pSearchLayout.resultView.clearResults();
                pSearchLayout.reset();
                this.home.scrollView.setIntenseModeEnabled(false);
            } else {
                // Both the raw bar text and the derived keyword are passed to the search.
                this.home.pendingSearch = new DelayedTask(this.home.handler, 500, new StartSearchTask(this, pBarText, pKeyword));
            }
        }
    }

    final Home home;
}
