/*
 * Shows seven tree lights, and tapping a tree's text label switches that tree's light on or off.
 * onCreate styles the window and calls the GlobalFile ad helpers, then setId looks up the views
 * and setOnClick attaches one listener to each label. setId must run before setOnClick, or the
 * listeners would be attached through null fields. Each listener may play a click sound through
 * the shared MediaPlayer field, runs a bubble animation with a short tap lockout, and flips its
 * own boolean flag to pick the lit or unlit drawable. The flags live only in fields, so every new
 * instance starts with all seven false.
 */
package com.pelvitec.flashlight;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.flashlight.AlertUtils.GlobalFile;
import com.pelvitec.flashlight.AlertUtils.SessionManager;
import com.google.android.gms.ads.AdView;

public class TreeActivity extends AppCompatActivity
{
    private AdView mAdView;
    /**
     * Each ImageView shows one tree's light drawable, and the TextView with the same colour is the
     * label whose tap toggles it.
     */
    private ImageView ivBlue, ivGreen, ivOrange, ivPink, ivPurpal, ivRed, ivYellow;

    private TextView tvOrange, tvPurpal, tvBlue, tvGreen, tvPink, tvRed, tvYellow;

    /**
     * Created in onCreate before any listener is attached; every listener reads it to decide
     * whether to play the click sound.
     */
    SessionManager sessionManager;
    /**
     * One flag per tree, true while the lit drawable is shown. Starting at false means the first
     * tap on any label shows the lit image.
     */
    private boolean tree_Orange = false;
    private boolean tree_Purpal = false;
    private boolean tree_Blue = false;
    private boolean tree_Green = false;
    private boolean tree_Yellow = false;
    private boolean tree_Pink = false;
    private boolean tree_Red = false;


    /**
     * One player shared by all seven listeners. Each tap releases the previous player before
     * creating a new one, so these listeners hold at most one player at a time.
     */
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_demo);

        try
        {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so the version check
            // keeps older devices from touching it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Interstitial ad
        GlobalFile.GoogleInterstitialAd(this);

        sessionManager = new SessionManager();

        // From API 19 the status bar is made translucent, so content draws beneath it. A plain
        // view sized to the bar height and filled with R.color.status_bar is added to the decor
        // view to give the bar a solid colour.
        if (Build.VERSION.SDK_INT >= 19)
        {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Colored view behind the translucent status bar
            int statusBarHeight = getStatusBarHeight(this);
            View view = new View(this);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Replaces the WRAP_CONTENT height with the platform's status bar height in pixels, so
            // the coloured view covers only the bar strip. If getStatusBarHeight returns 0, the
            // view has zero height.
            view.getLayoutParams().height = statusBarHeight;
            ((ViewGroup) w.getDecorView()).addView(view);
            view.setBackgroundColor(getResources().getColor(R.color.status_bar));
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // setSoftInputMode replaces the whole mode, so this call overrides the line above; OR-ing
        // the two flags keeps the keyboard hidden on entry and pans the window when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Set IDs
        setId();

        // Set onClick
        setOnClick();

    }

    /**
     * Looks up the ad view and all fourteen tree views. A NullPointerException from the ad helper
     * is caught so that the lookups below still run and setOnClick has views to attach to.
     */
    private void setId()
    {
        // Google Ad
        mAdView = findViewById(R.id.adView);
        try
        {
            GlobalFile.GoogleAd(mAdView);
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        // ImageViews
        ivBlue = findViewById(R.id.ivBlue);
        ivGreen = findViewById(R.id.ivGreen);
        ivOrange = findViewById(R.id.ivOrange);
        ivPink = findViewById(R.id.ivPink);
        ivPurpal = findViewById(R.id.ivPurpal);
        ivRed = findViewById(R.id.ivRed);
        ivYellow = findViewById(R.id.ivYellow);

        // TextViews
        tvOrange = findViewById(R.id.tvOrange);
        tvRed = findViewById(R.id.tvRed);
        tvPurpal = findViewById(R.id.tvPurpal);
        tvBlue = findViewById(R.id.tvBlue);
        tvGreen = findViewById(R.id.tvGreen);
        tvYellow = findViewById(R.id.tvYellow);
        tvPink = findViewById(R.id.tvPink);

    }

    /**
     * Finds the platform dimen named status_bar_height by name. getIdentifier returns 0 when no
     * such resource exists, and the test for a value above 0 then leaves the result at 0 instead
     * of reading an invalid id.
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

    /**
     * Attaches seven listeners that differ only in their label, image, flag and drawable pair. A
     * change to the tap behaviour has to be repeated in all seven.
     */
    private void setOnClick()
    {
        // OrangeTree Light
        tvOrange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Click sound
                if (sessionManager.getIsSound(TreeActivity.this).equals("false"))
                {
                    // Releasing the old player before creating a new one stops repeated taps from
                    // piling up players. A quick second tap cuts off the sound still playing from
                    // the first.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(TreeActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                // Bubble Effect
                tvOrange.setEnabled(false);
                // The animation is loaded from the application context each time, so every tap
                // gets a fresh Animation object to run on the label.
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bubble_effect);
                tvOrange.startAnimation(animFadein);
                // The label stays disabled for 200 ms and this runnable re-enables it, so a second
                // tap within that window is ignored and cannot toggle the light twice. The
                // no-argument Handler posts to the calling thread's looper, which here is the UI
                // thread.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tvOrange.setEnabled(true);
                    }
                }, 200);

                ivOrange.setImageDrawable(null);
                // Toggle: false shows orang_light and sets the flag to true; true shows
                // orang_light_off and sets it back. Tapping three times gives lit, unlit, lit.
                if (!tree_Orange)
                {
                    ivOrange.setImageDrawable(getResources().getDrawable(R.drawable.orang_light));
                    tree_Orange = true;
                } else {
                    ivOrange.setImageDrawable(getResources().getDrawable(R.drawable.orang_light_off));
                    tree_Orange = false;
                }

            }
        });

        // BlueTree Light
        tvBlue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Click sound
                if (sessionManager.getIsSound(TreeActivity.this).equals("false"))
                {
                    // The blue listener repeats the orange steps and keeps its own state in
                    // tree_Blue.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(TreeActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                // Bubble Effect
                tvBlue.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bubble_effect);
                tvBlue.startAnimation(animFadein);
                // The 200 ms lockout only blocks the blue label; other labels can still be tapped
                // during it.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tvBlue.setEnabled(true);
                    }
                }, 200);

                ivBlue.setImageDrawable(null);
                // tree_Blue alternates between blue_light and blue_light_off on successive taps.
                if (!tree_Blue)
                {
                    ivBlue.setImageDrawable(getResources().getDrawable(R.drawable.blue_light));
                    tree_Blue = true;
                } else {
                    ivBlue.setImageDrawable(getResources().getDrawable(R.drawable.blue_light_off));
                    tree_Blue = false;
                }
            }
        });

        // RedTree Light
        tvRed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Click sound
                if (sessionManager.getIsSound(TreeActivity.this).equals("false"))
                {
                    // The red listener uses the same shared player, so a tap here stops a sound
                    // started by any other label.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(TreeActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                // Bubble Effect
                tvRed.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bubble_effect);
                tvRed.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tvRed.setEnabled(true);
                    }
                }, 200);

                ivRed.setImageDrawable(null);
                // tree_Red picks red_light on odd taps and red_light_off on even taps.
                if (!tree_Red)
                {
                    ivRed.setImageDrawable(getResources().getDrawable(R.drawable.red_light));
                    tree_Red = true;
                } else {
                    ivRed.setImageDrawable(getResources().getDrawable(R.drawable.red_light_off));
                    tree_Red = false;
                }
            }
        });

        // PurpalTree Light
        tvPurpal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Click sound
                if (sessionManager.getIsSound(TreeActivity.this).equals("false"))
                {
                    // The purple listener follows the same pattern with tree_Purpal and the
                    // purpul_light drawables.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(TreeActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                // Bubble Effect
                tvPurpal.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bubble_effect);
                tvPurpal.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tvPurpal.setEnabled(true);
                    }
                }, 200);

                ivPurpal.setImageDrawable(null);
                // The flag is flipped in the same branch that sets the drawable, so the flag and
                // the image stay matched.
                if (!tree_Purpal)
                {
                    ivPurpal.setImageDrawable(getResources().getDrawable(R.drawable.purpul_light));
                    tree_Purpal = true;
                } else {
                    ivPurpal.setImageDrawable(getResources().getDrawable(R.drawable.purpul_light_off));
                    tree_Purpal = false;
                }
            }
        });

        // GreenTree Light
        tvGreen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Click sound
                if (sessionManager.getIsSound(TreeActivity.this).equals("false"))
                {
                    // The green listener repeats the sound, lockout and toggle steps for
                    // tree_Green.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(TreeActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                // Bubble Effect
                tvGreen.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bubble_effect);
                tvGreen.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tvGreen.setEnabled(true);
                    }
                }, 200);

                ivGreen.setImageDrawable(null);
                // tree_Green chooses between green_light and green_light_off.
                if (!tree_Green)
                {
                    ivGreen.setImageDrawable(getResources().getDrawable(R.drawable.green_light));
                    tree_Green = true;
                } else {
                    ivGreen.setImageDrawable(getResources().getDrawable(R.drawable.green_light_off));
                    tree_Green = false;
                }
            }
        });


        // PinkTree Light
        tvPink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Click sound
                if (sessionManager.getIsSound(TreeActivity.this).equals("false"))
                {
                    // The pink listener follows the same pattern with tree_Pink.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(TreeActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                // Bubble Effect
                tvPink.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bubble_effect);
                tvPink.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tvPink.setEnabled(true);
                    }
                }, 200);

                ivPink.setImageDrawable(null);
                // tree_Pink chooses between pink_light and pink_light_off.
                if (!tree_Pink)
                {
                    ivPink.setImageDrawable(getResources().getDrawable(R.drawable.pink_light));
                    tree_Pink = true;
                } else {
                    ivPink.setImageDrawable(getResources().getDrawable(R.drawable.pink_light_off));
                    tree_Pink = false;
                }
            }
        });

        // YellowTree Light
        tvYellow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Click sound
                if (sessionManager.getIsSound(TreeActivity.this).equals("false"))
                {
                    // The yellow listener is the last of the seven and uses the same shared player
                    // and session check.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(TreeActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                // Bubble Effect
                tvYellow.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bubble_effect);
                tvYellow.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tvYellow.setEnabled(true);
                    }
                }, 200);

                ivYellow.setImageDrawable(null);
                // tree_Yellow chooses between yellow_light and yellow_light_off.
                if (!tree_Yellow)
                {
                    ivYellow.setImageDrawable(getResources().getDrawable(R.drawable.yellow_light));
                    tree_Yellow = true;
                } else {
                    ivYellow.setImageDrawable(getResources().getDrawable(R.drawable.yellow_light_off));
                    tree_Yellow = false;
                }
            }
        });


    }
}
