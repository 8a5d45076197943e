/*
 * Robolectric tests that drive the Flashlight activity through view clicks, touch-downs and a
 * main-looper clock that is stepped one millisecond at a time, then check the views, window
 * brightness, started intents, wake lock and log output. Each test gets a freshly launched
 * activity from launch(), and the helpers read state back from that shared activity. Timed
 * behaviour (hiding, fades, colour loops, the rate button) is pinned by idling to one millisecond
 * before and at each transition. The stub SDK classes write Log lines, and the last tests search
 * those lines through log().
 */
package com.tallarex.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest
{
	/**
	 * Colours each drawer tile is expected to paint the background, index-matched with
	 * PALETTE_IDS; the police and emergency tests reuse entries 3, 9 and 10.
	 */
	private static final int[] PALETTE = { 0xFFCC6622, 0xFFAA8822, 0xFFCC8844, 0xFFC04830, 0xFF263D14,
			0xFF888536, 0xFFBDC940, 0xFF208A7D, 0xFFEE00EE, 0xFFEEEE00, 0xFF4D4DFF, 0xFF00FF66 };
	private static final int[] PALETTE_IDS = { R.id.clr_1, R.id.clr_2, R.id.clr_3, R.id.clr_4, R.id.clr_5,
			R.id.clr_6, R.id.clr_7, R.id.clr_8, R.id.clr_9, R.id.clr_10, R.id.clr_11, R.id.clr_12 };

	/**
	 * Kept so tests can drive lifecycle steps such as pause, resume and stop on the same activity.
	 */
	private ActivityController<Flashlight> controller;
	private Flashlight activity;

	@Before
	public void launch()
	{
		// Frames then come each millisecond as the clock is stepped, instead of advancing it.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
		// setup() runs create, start and resume and makes the activity visible, so every test
		// begins with a resumed activity that already holds its wake lock.
		controller = Robolectric.buildActivity(Flashlight.class).setup();
		activity = controller.get();
	}

	private View view(int id)
	{
		return activity.findViewById(id);
	}

	/**
	 * Steps the clock in 1 ms increments so that, with the 1 ms frame delay, one frame is due at
	 * each step and animations and delayed posts run at their own times; idle(400) therefore spans
	 * exactly 400 ms of uptime.
	 */
	private void idle(long ms)
	{
		for (long i = 0; i < ms; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
	}

	private void touch(int id)
	{
		// Sends only an ACTION_DOWN at (1, 1) with no matching UP, which is enough for handlers
		// that act on the press itself.
		long now = SystemClock.uptimeMillis();
		view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private void click(int id)
	{
		view(id).performClick();
	}

	private int background()
	{
		// Assumes the main layout's background is a ColorDrawable; any other drawable makes this
		// cast throw.
		return ((ColorDrawable) view(R.id.main_layout).getBackground()).getColor();
	}

	private float brightness()
	{
		// A window attribute in the 0 to 1 range that the brightness buttons write, so it is read
		// back from the window rather than from system settings.
		return activity.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void launchShowsFullBrightWhiteScreen()
	{
		idle(1); // the first frame lays the views out
		// Resolving the launcher intent for the package confirms the manifest makes Flashlight the
		// launch activity.
		Intent start = activity.getPackageManager().getLaunchIntentForPackage("com.tallarex.flashlight");
		assertEquals(Flashlight.class.getName(), start.getComponent().getClassName());
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(Color.WHITE, background());
		assertEquals(1.0f, brightness(), 0f);
		assertEquals("1.0", ((TextView) view(R.id.textview)).getText().toString());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals("DoNotDimScreen", shadowOf(lock).getTag());
		assertTrue(lock.isHeld());
		assertEquals(View.GONE, view(R.id.drawer).getVisibility());
		assertEquals(View.GONE, view(R.id.btn_rate).getVisibility());
		// Expects 48 dp converted to pixels and truncated; at a density of 1.5 that would be 72.
		assertEquals((int) (48 * activity.getResources().getDisplayMetrics().density), view(R.id.ad_space).getHeight());
	}

	@Test
	public void buttonMenuHidesAfterIdleTimeAndTouchesBringItBack()
	{
		View buttons = view(R.id.buttonsLayout);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		// Visible at 4399 ms and gone at 4400 ms, which pins the 4000 ms wait plus the 400 ms fade
		// exactly.
		idle(4399);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		idle(1);
		assertEquals(View.GONE, buttons.getVisibility());

		touch(R.id.main_layout);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		idle(3000);
		// The first touch was at 0 ms and would have hidden the buttons at 4400 ms. Still seeing
		// them at 6999 ms shows this touch at 3000 ms restarted the timer.
		touch(R.id.main_layout);
		idle(3999);
		assertEquals(View.VISIBLE, buttons.getVisibility());

		// A touch during the 400 ms fade-out keeps the buttons shown, and a press restarts the 4000 ms.
		idle(200);
		touch(R.id.main_layout);
		idle(3000);
		// The check 4399 and 4400 ms after this click shows that a button press restarts the timer
		// just as a touch does.
		click(R.id.btn_brighter);
		idle(4399);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		idle(1);
		assertEquals(View.GONE, buttons.getVisibility());
	}

	@Test
	public void brightnessStepsAndStopsAtItsBounds()
	{
		click(R.id.btn_dimmer);
		// One press from 1.0 gives 0.8, so the step is 0.2. Five more would pass below zero, but
		// the value stops at 0.05. From there one press up gives 0.25, and five more would reach
		// 1.25 but stop at exactly 1.0.
		assertEquals(0.8f, brightness(), 1e-4f);
		for (int i = 0; i < 5; i++)
			click(R.id.btn_dimmer);
		assertEquals(0.05f, brightness(), 1e-6f);
		click(R.id.btn_brighter);
		assertEquals(0.25f, brightness(), 1e-4f);
		for (int i = 0; i < 5; i++)
			click(R.id.btn_brighter);
		assertEquals(1.0f, brightness(), 0f);
	}

	@Test
	public void drawerOpensAndHidesAfterItsFade()
	{
		click(R.id.btn_drawer);
		assertEquals(View.VISIBLE, view(R.id.drawer).getVisibility());
		click(R.id.btn_hide_drawer);
		// Hiding is a 400 ms fade: still visible at 399 ms and gone at 400 ms.
		idle(399);
		assertEquals(View.VISIBLE, view(R.id.drawer).getVisibility());
		idle(1);
		assertEquals(View.GONE, view(R.id.drawer).getVisibility());

		// Opened again during the fade-out, the drawer stays.
		click(R.id.btn_drawer);
		click(R.id.btn_hide_drawer);
		idle(200);
		// Reopening 200 ms into the fade must cancel the pending hide, since the check comes 600
		// ms after the hide press.
		click(R.id.btn_drawer);
		idle(400);
		assertEquals(View.VISIBLE, view(R.id.drawer).getVisibility());
	}

	@Test
	public void colourTilesSetTheirColourAndCloseTheDrawer()
	{
		for (int i = 0; i < PALETTE_IDS.length; i++)
		{
			click(R.id.btn_drawer);
			// The colour applies on the touch-down itself, and the 400 ms idle lets the drawer
			// finish fading before the next pass reopens it.
			touch(PALETTE_IDS[i]);
			assertEquals(PALETTE[i], background());
			idle(400);
			assertEquals(View.GONE, view(R.id.drawer).getVisibility());
		}
		click(R.id.btn_drawer);
		touch(R.id.clr_flashlight);
		assertEquals(Color.WHITE, background());
		idle(400);
		assertEquals(View.GONE, view(R.id.drawer).getVisibility());
	}

	/** Checks that opening the drawer turns the background white and keeps it so. */
	private void assertOpeningDrawerStopsLoop()
	{
		click(R.id.btn_drawer);
		assertEquals(Color.WHITE, background());
		// 2000 ms spans many loop periods, so a loop that kept running would have changed the
		// colour by then.
		idle(2000);
		assertEquals(Color.WHITE, background());
	}

	@Test
	public void strobeAlternatesWhiteAndBlackUntilDrawerOpens()
	{
		click(R.id.btn_drawer);
		touch(R.id.clr_strobe);
		// Traced from the touch: white through 124 ms, black from 125 to 274 ms, and white again
		// at 275 ms.
		idle(50);
		assertEquals(Color.WHITE, background());
		idle(74);
		assertEquals(Color.WHITE, background());
		idle(1);
		assertEquals(Color.BLACK, background());
		idle(149);
		assertEquals(Color.BLACK, background());
		idle(1);
		assertEquals(Color.WHITE, background());
		assertOpeningDrawerStopsLoop();
	}

	/**
	 * Samples the background every 5 ms for 2000 ms, after a 50 ms settle. The seen set must equal
	 * the allowed set, so every listed colour has to appear and no other may; a colour shown for
	 * under 5 ms could be missed.
	 */
	private void assertLoopShowsOnly(int tile, int... colours)
	{
		Set<Integer> allowed = new HashSet<>();
		for (int colour : colours)
			allowed.add(colour);
		Set<Integer> seen = new HashSet<>();
		click(R.id.btn_drawer);
		touch(tile);
		idle(50);
		for (int i = 0; i < 400; i++)
		{
			idle(5);
			seen.add(background());
		}
		assertEquals(allowed, seen);
		assertOpeningDrawerStopsLoop();
	}

	@Test
	public void policeAndEmergencyShowOnlyTheirColours()
	{
		assertLoopShowsOnly(R.id.clr_police, Color.WHITE, PALETTE[3], PALETTE[10]);
		assertLoopShowsOnly(R.id.clr_emergency, Color.WHITE, PALETTE[3], PALETTE[9]);
	}

	@Test
	public void rateButtonAppearsAfter90SecondsAndOpensFreeStorePage()
	{
		// The rate button must appear exactly 90000 ms after launch, neither a millisecond earlier
		// nor later.
		idle(89999);
		assertEquals(View.GONE, view(R.id.btn_rate).getVisibility());
		idle(1);
		assertEquals(View.VISIBLE, view(R.id.btn_rate).getVisibility());
		click(R.id.btn_rate);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.tallarex.flashlight", intent.getDataString());
	}

	/**
	 * Opens the upgrade dialog, checks its message and returns it so each test can press a
	 * different button.
	 */
	private AlertDialog openUpgradeDialog()
	{
		click(R.id.upgrade_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("This feature is only available in the paid version, want to upgrade?",
				shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void removeAdsDialogOpensPaidStorePageOnlyOnUpgrade()
	{
		AlertDialog dialog = openUpgradeDialog();
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets any work posted by the button run before checking that no activity was started.
		idle(1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		dialog = openUpgradeDialog();
		assertEquals("Yes, Upgrade", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.tallarex.flashlight.pro", intent.getDataString());
	}

	/**
	 * Joins every message logged under a tag, one per line, so tests can search the text the stub
	 * SDK classes write.
	 */
	private String log(String tag)
	{
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	@Test
	public void pauseReleasesWakeLockAndStopEndsAnalyticsSession()
	{
		// The latest wake lock is the one taken at launch; pause must release it and resume must
		// take the same lock again.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		controller.pause();
		assertTrue(!lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());
		assertTrue(log("FlurryAgent").contains("onStartSession"));
		assertTrue(!log("FlurryAgent").contains("onEndSession"));
		// Pausing alone must not end the analytics session; only stop does.
		controller.pause().stop();
		assertTrue(log("FlurryAgent").contains("onEndSession"));
	}

	@Test
	public void freeVersionShowsAdWithListenerAndTestDevices()
	{
		assertEquals(View.VISIBLE, view(R.id.ad).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.ad_layout).getVisibility());
		// The AdView stub logs the listener's class name, and the AdManager stub logs the
		// test-device array, which must include "emulator".
		assertTrue(log("AdView").contains("FlashlightAdListener"));
		assertTrue(log("AdManager").contains("emulator"));
	}
}
