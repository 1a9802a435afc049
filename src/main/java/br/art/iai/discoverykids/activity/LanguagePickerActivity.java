/*
 * First screen: it asks the user to pick Portuguese or Spanish once and stores the choice in the
 * "DiscoverySettings" preferences. If a language is already stored, it opens the home screen
 * straight away and skips the picker UI. Otherwise it starts the logo animation, and each button
 * writes its language value and then opens the home screen.
 */
package br.art.iai.discoverykids.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import br.art.iai.discoverykids.R;

public class LanguagePickerActivity extends UniversalActivity {

	/**
	 * Preference key for the chosen language; the two constants below are its only stored values,
	 * and the home screen and UniversalActivity read the same key.
	 */
	public static final String USER_LANGUAGE = "user_language";
	public static final String USER_LANGUAGE_PORTUGUESE = "user_language_portuguese";
	public static final String USER_LANGUAGE_SPANISH = "user_language_spanish";
	
	private Button portugueseButton;
	private Button spanishButton;
	private ImageView logo;
	private AnimationDrawable logoAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_picker);
		
		// Any stored value counts as picked; this activity is not finished, so it stays under the
		// home screen in the back stack.
		if(userHasPickedFavouriteLanguage()) {
			Intent intent = new Intent(this, HomeScreenActivity.class);
			startActivity(intent);
		} else {
			portugueseButton = (Button) findViewById(R.id.portuguese_button);
			spanishButton = (Button) findViewById(R.id.spanish_button);
			logo = (ImageView) findViewById(R.id.discovery_logo);
			// The background has to be set before it is read back, and the cast requires that
			// drawable to be an AnimationDrawable.
			logo.setBackgroundResource(R.drawable.logo_animation);
			logoAnimation = (AnimationDrawable) logo.getBackground();
			logoAnimation.start();
			configureListeners();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.language_picker, menu);
		return true;
	}
	
	private void configureListeners() {
		portugueseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// commit writes the value before the home screen starts, so its
					// adjustImagesLocale already sees the new language.
					SharedPreferences sharedPreferences = getSharedPreferences("DiscoverySettings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString(LanguagePickerActivity.USER_LANGUAGE,LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
					editor.commit();
					
					Intent intent = new Intent(LanguagePickerActivity.this, HomeScreenActivity.class);
					startActivity(intent);
				} catch(Exception e) {
					Log.e("LanguagePickerActivity.portugueseButton",e.getMessage());
				}
			}
		});
		
		spanishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Does the same as the Portuguese button; building the intent first does not
					// change the result, because the preference is still committed before
					// startActivity.
					Intent intent = new Intent(LanguagePickerActivity.this, HomeScreenActivity.class);
					SharedPreferences sharedPreferences = getSharedPreferences("DiscoverySettings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString(LanguagePickerActivity.USER_LANGUAGE,LanguagePickerActivity.USER_LANGUAGE_SPANISH);
					editor.commit();
					
					startActivity(intent);
				} catch(Exception e) {
					Log.e("LanguagePickerActivity.spanishButton",e.getMessage());
				}
			}
		});
	}
		
	private boolean userHasPickedFavouriteLanguage() {
		boolean result = false;
		try {
			SharedPreferences sharedPreferences = getSharedPreferences("DiscoverySettings", Context.MODE_PRIVATE);
			// A null default is what marks "never picked"; any stored string, even an unexpected
			// one, counts as a choice.
			String language = sharedPreferences.getString(LanguagePickerActivity.USER_LANGUAGE,null);
			if(language!=null)
				result = true;
		} catch(Exception e) {
			Log.e("LanguagePickerActivity.userHasPickedFavouriteLanguage", e.getMessage());
		}
		return result;
	}

}
