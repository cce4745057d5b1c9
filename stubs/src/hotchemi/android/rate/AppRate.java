// Stand-in for android-rate's AppRate: a rate dialog (Rate / Later / No thanks) whose state
// (install date, launch count, last "Later", the user's final answer) is kept in
// SharedPreferences.
//
// Members: with(Context) the single instance; b(int) days after install before asking;
// a(int) launches before asking; c(int) days between asks after "Later"; b(boolean) show the
// "Later" (neutral) button; c(boolean) show the "No thanks" (negative) button; a(boolean)
// debug, show whatever the conditions; d(boolean) dialog cancelable by back / outside tap;
// b() true once the user has answered for good ("Rate" or "No thanks"); a() start monitoring
// (records the install date once and counts a launch); static a(Activity) shows the dialog
// if the conditions are met and returns whether it did.
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class AppRate {

    private static final String PREFS = "app_rate";
    private static final String INSTALL_DATE = "install_date";
    private static final String LAUNCH_TIMES = "launch_times";
    private static final String REMIND_DATE = "remind_date";
    /** "rated" or "never" once the user has answered for good. */
    private static final String ANSWER = "answer";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static AppRate instance;

    private final Context context;
    private int installDays = 10;
    private int launchTimes = 10;
    private int remindInterval = 1;
    private boolean showNeutral = true;
    private boolean showNegative = true;
    private boolean debug;
    private boolean cancelable;
    private OnClickButtonListener listener;

    private AppRate(Context context) {
        this.context = context;
    }

    /** The single instance; a new one is made only when the application changes. */
    public static synchronized AppRate with(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Unlike android-rate, which builds its instance once and keeps it, this stub builds a new
        // one whenever the application context differs, and that drops every value set through the
        // other setters.
        if (instance == null || instance.context != app) {
            instance = new AppRate(app);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public AppRate b(int days) {
        installDays = days;
        return this;
    }

    public AppRate a(int times) {
        launchTimes = times;
        return this;
    }

    public AppRate c(int days) {
        remindInterval = days;
        return this;
    }

    public AppRate b(boolean show) {
        showNeutral = show;
        return this;
    }

    public AppRate c(boolean show) {
        showNegative = show;
        return this;
    }

    public AppRate a(boolean isDebug) {
        debug = isDebug;
        return this;
    }

    public AppRate d(boolean isCancelable) {
        cancelable = isCancelable;
        return this;
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean b() {
        return prefs().getString(ANSWER, null) != null;
    }

    public void a() {
        SharedPreferences p = prefs();
        SharedPreferences.Editor e = p.edit();
        if (!p.contains(INSTALL_DATE)) {
            e.putLong(INSTALL_DATE, System.currentTimeMillis());
        }
        e.putInt(LAUNCH_TIMES, p.getInt(LAUNCH_TIMES, 0) + 1);
        e.apply();
    }

    private boolean shouldShow() {
        if (debug) {
            return true;
        }
        if (b()) {
            return false;
        }
        SharedPreferences p = prefs();
        long now = System.currentTimeMillis();
        return now - p.getLong(INSTALL_DATE, now) >= installDays * DAY
                && p.getInt(LAUNCH_TIMES, 0) >= launchTimes
                && now - p.getLong(REMIND_DATE, 0) >= remindInterval * DAY;
    }

    public static boolean a(Activity activity) {
        AppRate rate = with(activity);
        if (activity.isFinishing() || !rate.shouldShow()) {
            return false;
        }
        rate.buildDialog(activity).show();
        return true;
    }

    private AlertDialog buildDialog(final Activity activity) {
        // The title, message and button labels are fixed English text here, whereas android-rate
        // reads them from string resources that can be overridden.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
                .setCancelable(cancelable)
                .setPositiveButton("Rate", (d, which) -> {
                    prefs().edit().putString(ANSWER, "rated").apply();
                    openStore(activity);
                    notifyClick(which);
                });
        if (showNeutral) {
            builder.setNeutralButton("Later", (d, which) -> {
                prefs().edit().putLong(REMIND_DATE, System.currentTimeMillis()).apply();
                notifyClick(which);
            });
        }
        if (showNegative) {
            builder.setNegativeButton("No thanks", (d, which) -> {
                prefs().edit().putString(ANSWER, "never").apply();
                notifyClick(which);
            });
        }
        return builder.create();
    }

    private void openStore(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
            // no store app on this device
        }
    }

    private void notifyClick(int which) {
        OnClickButtonListener l = listener;
        if (l != null) {
            l.onClickButton(which);
        }
    }
}
