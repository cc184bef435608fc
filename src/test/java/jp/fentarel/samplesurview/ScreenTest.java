/*
 * Launches the screen whose launcher label a subclass names, and runs shared checks on it. The
 * drawing thread is paced through Holder. Each lockCanvas off the main thread signals parked and
 * waits for a permit on frames, which draw() hands out one per frame, and every posted canvas is
 * kept in posted. Frames get real canvases only after created(), and helpers such as velocity()
 * consume frames as they measure.
 */
package jp.fentarel.samplesurview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas.CirclePaintHistoryEvent;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Opens a screen from its launcher entry, as Android does, and stands in for the device's
 * surface. The tests here run once for each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenTest.ShadowSurface.class)
public abstract class ScreenTest {
	/** A surface that gives no canvas until {@link #created()}, then draws one frame per permit. */
	@Implements(SurfaceView.class)
	public static class ShadowSurface extends ShadowSurfaceView {
		/**
		 * getHolder returns this one object, so the callbacks the activity registers are reachable
		 * from the test.
		 */
		final Holder holder = new Holder();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Semaphore parked = new Semaphore(0);
		final Semaphore frames = new Semaphore(0);
		final List<Canvas> posted = new CopyOnWriteArrayList<>();
		volatile boolean created;
		volatile Thread drawer;

		@Override
		public Canvas lockCanvas() {
			// The main thread gets a canvas at once, so only the drawing thread is paced.
			if (Looper.getMainLooper().isCurrentThread()) {
				return new Canvas();
			}
			drawer = Thread.currentThread();
			parked.release();
			try {
				frames.acquire();
			} catch (InterruptedException e) {
				// Restores the interrupt status that the exception cleared, so the drawing loop
				// can still see it, and gives no canvas.
				drawer.interrupt();
				return null;
			}
			// Before created(), a permit still yields no canvas.
			return created ? new Canvas() : null;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted.add(canvas);
		}
	}

	private final int label;
	ActivityController<? extends Activity> controller;
	Activity activity;
	SurfaceView surface;
	Holder holder;
	TextView timer;

	ScreenTest(int label) {
		this.label = label;
	}

	@Before
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The last launcher entry whose label resource equals label is chosen. If none matches,
		// getComponent() returns null and the launch throws.
		for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(intent, 0)) {
			if (entry.activityInfo.labelRes == label) {
				intent.setClassName(context, entry.activityInfo.name);
			}
		}
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
		activity = controller.get();
		surface = activity.findViewById(R.id.surfaceView);
		holder = ((ShadowSurface) Shadow.extract(surface)).holder;
		timer = activity.findViewById(R.id.timer_txt);
		// Fails after five seconds unless the drawing thread parks, and leaves its signal for the
		// next draw call.
		draw(0);
	}

	@After
	public void leave() {
		if (!activity.isDestroyed()) {
			controller.destroy();
		}
	}

	void created() {
		// Set first, so the next permit the drawing thread gets yields a real canvas.
		holder.created = true;
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** Lets the drawing thread draw n frames, and returns them once it waits for the next. */
	List<Canvas> draw(int n) throws InterruptedException {
		int from = holder.posted.size();
		// Takes n + 1 parked signals and answers each of the first n with one frame permit; the
		// last shows the nth frame is done. With n = 2, that is three signals and two frames.
		for (int i = 0; i <= n; i++) {
			assertTrue(holder.parked.tryAcquire(5, TimeUnit.SECONDS));
			if (i < n) {
				holder.frames.release();
			}
		}
		// The thread stays parked without signalling again, so its last signal is put back.
		holder.parked.release();
		return new ArrayList<>(holder.posted.subList(from, holder.posted.size()));
	}

	static CirclePaintHistoryEvent circle(Canvas frame, int i) {
		return shadowOf(frame).getDrawnCircle(i);
	}

	/** The first circle's step between the next two frames, as {dx, dy}. */
	float[] velocity() throws InterruptedException {
		// Consumes two frames, so each measurement also moves the animation on.
		List<Canvas> frames = draw(2);
		CirclePaintHistoryEvent a = circle(frames.get(0), 0);
		CirclePaintHistoryEvent b = circle(frames.get(1), 0);
		return new float[] {b.centerX - a.centerX, b.centerY - a.centerY};
	}

	void click(int button, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(button).performClick();
		}
	}

	/** Runs the main looper for the given time, a period at a time: idleFor only moves to its end. */
	void idle(long millis) {
		// Rounds up to whole steps: idle(150) runs 200 ms.
		for (long i = 0; i < millis; i += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void opensFromItsLauncherEntryWithItsViews() {
		assertEquals(activity.getString(label), activity.getTitle().toString());
		for (int id : new int[] {R.id.surfaceView, R.id.timer_txt, R.id.speedUp_btn,
				R.id.speedDown_btn, R.id.adView}) {
			assertTrue(activity.findViewById(id).isShown());
		}
	}

	@Test
	public void timerTicksEachTenthAndTurnsRedAtOneMinute() {
		created();
		assertEquals("00:00.0/01:00", timer.getText().toString());
		// Frames of the host would move its clock; on a device they don't.
		ShadowChoreographer.setPaused(true);
		idle(900); // the first tick comes at once, the tenth 900 ms later
		assertEquals("00:01.0/01:00", timer.getText().toString());
		// With the first 900 ms this makes 599 tenths, one short of a minute, so the text is not
		// yet red.
		idle(58_900);
		assertNotEquals(Color.RED, timer.getCurrentTextColor());
		idle(100);
		assertEquals("01:00.0/01:00", timer.getText().toString());
		assertEquals(Color.RED, timer.getCurrentTextColor());
		idle(1_000);
		assertEquals("01:01.0/01:00", timer.getText().toString());
		created(); // leaving the app and coming back makes the surface again
		idle(1_000);
		// Exactly ten more tenths: making the surface again neither restarts the count nor speeds
		// it up.
		assertEquals("01:02.0/01:00", timer.getText().toString());
	}

	@Test
	public void leavingEndsTheDrawingThreadAndTheTimer() throws InterruptedException {
		created();
		draw(1);
		idle(500);
		controller.destroy();
		// Destroying the activity must end the drawing thread parked in lockCanvas.
		holder.drawer.join(5_000);
		assertFalse(holder.drawer.isAlive());
		String shown = timer.getText().toString();
		idle(1_000);
		assertEquals(shown, timer.getText().toString());
	}
}
