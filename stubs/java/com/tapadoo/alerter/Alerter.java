/*
 * Stand-in for the Alerter library (com.tapadoo.android:alerter), which no registry here serves:
 * a small working replacement with only the members the app calls, written from its callers.
 * show() puts a banner with the icon, title, text, colour and buttons on top of the activity's
 * window; hide() removes the banner that shows. It does not animate or hide itself.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {

    private static View showing;

    private final Activity activity;
    private final LinearLayout banner;
    private final TextView title;
    private final TextView text;
    private final ImageView icon;
    private final LinearLayout buttons;

    private Alerter(Activity activity) {
        this.activity = activity;
        int padding = dp(16);
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setPadding(padding, padding, padding, padding);
        banner.setClickable(true);

        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(activity);
        row.addView(icon, new LinearLayout.LayoutParams(dp(32), dp(32)));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        texts.addView(title);
        texts.addView(text);
        row.addView(texts);
        banner.addView(row);

        buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        banner.addView(buttons);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    /**
     * Removes the banner that shows, if any.
     */
    public static void hide() {
        if (showing != null && showing.getParent() != null) {
            ((ViewGroup) showing.getParent()).removeView(showing);
        }
        showing = null;
    }

    public Alerter setTitle(String value) {
        title.setText(value);
        return this;
    }

    public Alerter setText(String value) {
        text.setText(value);
        return this;
    }

    public Alerter setTitleTypeface(Typeface typeface) {
        title.setTypeface(typeface);
        return this;
    }

    public Alerter setTextTypeface(Typeface typeface) {
        text.setTypeface(typeface);
        return this;
    }

    public Alerter setIcon(int drawableId) {
        icon.setImageResource(drawableId);
        return this;
    }

    public Alerter setBackgroundColorRes(int colorId) {
        banner.setBackgroundColor(activity.getResources().getColor(colorId, activity.getTheme()));
        return this;
    }

    public Alerter addButton(String label, int style, View.OnClickListener listener) {
        Button button = new Button(activity, null, 0, style);
        button.setText(label);
        button.setOnClickListener(listener);
        buttons.addView(button);
        return this;
    }

    /**
     * Shows this banner across the top of the window, in place of any banner that shows.
     */
    public void show() {
        hide();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        showing = banner;
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
