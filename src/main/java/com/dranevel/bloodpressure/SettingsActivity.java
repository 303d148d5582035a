/*
 * Shows the preference screen from R.xml.preferences and listens to its shared preferences from
 * onCreate until onDestroy. When the language key changes, BpApplication applies the locale, and
 * MainActivity's onRestart then sees the new locale and rebuilds its screens.
 */
package com.dranevel.bloodpressure;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Writes the preferences that BpApplication and ChartFragment read, and opens AboutActivity.
 */
public class SettingsActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("key_pref_language".equals(key)) {
			((BpApplication) getApplication()).setLocale();
		}
	}
}
