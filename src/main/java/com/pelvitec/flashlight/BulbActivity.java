/*
 * Shows a bulb picture that the user recolours by tapping one of five rows. onCreate tints the
 * status bar area, requests an interstitial ad, fills a colour list, then calls setId and
 * setonClick in that order. Each tap may play a click sound, animates the row's label, blocks that
 * row for 200 ms, and loads a bulb image from assets as the background of ivMain. The five
 * listeners share one MediaPlayer field, so a new tap always replaces the player left by the
 * previous tap.
 */
package com.pelvitec.flashlight;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitec.flashlight.AlertUtils.GlobalFile;
import com.pelvitec.flashlight.AlertUtils.SessionManager;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BulbActivity extends AppCompatActivity {

    /**
     * Filled in onCreate with six colour strings in #RRGGBB or #AARRGGBB form.
     */
    private ArrayList<String> strcolorArrayList;

    private TextView tvOne, tvTwo, tvThree, tvFour, tvFive;
    private LinearLayout llOne, llTwo, llThree, llFour, llFive;
    private ImageView ivMain;
    private AdView mAdView;

    private SessionManager sessionManager;
    /**
     * Shared by all five row listeners. Each tap releases the player from the tap before it and
     * then creates a new one, so the listeners hold at most one player at a time.
     */
    MediaPlayer mp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulb);
        try {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint behind the system bars. Only
            // this API 21 step is inside the try; the API 19 block below is outside it.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On API 19 and later the status bar becomes translucent, so content draws under it. A
        // plain View, as tall as the status bar, is then added to the decor view and filled with
        // R.color.status_bar, so that colour shows behind the bar's icons.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            int statusBarHeight = getStatusBarHeight(BulbActivity.this);
            View view = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // Changes the params object set just above. The WRAP_CONTENT height becomes the pixel
            // height of the bar; if getStatusBarHeight returns 0, the coloured view has no height.
            view.getLayoutParams().height = statusBarHeight;
            ((ViewGroup) w.getDecorView()).addView(view);
            view.setBackgroundColor(getResources().getColor(R.color.status_bar));
        }
        GlobalFile.GoogleInterstitialAd(this);
        sessionManager = new SessionManager();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // setSoftInputMode replaces the whole mode, so this call overrides the one above. The mode
        // that takes effect is hidden keyboard plus adjust-pan.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        strcolorArrayList = new ArrayList<String>();
        strcolorArrayList.add("#3F51B5");
        strcolorArrayList.add("#303F9F");
        strcolorArrayList.add("#FF4081");
        strcolorArrayList.add("#008000");
        strcolorArrayList.add("#ffffff");
        strcolorArrayList.add("#70ffffff");
        // setId must come first. The listeners are attached to llOne to llFive and use tvOne to
        // tvFive and ivMain, all of which setId assigns; in the other order, setOnClickListener
        // would be called on null fields.
        setId();
        setonClick();
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name. getIdentifier returns 0 when no
     * such resource exists, and the method then returns 0. Otherwise it returns the dimen
     * converted to pixels: for example, 24dp on a density of 3.0 gives 72 px. The method is
     * static, so the activity is passed in explicitly.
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
        // A NullPointerException from GoogleAd, such as one caused by a null mAdView, is printed
        // and swallowed, so the view lookups below still run.
        try {
            GlobalFile.GoogleAd(mAdView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        ivMain = findViewById(R.id.ivMain);
        tvOne = findViewById(R.id.tvOne);
        tvTwo = findViewById(R.id.tvTwo);
        tvThree = findViewById(R.id.tvThree);
        tvFour = findViewById(R.id.tvFour);
        tvFive = findViewById(R.id.tvFive);
        llOne = findViewById(R.id.llOne);
        llTwo = findViewById(R.id.llTwo);
        llThree = findViewById(R.id.llThree);
        llFour = findViewById(R.id.llFour);
        llFive = findViewById(R.id.llFive);
    }

    /**
     * Attaches five listeners that follow the same steps. They differ only in the row they
     * disable, the label they animate and the asset file they load.
     */
    private void setonClick() {
        llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click sound plays only when getIsSound returns the string "false". The
                // comparison calls equals on the returned value.
                if (sessionManager.getIsSound(BulbActivity.this).equals("false")) {
                    // Releasing the old player first frees its native resources before the field
                    // is overwritten. Without this, every earlier tap would leave a player that is
                    // never released.
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(BulbActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                // The row stays disabled until the runnable posted below runs 200 ms later. Taps
                // within that window are ignored, so they cannot restart the sound or the bubble
                // animation halfway.
                llOne.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);

                tvOne.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        llOne.setEnabled(true);
                    }
                }, 200);
                // Clears the foreground image of ivMain. The bulb is set as the background, which
                // an ImageView draws beneath its image, so any leftover image would cover it.
                ivMain.setImageResource(0);
                Drawable d = null;
                // try-with-resources closes the asset stream once it has been decoded. If the file
                // cannot be opened, the IOException is printed and ivMain keeps the background it
                // already had.
                try (InputStream in = getAssets().open("image/bulb_blue_color.jpg")) {
                    d = Drawable.createFromStream(in, null);
                    ivMain.setBackgroundDrawable(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same steps as the first row, using tvTwo and the asset image/bulb_greenl_color.jpg.
        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getIsSound(BulbActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(BulbActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                llTwo.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);

                tvTwo.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        llTwo.setEnabled(true);
                    }
                }, 200);
                ivMain.setImageResource(0);

                Drawable d = null;
                try (InputStream in = getAssets().open("image/bulb_greenl_color.jpg")) {
                    d = Drawable.createFromStream(in, null);
                    ivMain.setBackgroundDrawable(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same steps as the first row, using tvThree and image/bulb_orangl_color.jpg.
        llThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getIsSound(BulbActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(BulbActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                llThree.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);

                tvThree.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        llThree.setEnabled(true);
                    }
                }, 200);
                ivMain.setImageResource(0);

                Drawable d = null;
                try (InputStream in = getAssets().open("image/bulb_orangl_color.jpg")) {
                    d = Drawable.createFromStream(in, null);
                    ivMain.setBackgroundDrawable(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same steps as the first row, using tvFour and image/bulb_purpul_color.jpg.
        llFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getIsSound(BulbActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(BulbActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                llFour.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);

                tvFour.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        llFour.setEnabled(true);
                    }
                }, 200);
                ivMain.setImageResource(0);

                Drawable d = null;
                try (InputStream in = getAssets().open("image/bulb_purpul_color.jpg")) {
                    d = Drawable.createFromStream(in, null);
                    ivMain.setBackgroundDrawable(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same steps as the first row, using tvFive and image/bulb_red_color.jpg.
        llFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getIsSound(BulbActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(BulbActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                llFive.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);

                tvFive.startAnimation(animFadein);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        llFive.setEnabled(true);
                    }
                }, 200);
                ivMain.setImageResource(0);

                Drawable d = null;
                try (InputStream in = getAssets().open("image/bulb_red_color.jpg")) {
                    d = Drawable.createFromStream(in, null);
                    ivMain.setBackgroundDrawable(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
