/*
 * Stacks Home's search bar, at a fixed height, above Home's result list, which fills the rest.
 * open and close set the opened flag, which gates searches, and move the keyboard in or out. This
 * view shares those two instances with Home rather than creating its own.
 */
package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * The searcher: the search bar and, below it, the results (Home's searchList), which show once a
 * search has found something.
 */
@SuppressLint("ViewConstructor")
public class SearchLayout extends LinearLayout {
    final Home home;
    /** Set while the searcher is out: only then do searches run and show. */
    public boolean opened;
    public final SearchList resultView;

    public SearchLayout(Home home) {
        super(home);
        this.home = home;
        setOrientation(VERTICAL);
        this.resultView = home.searchList;
        // The results stay hidden until a search has something to show.
        this.resultView.setVisibility(GONE);
        addView(home.searchBar, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.search_bar_height)));
        // Height 0 with weight 1 makes the results fill the space below the bar.
        addView(this.resultView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** The searcher is out: the bar takes the typing. */
    void open() {
        this.opened = true;
        // The field gets focus first so that showSoftInput has a focused view to type into.
        this.home.searchBar.edit.requestFocus();
        inputMethods().showSoftInput(this.home.searchBar.edit, 0);
    }

    /** The searcher went back: the keyboard goes and the search is cleared. */
    void close() {
        this.opened = false;
        // Hides the keyboard the same way a hand scroll does, then empties the field. Emptying it
        // is a text change, which the bar's watcher also sees.
        onTouchScroll();
        this.home.searchBar.clearText();
    }

    /** The next results start from the top. */
    public void reset() {
        this.resultView.setSelection(0);
    }

    /** The results are scrolled by hand: the keyboard goes out of their way. */
    public void onTouchScroll() {
        // Uses this window's token, so the keyboard goes whichever view in the window holds focus.
        inputMethods().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private InputMethodManager inputMethods() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
