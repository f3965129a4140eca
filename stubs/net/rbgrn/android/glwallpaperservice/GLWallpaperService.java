/*
 * A small working replacement for the outside GLWallpaperService library, written from this
 * project's calls: a wallpaper service whose engine runs a Renderer on a render thread of its own.
 * There is no GPU here, so the GL10 it hands the renderer is the stand-in RecordingGL.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	public class GLEngine extends Engine {
		/** What the renderer drew, frame by frame. */
		public final RecordingGL gl = new RecordingGL();
		private final Object lock = new Object();
		private Renderer renderer;
		private Thread thread;
		private boolean hasSurface, visible, created, changed, done;
		private int width, height;

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
			thread = new Thread(this::render, "GLThread");
			thread.start();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			update(() -> hasSurface = created = true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			update(() -> {
				this.width = width;
				this.height = height;
				changed = true;
			});
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			update(() -> this.visible = visible);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			update(() -> hasSurface = false);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			update(() -> done = true);
			if (thread != null) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			super.onDestroy();
		}

		private void update(Runnable change) {
			synchronized (lock) {
				change.run();
				lock.notifyAll();
			}
		}

		private void render() {
			while (true) {
				boolean create, change, draw;
				int w, h;
				synchronized (lock) {
					while (!done && !(hasSurface && (created || changed || visible))) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					if (done) {
						return;
					}
					create = created;
					change = changed;
					draw = visible;
					created = changed = false;
					w = width;
					h = height;
				}
				if (create) {
					// The config is always null in this stub, unlike GLWallpaperService, which
					// passes the EGLConfig it chose.
					renderer.onSurfaceCreated(gl.gl10, null);
				}
				if (change) {
					renderer.onSurfaceChanged(gl.gl10, w, h);
				}
				if (draw) {
					renderer.onDrawFrame(gl.gl10);
					gl.endFrame();
				}
			}
		}
	}
}
