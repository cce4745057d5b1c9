// Stand-in for AppBrain's interstitial screen: a full-screen placeholder ad built in code,
// with a Close button. Reports shown (a()) when created and dismissed (a(true)) when closed.
package com.appbrain;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppBrainInterstitialActivity extends Activity {

    /** The listener of the interstitial being shown, set by b_2.b(Activity). */
    static InterstitialListener listener;

    private InterstitialListener current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = listener;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));

        TextView text = new TextView(this);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(48);
        text.setGravity(Gravity.CENTER);
        root.addView(text);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close);

        setContentView(root);

        if (savedInstanceState == null && current != null) {
            current.a();
        }
    }

    @Override
    public void finish() {
        super.finish();
        InterstitialListener l = current;
        current = null;
        if (listener == l) {
            listener = null;
        }
        if (l != null) {
            l.a(true);
        }
    }
}
