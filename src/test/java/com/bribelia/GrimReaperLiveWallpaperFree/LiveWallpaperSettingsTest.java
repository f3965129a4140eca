/*
 * Opens LiveWallpaperSettings under Robolectric and works it through its preference screen: it
 * clicks preferences by key, answers the dialogs that open, and reads the results from the
 * renderer's settings file. Each click and each dialog answer idles the main looper, so that the
 * work they post finishes before the test looks.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opens the settings screen and works its preferences as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {

	private LiveWallpaperSettings activity;
	private SharedPreferences settings;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		// The same file name as the renderer's, so the values checked are the ones the wallpaper
		// reads.
		settings = activity.getSharedPreferences(OpenGLRenderer.SHARED_PREFS_NAME, 0);
	}

	private void click(String key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			// Every preference before the one wanted needs a key, or getKey().equals throws.
			if (screen.getPreference(i).getKey().equals(key)) {
				// The preference's index on the screen is passed as the list position; the view
				// arguments are null.
				screen.onItemClick(null, null, i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void listChoicesLandInSettings() {
		PreferenceScreen screen = activity.getPreferenceScreen();
		String[] keys = { "grim_type", "eye_effect", "cloud_speed", "fog_speed", "sky_color", "reaper_color",
				"moon_color", "bolt_color" };
		for (int i = 0; i < keys.length; i++) {
			// Pins the screen order by position for the first eight preferences.
			assertEquals(keys[i], screen.getPreference(i).getKey());
		}
		click("grim_type");
		// Item 0 of the grim_type list stores the value "Time is Running Out".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Time is Running Out", settings.getString("grim_type", null));
	}

	@Test
	public void colourPickedWithOkIsStoredAndCancelStoresNothing() {
		click("bolt_color");
		ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// With nothing stored, the dialog opens on white.
		assertEquals(Color.WHITE, ((ColorDrawable) dialog.findViewById(R.id.old_color_panel).getBackground()).getColor());
		// The sliders are alpha, red, green and blue, so children 1 and 3 set red to 10 and blue
		// to 30; from white this gives rgb(10, 255, 30) with alpha 255.
		ViewGroup sliders = dialog.findViewById(R.id.color_picker_view);
		((SeekBar) sliders.getChildAt(1)).setProgress(10);
		((SeekBar) sliders.getChildAt(3)).setProgress(30);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.rgb(10, 255, 30), settings.getInt("bolt_color", 0));

		click("bolt_color");
		dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		((SeekBar) ((ViewGroup) dialog.findViewById(R.id.color_picker_view)).getChildAt(2)).setProgress(0);
		// Green was moved to 0, but Cancel leaves the stored colour as it was.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.rgb(10, 255, 30), settings.getInt("bolt_color", 0));
	}

	@Test
	public void linkOpensItsDefaultValue() {
		// more_wallpapers comes after the eight keys checked above; with nothing stored, its click
		// opens a view intent on its default value.
		click("more_wallpapers");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/search?q=live%20wallpaper&c=apps", intent.getDataString());
	}
}
