/*
 * Shows the preference screen from livewallpaper_settings, stored in the renderer's settings file.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen that the wallpaper's metadata names. Its preferences are stored in the
 * "settings" file that OpenGLRenderer reads.
 */
public class LiveWallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the screen is inflated, so each preference reads its first value from
		// that file and saves into it, not into the default file.
		getPreferenceManager().setSharedPreferencesName(OpenGLRenderer.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.livewallpaper_settings);
	}
}
