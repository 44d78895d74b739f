/*
 * Runs the main screen of a flashlight app. It drives the torch through the old Camera API below
 * API 23 and through GlobalFile calls from API 23 up, with a Timer toggling the light for blink
 * modes. The mode comes from a horizontally scrolling number strip, whose adapter reads the index
 * of each item it binds and sets blinkPeriod. A vertical slider turns the light off when pulled
 * down and back on when released near the top. The activity, its adapter and the timer threads
 * share blinkPeriod, the Timer t, isFlashOn, btn_tourchon and the camera handle, and mode changes
 * cancel t before turnOnFlash builds a new one.
 */
package com.pelvitec.flashlight;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.pelvitec.flashlight.AlertUtils.Compass;
import com.pelvitec.flashlight.AlertUtils.GlobalFile;
import com.pelvitec.flashlight.AlertUtils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns the camera handle and the blink timer for as long as it lives, and releases the camera in
 * onDestroy.
 */
public class MainActivity extends AppCompatActivity {

    private RelativeLayout ivTourch, rlStreet, rlTree, rlPolice, rlWarning, rlSound;
    /**
     * Each plain image and its _on twin get an off and an on asset in setId, and every _on image
     * runs the same pulsing alpha animation.
     */
    private ImageView ivStreet_on, ivStreet, ivinfo, ivinfo_on, ivTree_on, ivBulb, ivPolice_on, ivPolice, ivSound,
            ivTree, ivBulb_on, ivbtnBg, ivSound_on;
    private RecyclerView rvCount;
    LinearLayoutManager linearLayoutManager;
    private TextView tvNum;
    private boolean tourchon = false;
    /**
     * True while the slider sits pulled down and the light is off. The slider release sets it true
     * or false, and setOnFlashButton clears it when a new mode is picked.
     */
    private boolean btn_tourchon = false;
    private boolean flashButton = false;
    /**
     * Cached camera parameters, refreshed from mCamera before each change. A null here or in
     * mCamera makes every pre-API-23 torch path return without doing anything.
     */
    private Camera.Parameters parameters;
    /**
     * Opened once by getCamera and released in onDestroy, and used only on devices below API 23.
     */
    private Camera mCamera;
    /**
     * Below API 23 this is true while the torch is lit. From API 23 up the timer reads it the
     * other way: true means the next tick turns the light on.
     */
    private boolean isFlashOn;
    private boolean hasFlash;
    /**
     * blinkPeriod holds the current flash mode: 0 for steady, otherwise the blink period in
     * milliseconds.
     */
    int blinkPeriod = 0;
    /**
     * Strip labels built by initData. The adapter keeps a reference to this list and maps each
     * position onto it modulo its size.
     */
    private ArrayList<String> pageViews;
    /**
     * Slider x captured on touch down, so every later animation keeps the slider in the same
     * column and it only moves up and down.
     */
    float xDirection = 0;
    boolean isTemp = false;
    private SessionManager sessionManager;
    private Compass compass;
    /**
     * Current blink timer, null until the first blink mode starts. That is why each t.cancel()
     * call sits inside a NullPointerException catch.
     */
    Timer t;
    /**
     * Offset between the slider and the finger at touch down. ACTION_MOVE adds the y part to the
     * raw finger y so the slider does not jump under the finger.
     */
    private float xCoOrdinate, yCoOrdinate;
    int posY;
    /**
     * Pixel y that the slider snaps to when pulled down, derived from the screen height in
     * onCreate and kept within 110 to 140.
     */
    int ratio;
    int height;
    private AdView mAdView;
    private TextView tvCompass;
    /**
     * Player for the click sound. Each tap releases the previous one first, so at most one player
     * is held at a time.
     */
    MediaPlayer mp;

    /**
     * Builds the screen, prepares the torch and starts in steady mode. The light is lit before the
     * listeners exist, so the first user action can only change or stop an already running light.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from Lollipop, hence the version check.
        // Any exception is printed and setup goes on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Initialised here because the slider shows an AppLovin interstitial each time it is
        // pulled down.
        AppLovinSdk.initializeSdk(this);

        // With a translucent status bar, content draws under it. A plain View as tall as the
        // status bar is added on top of the decor view and filled with R.color.status_bar, which
        // tints the strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(this);
            View statusBarTintView = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            statusBarTintView.setLayoutParams(params);
            // getLayoutParams hands back the params object that was just set, so changing its
            // height resizes the tint view to the status bar height.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    statusBarTintView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            ViewGroup decorView = (ViewGroup) w.getDecorView();
            decorView.addView(statusBarTintView);
            statusBarTintView.setBackgroundColor(getResources().getColor(R.color.status_bar));
        }

        sessionManager = new SessionManager();
        // An empty stored value means the setting was never written. It defaults to "false", which
        // the click handlers treat as sound on.
        if (sessionManager.getIsSound(MainActivity.this).length() == 0) {
            sessionManager.setIsSound(MainActivity.this, "false");
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The second call replaces the first mode, combining a hidden keyboard with pan-on-focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        // Scales the slider's pulled-down offset with screen height. For example, 1000 px gives
        // 110000 / 888 = 123, while 800 px gives 99 and is raised to 110, and 1920 px gives 237
        // and is capped at 140.
        ratio = height * 110 / 888;
        if (ratio < 110)
            ratio = 110;
        else if (ratio > 140)
            ratio = 140;

        // Order matters here. pageViews must be filled before setId builds the adapter from it,
        // the views must exist before setOnClick attaches listeners, and blinkPeriod is 0 at this
        // point, so the app opens with a steady light.
        supportFlashLightOrNot();
        getCamera();
        initData();
        setId();
        turnOnFlash(blinkPeriod);
        setOnClick();
    }

    /**
     * Looks up the platform dimen status_bar_height by name and returns its size in pixels, or 0
     * when the resource id is not found.
     */
    public static int getStatusBarHeight(Activity context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Feeds the endless number strip and turns each bound position into a flash mode. Binding is
     * what changes the light, so the mode follows whichever item the RecyclerView bound most
     * recently.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
        private ArrayList<String> stringArrayList;
        private Context mContext;
        /**
         * Stays false until an item at list index 7 is bound. Until then, binds only show "0" and
         * leave the light alone, so the strip's first layout does not switch modes.
         */
        boolean isEnter = false;
        private TextView tvNumber;
        private LinearLayoutManager myLayoutManager;
        int positionData;

        /**
         * Stores the activity's tvNum as tvNumber. The switch in onBindViewHolder later reads the
         * same view back through the activity field tvNum.
         */
        public RecyclerViewAdapter(MainActivity mainActivity, ArrayList<String> pageViews, LinearLayoutManager myLayoutManager, TextView tvNum) {
            this.stringArrayList = pageViews;
            this.mContext = mainActivity;
            this.myLayoutManager = myLayoutManager;
            this.tvNumber = tvNum;
        }

        /**
         * Holds the label TextView of one strip item, looked up once per inflated view.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvNum;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvNum = itemView.findViewById(R.id.tvNum);
            }
        }

        /**
         * Inflates R.layout.view_item without attaching it, because the RecyclerView adds the view
         * itself.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_item, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Sets the item label from pageViews and, once isEnter is set, writes the list index as
         * text and picks a blink period from it.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Positions run up to Integer.MAX_VALUE, so the modulo folds them onto the 9 labels.
            // For example, position 1073741823 gives index 0, labelled "06".
            holder.tvNum.setText(stringArrayList.get(position % stringArrayList.size()));
            if (!isEnter) {
                tvNumber.setText("0");
                // Index 7 holds the label "04". Binding it arms the mode switching for all later
                // binds.
                if (String.valueOf(position % stringArrayList.size()).equals("7")) {
                    isEnter = true;
                }
            } else {
                isEnter = true;
                // tvNumber and the activity field tvNum are the same view, so the switch reads
                // back the index just written. The item labelled "00" sits at index 3 and gives
                // 333 ms.
                tvNumber.setText(String.valueOf(position % stringArrayList.size()));
                switch (tvNum.getText().toString().trim()) {
                    // Index 0 stops any blink timer and lights the torch steadily.
                    case "0":
                        try {
                            // This throws a NullPointerException, which is caught, when no blink
                            // timer has been created yet.
                            t.cancel();
                            // When the slider is pulled down and the light off, a mode change
                            // first resets the slider to the top and shows the torch-on image, so
                            // the new mode starts lit.
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        blinkPeriod = 0;
                        turnOnFlash(blinkPeriod);
                        break;

                    // Cases "1" to "8" follow the same steps with periods of 1000, 500, 333, 325,
                    // 300, 270, 220 and 150 ms. For example, index 1, labelled "07", gives 1000 ms
                    // on and 1000 ms off.
                    case "1":
                        try {
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                            // Here the timer is cancelled after the slider reset. It still happens
                            // before turnOnFlash creates the next timer, so two timers never
                            // toggle the light at once.
                            t.cancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        blinkPeriod = 1000;
                        turnOnFlash(blinkPeriod);
                        break;

                    case "2":
                        try {
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                            t.cancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        blinkPeriod = 500;
                        turnOnFlash(blinkPeriod);
                        break;

                    case "3":
                        try {
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                            t.cancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        blinkPeriod = 333;
                        turnOnFlash(blinkPeriod);
                        break;

                    case "4":
                        try {
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                            t.cancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        blinkPeriod = 325;
                        turnOnFlash(blinkPeriod);
                        break;

                    case "5":
                        try {
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                            t.cancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        blinkPeriod = 300;
                        turnOnFlash(blinkPeriod);
                        break;

                    case "6":
                        try {
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                            t.cancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        blinkPeriod = 270;
                        turnOnFlash(blinkPeriod);
                        break;

                    case "7":
                        try {
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                            t.cancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        blinkPeriod = 220;
                        turnOnFlash(blinkPeriod);
                        break;

                    case "8":
                        try {
                            if (btn_tourchon) {
                                setOnFlashButton();
                                ivbtnBg.animate()
                                        .x(xDirection)
                                        .y(0)
                                        .setDuration(500)
                                        .start();
                            }
                            t.cancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        // Index 8, labelled "05", gives the fastest blink: 150 ms per toggle, so a
                        // full on/off cycle takes 300 ms.
                        blinkPeriod = 150;
                        turnOnFlash(blinkPeriod);
                        break;

                    default:
                        if (btn_tourchon) {
                            setOnFlashButton();
                            ivbtnBg.animate()
                                    .x(xDirection)
                                    .y(0)
                                    .setDuration(500)
                                    .start();
                        }
                        turnOnFlash(0);
                        break;
                }
            }
        }

        /**
         * Returns the slider to its on state: it clears btn_tourchon and swaps ivTourch to the
         * torch_on asset. If the asset cannot be opened, the exception is printed and only the
         * button background changes.
         */
        private void setOnFlashButton() {
            btn_tourchon = false;
            try {
                ivTourch.setBackgroundDrawable(null);
                Drawable d = Drawable.createFromStream(getAssets().open("image/torch_on.png"), null);
                ivTourch.setBackgroundDrawable(d);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ivbtnBg.setBackgroundDrawable(null);
            ivbtnBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottun_on));
        }

        /**
         * A huge count, combined with the initial scroll to the middle in setId, makes the strip
         * look endless in both directions.
         */
        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        /**
         * Uses the same modulo mapping as onBindViewHolder. For example, position 12 gives index
         * 3, labelled "00".
         */
        public String getItem(final int position) {
            final int positionInList = position % stringArrayList.size();
            return stringArrayList.get(positionInList);
        }
    }

    /**
     * Fills the labels in strip order. Index 0 holds "06" and index 3 holds "00", so a mode
     * follows an item's index, not its label.
     */
    private void initData() {
        pageViews = new ArrayList<>();
        pageViews.add("06");
        pageViews.add("07");
        pageViews.add("08");
        pageViews.add("00");
        pageViews.add("01");
        pageViews.add("02");
        pageViews.add("03");
        pageViews.add("04");
        pageViews.add("05");
    }

    /**
     * Lights the torch steadily or starts a timer that toggles it. The steady branch does not
     * cancel an earlier timer, so callers stop t first.
     */
    private void turnOnFlash(int blinkPeriod) {
        // blinkPeriod == 0 means a steady light; any other value is the blink period in
        // milliseconds.
        if (blinkPeriod == 0) {
            // Steady mode from API 23 up sets isFlashOn to false. If a blink starts later, its
            // first tick therefore turns the light off.
            if (Build.VERSION.SDK_INT >= 23) {
                GlobalFile.turnOnFlashLight(this);
                isFlashOn = false;
            } else {
                // Without an opened camera or its parameters the request is dropped, so a device
                // whose camera failed to open shows no light below API 23.
                if (mCamera == null || parameters == null) {
                    return;
                }
                parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                mCamera.startPreview();
                isFlashOn = true;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                t = new Timer();
                // scheduleAtFixedRate runs the first toggle after blinkPeriod ms and then every
                // blinkPeriod ms on the timer's own thread. One on/off cycle takes twice
                // blinkPeriod: with blinkPeriod = 500 that is one blink per second. Each call
                // replaces t, so callers cancel the previous timer before calling this.
                t.scheduleAtFixedRate(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // Trace from steady on: isFlashOn is false, so the first tick turns the
                        // light off and sets true, and the next tick turns it on and sets false.
                        if (isFlashOn) {
                            GlobalFile.turnOnFlashLight(MainActivity.this);
                            isFlashOn = false;
                        } else {
                            GlobalFile.turnOffFlashLight(MainActivity.this);
                            isFlashOn = true;
                        }
                    }
                }, blinkPeriod, blinkPeriod);
            } else {
                // Below API 23, isFlashOn tracks the real torch state. A tick turns a lit torch
                // off with FLASH_MODE_OFF and stopPreview, and otherwise hands over to
                // setTimerOnFlash.
                t = new Timer();
                t.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (isFlashOn) {
                            // The timer keeps running even when the camera is missing. Each tick
                            // just returns early.
                            if (mCamera == null || parameters == null) {
                                return;
                            }
                            parameters = mCamera.getParameters();
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            mCamera.setParameters(parameters);
                            mCamera.stopPreview();
                            isFlashOn = false;
                        } else {
                            setTimerOnFlash(t);
                        }
                    }
                }, blinkPeriod, blinkPeriod);
            }
        }
    }

    /**
     * Lights the torch through FLASH_MODE_TORCH and startPreview only when isFlashOn says it is
     * off, then marks it on. The check stops a second tick from restarting a lit torch.
     */
    private void setTimerOnFlash(Timer t) {
        if (!isFlashOn) {
            if (mCamera == null || parameters == null) {
                return;
            }
            parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            isFlashOn = true;
        }
    }

    /**
     * Stops any blink timer, then switches the light off through GlobalFile from API 23 up, or
     * through the camera parameters below it.
     */
    private void turnOffFlash() {
        try {
            t.cancel();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            GlobalFile.turnOffFlashLight(this);
        } else {
            // Setting the flag first makes the off block below run whatever the flag held, so a
            // torch lit by either path is switched off when the camera is available.
            isFlashOn = true;
            if (isFlashOn) {
                if (mCamera == null || parameters == null) {
                    return;
                }
                parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                mCamera.stopPreview();
                isFlashOn = false;
            }
        }
    }

    /**
     * Opens the camera once and caches its parameters. On a RuntimeException from Camera.open,
     * mCamera stays null and the pre-API-23 torch paths do nothing.
     */
    private void getCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                parameters = mCamera.getParameters();
            } catch (RuntimeException e) {
                Log.e("CameraError. : ", e.getMessage());
            }
        }
    }

    /**
     * Checks for a camera flash and, when there is none, shows a dialog whose OK button finishes
     * the activity. The dialog does not block, so onCreate carries on with the rest of setup.
     */
    private void supportFlashLightOrNot() {
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            AlertDialog alert = new AlertDialog.Builder(
                    MainActivity.this).create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.show();
        }
    }

    /**
     * Looks up the views, loads their images from assets, starts the pulsing animation and
     * attaches the strip adapter. It must run after initData, because the adapter is built from
     * pageViews.
     */
    private void setId() {
        mAdView = findViewById(R.id.adView);
        try {
            // The call is wrapped so that a NullPointerException during ad setup, such as a
            // missing adView, does not stop setup.
            GlobalFile.GoogleAd(mAdView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        compass = new Compass(this);
        // The compass draws on ivCompass. onResume starts it, while onPause, onStop and
        // onBackPressed stop it.
        compass.arrowView = findViewById(R.id.ivCompass);

        rvCount = findViewById(R.id.rvCount);
        tvNum = findViewById(R.id.tvNum);
        ivStreet = findViewById(R.id.ivStreet);
        ivStreet_on = findViewById(R.id.ivStreet_on);
        ivinfo = findViewById(R.id.ivinfo);
        ivinfo_on = findViewById(R.id.ivinfo_on);
        ivTree = findViewById(R.id.ivTree);
        ivTree_on = findViewById(R.id.ivTree_on);
        ivBulb = findViewById(R.id.ivBulb);
        ivBulb_on = findViewById(R.id.ivBulb_on);
        ivPolice = findViewById(R.id.ivPolice);
        ivPolice_on = findViewById(R.id.ivPolice_on);
        ivSound = findViewById(R.id.ivSound);
        ivSound_on = findViewById(R.id.ivSound_on);
        tvCompass = findViewById(R.id.tvCompass);

        // Below Lollipop the compass text view is shown with a notice instead of being hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvCompass.setVisibility(View.GONE);
        } else {
            tvCompass.setVisibility(View.VISIBLE);
            tvCompass.setText("The compass of the device is not available");
        }

        // All asset loads share one try block, so a single missing image skips the remaining
        // images and the pulsing animation.
        try {
            Drawable bulbOff = Drawable.createFromStream(getAssets().open("image/bulb_off.png"), null);
            Drawable bulbOn = Drawable.createFromStream(getAssets().open("image/bulb_on.png"), null);
            ivBulb.setBackgroundDrawable(bulbOff);
            ivBulb_on.setBackgroundDrawable(bulbOn);

            Drawable street = Drawable.createFromStream(getAssets().open("image/street_off.png"), null);
            Drawable street_on = Drawable.createFromStream(getAssets().open("image/street_on.png"), null);
            ivStreet.setBackgroundDrawable(street);
            ivStreet_on.setBackgroundDrawable(street_on);

            Drawable tree = Drawable.createFromStream(getAssets().open("image/tree_off.png"), null);
            Drawable tree_on = Drawable.createFromStream(getAssets().open("image/tree_on.png"), null);
            ivTree.setBackgroundDrawable(tree);
            ivTree_on.setBackgroundDrawable(tree_on);

            Drawable info = Drawable.createFromStream(getAssets().open("image/info_off.png"), null);
            Drawable info_on = Drawable.createFromStream(getAssets().open("image/info_on.png"), null);
            ivinfo.setBackgroundDrawable(info);
            ivinfo_on.setBackgroundDrawable(info_on);

            Drawable police_off = Drawable.createFromStream(getAssets().open("image/police_off.png"), null);
            Drawable police_on = Drawable.createFromStream(getAssets().open("image/police_on_1.png"), null);
            ivPolice.setBackgroundDrawable(police_off);
            ivPolice_on.setBackgroundDrawable(police_on);

            Log.e("EnterSound: ", sessionManager.getIsSound(MainActivity.this));
            // The stored value "false" picks the sound_on_p and sound_on_back images. Any other
            // value picks sound_off and sound_on, matching the toggle in the rlSound handler.
            if (sessionManager.getIsSound(MainActivity.this).equals("false")) {
                Drawable sound_off = Drawable.createFromStream(getAssets().open("image/sound_on_p.png"), null);
                Drawable sound_on = Drawable.createFromStream(getAssets().open("image/sound_on_back.png"), null);
                ivSound.setBackgroundDrawable(sound_off);
                ivSound_on.setBackgroundDrawable(sound_on);
            } else {
                Drawable sound_off = Drawable.createFromStream(getAssets().open("image/sound_off.png"), null);
                Drawable sound_on = Drawable.createFromStream(getAssets().open("image/sound_on.png"), null);
                ivSound.setBackgroundDrawable(sound_off);
                ivSound_on.setBackgroundDrawable(sound_on);
            }

            // One animation object is shared by all six _on images, so they fade between full and
            // 70 % alpha in step, one second each way, forever.
            Animation animation = new AlphaAnimation(1, .7f);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            ivBulb_on.startAnimation(animation);

            ivStreet_on.startAnimation(animation);
            ivTree_on.startAnimation(animation);
            ivSound_on.startAnimation(animation);
            ivinfo_on.startAnimation(animation);
            ivPolice_on.startAnimation(animation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCount.setLayoutManager(linearLayoutManager);
        // Starts in the middle of the huge range so the user can scroll both ways. 1073741823
        // modulo 9 is 0, so the strip opens on index 0, the steady mode.
        rvCount.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, pageViews, linearLayoutManager, tvNum);
        rvCount.setAdapter(adapter);

        ivTourch = findViewById(R.id.ivTourch);
        rlTree = findViewById(R.id.rlTree);
        rlPolice = findViewById(R.id.rlPolice);
        rlStreet = findViewById(R.id.rlStreet);
        rlWarning = findViewById(R.id.rlWarning);
        rlSound = findViewById(R.id.rlSound);

        ivbtnBg = findViewById(R.id.ivbtnBg);

        // The slider starts in its up, light-on state, matching the steady light lit in onCreate.
        try {
            ivTourch.setBackgroundDrawable(null);
            Drawable d = Drawable.createFromStream(getAssets().open("image/torch_on.png"), null);
            ivTourch.setBackgroundDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ivbtnBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottun_on));
    }

    /**
     * Attaches the slider touch handling and the tap handlers for the icons. It needs the views
     * found by setId.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setOnClick() {
        // Drags the slider vertically. On release its y decides between light off and light on.
        ivbtnBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                posY = (int) view.getY();
                switch (event.getActionMasked()) {
                    // Records the finger offset and the slider column for the moves that follow.
                    case MotionEvent.ACTION_DOWN:
                        xCoOrdinate = view.getX() - event.getRawX();
                        yCoOrdinate = view.getY() - event.getRawY();
                        xDirection = view.getX();
                        posY = 50;
                        break;
                    case MotionEvent.ACTION_UP:
                        xCoOrdinate = view.getX() - event.getRawX();
                        yCoOrdinate = view.getY() - event.getRawY();
                        // On release, a slider at y 50 or more counts as pulled down. That state
                        // shows an interstitial ad, stops any blink, snaps the slider to ratio and
                        // turns the light off. Anything above 50 snaps back to 0 and restarts the
                        // light in the current mode, blinkPeriod.
                        if ((int) view.getY() >= 50) {
                            // An interstitial is requested on every pull-down release.
                            GlobalFile.AppLovinInterstitialAd(MainActivity.this);
                            try {
                                t.cancel();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            try {
                                ivTourch.setBackgroundDrawable(null);
                                Drawable d = Drawable.createFromStream(getAssets().open("image/torch_off.png"), null);
                                ivTourch.setBackgroundDrawable(d);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Marks the slider as down, so a mode picked on the strip later resets
                            // it to the top and lights the torch in that mode.
                            btn_tourchon = true;
                            view.animate()
                                    .x(xDirection)
                                    .y(ratio)
                                    .setDuration(300)
                                    .start();
                            ivbtnBg.setBackgroundDrawable(null);
                            ivbtnBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottun_on));
                            // Also cancels t again, so no pending tick can relight the torch after
                            // it is turned off.
                            turnOffFlash();
                        } else {
                            // Released near the top: the old timer is stopped first, because
                            // turnOnFlash starts a fresh one for a blink mode.
                            try {
                                t.cancel();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            btn_tourchon = false;
                            view.animate()
                                    .x(xDirection)
                                    .y(0)
                                    .setDuration(300)
                                    .start();
                            try {
                                ivTourch.setBackgroundDrawable(null);
                                Drawable d = Drawable.createFromStream(getAssets().open("image/torch_on.png"), null);
                                ivTourch.setBackgroundDrawable(d);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ivbtnBg.setBackgroundDrawable(null);
                            ivbtnBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottun_on));
                            // Restarts the last mode chosen on the strip. For example, with
                            // blinkPeriod 500 the light resumes blinking every 500 ms.
                            turnOnFlash(blinkPeriod);
                        }
                        break;
                    // Moves the slider with the finger at once (duration 0) and keeps it in its
                    // column.
                    case MotionEvent.ACTION_MOVE:
                        view.animate()
                                .x(xDirection)
                                .y(event.getRawY() + yCoOrdinate)
                                .setDuration(0)
                                .start();
                        // Stops the slider from going above its top position.
                        if ((int) view.getY() < 0) {
                            view.animate()
                                    .x(xDirection)
                                    .y(0)
                                    .setDuration(0)
                                    .start();
                        }

                        ivbtnBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottun_on));
                        // Past 70 px the slider jumps to ratio, for example 123 on a 1000 px
                        // screen. A release between 50 and 70 still counts as pulled down.
                        if ((int) view.getY() > 70) {
                            view.animate()
                                    .x(xDirection)
                                    .y(ratio)
                                    .setDuration(0)
                                    .start();
                        }
                        break;
                    // Other touch actions are not consumed, so they can reach other handlers.
                    default:
                        return false;
                }
                return true;
            }
        });

        // Each icon tap plays the click when sound is on, disables the icon, plays bubble_effect,
        // and after 90 + 200 ms re-enables it and opens its screen. Disabling it keeps repeat taps
        // from opening the screen twice.
        ivBulb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value "false" means sound is on.
                if (sessionManager.getIsSound(MainActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(MainActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                ivBulb.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);
                ivBulb.startAnimation(animFadein);
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivBulb.setEnabled(true);
                                startActivity(new Intent(MainActivity.this, BulbActivity.class));
                            }
                        }, 200);
                    }
                }, 90);
            }
        });

        // Always plays the click, since this button changes the sound setting itself. After 90 +
        // 60 ms it flips the stored value and swaps the sound icons to match.
        rlSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null) {
                    mp.release();
                }
                mp = MediaPlayer.create(MainActivity.this, R.raw.btn_sound);
                mp.start();
                rlSound.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);
                ivSound.startAnimation(animFadein);
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rlSound.setEnabled(true);
                                // "false" becomes "true", which silences later clicks and shows
                                // the sound_off and sound_on images. The else branch restores
                                // "false" and its images.
                                if (sessionManager.getIsSound(MainActivity.this).equals("false")) {
                                    sessionManager.setIsSound(MainActivity.this, "true");
                                    try {
                                        Drawable sound_off = Drawable.createFromStream(getAssets().open("image/sound_off.png"), null);
                                        Drawable sound_on = Drawable.createFromStream(getAssets().open("image/sound_on.png"), null);
                                        ivSound.setBackgroundDrawable(sound_off);
                                        ivSound_on.setBackgroundDrawable(sound_on);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    sessionManager.setIsSound(MainActivity.this, "false");
                                    try {
                                        Drawable sound_off = Drawable.createFromStream(getAssets().open("image/sound_on_p.png"), null);
                                        Drawable sound_on = Drawable.createFromStream(getAssets().open("image/sound_on_back.png"), null);
                                        ivSound.setBackgroundDrawable(sound_off);
                                        ivSound_on.setBackgroundDrawable(sound_on);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, 60);
                    }
                }, 90);
            }
        });


        // Same tap pattern as the bulb icon, opening TreeActivity.
        rlTree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManager.getIsSound(MainActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(MainActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                rlTree.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);
                rlTree.startAnimation(animFadein);
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rlTree.setEnabled(true);
                                startActivity(new Intent(MainActivity.this, TreeActivity.class));
                            }
                        }, 200);
                    }
                }, 90);
            }
        });

        // Same tap pattern, opening PoliceActivity.
        rlPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManager.getIsSound(MainActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(MainActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                rlPolice.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);
                rlPolice.startAnimation(animFadein);
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rlPolice.setEnabled(true);
                                startActivity(new Intent(MainActivity.this, PoliceActivity.class));
                            }
                        }, 200);
                    }
                }, 90);
            }
        });

        // Same tap pattern, opening TraficLightActivity.
        rlStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManager.getIsSound(MainActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(MainActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                rlStreet.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);
                rlStreet.startAnimation(animFadein);
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rlStreet.setEnabled(true);
                                startActivity(new Intent(MainActivity.this, TraficLightActivity.class));
                            }
                        }, 200);
                    }
                }, 90);
            }
        });

        // Same tap pattern, opening WarningActivity.
        rlWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManager.getIsSound(MainActivity.this).equals("false")) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(MainActivity.this, R.raw.btn_sound);
                    mp.start();
                }
                rlWarning.setEnabled(false);
                Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bubble_effect);
                rlWarning.startAnimation(animFadein);
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rlWarning.setEnabled(true);
                                startActivity(new Intent(MainActivity.this, WarningActivity.class));
                            }
                        }, 200);
                    }
                }, 90);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // turnOffFlash cancels the blink timer, so no tick turns the torch back on or uses the
        // camera after it is released, and then turns the torch off.
        turnOffFlash();
        // The camera is released only after the light is off, and the field is cleared so the null
        // guards skip any later torch calls.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Stops compass updates while the screen is not in the foreground. onResume starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        compass.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        compass.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops the compass again in case the activity stops without passing through onPause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        compass.stop();
    }

    /**
     * Turns off the light and the compass, then quits only once an interstitial closes or fails to
     * load. super is not called, so Back does not close the screen at once.
     */
    @Override
    public void onBackPressed() {
        turnOffFlash();
        compass.stop();
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        // Requests are marked as test requests for the emulator and for the listed device id.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // finishAffinity closes this activity and the activities below it in the same
                // task.
                finishAffinity();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                finishAffinity();
            }

            @Override
            public void onAdLoaded() {
                // Shows the ad only if it reports being loaded, and the app then waits for
                // onAdClosed before quitting.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }
}
