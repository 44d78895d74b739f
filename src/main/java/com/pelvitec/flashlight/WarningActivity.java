/*
 * Shows two warning lights that blink in turn with no end. onCreate styles the window inside one
 * try block, then setId finds the views, calls the GlobalFile ad helper and starts the blink
 * cycle. Two alpha animations hand control to each other from their end callbacks, and at each
 * hand-off the two images swap drawables.
 */
package com.pelvitec.flashlight;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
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

import com.pelvitec.flashlight.AlertUtils.GlobalFile;
import com.google.android.gms.ads.AdView;

public class WarningActivity extends AppCompatActivity
{
    private AdView mAdView;
    boolean isLight = false;
    private ImageView ivWarning_One, ivWarning_Two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);


        // Both styling steps share one try, so an exception in the Lollipop step also skips the
        // status bar overlay.
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            }

            if (Build.VERSION.SDK_INT >= 19)
            {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // Colored view behind the translucent status bar
                int statusBarHeight = getStatusBarHeight(this);
                View view = new View(this);
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.getLayoutParams().height = statusBarHeight;
                ((ViewGroup) w.getDecorView()).addView(view);
                view.setBackgroundColor(getResources().getColor(R.color.status_bar));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Set IDs
        setId();
    }

    /**
     * Works the same way as TreeActivity's copy: it returns 0 when the platform dimen cannot be
     * found.
     */
    public static int getStatusBarHeight(Activity context)
    {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setId()
    {
        // Google Ad
        mAdView = findViewById(R.id.adView);
        try
        {
            GlobalFile.GoogleAd(mAdView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // ImageViews
        ivWarning_One = findViewById(R.id.ivWarning_One);
        ivWarning_Two = findViewById(R.id.ivWarning_Two);

        // Alpha Animation: fades to 0.2 and back
        final Animation animation2 = new AlphaAnimation(1.0f, 0.2f);
        // With 250 ms, one repeat and REVERSE mode, the image fades from 1.0 to 0.2 over 250 ms
        // and back over another 250 ms, so one blink takes 500 ms.
        animation2.setDuration(250);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.setRepeatCount(1);
        animation2.setRepeatMode(Animation.REVERSE);

        // Fades to 0.5 and back
        final Animation animation1 = new AlphaAnimation(1.0f, 0.5f);
        animation1.setDuration(250);
        animation1.setInterpolator(new LinearInterpolator());
        animation1.setRepeatCount(1);
        animation1.setRepeatMode(Animation.REVERSE);

        // The two lights blink in turn, each animation starting the other when it ends
        ivWarning_One.startAnimation(animation2);

        // The listener is set right after startAnimation in the same UI-thread call. Animation
        // frames run on later passes of that thread, so the end callback is already in place when
        // the animation finishes.
        animation2.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Detaches the finished animation from the first image before the second image
                // takes over.
                ivWarning_One.clearAnimation();
                ivWarning_One.setImageDrawable(null);
                ivWarning_Two.setImageDrawable(null);

                // Set Drawable
                ivWarning_One.setImageDrawable(getResources().getDrawable(R.drawable.warning_light_2));
                // From here the first image shows warning_light_2 and the second shows
                // warning_light_3 while the second image blinks.
                ivWarning_Two.setImageDrawable(getResources().getDrawable(R.drawable.warning_light_3));

                ivWarning_Two.startAnimation(animation1);
                // setAnimationListener replaces any listener set earlier, so running this on every
                // cycle still leaves one listener on animation1.
                animation1.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        ivWarning_Two.clearAnimation();
                        ivWarning_One.setImageDrawable(null);
                        ivWarning_Two.setImageDrawable(null);

                        // Set Drawable
                        ivWarning_Two.setImageDrawable(getResources().getDrawable(R.drawable.warning_light_2));
                        // The drawables swap back, so the second image shows warning_light_2 and
                        // the first shows warning_light_3 for the next blink.
                        ivWarning_One.setImageDrawable(getResources().getDrawable(R.drawable.warning_light_3));

                        // Restarting animation2 fires its end listener again, which closes the
                        // loop: the first image blinks for 500 ms, then the second for 500 ms,
                        // over and over.
                        ivWarning_One.startAnimation(animation2);
                    }
                });
            }
        });
    }
}
