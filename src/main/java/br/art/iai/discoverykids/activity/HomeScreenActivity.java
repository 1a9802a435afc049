/*
 * Main screen: it loads the video playlists through the shared VideoDownloadManager and shows one
 * of them, chosen at random, as the featured video. On create it reads the saved language to pick
 * button images, wires the buttons, registers itself as the manager's context and callback, and
 * starts a download behind a progress dialog when the network is up. When the manager reports
 * success, the featured video comes from the home list, or from the owned list if the home list is
 * empty, and the catalogue is requested once more if both are empty. Every button falls back to a
 * reload while the free list is empty. The Facebook button logs in and opens a feed dialog for the
 * featured video.
 */
package br.art.iai.discoverykids.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import br.art.iai.discoverykids.R;
import br.art.iai.discoverykids.model.Thumbnail;
import br.art.iai.discoverykids.services.Utilities;
import br.art.iai.discoverykids.services.VideoDownloadManager;

import com.brightcove.player.model.Video;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Random;

public class HomeScreenActivity extends UniversalActivity implements VideoDownloadManager.VideoDownloadCallback {

	/*
	 * Chaves para transferencia de dados entre atividades. Algumas atividaes necessitam saber
	 * o que foi clicado anteriormente para gerar resultado especifico, e essas chaves sao utilizadas
	 * para gerar estas transferencia de dados.
	 */
	public static final String HOME_CHOICE = "home_choice";
	/**
	 * Values sent under HOME_CHOICE by the free and paid buttons so the list screen can tell which
	 * playlist was picked.
	 */
	public static final int HOME_FREE_PLAYLIST = 100;
	public static final int HOME_PAID_PLAYLIST = 101;
	public static final int PURCHASED = 102;
	
	//Video da tela principal
	private Video featuredVideo;
	/**
	 * Id of featuredVideo, sent to the player as "chosen"; it stays null until a video has been
	 * picked.
	 */
	private String randomVideoIdentifier;
	//O catalogo e pedido de novo uma vez so quando nao ha video para o espaco principal
	private boolean askedAgain;

	/*
	 * Fontes de video para o download
	 */
	private VideoDownloadManager downloadManager;
	/**
	 * Shown by atualizar and cancelled by both download callbacks.
	 */
	private ProgressDialog downloadProgressDialog;
	
	/*
	 * Controles de UI da tela principal
	 */
	private Button freeVideoButton;
	private Button paidVideoButton;
	private Button meusVideosButton;
	private Thumbnail videoThumbnail;
	private ImageView facebookButton;
	private ImageView playFeaturedButton;

	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing, so this screen keeps its
		// loaded state and the language picker below it is never shown again through Back.
		moveTaskToBack(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		
		findViews();
		adjustImagesLocale();
		configureListeners();
		
		//Recupera o download manager de video e seta esta activity como um callback
		downloadManager = VideoDownloadManager.getInstance();
		// The manager is a singleton with one context field and one callback field, so each
		// assignment replaces whichever listener was set before.
		downloadManager.context = this;
		downloadManager.downloadCallback = this;
		
		atualizar();	
	}
	
	private void atualizar() {
		// Without a network only a toast is shown and no dialog is created, so no download
		// callback follows from this call.
		if(Utilities.isNetworkConnected(this)) {
			downloadProgressDialog = ProgressDialog.show(HomeScreenActivity.this, "Aguarde", "Carregando seus vídeos...");				
			downloadManager.retrieveFreePlaylist();
		} else {
			Utilities.buildFormattedToast(this, getResources().getString(R.string.network_connection_off)).show();
		}
	}
	
	private void adjustImagesLocale() {
		// The Spanish choice gets the "es" drawables; any other saved value, Portuguese included,
		// gets the default images.
		if(savedUserLanguage().equals(LanguagePickerActivity.USER_LANGUAGE_SPANISH)) {
			freeVideoButton.setBackgroundResource(R.drawable.btvideosgratises);
			paidVideoButton.setBackgroundResource(R.drawable.btvideospagoses);
		} else {
			freeVideoButton.setBackgroundResource(R.drawable.btvideosgratis);
			paidVideoButton.setBackgroundResource(R.drawable.btvideospagos);
		}
		meusVideosButton.setBackgroundResource(R.drawable.discoverybtreloadpurchase2x);
	}
	
	private void findViews() {
		freeVideoButton = (Button) findViewById(R.id.free_video_button);
		paidVideoButton = (Button) findViewById(R.id.paid_video_button);
		videoThumbnail = (Thumbnail) findViewById(R.id.thumb_video_home);
		playFeaturedButton = (ImageView) findViewById(R.id.botao_play);
		facebookButton = (ImageView) findViewById(R.id.botao_share);
		meusVideosButton = (Button) findViewById(R.id.meus_videos_button); 
	}
	
	/**
	 * Only the free list is checked, so every button, the paid and owned ones included, counts the
	 * data as loaded once any free video exists.
	 */
	private Boolean hasPlaylists() {
		if(downloadManager.getFreeVideosList().size()>0)
			return true;
		else
			return false;
	}
	
	private void configureListeners() {
		freeVideoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each button follows the same rule: navigate when data is loaded, otherwise retry
				// the download.
				if(hasPlaylists()) {
					Intent intent = new Intent(HomeScreenActivity.this, VideoItemListActivity.class);
					intent.putExtra(HomeScreenActivity.HOME_CHOICE, HomeScreenActivity.HOME_FREE_PLAYLIST);
					startActivity(intent);
				} else {
					atualizar();
				}
			}
		});
		
		paidVideoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hasPlaylists()) {
					Intent intent = new Intent(HomeScreenActivity.this, VideoItemListActivity.class);
					intent.putExtra(HomeScreenActivity.HOME_CHOICE, HomeScreenActivity.HOME_PAID_PLAYLIST);
					startActivity(intent);
				} else {
					atualizar();
				}
			}
		});
		
		playFeaturedButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hasPlaylists()) {
					Intent intent = new Intent(HomeScreenActivity.this, VideoPlayerActivity.class);
					// The player gets the featured video's id in full mode (isDemo false).
					intent.putExtra("chosen", randomVideoIdentifier);
					intent.putExtra("isDemo", false);
					startActivity(intent);
				} else {
					atualizar();
				}
			}
		});

		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasPlaylists()) {
					// With no featured video picked yet, the tap does nothing; passing true lets
					// the session show the login UI.
					if(featuredVideo!=null) {
						Session.openActiveSession(HomeScreenActivity.this, true, new Session.StatusCallback() {

							// callback when session changes state
							@Override
							public void call(Session session, SessionState state, Exception exception) {
								
								Log.d("SHARE", "Session state: " + session.getState());
								if (session.isOpened()) {
								publishFeedDialog();
								}
							}
						});
					}
				} else {
					atualizar();
				}
			}
		});
		
		meusVideosButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hasPlaylists()) {
					Intent intent = new Intent(HomeScreenActivity.this, VideoItemListActivity.class);
					// This screen marks the owned-videos list with a "PURCHASED" extra set to 1
					// instead of a HOME_CHOICE value.
					intent.putExtra("PURCHASED", 1);
					startActivity(intent);
				} else {
					atualizar();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Facebook login request code is forwarded, so the active session can finish the
		// login started by the share button.
		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
	        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	    }
	}
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    if (state.isOpened()) {
	        Log.i("SHARE", "Logged in...");
	    } else if (state.isClosed()) {
	        Log.i("SHARE", "Logged out...");
	    }
	}
	
	private void publishFeedDialog() {
	    Bundle params = new Bundle();
	    // The name and shortDescription properties must be present, because toString is called on
	    // them directly; stillImageUri is optional and is added only when it exists.
	    params.putString("description", featuredVideo.getProperties().get("shortDescription").toString());
	    params.putString("name", featuredVideo.getProperties().get("name").toString());
	    Object picture = featuredVideo.getProperties().get("stillImageUri");
	    if (picture != null) {
	        params.putString("picture", picture.toString());
	    }

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(this,Session.getActiveSession(),params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                // A share counts as confirmed only when a post_id comes back; cancelling and
	                // every other error show the same share_error toast.
	                if (error == null) {
	                    // When the story is posted, echo the success
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                    	Utilities.buildFormattedToast(HomeScreenActivity.this, getResources().getString(R.string.share_confirmed)).show();
	                    } 
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    // User clicked the "x" button
	                	Utilities.buildFormattedToast(HomeScreenActivity.this, getResources().getString(R.string.share_error)).show();
	                } else {
	                    // Generic, ex: network error
	                	Utilities.buildFormattedToast(HomeScreenActivity.this, getResources().getString(R.string.share_error)).show();
	                }
	            }

	        })
	        .build();
	    feedDialog.show();
	} 
	
	
	//Escolhe um video aleatorio para o espaco principal
	private void pickRandomFeaturedVideo() {
		// The home list is preferred and the index is drawn from 0 to size - 1, so a list of 5
		// gives an index from 0 to 4.
		if(downloadManager.getHomeVideosList().size()>0) {
			featuredVideo = downloadManager.getHomeVideosList().get(new Random().nextInt(downloadManager.getHomeVideosList().size()));
			randomVideoIdentifier = featuredVideo.getProperties().get("id").toString();
			videoThumbnail.setVideo(featuredVideo);
		} else{
			if(downloadManager.getOwnedVideosList().size()>0) {
				featuredVideo = downloadManager.getOwnedVideosList().get(new Random().nextInt(downloadManager.getOwnedVideosList().size()));
				randomVideoIdentifier = featuredVideo.getProperties().get("id").toString();
				videoThumbnail.setVideo(featuredVideo);
			} else if(!askedAgain) {
				askedAgain = true;
				downloadManager.retrieveFreePlaylist();
			}
		}
		Log.i("HomeScreenActivity","OK");

	}

	@Override
	public void downloaderGotAllPlaylists() {
		// Assumes atualizar created the dialog; the retry from pickRandomFeaturedVideo reuses the
		// same, already cancelled dialog.
		downloadProgressDialog.cancel();
		pickRandomFeaturedVideo();
	}

	@Override
	public void downloaderFailed(String errorMessage) {
		// A failure also closes the dialog and shows the same message as having no network.
		Log.e("HomeScreenActivity", errorMessage);
		downloadProgressDialog.cancel();
		Utilities.buildFormattedToast(this, getResources().getString(R.string.network_connection_off)).show();
	}

}
