package com.lorvator.story;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. The reader reads these keys from the default preferences on resume.
 */
public class PreferencesActivity extends PreferenceActivity {

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
