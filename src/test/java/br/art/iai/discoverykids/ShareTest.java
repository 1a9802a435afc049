/*
 * Tests the home screen's share button. With a cached Facebook token, it opens the SDK's feed web
 * dialog with the featured video's name, description and picture as query parameters. The toast
 * that follows depends on how the page ends. Without a token, the tap starts the SDK's login
 * activity.
 */
package br.art.iai.discoverykids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.art.iai.discoverykids.activity.HomeScreenActivity;
import br.art.iai.discoverykids.activity.LanguagePickerActivity;

import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

/** Facebook's servers can't be reached: the test seeds a cached token and answers for the feed dialog's page. */
public class ShareTest extends AppScreens {

	/** The SDK keeps its session, and the application whose preferences cache the token, in static fields. */
	@Before
	public void noSession() {
		// Both are reset because Robolectric builds a new application for each test, and the
		// static fields would otherwise keep the last test's state.
		Session.setActiveSession(null);
		ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
	}

	/**
	 * Searches depth first and returns the first WebView found, or null if the tree has none.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// The instanceof check in the loop condition ends the loop at once for a view that is not
		// a group.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps share, checks the feed's picture and lets the feed dialog's page end at the given url. */
	static void share(HomeScreenActivity home, String picture, String pageEnd) {
		home.findViewById(R.id.botao_share).performClick();
		idle();
		WebView page = null;
		// Of all dialogs shown so far, the last WebDialog that is still showing wins, so a
		// dismissed dialog from an earlier share is skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof WebDialog && dialog.isShowing()) {
				page = webView(dialog.getWindow().getDecorView());
			}
		}
		// The feed parameters come from the last url that the dialog's web view loaded.
		Uri feed = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals("Name p1", feed.getQueryParameter("name"));
		assertEquals("About p1", feed.getQueryParameter("description"));
		assertEquals(picture, feed.getQueryParameter("picture"));
		// Calls the dialog's own WebViewClient as if the page had gone to pageEnd. The toasts
		// checked afterwards show that a success url with a post_id counts as posted and a cancel
		// url as not.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, pageEnd);
		idle();
	}

	@Test
	public void withASessionTheFeedDialogPostsOrIsCancelled() throws IOException {
		Bundle token = new Bundle();
		TokenCachingStrategy.putToken(token, "cached-token");
		// 3600000 ms is one hour, so the cached token is still valid during the test.
		TokenCachingStrategy.putExpirationMilliseconds(token, System.currentTimeMillis() + 3600000);
		TokenCachingStrategy.putLastRefreshMilliseconds(token, System.currentTimeMillis());
		TokenCachingStrategy.putSource(token, AccessTokenSource.WEB_VIEW);
		TokenCachingStrategy.putPermissions(token, List.of("public_profile"));
		// Saved into the application's preferences before home is built, so the SDK can open a
		// session from it.
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);

		share(home, "file:stubs/thumbs/video1.png", "fbconnect://success?post_id=42");
		assertEquals(home.getString(R.string.share_confirmed), ShadowToast.getTextOfLatestToast());

		share(home, "file:stubs/thumbs/video1.png", "fbconnect://cancel");
		assertEquals(home.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());

		// A video with no still image is posted with no picture.
		writeCatalog(null);
		// A new home screen loads the catalog that was just rewritten.
		home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		share(home, null, "fbconnect://success?post_id=43");
		assertEquals(home.getString(R.string.share_confirmed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutATokenTheTapStartsFacebookLogin() {
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		home.findViewById(R.id.botao_share).performClick();
		idle();
		// With no cached token, the tap goes to the SDK's LoginActivity instead of a feed dialog.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
