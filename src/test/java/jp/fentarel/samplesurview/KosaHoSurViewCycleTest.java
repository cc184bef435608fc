/*
 * Checks the screen with two mirrored circles. A white circle starts at x = 50 on the vertical
 * middle, and a second circle is drawn at its mirror position. The speed buttons change the step
 * by one pixel per frame and keep its sign.
 */
package jp.fentarel.samplesurview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas.CirclePaintHistoryEvent;

public class KosaHoSurViewCycleTest extends ScreenTest {
	public KosaHoSurViewCycleTest() {
		super(R.string.kosaho_surviewcycle_label);
	}

	@Test
	public void mirrorCirclesMeetAtTheCentreLine() throws InterruptedException {
		created();
		float width = surface.getWidth();
		// getHeight() is an int, so an odd height is halved with integer division and rounds down.
		float middle = surface.getHeight() / 2;
		List<Canvas> frames = draw(2);
		assertEquals("draw color " + Color.BLACK, shadowOf(frames.get(0)).getDescription());
		assertEquals(Color.WHITE, circle(frames.get(0), 0).paint.getColor());
		assertEquals(50, circle(frames.get(0), 0).centerX, 0);
		assertEquals(51, circle(frames.get(1), 0).centerX, 0);
		// Four presses raise the step from 1 to 5 pixels per frame.
		click(R.id.speedUp_btn, 4);
		frames = draw(200);
		float right = 0;
		for (Canvas frame : frames) {
			CirclePaintHistoryEvent first = circle(frame, 0);
			CirclePaintHistoryEvent second = circle(frame, 1);
			assertArrayEquals(new float[] {middle, 50, width - first.centerX, middle, 50},
					new float[] {first.centerY, first.radius, second.centerX, second.centerY,
							second.radius}, 0);
			// The left circle stays between its radius and the centre line less its radius, with
			// one step of 5 allowed past either end.
			assertTrue(first.centerX >= 50 - 5 && first.centerX <= width / 2 - 50 + 5);
			right = Math.max(right, first.centerX);
		}
		// Reaching width / 2 - 50 means its edge touches the centre line, where it meets its
		// mirror.
		assertTrue(right >= width / 2 - 50);
	}

	@Test
	public void speedButtonsKeepTheDirection() throws InterruptedException {
		created();
		click(R.id.speedUp_btn, 1);
		assertEquals(2, velocity()[0], 0);
		click(R.id.speedDown_btn, 2);
		// From 2, two presses leave 1, so the step does not drop below one pixel.
		assertEquals(1, velocity()[0], 0);
		float back = velocity()[0];
		// Samples up to 100 times, two frames each, until the circle moves left.
		for (int i = 0; i < 100 && back > 0; i++) {
			back = velocity()[0];
		}
		click(R.id.speedDown_btn, 1);
		assertEquals(-1, velocity()[0], 0);
		click(R.id.speedUp_btn, 11);
		click(R.id.speedDown_btn, 1);
		// From -1, eleven presses reach a magnitude of 12, and one press back gives 11, still
		// negative.
		assertEquals(-11, velocity()[0], 0);
	}
}
