package com.bribelia.GrimReaperLiveWallpaperFree;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;

/**
 * A {@link Preference} that opens its default value as an external link.
 */
public class ExternalLinksPreference extends DialogPreference {
	private Context mContext;
	private String url;

	/**
	 * Constructor.
	 * 
	 * @param context The context.
	 * @param attrs The tag attributes.
	 */
	public ExternalLinksPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		//get the context
		mContext = context;
	}

	/**
	 * Opens url in an app that handles ACTION_VIEW instead of showing a dialog.
	 */
	@Override
	public void showDialog(Bundle state) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		mContext.startActivity(i);
	}

	@Override
	public Object onGetDefaultValue(TypedArray typedArray, int index) {
		url = typedArray.getString(index);
		Log.d("Log", "URL: " + url);
		return url;  
	}


}
