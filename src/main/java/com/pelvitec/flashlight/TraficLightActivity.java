/*
 * Cycles three traffic-light images, with a counter showing the seconds left in the current phase.
 * Red lasts 20 s, yellow 8 s and green 20 s, so one full cycle takes 48 s. At the end of each
 * phase, the onFinish of that phase's CountDownTimer changes the images and starts the next timer.
 * A single pulsing alpha animation is moved to whichever light is active, and onDestroy cancels
 * all three timers.
 */
package com.pelvitec.flashlight;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.flashlight.AlertUtils.GlobalFile;
import com.google.android.gms.ads.AdView;

public class TraficLightActivity extends AppCompatActivity {


    private ImageView ivRed, ivYellow, ivGreen;
    private TextView tvCounter;

    private AdView mAdView;

    /**
     * countDownTimer times the red phase, and the other two time yellow and green. The yellow and
     * green timers are assigned after the red one has started; this works because red's first
     * onFinish runs 20 s later on the main thread, by which time both fields are set.
     */
    private CountDownTimer countDownTimer, yellowCountDownTimer, greenCountDownTimer;
    private String strLight = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafic_light);

        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            int statusBarHeight = getStatusBarHeight(TraficLightActivity.this);
            View view = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.getLayoutParams().height = statusBarHeight;
            ((ViewGroup) w.getDecorView()).addView(view);
            view.setBackgroundColor(getResources().getColor(R.color.status_bar));
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setId();
    }

    /**
     * Returns the platform "status_bar_height" dimen in pixels, or 0 when the resource is not
     * found.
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
        ivYellow = findViewById(R.id.ivYellow);
        ivGreen = findViewById(R.id.ivGreen);
        ivRed = findViewById(R.id.ivRed);
        tvCounter = findViewById(R.id.tvCounter);
        // Red is the first phase, so it is shown and pulsed straight away.
        ivRed.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_light_8));

        // Fades from full opacity to 0.7 over 1000 ms and then back, without end, so one
        // dim-and-brighten cycle takes 2 s. The same Animation object is shared by all three
        // lights: each phase starts it on its light and clears it from the others.
        final Animation animation = new AlphaAnimation(1F, 0.7F);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        ivRed.startAnimation(animation);

        // The timers chain into a loop: red -> yellow -> green -> red
        countDownTimer = new CountDownTimer(20000, 500) {
            // Called about every 500 ms. Integer division floors the remaining time: for example,
            // 19,600 ms left shows 19, and 19,100 ms left also shows 19.
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;
                tvCounter.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {

                // The red phase has ended: yellow becomes visible and pulses, while red and green
                // are hidden and their animation is cleared.
                ivYellow.setVisibility(View.VISIBLE);
                ivYellow.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_light_4));
                ivYellow.startAnimation(animation);
                ivRed.clearAnimation();
                ivGreen.clearAnimation();
                ivRed.setVisibility(View.INVISIBLE);
                ivGreen.setVisibility(View.INVISIBLE);
                yellowCountDownTimer.start();
            }
        }.start();
        // Yellow phase: 8 s, with the same 500 ms counter ticks.
        yellowCountDownTimer = new CountDownTimer(8000, 500) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;
                tvCounter.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {


                // The yellow phase has ended: green is shown and pulsed, while red and yellow are
                // hidden.
                ivGreen.setVisibility(View.VISIBLE);
                ivGreen.startAnimation(animation);
                ivYellow.clearAnimation();
                ivRed.clearAnimation();
                ivGreen.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_light_6));
                ivRed.setVisibility(View.INVISIBLE);
                ivYellow.setVisibility(View.INVISIBLE);
                greenCountDownTimer.start();
            }
        };
        greenCountDownTimer = new CountDownTimer(20000, 500) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;
                tvCounter.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {

                ivRed.setVisibility(View.VISIBLE);
                ivRed.startAnimation(animation);
                ivYellow.clearAnimation();
                ivGreen.clearAnimation();
                ivRed.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_light_8));
                // Green is still VISIBLE at this point, so removing its background is what blanks
                // it; yellow was already hidden. Both images get their drawables again when their
                // next phases begin.
                ivYellow.setBackgroundDrawable(null);
                ivGreen.setBackgroundDrawable(null);
                // A finished CountDownTimer can be started again, which restarts the 20 s red
                // phase and closes the cycle.
                countDownTimer.start();
            }
        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the red -> yellow -> green loop, which would otherwise run on after the screen.
        countDownTimer.cancel();
        // Only one phase runs at any time, but cancelling all three stops whichever one is active.
        yellowCountDownTimer.cancel();
        greenCountDownTimer.cancel();
    }
}
