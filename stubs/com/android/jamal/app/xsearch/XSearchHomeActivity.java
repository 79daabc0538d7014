// Stand-in for the news and search SDK's search screen, which can't be had here: a search field
// whose typed words go to the phone's web search; empty text does nothing. It answers the search
// actions of the news page and of All Apps.
package com.android.jamal.app.xsearch;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class XSearchHomeActivity extends Activity implements View.OnClickListener {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        this.input = new EditText(this);
        this.input.setHint("Search the web");
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(this);
        root.addView(this.input);
        root.addView(search);
        setContentView(root);
    }

    @Override
    public void onClick(View view) {
        String text = this.input.getText().toString().trim();
        if (text.length() > 0) {
            startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, text));
        }
    }
}
