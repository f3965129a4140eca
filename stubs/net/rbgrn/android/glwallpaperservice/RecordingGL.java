/*
 * A stand-in for the GPU: there is no device or EGL here. Its GL10 draws nothing; it answers
 * glGenTextures with fresh texture names, as a driver would, and keeps the calls of the last whole
 * frame with their arguments, so that a run or a test can see what the renderer drew.
 */
package net.rbgrn.android.glwallpaperservice;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RecordingGL {

	/** One GL call: the method's name and its arguments. */
	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}
	}

	public final GL10 gl10;
	private int nextTexture = 1;
	private List<Call> current = new ArrayList<Call>();
	private List<Call> lastFrame = Collections.emptyList();
	private int frames;

	RecordingGL() {
		gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0]
								: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "RecordingGL";
					}
					Object[] copy = args == null ? new Object[0] : args.clone();
					if (method.getName().equals("glGenTextures")) {
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names[(Integer) args[2] + i] = nextTexture++;
						}
					}
					for (int i = 0; i < copy.length; i++) {
						if (copy[i] instanceof int[]) {
							copy[i] = ((int[]) copy[i]).clone();
						}
					}
					synchronized (this) {
						current.add(new Call(method.getName(), copy));
					}
					Class<?> type = method.getReturnType();
					// Every int call answers 0, every boolean call false and glGetString null,
					// unlike a real GL, which reports the context's values.
					return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
				});
	}

	synchronized void endFrame() {
		lastFrame = Collections.unmodifiableList(current);
		current = new ArrayList<Call>();
		frames++;
	}

	/** The calls of the last whole frame. */
	public synchronized List<Call> lastFrame() {
		return lastFrame;
	}

	/** How many whole frames have been drawn. */
	public synchronized int frames() {
		return frames;
	}
}
