// Stand-in for Alerter: builds an alert bar (title, text and an optional progress bar) and
// shows it on top of the activity's decor view.
//
// Members: a(boolean) infinite duration (stays until hide(), otherwise hides itself after
// 3 seconds); b(boolean) show an indeterminate progress bar; c(boolean) hide the bar when it
// is tapped.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class Alerter {

    private static final long DURATION_MS = 3000;

    private final Activity activity;
    private CharSequence title;
    private CharSequence text;
    private int backgroundColor = Color.DKGRAY;
    private boolean infinite;
    private boolean progress;
    private boolean dismissOnTap;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(int titleId) {
        title = activity.getText(titleId);
        return this;
    }

    public Alerter setText(int textId) {
        text = activity.getText(textId);
        return this;
    }

    @SuppressWarnings("deprecation")
    public Alerter setBackgroundColorRes(int colorId) {
        backgroundColor = activity.getResources().getColor(colorId);
        return this;
    }

    public Alerter a(boolean infiniteDuration) {
        infinite = infiniteDuration;
        return this;
    }

    public Alerter b(boolean showProgress) {
        progress = showProgress;
        return this;
    }

    public Alerter c(boolean hideOnTap) {
        dismissOnTap = hideOnTap;
        return this;
    }

    public Alert show() {
        Alert alert = new Alert(activity);
        alert.setBackgroundColor(backgroundColor);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        alert.setPadding(pad, pad * 2, pad, pad);

        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(16);
            alert.addView(titleView);
        }
        if (text != null) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            alert.addView(textView);
        }
        if (progress) {
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(true);
            alert.addView(bar);
        }
        if (dismissOnTap) {
            alert.setOnClickListener(v -> alert.hide());
        }

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(alert, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!infinite) {
            alert.postDelayed(alert.hideRunnable, DURATION_MS);
        }
        return alert;
    }
}
