/*
 * Checks that Lines builds a bolt as a chain of segments from the given start point to the given
 * end point, each starting exactly where the one before ended, and that a child bolt is kept
 * apart.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class LinesTest {

	@Test
	public void boltsAreJoinedSegmentsFromStartToEnd() {
		Lines lines = new Lines();
		lines.GenerateBolt(100, 10, 20, 300, 400, 6, 3);
		List<BoltLines> bolt = lines.GetBoltLines();
		assertEquals(8, bolt.size());
		assertEquals(10, bolt.get(0).getX1(), 0);
		assertEquals(20, bolt.get(0).getY1(), 0);
		for (int i = 1; i < bolt.size(); i++) {
			assertEquals(bolt.get(i - 1).getX2(), bolt.get(i).getX1(), 0);
			assertEquals(bolt.get(i - 1).getY2(), bolt.get(i).getY1(), 0);
		}
		assertEquals(300, bolt.get(7).getX2(), 0);
		assertEquals(400, bolt.get(7).getY2(), 0);

		// A child bolt has lists of its own and leaves the main bolt as it was.
		lines.GenerateChildBolt(20, 0, 0, 50, 50, 3, 2);
		// The child holds four segments and the main bolt still holds eight; the last child
		// segment ends at the child's end x of 50.
		assertEquals(4, lines.GetChildBoltLines().size());
		assertEquals(8, lines.GetBoltLines().size());
		assertEquals(50, lines.GetChildBoltLines().get(3).getX2(), 0);
	}
}
