/*
 * Checks the screen with one bouncing circle: white, radius 30, starting at (30, 30) on black. It
 * moves a step of 5 on each axis, and the step flips sign at the edges. The speed buttons add or
 * take 10 per axis, without going below 5 or changing direction.
 */
package jp.fentarel.samplesurview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas.CirclePaintHistoryEvent;

public class SurViewCycleTest extends ScreenTest {
	public SurViewCycleTest() {
		super(R.string.surviewcycle_label);
	}

	@Test
	public void whiteCircleBouncesOnBlackWithinTheSurface() throws InterruptedException {
		created();
		List<Canvas> frames = draw(300);
		// The first canvas ever posted, which may come before the returned frames, is also cleared
		// to black.
		assertEquals("draw color " + Color.BLACK, shadowOf(holder.posted.get(0)).getDescription());
		assertEquals("draw color " + Color.BLACK, shadowOf(frames.get(0)).getDescription());
		CirclePaintHistoryEvent first = circle(frames.get(0), 0);
		assertArrayEquals(new float[] {30, 30, 30}, new float[] {first.centerX, first.centerY, first.radius}, 0);
		assertEquals(Color.WHITE, first.paint.getColor());
		float width = surface.getWidth();
		float height = surface.getHeight();
		Set<Float> stepsX = new HashSet<>();
		Set<Float> stepsY = new HashSet<>();
		for (int i = 1; i < frames.size(); i++) {
			CirclePaintHistoryEvent a = circle(frames.get(i - 1), 0);
			CirclePaintHistoryEvent b = circle(frames.get(i), 0);
			stepsX.add(b.centerX - a.centerX);
			stepsY.add(b.centerY - a.centerY);
			// The centre may come within 25 of an edge, which is the radius less one step.
			assertTrue(b.centerX >= 25 && b.centerX <= width - 25);
			assertTrue(b.centerY >= 25 && b.centerY <= height - 25);
		}
		// Only steps of 5 and -5 occur: the speed stays constant, and both axes have turned within
		// 300 frames.
		assertEquals(Set.of(5f, -5f), stepsX);
		assertEquals(Set.of(5f, -5f), stepsY);
	}

	@Test
	public void speedButtonsChangeEachAxisKeepingItsDirection() throws InterruptedException {
		created();
		click(R.id.speedUp_btn, 2);
		assertArrayEquals(new float[] {25, 25}, velocity(), 0);
		click(R.id.speedDown_btn, 1);
		assertArrayEquals(new float[] {15, 15}, velocity(), 0);
		click(R.id.speedDown_btn, 2);
		// Two presses from 15 stop at 5, the lowest speed.
		assertArrayEquals(new float[] {5, 5}, velocity(), 0);
		click(R.id.speedUp_btn, 1);
		float[] back = velocity();
		// Samples up to 50 times, two frames each, until the vertical step is no longer positive.
		for (int i = 0; i < 50 && back[1] > 0; i++) {
			back = velocity();
		}
		// The circle now moves back up while it still moves right.
		click(R.id.speedDown_btn, 1);
		assertArrayEquals(new float[] {5, -5}, velocity(), 0);
		click(R.id.speedUp_btn, 1);
		assertArrayEquals(new float[] {15, -15}, velocity(), 0);
	}
}
