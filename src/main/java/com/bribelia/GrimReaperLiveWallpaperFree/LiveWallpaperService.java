/*
 * Gives each wallpaper engine its own OpenGLRenderer, which the GL engine runs on its render
 * thread, and links that renderer to the outside: touches go to it, and any write to the
 * renderer's settings file flags it to reload. The engine starts listening as it is built; when
 * destroyed it stops listening, then stops the renderer.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * The wallpaper service: each engine draws with its own OpenGLRenderer, passes touches to it and
 * makes it reload settings and textures when the "settings" preferences change.
 */
public class LiveWallpaperService extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	class LiveWallpaperEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
		final OpenGLRenderer renderer;
		private final SharedPreferences preferences;

		LiveWallpaperEngine() {
			renderer = new OpenGLRenderer(getSurfaceHolder(), LiveWallpaperService.this);
			// The renderer must be built before this call, because setRenderer hands it to the
			// render loop right away.
			setRenderer(renderer);
			preferences = getSharedPreferences(OpenGLRenderer.SHARED_PREFS_NAME, MODE_PRIVATE);
			preferences.registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			renderer.doTouchEvent(event);
			super.onTouchEvent(event);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// The key is ignored, so any changed setting sets the same reload flag.
			renderer.setLoadTexture(true);
		}

		@Override
		public void onDestroy() {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			renderer.stopPainting();
			super.onDestroy();
		}
	}
}
