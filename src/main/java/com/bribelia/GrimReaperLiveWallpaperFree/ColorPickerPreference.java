package com.bribelia.GrimReaperLiveWallpaperFree;

import afzkl.development.mColorPicker.ColorPickerDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;

/**
 * A {@link Preference} that displays a color picker dialog.
 */
public class ColorPickerPreference extends DialogPreference {
	private Context mContext;
	public static final String SHARED_PREFS_NAME = "settings";
	private SharedPreferences wpPreferences;

	/**
	 * Constructor.
	 * 
	 * @param context The context.
	 * @param attrs The tag attributes.
	 */
	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		//get the context
		mContext = context;
	}

	@Override
	public void showDialog(Bundle state) {
		Log.d("LiveWallpaper", "showDialog " + getKey());
		
		// Reads the "settings" file in private mode, so colors are stored there and not in the
		// preference's default store.
		wpPreferences = mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// White is shown while no color has been stored for this key.
		int currentColor = wpPreferences.getInt(getKey(), Color.WHITE);
		
		
		
		final ColorPickerDialog colorDialog = new ColorPickerDialog(mContext, currentColor);
		// With the slider hidden, only the RGB part of the color is chosen.
		colorDialog.setAlphaSliderVisible(false);
		colorDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = wpPreferences.edit();
				// The color is saved under this preference's key, and commit writes it before
				// returning.
				editor.putInt(getKey(), colorDialog.getColor());
				editor.commit();
				
				Log.d("LiveWallpaper", "Color: " + colorDialog.getColor());
			}
			
		});
		
		// Cancel writes nothing, so the stored color is unchanged.
		colorDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			
		});
		
		colorDialog.show();
	}
}
