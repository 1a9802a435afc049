/*
 * Tests that the picker shows both language buttons and that tapping Portuguese saves that
 * language and opens home. It also checks that a later launch with a saved language goes straight
 * to home.
 */
package br.art.iai.discoverykids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.art.iai.discoverykids.activity.HomeScreenActivity;
import br.art.iai.discoverykids.activity.LanguagePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguagePickerTest extends AppScreens {

	@Test
	public void firstLaunchSavesTheChosenLanguageAndLaterLaunchesGoStraightHome() {
		LanguagePickerActivity picker = Robolectric.buildActivity(LanguagePickerActivity.class).setup().get();
		assertTrue(picker.findViewById(R.id.portuguese_button).isShown());
		assertTrue(picker.findViewById(R.id.spanish_button).isShown());

		picker.findViewById(R.id.portuguese_button).performClick();
		assertEquals(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE, next(picker, HomeScreenActivity.class).savedUserLanguage());

		// The language saved by the first tap stays in the preferences, so this picker moves on to
		// home without a tap.
		LanguagePickerActivity later = Robolectric.buildActivity(LanguagePickerActivity.class).setup().get();
		next(later, HomeScreenActivity.class);
	}
}
