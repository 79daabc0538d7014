// Stand-in for the Umeng feedback SDK's screen, which can't be had here: a text field and a send
// button; a sent text joins FeedbackAgent.sent and the list shown above the field.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity implements View.OnClickListener {
    private TextView sentView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        this.sentView = new TextView(this);
        this.input = new EditText(this);
        this.input.setHint("Your feedback");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(this);
        root.addView(this.sentView);
        root.addView(this.input);
        root.addView(send);
        setContentView(root);
        showSent();
    }

    @Override
    public void onClick(View view) {
        String text = this.input.getText().toString().trim();
        if (text.length() > 0) {
            FeedbackAgent.sent.add(text);
            this.input.setText("");
            showSent();
        }
    }

    private void showSent() {
        this.sentView.setText(android.text.TextUtils.join("\n\n", FeedbackAgent.sent));
    }
}
