/*
 * Checks start-up with Robolectric: the app's folders, the splash's timed hand-off to the main
 * screen, and the message broadcast that shows a toast.
 */
package com.belnetia.catface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.belnetia.catface.Core.ui.MainActivity;
import com.belnetia.catface.Core.ui.SplashActivity;
import com.belnetia.catface.reciever.MessageCenterReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import photokit.common.lib.util.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startMakesFoldersAndSplashOpensMainAfterSixSecondsAcrossAPause() {
		// No activity is built yet, so these folders must come from application start-up.
		for (String dir : new String[] {ImageUtils.rootDir, ImageUtils.stickerDir, ImageUtils.workDir, ImageUtils.saveDir}) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		long start = SystemClock.uptimeMillis();
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		// Back is ignored on the splash.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());

		// The splash's zoom animation runs on the clock during setup: wait until 5.5 s after the start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 5500 - SystemClock.uptimeMillis()));
		// At 5.5 s after start nothing has opened yet.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// A pause and resume here must not restart the wait: one more second, 6.5 s in all, is
		// enough for MainActivity to open and the splash to finish.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void messageCenterShowsBroadcastMessage() {
		// The broadcast action is the receiver's class name; idling the main looper delivers it
		// before the toast is read.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(MessageCenterReceiver.class.getName()).putExtra("message", "Hello"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}
}
