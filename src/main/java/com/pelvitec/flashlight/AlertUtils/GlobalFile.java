/*
 * Static helpers switch the torch of the first camera reported by CameraManager on or off, load
 * Google Mobile Ads banners and interstitials, and show an AppLovin interstitial. No state is kept
 * between calls, because each interstitial helper builds its own ad object. The Google
 * interstitial shows itself from its own load callback, so a caller needs only one method call and
 * chooses no display moment.
 */
package com.pelvitec.flashlight.AlertUtils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinSdk;
import com.pelvitec.flashlight.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GlobalFile {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void turnOnFlashLight(Context mContext) {
        try {
            CameraManager camManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            if (camManager != null) {
                String cameraId;
                // Only the first ID from getCameraIdList is used. If the list is empty, the index
                // throws ArrayIndexOutOfBoundsException, which the CameraAccessException handler
                // does not catch.
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, true);
            }
        } catch (CameraAccessException e) {
            Log.e("Tag: ",e.toString());
        }
    }

    public static void GoogleAd(AdView mAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    public static void GoogleInterstitialAd(Context mContext){
        final InterstitialAd mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd is called. When onAdLoaded fires, it hands the ad
        // to showInterstitialGoogle, so the ad appears as soon as loading finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialGoogle(mInterstitialAd);
            }
        });
    }
    private static void showInterstitialGoogle(InterstitialAd mInterstitialAd) {
        // isLoaded is checked again so that show runs only on an ad that has finished loading.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    /**
     * Uses the same first-camera choice as turnOnFlashLight but passes false to turn the torch
     * off, and prints failures to the stack trace instead of the log.
     */
    public static void turnOffFlashLight(Context mContext) {
        try {
            CameraManager camManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            if (camManager != null) {
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public static void AppLovinInterstitialAd(Context context) {
        // The static readiness check against the context controls everything below it. When no ad
        // is ready, only a log line is written and nothing is shown.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(context)) {
            Log.e("ENterApplovin: ", "EnterApplovin");
            AppLovinSdk sdk = AppLovinSdk.getInstance(context);
            AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(sdk, context);
            if (adDialog.isAdReadyToDisplay()) {

            } else {

            }

            adDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {

                }
            });

            // show runs whether or not the dialog's own readiness check above succeeded.
            adDialog.show();
        } else {
            Log.e("ENterApplovin: ", "Else");
        }

    }
}
