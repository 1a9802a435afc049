/*
 * Tests the purchase screen that opens when a paid video in the grid is tapped. The screen shows
 * the video's title, description and image, and a purchase completes only after the billing helper
 * lets the next one through. A purchase the store already holds finishes a new purchase screen at
 * once, and its play button starts a demo.
 */
package br.art.iai.discoverykids;

import static br.art.iai.discoverykids.VideoGridTest.grid;
import static br.art.iai.discoverykids.VideoGridTest.priceTag;
import static br.art.iai.discoverykids.VideoGridTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.art.iai.discoverykids.activity.BillingActivity;
import br.art.iai.discoverykids.activity.VideoItemListActivity;
import br.art.iai.discoverykids.activity.VideoPlayerActivity;
import br.art.iai.discoverykids.services.VideoDownloadManager;

import com.android.vending.billing.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class BillingTest extends AppScreens {

	/**
	 * Taps the given cell and expects the grid to start BillingActivity. In the paid grid,
	 * position 1 is p2 and position 0 is p1.
	 */
	static BillingActivity billing(VideoItemListActivity grid, int position) {
		tap(grid, position);
		return next(grid, BillingActivity.class);
	}

	@Test
	public void anUnownedPaidVideoOpensItsPurchaseScreenAndIsBoughtOnlyWhenTheStoreLetsItThrough() throws Exception {
		VideoItemListActivity grid = grid(R.id.paid_video_button);
		BillingActivity billing = billing(grid, 1);
		assertEquals("Name p2", ((TextView) billing.findViewById(R.id.titulo)).getText().toString());
		assertEquals("About p2", ((TextView) billing.findViewById(R.id.descricao)).getText().toString());
		assertNotNull(shownImage((ImageView) billing.findViewById(R.id.thumb_video)));

		// The stand-in answers unpaid.
		billing.findViewById(R.id.buy_button).performClick();
		// An unpaid answer leaves the screen open and keeps p2 out of the owned list.
		assertFalse(billing.isFinishing());
		assertFalse(VideoDownloadManager.getInstance().getOwnedVideosList().contains(
				billing.getIntent().getSerializableExtra("video")));

		// Only the next purchase goes through, so the following click finishes the screen with
		// result OK and the id p2.
		IabHelper.letNextPurchaseThrough();
		billing.findViewById(R.id.buy_button).performClick();
		ShadowActivity shadow = shadowOf(billing);
		assertTrue(billing.isFinishing());
		assertEquals(BillingActivity.BILLING_RESULT_OK, shadow.getResultCode());
		assertEquals("p2", shadow.getResultIntent().getStringExtra("result"));

		// The store now holds the purchase, so a new purchase screen for it returns at once.
		BillingActivity again = billing(grid, 1);
		again.findViewById(R.id.buy_button).performClick();
		assertTrue(again.isFinishing());
		assertEquals(BillingActivity.BILLING_RESULT_OK, shadowOf(again).getResultCode());

		// Hands the first screen's result to the grid, which then hides p2's price tag in a newly
		// built cell.
		shadowOf(grid).receiveResult(billing.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(View.GONE, priceTag(grid, 1).getVisibility());
	}

	@Test
	public void playOnThePurchaseScreenIsADemoThatEndsAfterFifteenSeconds() throws Exception {
		BillingActivity billing = billing(grid(R.id.paid_video_button), 0);
		billing.findViewById(R.id.botao_play).performClick();
		VideoPlayerActivity player = next(billing, VideoPlayerActivity.class);
		assertTrue(player.getIntent().getBooleanExtra("isDemo", false));

		// Polls every 100 ms for up to 20 s. Finishing in under 14 s fails the test, which leaves
		// a second of slack below the fifteen-second demo.
		long start = System.currentTimeMillis();
		while (!player.isFinishing() && System.currentTimeMillis() - start < 20000) {
			Thread.sleep(100);
		}
		assertTrue(player.isFinishing());
		assertTrue(System.currentTimeMillis() - start >= 14000);
	}
}
