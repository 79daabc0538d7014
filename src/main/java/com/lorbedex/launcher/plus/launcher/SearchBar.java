/*
 * A horizontal bar with the text field, weighted to fill the space, and the Cancel button. Every
 * text change goes to SearchTextWatcher. The keyboard's search key posts an ExecuteTaskRunnable on
 * Home's handler with the current text, but only when Home.searchKeyword gives a non-empty
 * keyword.
 */
package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The search bar: the typed words, searched 500 ms after the last change (SearchTextWatcher) or
 * at once with the keyboard's search key, and Cancel, which sends the searcher back.
 */
@SuppressLint("ViewConstructor")
public class SearchBar extends LinearLayout {
    final EditText edit;
    final Button cancel;

    public SearchBar(final Home home) {
        super(home);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.search_bar_background));
        this.edit = new EditText(home);
        this.edit.setHint(R.string.search_hint);
        this.edit.setSingleLine(true);
        // Makes the keyboard show a search key, whose press reaches onEditorAction below.
        this.edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.edit.addTextChangedListener(new SearchTextWatcher(home));
        this.edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // A press with no keyword does nothing, but the method still returns true, so the
                // action is consumed either way.
                if (Home.searchKeyword(getText()).length() > 0) {
                    // Posted, so the search runs after this editor callback has returned.
                    home.handler.post(new ExecuteTaskRunnable(home, getText()));
                }
                return true;
            }
        });
        this.cancel = new Button(home);
        this.cancel.setText(R.string.search_cancel);
        // Width 0 with weight 1: the field takes whatever width the button leaves.
        addView(this.edit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(this.cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public String getText() {
        return this.edit.getText().toString();
    }

    public void clearText() {
        this.edit.setText("");
    }
}
