/*
 * Shows one video passed in by the launching screen and lets the user watch a demo of it or buy it
 * through in-app billing. onCreate finds the views, starts the IabHelper setup, fills the title,
 * description and thumbnail from the "video" extra, and then attaches the click listeners. A buy
 * click first asks the inventory whether the product for this video is already owned; if it is,
 * the screen returns BILLING_RESULT_OK with the video id at once, and if not it launches the
 * purchase flow. The purchase result comes back through onActivityResult, which hands it to the
 * helper. The helper is disposed in onDestroy.
 */
package br.art.iai.discoverykids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.art.iai.discoverykids.R;
import br.art.iai.discoverykids.model.Thumbnail;
import br.art.iai.discoverykids.services.Utilities;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.brightcove.player.model.Video;

import java.util.ArrayList;

public class BillingActivity extends UniversalActivity {

	/**
	 * Handed to the IabHelper constructor in syncBillingSetup.
	 */
	private static final String appPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	/**
	 * Result code given to setResult whenever the video ends up owned, whether it was bought
	 * earlier or just now; the video id goes with it under "result".
	 */
	public static int BILLING_RESULT_OK = 1001;
	public static int BILLING_RESULT_FAILED = 1002;
	
	private TextView titulo;
	private TextView descricao;
	private Thumbnail thumbnail;
	
	private Button buyButton;
	private ImageView playButton;
	
	private IabHelper mHelper;
	
	/**
	 * Set by setupContent; its id is used both for the product id and for the id returned to the
	 * caller.
	 */
	private Video chosenVideo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing);
		
		findViews();
		// Setup starts before the listeners exist, and setupContent needs findViews to have run
		// first because it writes into those views.
		syncBillingSetup();
		setupContent();
		configureListeners();
	}
	
	private void findViews() {
		titulo = (TextView) findViewById(R.id.titulo);
		descricao = (TextView) findViewById(R.id.descricao);
		thumbnail = (Thumbnail) findViewById(R.id.thumb_video);
		buyButton = (Button) findViewById(R.id.buy_button);
		playButton = (ImageView) findViewById(R.id.botao_play);
	}
	
	private void configureListeners() {
		// On success the product id is the package prefix plus the video id, so a video id of 42
		// gives "br.art.iai.discoverykids.42"; on failure only a billing_error toast is shown.
		final IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				try {
					if (result.isFailure()) {
						Utilities.buildFormattedToast(BillingActivity.this, getResources().getString(R.string.billing_error)).show();
					} else {
						final String productId = "br.art.iai.discoverykids." + chosenVideo.getId();
						// An owned product skips payment and closes the screen with an OK result,
						// so the user is never charged twice for the same video.
						if(!inventory.hasPurchase(productId)) {
								proceedToPaymentFlow(productId);
						} else {
							//O vídeo já fora comprado, portanto volte para a lista
							Intent returnIntent = new Intent();
							returnIntent.putExtra("result",chosenVideo.getId());
							setResult(BILLING_RESULT_OK,returnIntent);
							finish();
						}
						
					}
				} catch(Exception e) {
					Log.e("BillingActivity.IabHelper.QueryInventoryFinishedListener",e.getMessage());
				}
			}
		};
		
		buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// The list holds one product id only; passing true asks the helper for that
					// product's details along with the owned purchases.
					ArrayList<String> productList = new ArrayList<String>();
					productList.add("br.art.iai.discoverykids." + chosenVideo.getId());
					Log.d("Billing","Product id:br.art.iai.discoverykids." + chosenVideo.getId());
					
					//Verifica se ja nao existe o video no inventario
					mHelper.queryInventoryAsync(true, productList, mQueryFinishedListener);
				} catch(Exception e) {
					Log.e("BillingActivity.buyButton",e.getMessage());
				}
			}
		});
		
		// Opens the player in demo mode for the same video; no purchase check is made on this
		// path.
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BillingActivity.this, VideoPlayerActivity.class);
				intent.putExtra("chosen", chosenVideo.getId());
				intent.putExtra("isDemo", true);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// The helper is null after onDestroy, so results that arrive later are ignored.
			if(!(mHelper == null)) {
				// When the helper reports that it handled this result, the screen returns OK with
				// the video id and closes.
				if(mHelper.handleActivityResult(requestCode,resultCode,data)) {
		    		//Resultado tratado pelo IabHelper
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result",chosenVideo.getId());
					setResult(BILLING_RESULT_OK,returnIntent);
					finish();
					
					super.onActivityResult(requestCode, resultCode, data);
				}
		    }
		} catch(Exception e) {
			Log.e("BillingActivity.onActivityResult",e.getMessage());
		}
	}
	
	/**
	 * The argument is the full product id built by the inventory listener, not the bare video id.
	 */
	private void proceedToPaymentFlow(String videoId) {
		final String productId = videoId;
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				try {
					if (result.isFailure()) {
						Log.d("Billing","Error purchasing: " + result);
				         return;
				    } else if (purchase.getSku().equals(productId)) {
				    	Intent returnIntent = new Intent();
						returnIntent.putExtra("result",chosenVideo.getId());
						setResult(BILLING_RESULT_OK,returnIntent);
						finish();
						
						Utilities.buildFormattedToast(BillingActivity.this, "Compra realizada com sucesso!").show();
				    }
				} catch(Exception e) {
					Log.e("BillingActivity.OnIabPurchaseFinishedListener",e.getMessage());
				}
			}
		};
				
		try {
			// 10001 is the request code for the purchase screen, and the developer payload is left
			// empty.
			mHelper.launchPurchaseFlow(this, videoId, 10001,     
				mPurchaseFinishedListener, "");
		} catch(Exception e) {
			Log.e("BillingActivity.launchPurchaseFlow",e.getMessage());
		}
	}
	
	private void setupContent() {
		try {
			// If the extras or the "video" entry are missing, the exception is logged, the views
			// stay empty and chosenVideo stays null.
			chosenVideo = (Video) getIntent().getExtras().getSerializable("video");			
			titulo.setText((String) chosenVideo.getProperties().get("name"));
			descricao.setText((String) chosenVideo.getProperties().get("shortDescription"));
			thumbnail.setVideo(chosenVideo);
		} catch(Exception e) {
			Log.e("BillingActivity.setupContent",e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.billing, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation returns to the parent screen within the same task.
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		break;
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field to null after dispose is what lets onActivityResult tell that the
		// helper is gone.
		if(mHelper!=null)
			mHelper.dispose();
		mHelper = null;
	}
	
	private void syncBillingSetup(){

		mHelper = new IabHelper(this, appPublicKey);
		// Setup finishes asynchronously, and its listener only logs the outcome and changes no
		// state.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		
			public void onIabSetupFinished(IabResult result)
		{
			if (!result.isSuccess()) {
				// Oh noes, there was a problem.
				Log.d("debugdisc", "Problem setting up In-app Billing: " + result);
		
			} else {
				// Hooray, IAB is fully set up!
				Log.d("debugdisc", "Billing start setup ok: " + result);
			}
		}
		});
	}
}
