/*
 * Checks that Circle asks glDrawArrays for as many vertices as the buffer it gives glVertexPointer
 * holds, using a GL10 proxy that records both numbers and draws nothing.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class CircleTest {

	@Test
	public void drawsOnlyTheVerticesThatItsBufferHolds() {
		int[] drawn = new int[1];
		int[] held = new int[1];
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glVertexPointer")) {
						// Floats remaining divided by the size argument, the coordinates per
						// vertex, gives the vertices held: for example, 21 floats at size 3 make
						// 7.
						held[0] = ((Buffer) args[3]).remaining() / (Integer) args[0];
					} else if (method.getName().equals("glDrawArrays")) {
						drawn[0] = (Integer) args[2];
					}
					return null;
				});
		// A fresh Circle is checked first, with whatever shape it starts with.
		Circle circle = new Circle();
		circle.draw(gl);
		assertEquals(held[0], drawn[0]);

		// 360/7 degree float steps add up to a little under 360, which must not add an eighth point.
		circle.SetCircleData(7, 50, 30, true);
		circle.draw(gl);
		assertEquals(7, held[0]);
		assertEquals(7, drawn[0]);
	}
}
