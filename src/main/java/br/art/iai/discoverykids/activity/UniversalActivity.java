/*
 * Base activity for the screens: it hides the title bar, records whether the device is a tablet,
 * and reads the saved language from the "DiscoverySettings" preferences.
 */
package br.art.iai.discoverykids.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import br.art.iai.discoverykids.services.Utilities;

public class UniversalActivity extends FragmentActivity {

	protected boolean isTablet;
	
	protected void onCreate(Bundle savedInstance) {
		// Must run before any content is set; subclasses call setContentView only after
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstance);
		isTablet = Utilities.isTablet(this);
	}
	
	//Recupera as informacoes sem a necessidade da activity ter acesso ao sharedPreferences
	public String savedUserLanguage() {
		SharedPreferences preferences = this.getSharedPreferences("DiscoverySettings", Context.MODE_PRIVATE);
		return preferences.getString(LanguagePickerActivity.USER_LANGUAGE, null);
	}
	
}
