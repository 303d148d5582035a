/*
 * Applies the app language chosen in the default shared preferences to the application's
 * resources, both at start-up and again whenever the system reports a configuration change.
 * getLocaleFromPref turns the stored language code into a Locale. overwriteConfigurationLocale
 * writes that Locale into a Configuration and pushes it into the base context's Resources, so
 * later string lookups use that language.
 */
package com.dranevel.bloodpressure;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class BpApplication extends Application {

    static final String tag = "debug:";
    static final boolean DEBUG = false;
	
	@Override
	public void onCreate() {		
		super.onCreate();
		setLocale();
	}
   
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		
		// The preference is read again on every change, so the resources are set back to the
		// chosen language after the system configuration changes.
		Locale locale = getLocaleFromPref();
		// Works on a copy, so the Configuration object handed in by the system is not modified,
		// and that unmodified object is what gets passed to the superclass.
		Configuration config = new Configuration(newConfig);
		overwriteConfigurationLocale(config, locale);
		super.onConfigurationChanged(newConfig);
    }
	
	private Locale getLocaleFromPref() {
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// With no stored choice, the first entry of language_code_array is used as the code.
		String lang = sharedPref.getString("key_pref_language", getResources().getStringArray(R.array.language_code_array)[0]);

		// English is the fallback: any code not matched below, or a 'device' setting whose system
		// language is not in the list, ends with Locale.ENGLISH. The stored codes "cn" and "tw"
		// select the Chinese variants.
		Locale mLocale = Locale.ENGLISH;
		
		// Use App Language from Shared Preferences if not 'device'
		if(lang.equals("cs"))
			mLocale = new Locale("cs");
		else if(lang.equals("de"))
			mLocale = Locale.GERMAN;
		else if(lang.equals("en"))
			mLocale = Locale.ENGLISH;
		else if(lang.equals("es"))
			mLocale = new Locale("es");
		else if(lang.equals("fr"))
			mLocale = Locale.FRENCH;
		else if(lang.equals("it"))
			mLocale = Locale.ITALIAN;
		else if(lang.equals("sk"))
			mLocale = new Locale("sk");
        else if(lang.equals("cn"))
        	mLocale = Locale.SIMPLIFIED_CHINESE;
        else if(lang.equals("tw"))
        	mLocale = Locale.TRADITIONAL_CHINESE;
        else if(lang.equals("ja"))
        	mLocale = Locale.JAPANESE;
		else if(lang.equals("device")) {
			// Must get Resource from Resource.getSystem()
			Locale systemLocale = Resources.getSystem().getConfiguration().locale;
			// Only the language part of the system locale is compared, except for Chinese. There a
			// locale string containing zh_CN maps to simplified, and any other zh locale, such as
			// zh_TW or zh_HK, maps to traditional.
			if(systemLocale.getLanguage().equals("cs"))
				mLocale = new Locale("cs");
			else if(systemLocale.getLanguage().equals("de"))
				mLocale = Locale.GERMAN;
			else if(systemLocale.getLanguage().equals("en"))
				mLocale = Locale.ENGLISH;
			else if(systemLocale.getLanguage().equals("es"))
				mLocale = new Locale("es");
			else if(systemLocale.getLanguage().equals("fr"))
				mLocale = Locale.FRENCH;
			else if(systemLocale.getLanguage().equals("it"))
				mLocale = Locale.ITALIAN;
			else if(systemLocale.getLanguage().equals("sk"))
				mLocale = new Locale("sk");
            else if(systemLocale.getLanguage().equals("zh") && systemLocale.toString().contains("zh_CN"))
            	mLocale = Locale.SIMPLIFIED_CHINESE;
            else if(systemLocale.getLanguage().equals("zh"))
            	mLocale = Locale.TRADITIONAL_CHINESE;
            else if(systemLocale.getLanguage().equals("ja"))
            	mLocale = Locale.JAPANESE;
		}
			
		return mLocale;
	}
	
	private void overwriteConfigurationLocale(Configuration config, Locale locale) {
		
		config.locale = locale;
		Resources res = getBaseContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		res.updateConfiguration(config, dm);
	}
	
	@SuppressWarnings("deprecation")
	public void setLocale() {
		
		Locale locale = getLocaleFromPref();
		// Unlike onConfigurationChanged, this edits the Configuration object held by the base
		// context's Resources in place before applying it.
		Configuration config = getBaseContext().getResources().getConfiguration();
		overwriteConfigurationLocale(config, locale);
	}
}
