/*
 * Flashes a red and a blue TextView in turn, like a police light bar. setId posts one empty
 * message to a Handler on the main looper. That message's handleMessage creates a Timer, whose
 * background thread flips isLight on each tick and sends the colour change to the UI thread. The
 * timer, therefore, exists only after the main looper has processed that message, and onDestroy
 * cancels it if it was started.
 */
package com.pelvitec.flashlight;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvitec.flashlight.AlertUtils.GlobalFile;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class PoliceActivity extends AppCompatActivity {

    private TextView tvRed, tvBlue;
    private AdView mAdView;
    /**
     * Set only inside handleMessage, so it stays null until the posted message has run.
     */
    private Timer t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police);
        // Unlike the bulb screen, this single try covers both version branches, so an exception
        // anywhere in the status bar setup skips the rest of it. The overlay here uses
        // R.color.red.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= 19) {
                Window w = getWindow();
                w.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                );
                int statusBarHeight = getStatusBarHeight(PoliceActivity.this);
                View view = new View(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.getLayoutParams().height = statusBarHeight;
                ((ViewGroup) w.getDecorView()).addView(view);
                view.setBackgroundColor(getResources().getColor(R.color.red));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setId();
    }

    /**
     * Returns the platform "status_bar_height" dimen in pixels, or 0 when getIdentifier finds no
     * such resource.
     */
    public static int getStatusBarHeight(Activity context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setId() {
        mAdView = findViewById(R.id.adView);
        try {
            GlobalFile.GoogleAd(mAdView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        tvBlue = findViewById(R.id.tvBlue);
        tvRed = findViewById(R.id.tvRed);

        // Alternate the red and blue lights every 150 ms
        new Handler(Looper.getMainLooper()) {

            // Runs on the main thread once, for the message sent below. The message's what value,
            // 1, is not read.
            @Override
            public void handleMessage(Message msg) {
                // Timer tasks run on the timer's own thread, not the UI thread, so each branch
                // posts its view changes through runOnUiThread instead of touching the TextViews
                // directly.
                t = new Timer();
                // With a 150 ms initial delay and a 150 ms period, ticks fall at 150, 300, 450 ms
                // and so on. Trace: tick one sees false, lights red, dims blue and sets true; tick
                // two lights blue, dims red and sets false.
                t.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // isLight true means the last tick lit red, so this tick switches to blue.
                        if (isLight) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    tvRed.setBackgroundColor(getResources().getColor(R.color.red_off));

                                    tvBlue.setBackgroundColor(getResources().getColor(R.color.blue_on));
                                }
                            });
                            // The flag is flipped on the timer thread right after the post. The UI
                            // thread runs posted runnables in the order they were posted, so the
                            // colours still alternate in step with the flag.
                            isLight = false;
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    tvRed.setBackgroundColor(getResources().getColor(R.color.red_on));

                                    tvBlue.setBackgroundColor(getResources().getColor(R.color.blue_off));
                                }
                            });
                            isLight = true;
                        }

                    }
                }, 150, 150);
            }
        }.sendEmptyMessage(1);
    }

    /**
     * Starts false, so the first tick lights red. Only the timer's thread reads and flips it.
     */
    boolean isLight = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // t stays null if the screen goes before the posted message starts the timer.
        if (t != null) {
            // cancel stops any further ticks. A tick that is already running finishes, and its
            // posted colour change can still reach the screen.
            t.cancel();
        }
    }
}
