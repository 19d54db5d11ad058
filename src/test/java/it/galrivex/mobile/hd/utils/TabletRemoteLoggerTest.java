/*
 * Checks that logSection logs a screen mapped to a section and step and logs nothing for another
 * screen, reading the tags Robolectric's ShadowLog captured.
 */
package it.galrivex.mobile.hd.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import it.galrivex.mobile.hd.fragments.PromoCategoriesFragment;
import it.galrivex.mobile.hd.fragments.ReservationFragment;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * A screen that stands for a section logs it (with its step) through the navigation logger;
 * other screens log nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabletRemoteLoggerTest {

	private static boolean logged(String tag) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 seconds, because the log need not be written
		// before logSection returns. Returns whether any log with the tag arrived.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag(tag).isEmpty(); i++) {
			Thread.sleep(50);
		}
		return !ShadowLog.getLogsForTag(tag).isEmpty();
	}

	@Test
	public void onlySectionScreensAreLogged() throws Exception {
		TabletRemoteLogger.logSection(new ReservationFragment(new Bundle()));
		assertTrue(logged("LogSectionTask-MONDO_FIDATY-PRENOTAZIONE_PREMIO-"));

		TabletRemoteLogger.logSection(new PromoCategoriesFragment(new Bundle()));
		// An absence cannot be awaited, so a fixed 300 ms pause comes before checking that every
		// section log is the reservation one.
		Thread.sleep(300);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.tag, item.tag.startsWith("LogSectionTask-") && !item.tag.contains("PRENOTAZIONE_PREMIO"));
		}
	}
}
