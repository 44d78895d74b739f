/*
 * Tests the five light screens that MainActivity opens, each started on its own with Robolectric
 * on a phone that Phone.setUp prepares. Every test opens one screen through open(), clicks or
 * waits, and checks images by resource id or asset, background colours, visibility, counter text
 * and MediaPlayer states. Work posted to the main looper is driven by Phone.advance on the test
 * clock, while the police lights are polled with Phone.waitFor in real time. After each test,
 * leave() takes the screen down unless the test has already destroyed it.
 */
package com.pelvitec.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {
    /**
     * Set by open(); leave() reads it, so every test must call open() first.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        Phone.setUp(true);
        // Under a stored "false" the screens play their click sound, which the bulb test checks as
        // a STARTED player.
        SessionManager.setIsSound(Phone.app(), "false");
    }

    @After
    public void leave() {
        // The police and traffic tests destroy their screen themselves to check what happens after
        // it is gone.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start and resume; the next 100 ms let the work those posted settle
        // before the test looks.
        ActivityController<T> screenController = Robolectric.buildActivity(screen).setup();
        controller = screenController;
        Phone.advance(100);
        return screenController.get();
    }

    private static int resource(Drawable drawable) {
        // The id that Robolectric recorded when the drawable was loaded from a resource, so images
        // are compared by id rather than by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int colour(View view) {
        // Throws ClassCastException if the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void bulbButtonsShowTheirColouredBulbWithClickAndLock() throws Exception {
        BulbActivity bulb = open(BulbActivity.class);
        int[] buttons = {R.id.llOne, R.id.llTwo, R.id.llThree, R.id.llFour, R.id.llFive};
        int[] labels = {R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.tvFive};
        String[] bulbs = {"blue", "greenl", "orangl", "purpul", "red"};
        ImageView main = bulb.findViewById(R.id.ivMain);
        MediaPlayer previous = null;
        for (int i = 0; i < buttons.length; i++) {
            View button = bulb.findViewById(buttons[i]);
            button.performClick();
            // For example i = 1 expects the asset "image/bulb_greenl_color.jpg".
            assertTrue(Phone.shows(main.getBackground(), "image/bulb_" + bulbs[i] + "_color.jpg"));
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(bulb.mp).getState());
            if (previous != null) {
                // Each click must end the player that the click before started, so players do not
                // pile up.
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
            }
            previous = bulb.mp;
            assertNotNull(bulb.findViewById(labels[i]).getAnimation());
            // The button stays disabled until 200 ms after the click.
            assertFalse(button.isEnabled());
            Phone.advance(200);
            assertTrue(button.isEnabled());
        }
    }

    @Test
    public void treeLabelsToggleTheirTreeBetweenLitAndUnlit() {
        // A stored "true" silences the clicks, so mp must still be null after all fourteen clicks
        // in the loop.
        SessionManager.setIsSound(Phone.app(), "true");
        TreeActivity tree = open(TreeActivity.class);
        int[] labels = {R.id.tvOrange, R.id.tvPurpal, R.id.tvBlue, R.id.tvGreen, R.id.tvPink, R.id.tvRed, R.id.tvYellow};
        int[] trees = {R.id.ivOrange, R.id.ivPurpal, R.id.ivBlue, R.id.ivGreen, R.id.ivPink, R.id.ivRed, R.id.ivYellow};
        int[] lit = {R.drawable.orang_light, R.drawable.purpul_light, R.drawable.blue_light, R.drawable.green_light,
                R.drawable.pink_light, R.drawable.red_light, R.drawable.yellow_light};
        int[] unlit = {R.drawable.orang_light_off, R.drawable.purpul_light_off, R.drawable.blue_light_off,
                R.drawable.green_light_off, R.drawable.pink_light_off, R.drawable.red_light_off, R.drawable.yellow_light_off};
        for (int i = 0; i < labels.length; i++) {
            ImageView image = tree.findViewById(trees[i]);
            tree.findViewById(labels[i]).performClick();
            assertEquals(lit[i], resource(image.getDrawable()));
            // Each click is followed by 200 ms before the next one on the same label.
            Phone.advance(200);
            tree.findViewById(labels[i]).performClick();
            assertEquals(unlit[i], resource(image.getDrawable()));
            Phone.advance(200);
        }
        assertNull(tree.mp);

        SessionManager.setIsSound(tree, "false");
        tree.findViewById(labels[0]).performClick();
        MediaPlayer first = tree.mp;
        Phone.advance(200);
        tree.findViewById(labels[0]).performClick();
        // The second click, 200 ms after the first, ends the player that the first one started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void policeLightsAlternateRedFirst() throws Exception {
        PoliceActivity police = open(PoliceActivity.class);
        TextView red = police.findViewById(R.id.tvRed);
        TextView blue = police.findViewById(R.id.tvBlue);
        int redOn = police.getColor(R.color.red_on);
        int blueOn = police.getColor(R.color.blue_on);
        // The lights change on a timer thread, so the test waits in real time for whichever light
        // comes on first, then checks that it was red.
        Phone.waitFor(() -> colour(red) == redOn || colour(blue) == blueOn);
        assertEquals(redOn, colour(red));
        assertEquals(police.getColor(R.color.blue_off), colour(blue));
        Phone.waitFor(() -> colour(blue) == blueOn);
        assertEquals(police.getColor(R.color.red_off), colour(red));
        Phone.waitFor(() -> colour(red) == redOn);
        assertEquals(police.getColor(R.color.blue_off), colour(blue));

        controller.pause().stop().destroy();
        // Gives the timer thread time to post a change already due, then runs it, so that the
        // colour read next is final.
        Thread.sleep(20);
        Phone.advance(1);
        int redLeft = colour(red);
        Thread.sleep(450);
        Phone.advance(1);
        // 450 ms later the red light has not changed, so no blink outlives the destroyed screen.
        assertEquals(redLeft, colour(red));
    }

    @Test
    public void trafficLightRunsRedYellowGreenAndBackWithTheSecondsLeft() {
        TraficLightActivity traffic = open(TraficLightActivity.class);
        TextView counter = traffic.findViewById(R.id.tvCounter);
        ImageView red = traffic.findViewById(R.id.ivRed);
        ImageView yellow = traffic.findViewById(R.id.ivYellow);
        ImageView green = traffic.findViewById(R.id.ivGreen);
        assertEquals(R.drawable.traffic_light_8, resource(red.getBackground()));
        // 5.3 s into the red phase the counter reads 15.
        Phone.advance(5300);
        assertEquals("15", counter.getText().toString());

        // At 20.3 s the yellow lamp shows with 7 left, and at 28.3 s the green shows with 19; by
        // 48.3 s red is back and green has lost its background.
        Phone.advance(15000);
        assertEquals(View.VISIBLE, yellow.getVisibility());
        assertEquals(View.INVISIBLE, red.getVisibility());
        assertEquals(R.drawable.traffic_light_4, resource(yellow.getBackground()));
        assertEquals("7", counter.getText().toString());

        Phone.advance(8000);
        assertEquals(View.VISIBLE, green.getVisibility());
        assertEquals(View.INVISIBLE, yellow.getVisibility());
        assertEquals(R.drawable.traffic_light_6, resource(green.getBackground()));
        assertEquals("19", counter.getText().toString());

        Phone.advance(20000);
        assertEquals(View.VISIBLE, red.getVisibility());
        assertEquals(R.drawable.traffic_light_8, resource(red.getBackground()));
        assertNull(green.getBackground());
        assertEquals("19", counter.getText().toString());

        controller.pause().stop().destroy();
        // 21 s is longer than the first red phase took to give way to yellow, so a cycle still
        // running would have shown yellow by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.INVISIBLE, yellow.getVisibility());
    }

    @Test
    public void warningLightsSwapTheirDrawablesInTurn() {
        WarningActivity warning = open(WarningActivity.class);
        ImageView one = warning.findViewById(R.id.ivWarning_One);
        ImageView two = warning.findViewById(R.id.ivWarning_Two);
        int[] swaps = new int[4];
        int last = resource(one.getDrawable());
        // Polls every 10 ms for up to 10 s, recording each change of the first lamp's drawable
        // until four are seen.
        for (int elapsed = 0, count = 0; count < swaps.length; elapsed += 10) {
            assertTrue("no swap", elapsed < 10000);
            Phone.advance(10);
            if (resource(one.getDrawable()) != last) {
                last = resource(one.getDrawable());
                swaps[count++] = last;
                // Whenever the first lamp shows one warning drawable, the second must show the
                // other.
                assertEquals(last == R.drawable.warning_light_2 ? R.drawable.warning_light_3 : R.drawable.warning_light_2,
                        resource(two.getDrawable()));
            }
        }
        assertEquals(R.drawable.warning_light_2, swaps[0]);
        assertEquals(R.drawable.warning_light_3, swaps[1]);
        assertEquals(R.drawable.warning_light_2, swaps[2]);
    }
}
