/*
 * Drives the real engine through its Android lifecycle under Robolectric and checks the calls that
 * the engine's recording GL captured. Helpers turn a frame's calls into Draw records that carry
 * the colour, texture and vertex buffer last set before each glDrawArrays, then filter them by
 * primitive: triangle strips are the textured quads and line strips are the bolts. The render
 * thread runs on its own, so tests wait for the frame count to move and drop one frame after any
 * change. Each test calls start itself, and destroy ends the engine afterwards.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.RecordingGL.Call;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the wallpaper as Android does and reads what the renderer drew into the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	/**
	 * Colours as glColor4f takes them; they are compared through Arrays.toString, so every channel
	 * must match exactly.
	 */
	private static final float[] RED = { 1, 0, 0, 1 };
	private static final float[] BLACK = { 0, 0, 0, 1 };

	private LiveWallpaperService.LiveWallpaperEngine engine;
	private SharedPreferences settings;

	/** One glDrawArrays with the colour, texture and vertices in force. */
	private static class Draw {
		int mode;
		float[] color;
		int texture;
		FloatBuffer vertices;

		/**
		 * Reads the buffer as three floats per vertex, so vertex n's x sits at index 3n; get is
		 * absolute, so the buffer's position doesn't matter.
		 */
		float x(int vertex) {
			return vertices.get(vertex * 3);
		}

		float y(int vertex) {
			return vertices.get(vertex * 3 + 1);
		}
	}

	/**
	 * The calls follow Android's order: create, surface created, surface sized, then visible. The
	 * render thread draws only once it has a surface and is visible.
	 */
	private void start(int width, int height) {
		LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		settings = service.getSharedPreferences(OpenGLRenderer.SHARED_PREFS_NAME, 0);
		engine = (LiveWallpaperService.LiveWallpaperEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
	}

	@After
	public void destroy() {
		// Joins the render thread, so that no thread keeps drawing into the next test.
		engine.onDestroy();
	}

	/** Waits for the next whole frame and returns its calls. */
	private List<Call> nextFrame() throws InterruptedException {
		// frames() only counts finished frames, so the method polls it; the ten-second bound turns
		// a stalled render thread into a failure instead of a hang.
		int seen = engine.gl.frames();
		long deadline = System.currentTimeMillis() + 10000;
		while (engine.gl.frames() == seen) {
			assertTrue("no frame drawn", System.currentTimeMillis() < deadline);
			Thread.sleep(1);
		}
		return engine.gl.lastFrame();
	}

	/** A frame begun after this call: the one being drawn may predate a change. */
	private List<Draw> frameAfter() throws InterruptedException {
		nextFrame();
		return draws(nextFrame());
	}

	/**
	 * Replays GL state in call order: each draw gets the last colour, bound texture and vertex
	 * buffer seen before it, or null and 0 if none came. The buffer is the renderer's own object,
	 * not a copy, so it is read as it is now.
	 */
	private static List<Draw> draws(List<Call> calls) {
		List<Draw> draws = new ArrayList<Draw>();
		float[] color = null;
		int texture = 0;
		FloatBuffer vertices = null;
		for (Call call : calls) {
			Object[] a = call.args;
			if (call.name.equals("glColor4f")) {
				color = new float[] { (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3] };
			} else if (call.name.equals("glBindTexture")) {
				// glBindTexture's second argument is the texture name.
				texture = (Integer) a[1];
			} else if (call.name.equals("glVertexPointer")) {
				// The pointer is glVertexPointer's fourth argument, after size, type and stride.
				vertices = (FloatBuffer) a[3];
			} else if (call.name.equals("glDrawArrays")) {
				Draw draw = new Draw();
				draw.mode = (Integer) a[0];
				draw.color = color;
				draw.texture = texture;
				draw.vertices = vertices;
				draws.add(draw);
			}
		}
		return draws;
	}

	private static List<Draw> ofMode(List<Draw> draws, int mode) {
		List<Draw> result = new ArrayList<Draw>();
		for (Draw draw : draws) {
			if (draw.mode == mode) {
				result.add(draw);
			}
		}
		return result;
	}

	/** The quads between the clouds and the reaper: the eyes, once or twice. */
	private static List<Draw> eyes(List<Draw> draws) {
		List<Draw> quads = ofMode(draws, GL10.GL_TRIANGLE_STRIP);
		// Drops the first three quads (moon and two clouds) and the last three (reaper and two
		// fogs), in the order that drawsTheSceneInLayers checks.
		return quads.subList(3, quads.size() - 3);
	}

	private void touch(float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Touches (x, y) and returns the bolts drawn in a frame after the touch. */
	private List<Draw> boltsAfterTouch(float x, float y) throws InterruptedException {
		touch(x, y);
		return ofMode(frameAfter(), GL10.GL_LINE_STRIP);
	}

	/** The start points of lines, as "x,y". */
	private static Set<String> starts(List<Draw> lines) {
		Set<String> starts = new HashSet<String>();
		for (Draw line : lines) {
			// Rounded so that starts can be compared as whole pixels.
			starts.add(Math.round(line.x(0)) + "," + Math.round(line.y(0)));
		}
		return starts;
	}

	@Test
	public void drawsTheSceneInLayers() throws InterruptedException {
		start(480, 800);
		nextFrame();
		List<Call> frame = nextFrame();
		// Each channel of the expected clear colour: 0x44 / 255, about 0.267.
		float sky = 0x44 / 255f;
		Call clear = null;
		for (Call call : frame) {
			if (call.name.equals("glClearColor")) {
				clear = call;
			}
		}
		// If the frame has no glClearColor, clear stays null and this line throws.
		assertEquals(List.of(sky, sky, sky, 1f), List.of(clear.args));
		// Textures in load order: reaper 1, eyes 2, moon 3, clouds 4 and 5, ball 6, fog 7 and 8.
		List<Integer> textures = new ArrayList<Integer>();
		for (Draw quad : ofMode(draws(frame), GL10.GL_TRIANGLE_STRIP)) {
			textures.add(quad.texture);
		}
		// Moon, then the clouds as 5 and 4, the eyes twice with texture 2, the reaper, then the
		// fogs as 8 and 7.
		assertEquals(List.of(3, 5, 4, 2, 2, 1, 8, 7), textures);
	}

	@Test
	public void touchThrowsBoltsFromTheEyesForTenFrames() throws InterruptedException {
		start(480, 800);
		nextFrame();
		List<Draw> lines = boltsAfterTouch(100, 300);
		boolean reachesTouch = false;
		for (Draw line : lines) {
			assertEquals(Arrays.toString(RED), Arrays.toString(line.color));
			// A touch at y 300 on an 800-high surface is looked for at y 500, which is 800 - 300,
			// since GL y runs up; each bolt is checked at its second vertex.
			reachesTouch |= Math.abs(line.x(1) - 100) < 0.01 && Math.abs(line.y(1) - 500) < 0.01;
		}
		assertTrue(starts(lines).containsAll(Set.of("243,686", "206,680")));
		assertTrue(reachesTouch);
		int frames = 0;
		// Counts the frames that still hold bolts after the one checked; a twelfth such frame
		// fails the test.
		while (!ofMode(draws(nextFrame()), GL10.GL_LINE_STRIP).isEmpty()) {
			assertTrue("bolts never stop", ++frames < 12);
		}
	}

	@Test
	public void changedSettingsReachTheRunningWallpaper() throws InterruptedException {
		start(480, 800);
		nextFrame();
		// commit writes the settings at once, and the engine's listener flags a reload before
		// frameAfter skips the frame that may predate it.
		settings.edit().putString("grim_type", "Time is Running Out").putInt("reaper_color", 0xFF336699).commit();
		List<Draw> quads = ofMode(frameAfter(), GL10.GL_TRIANGLE_STRIP);
		// The third quad from the end is the reaper; green 0x66 out of 0xFF336699 gives 0.4.
		float[] reaper = quads.get(quads.size() - 3).color;
		assertEquals(0x66 / 255f, reaper[1], 1e-6);
		// The other grim_type gives other eye starts for the bolts.
		assertTrue(starts(boltsAfterTouch(100, 300)).containsAll(Set.of("264,643", "228,643")));
	}

	@Test
	public void surfaceSizePicksTheImages() throws InterruptedException {
		start(800, 480);
		frameAfter();
		// A landscape surface; the width is read only after frameAfter, because the render thread
		// sets it.
		assertEquals(800, engine.renderer.grim_reaper.GetImageWidth(), 0);
		assertTrue(starts(boltsAfterTouch(100, 300)).containsAll(Set.of("499,390", "473,387")));
		// A new size reaches the renderer only on the render thread's next pass, so the width is
		// read after frameAfter.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1000, 600);
		frameAfter();
		assertEquals(1200, engine.renderer.grim_reaper.GetImageWidth(), 0);
	}

	@Test
	public void eyeEffectsColourTheEyes() throws InterruptedException {
		start(480, 800);
		Set<Float> glowAlphas = new HashSet<Float>();
		// Under the default effect each frame holds two eye quads: a black one, then a glow whose
		// alpha must change within four frames.
		for (int i = 0; i < 4; i++) {
			List<Draw> eyes = eyes(frameAfter());
			assertEquals(Arrays.toString(BLACK), Arrays.toString(eyes.get(0).color));
			glowAlphas.add(eyes.get(1).color[3]);
		}
		assertTrue(glowAlphas.size() > 1);

		settings.edit().putString("eye_effect", "Flash").commit();
		frameAfter();
		Set<String> flashes = new HashSet<String>();
		for (int i = 0; i < 8; i++) {
			// Under Flash there is one eye quad, and within eight frames it must show both black
			// and red.
			List<Draw> eyes = eyes(draws(nextFrame()));
			assertEquals(1, eyes.size());
			flashes.add(Arrays.toString(eyes.get(0).color));
		}
		assertEquals(Set.of(Arrays.toString(BLACK), Arrays.toString(RED)), flashes);

		settings.edit().putString("eye_effect", "None").commit();
		assertEquals(Arrays.toString(BLACK), Arrays.toString(eyes(frameAfter()).get(0).color));
		// Under None the eyes are black until a touch, which turns them red.
		touch(100, 300);
		frameAfter();
		assertEquals(Arrays.toString(RED), Arrays.toString(eyes(frameAfter()).get(0).color));
	}
}
