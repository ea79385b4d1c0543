/*
 * Wraps a ticker message and an AEGTickerBean, and builds an Android row view from them. toString
 * returns the message, while getView takes its button label and three text lines from the
 * AEGTickerBean, which the constructor creates with no arguments. The URL, button text and text
 * view strings are stored through setters, and of these only the button text affects the view.
 */
package com.abc.oscars.data.bean;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.oscars.R;

public class TickerBean {
    private String message;

    private AEGTickerBean bean;

    /**
     * Set on each getView call and read later by the button's click listener, so the toast uses
     * the context from the most recent call.
     */
    public Context context;

    public String mURL;
    public String mButtonText;
    public String mTextviewText;

    public TickerBean(String message) {
        this.message = message;

        this.bean = new AEGTickerBean();

    }

    @Override
    public String toString() {
        return this.message;
    }

    public void setTextViewString(String text) {
        this.mTextviewText = text;
    }

    public void setButtonText(String buttontext) {
        this.mButtonText = buttontext;
    }

    public String getButtonText() {
        return this.mButtonText;
    }

    public String getTextviewText() {
        return this.mTextviewText;
    }

    public void setURL(String url) {
        this.mURL = url;
    }

    public String getURL() {
        return this.mURL;
    }

    public LinearLayout getView(Context context) {

        this.context = context;
        // The layout keeps LinearLayout's default horizontal orientation, so the optional button
        // and the three text views sit side by side in the order they are added.
        LinearLayout linearListView = new LinearLayout(context);

        linearListView.setPadding(10, 20, 10, 20);
        // mButtonText only decides whether a button appears; its label is the camera title from
        // bean, not mButtonText.
        if (this.mButtonText != null) {
            final Button b = new Button(context);
            b.setMinimumWidth(150);
            b.setBackgroundResource(R.drawable.ticker_btn_black);
            b.setText(bean.getCameraTitle());
            b.setTextAppearance(context, R.style.ButtonText);

            linearListView.addView(b);
            b.setFadingEdgeLength(10);
            b.setPadding(5, 5, 5, 5);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Toast.makeText(TickerBean.this.context, TickerBean.this.bean.getCurrentCamera(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        final TextView textView1 = new TextView(context);
        textView1.setText(bean.getCurrentEvent());
        textView1.setTextAppearance(context, R.style.TextOne);
        linearListView.addView(textView1);
        final TextView textView2 = new TextView(context);
        textView2.setText(bean.getCurrentText());

        textView2.setTextAppearance(context, R.style.TextTwo);
        linearListView.addView(textView2);
        final TextView textView3 = new TextView(context);
        textView3.setText(bean.getCreationTime());

        textView3.setTextAppearance(context, R.style.TextTwo);
        linearListView.addView(textView3);

        return linearListView;

    }
}
