/*
 * Tests MainActivity, the torch screen, on a phone with a flash camera "0" and the two compass
 * sensors from Phone.setUp. Each test launches the screen through start(), then drives it with
 * clicks, drags on the slider, scrolls of the blink-mode list, sensor events and the back key.
 * Torch state is read from the shadow CameraManager, or from the legacy Camera, which is pulled
 * out of the activity by reflection. Blinking runs on a timer thread, so those checks poll in real
 * time, while other posted work runs under Phone.advance. After each test, leave() takes the
 * screen down.
 */
package com.pelvitec.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.flashlight.AlertUtils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * The list's visible index picks an entry here; for example, index 3 must give a blink period of
 * 333.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The blink period that each list index picks; index 0 is a steady light. */
    private static final int[] PERIODS = {0, 1000, 500, 333, 325, 300, 270, 220, 150};

    private CameraManager cameras;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Kept so that torchOn() can read the torch mode of camera "0", the only camera that
        // Phone.setUp adds.
        cameras = Phone.setUp(true);
    }

    /** Leaves the screen as the phone would, so that no blink timer outlives its test. */
    @After
    public void leave() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        // Launches with the app's own launcher intent, as tapping its icon would.
        Intent launcher = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        Phone.advance(100);
    }

    private boolean torchOn() {
        // Camera "0" is the only camera that Phone.setUp adds.
        return shadowOf(cameras).getTorchMode("0");
    }

    private String number() {
        // The screen's own number, which reads "0" while the first list row reads "06".
        return ((TextView) activity.findViewById(R.id.tvNum)).getText().toString();
    }

    /** Drags the slider from its top to y and lets go there. */
    private ImageView dragSliderTo(int y) {
        ImageView slider = activity.findViewById(R.id.ivbtnBg);
        long now = SystemClock.uptimeMillis();
        // Down, move and up all use the same offset of 100 on y, so the slider is dragged by y
        // minus its current top; for example, from 0 to 50 it moves 50.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100 + slider.getY(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + y, 0));
        // The 50 ms between the move and the lift, and the 1000 ms after it, let any animation
        // that settles the slider finish.
        Phone.advance(50);
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + y, 0));
        Phone.advance(1000);
        return slider;
    }

    /** The camera that the screen opens with Camera.open(). */
    private Camera legacyCamera() throws Exception {
        // The screen keeps its camera in a private field, so it is read by reflection.
        Field field = MainActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    private void scrollOneRow() {
        RecyclerView list = activity.findViewById(R.id.rvCount);
        // Scrolls by one row's width, which moves the selected index on by one.
        list.scrollBy(list.getChildAt(0).getWidth(), 0);
        Phone.advance(100);
    }

    @Test
    public void torchTurnsOnSteadyAtStartAndTheFirstLayoutChoosesNoBlinkMode() {
        start();
        assertTrue(torchOn());
        RecyclerView list = activity.findViewById(R.id.rvCount);
        // Eight rows fit on the screen, and the first of them shows "06".
        assertEquals(8, list.getChildCount());
        assertEquals("06", ((TextView) list.getChildAt(0).findViewById(R.id.tvNum)).getText().toString());
        assertEquals("0", number());
        // A period of 0 means a steady light, which matches the torch being on at launch.
        assertEquals(0, activity.blinkPeriod);
    }

    @Test
    public void phoneWithoutFlashGetsErrorDialogAndOkClosesTheScreen() {
        // Takes away the flash feature that Phone.setUp granted before the screen starts.
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, false);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Sorry, your device doesn't support flash light!", shadowOf(dialog).getMessage().toString());
        // The dialog alone does not close the screen; only its OK button does.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.advance(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sliderLetGoAtFiftyOrMoreRestsDownWithTheTorchOffAndBelowFiftyGoesBackUp() throws Exception {
        start();
        // Let go at 50, the slider rests at activity.ratio and the torch goes off; at 49 it
        // springs back to 0 and the torch comes on again.
        ImageView slider = dragSliderTo(50);
        assertEquals(activity.ratio, (int) slider.getY());
        assertFalse(torchOn());
        assertTrue(Phone.shows(activity.findViewById(R.id.ivTourch).getBackground(), "image/torch_off.png"));

        slider = dragSliderTo(49);
        assertEquals(0, (int) slider.getY());
        assertTrue(torchOn());
        assertTrue(Phone.shows(activity.findViewById(R.id.ivTourch).getBackground(), "image/torch_on.png"));
    }

    @Test
    public void eachListIndexSetsItsBlinkPeriodAndTheTimerBlinksTheTorch() throws Exception {
        start();
        Set<String> seen = new HashSet<>();
        for (int step = 0; step < 9; step++) {
            scrollOneRow();
            seen.add(number());
            // parseInt throws if the number is not a valid index into PERIODS.
            assertEquals(PERIODS[Integer.parseInt(number())], activity.blinkPeriod);
        }
        // Nine distinct numbers over nine scrolls means that every index from 0 to 8 was reached.
        assertEquals(9, seen.size());

        // Moves to a mode that blinks; the timer thread must then turn the torch off and on again.
        while (activity.blinkPeriod == 0) {
            scrollOneRow();
        }
        Phone.waitFor(() -> !torchOn());
        Phone.waitFor(this::torchOn);
    }

    @Test
    public void belowApi23TheBlinkTimerLeavesTheTorchOffForAPeriod() throws Exception {
        start();
        Camera camera = legacyCamera();
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT at 22 the chosen mode drives the legacy Camera; the value is restored in
        // finally so that later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            while (activity.blinkPeriod == 0) {
                scrollOneRow();
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The flash mode must reach torch and then off, one full blink on the legacy camera.
        Phone.waitFor(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
        Phone.waitFor(() -> Camera.Parameters.FLASH_MODE_OFF.equals(camera.getParameters().getFlashMode()));
    }

    @Test
    public void choosingABlinkModeWhileTheSliderIsDownPutsItBackUp() throws Exception {
        start();
        ImageView slider = dragSliderTo(120);
        // 120 is past the rest point, so the slider rests at ratio before a mode is chosen.
        assertEquals(activity.ratio, (int) slider.getY());
        scrollOneRow();
        Phone.advance(1000);
        assertEquals(0, (int) slider.getY());
        assertTrue(Phone.shows(activity.findViewById(R.id.ivTourch).getBackground(), "image/torch_on.png"));
    }

    @Test
    public void soundTapFlipsTheStoredSettingAndItsImages() throws Exception {
        start();
        // With nothing stored yet, the setting reads "false".
        assertEquals("false", SessionManager.getIsSound(activity));
        assertTrue(Phone.shows(activity.findViewById(R.id.ivSound).getBackground(), "image/sound_on_p.png"));

        // Each tap flips the stored value between "false" and "true" and swaps the sound images
        // with it.
        activity.findViewById(R.id.rlSound).performClick();
        Phone.advance(150);
        assertEquals("true", SessionManager.getIsSound(activity));
        assertTrue(Phone.shows(activity.findViewById(R.id.ivSound).getBackground(), "image/sound_off.png"));
        assertTrue(Phone.shows(activity.findViewById(R.id.ivSound_on).getBackground(), "image/sound_on.png"));

        activity.findViewById(R.id.rlSound).performClick();
        Phone.advance(150);
        assertEquals("false", SessionManager.getIsSound(activity));
        assertTrue(Phone.shows(activity.findViewById(R.id.ivSound_on).getBackground(), "image/sound_on_back.png"));
    }

    @Test
    public void aStoredTrueSilencesTheButtonsAndFalsePlaysTheClick() {
        SessionManager.setIsSound(Phone.app(), "true");
        start();
        // A stored "true" leaves the click unplayed, so no player is made.
        activity.findViewById(R.id.rlTree).performClick();
        assertNull(activity.mp);

        SessionManager.setIsSound(activity, "false");
        activity.findViewById(R.id.rlPolice).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mp).getState());
    }

    @Test
    public void eachButtonOpensItsLightScreenAfterTheBubble() {
        start();
        int[] buttons = {R.id.ivBulb, R.id.rlTree, R.id.rlPolice, R.id.rlStreet, R.id.rlWarning};
        Class<?>[] screens = {BulbActivity.class, TreeActivity.class, PoliceActivity.class,
                TraficLightActivity.class, WarningActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            View button = activity.findViewById(buttons[i]);
            button.performClick();
            assertFalse(button.isEnabled());
            // No screen opens before 290 ms after the click; at exactly 290 ms it has opened and
            // the button is enabled again.
            Phone.advance(289);
            assertNull(shadowOf(activity).getNextStartedActivity());
            Phone.advance(1);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(button.isEnabled());
        }
    }

    private void face(SensorManager sensors, float magneticX, float magneticY) {
        // Holds the phone flat, with gravity on z, and then sends a magnetic field in the x-y
        // plane, so that the Compass can compute a rotation matrix.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{magneticX, magneticY, -40}).build());
    }

    @Test
    public void compassArrowPointsNorthWhileTheScreenIsInFront() {
        start();
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        ImageView arrow = activity.findViewById(R.id.ivCompass);
        // A field of (-20, 0) gives an arrow rotation of -90 degrees, and (0, -20) gives 180 in
        // either sign.
        face(sensors, -20, 0);
        assertEquals(-90, arrow.getRotation(), 0.5);
        face(sensors, 0, -20);
        assertEquals(180, Math.abs(arrow.getRotation()), 0.5);

        controller.pause();
        // While the screen is paused, a new heading must leave the arrow where it was.
        face(sensors, 0, 20);
        assertEquals(180, Math.abs(arrow.getRotation()), 0.5);
    }

    @Test
    public void backTurnsTheTorchOffAndClosesTheAppWhenTheAdFailsToLoad() {
        start();
        // Back is sent as a down and then an up key event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(torchOn());
        // The torch is off and the compass has stopped listening straight after back.
        assertTrue(shadowOf(activity.getSystemService(SensorManager.class)).getListeners().isEmpty());
        assertFalse(activity.isFinishing());
        // The screen finishes only once the main looper runs, which is when the ad's failed load
        // is reported.
        Phone.advance(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingReleasesTheCameraAndTheTorchStaysOff() throws Exception {
        start();
        Camera camera = legacyCamera();
        while (activity.blinkPeriod == 0) {
            scrollOneRow();
        }
        controller.pause().stop().destroy();
        // Destroying the screen releases the legacy camera.
        assertTrue(shadowOf(camera).isReleased());
        // For three blink periods of real time the timer thread must not turn the torch back on.
        long until = System.currentTimeMillis() + 3L * activity.blinkPeriod;
        while (System.currentTimeMillis() < until) {
            assertFalse(torchOn());
            Thread.sleep(5);
        }
    }
}
