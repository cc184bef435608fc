/*
 * Animates one white ball that bounces around the inside of a SurfaceView, with buttons that
 * change its speed on both axes, and shows a tenth-of-a-second stopwatch beside a banner ad.
 * onCreate builds a DrawSurfaceView, whose constructor starts the drawing thread at once. When the
 * surface is created, the callback paints it black, wires the buttons and starts the timer through
 * the Handler. The drawing thread and the button listeners share circleVx and circleVy, and
 * onDestroy stops both the thread and the timer.
 */
package jp.fentarel.samplesurview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SurViewCycle extends Activity {
	private SurfaceView sv;
	private Thread mainLoop = null;
	private Paint paint = null;
	private Handler handler;
	private TextView timerText;
	private SimpleDateFormat dataFormat;
	/**
	 * Ticks counted by the timer runnable; each tick stands for period milliseconds.
	 */
	private int count;
	private int period;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surviewcycle);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The request uses default settings and is loaded without waiting for the initialize
		// callback, which does nothing.
		mAdView.loadAd(adRequest);

		// Bound to this thread's looper, so the timer runnable runs here and may update timerText.
		handler = new Handler(Looper.myLooper());
		sv = findViewById(R.id.surfaceView);
		// The constructor registers for surface callbacks and starts the drawing thread, which
		// retries until the surface exists.
		new DrawSurfaceView(this, sv);
		// count * period milliseconds are shown as minutes and seconds in UTC, so no zone offset is
		// added, then the tenth and "/01:00". For example, 600 * 100 = 60000 ms shows "01:00.0/01:00".
		dataFormat = new SimpleDateFormat("mm:ss");
		dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 描画スレッドとタイマーを停止する
		if (mainLoop != null) {
			mainLoop.interrupt();
		}
		if (handler != null) {
			// Passing null drops every pending post, including the timer runnable, which keeps
			// posting itself again.
			handler.removeCallbacksAndMessages(null);
		}
	}

	protected class DrawSurfaceView implements SurfaceHolder.Callback,
			Runnable {
		private int radiusXY = 30;
		private int circleX = 30;
		private int circleY = 30;
		private int speed = 5;
		/**
		 * Signed steps per frame on each axis: a wall flips the sign and the buttons change only
		 * the size, so the ball starts moving down and right at 5 pixels per axis.
		 */
		private int circleVx = speed;
		private int circleVy = speed;

		public DrawSurfaceView(Context context, SurfaceView sv) {
			sv.getHolder().addCallback(this);
			paint = new Paint();
			paint.setColor(Color.WHITE);
			mainLoop = new Thread(this);
			mainLoop.start();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Canvas c = holder.lockCanvas();
			c.drawColor(Color.BLACK);
			holder.unlockCanvasAndPost(c);

			Button speedUp_btn = findViewById(R.id.speedUp_btn);
			speedUp_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					speed = 10;

					// Grows each step by 10 in its current direction: 5 becomes 15, -5 becomes
					// -15.
					if (circleVx > 0) {
						circleVx += speed;
					} else {
						circleVx += speed * -1;
					}
					if (circleVy > 0) {
						circleVy += speed;
					} else {
						circleVy += speed * -1;
					}
				}
			});
			Button speedDown_btn = findViewById(R.id.speedDown_btn);
			speedDown_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					speed = -10;

					// Shrinks only a step above 10 or below -10, each by 10 toward zero: 25
					// becomes 15, 15 becomes 5, 5 stays 5, -25 becomes -15, -5 stays -5.
					if (circleVx > 10) {
						circleVx += speed;
					} else if (-10 > circleVx) {
						circleVx += speed * -1;
					}
					if (circleVy > 10) {
						circleVy += speed;
					} else if (-10 > circleVy) {
						circleVy += speed * -1;
					}
				}
			});

			// The surface is made again when the user comes back; the timer already runs.
			if (timerText != null) {
				return;
			}
			count = 0;
			period = 100;
			timerText = findViewById(R.id.timer_txt);
			// format(0) is the start of the epoch in UTC, so the text starts as "00:00.0/01:00".
			timerText.setText(dataFormat.format(count) + ".0/01:00");// 初期値を代入
			Runnable command = new Runnable() {
				@Override
				public void run() {
					count++;
					// For count 605: 60500 ms formats as "01:00", 60500 % 1000 / 100 gives 5, so
					// the text reads "01:00.5/01:00".
					timerText.setText(dataFormat.format(count * period) + "."
							+ count * period % 1000 / 100 + "/01:00");
					// The red color marks one full minute of 100 ms ticks, and counting continues
					// afterwards.
					if (count == 60 * 10) {
						timerText.setTextColor(Color.RED);
					}
					handler.postDelayed(this, period);
				}
			};
			handler.post(command);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Canvas c = sv.getHolder().lockCanvas();
				// lockCanvas gives null while no surface is ready, so the loop tries again at
				// once.
				if (c == null)
					continue;
				c.drawColor(Color.BLACK);
				// The ball is drawn before it moves, so the wall checks below test the position
				// that the next frame will draw.
				c.drawCircle(circleX, circleY, radiusXY, paint);
				sv.getHolder().unlockCanvasAndPost(c);

				// 半径の大きさ、または画面の大きさによって壁に当たったかどうかを
				// 判断して移動量を求めている（画面外に描画しないように）
				circleX += circleVx; 
				circleY += circleVy;// 移動量を加算

				// A wall counts as hit when the center comes within radiusXY of the left or right
				// edge; with a width of 720 and a radius of 30, circleVx flips once circleX passes
				// 690 or drops below 30.
				if (circleX < radiusXY || sv.getWidth() - radiusXY < circleX) {
					circleVx *= -1;
				}
				// The top and bottom edges use the same test with the view height.
				if (circleY < radiusXY || sv.getHeight() - radiusXY < circleY) {
					circleVy *= -1;
				}
			}
		}
	}
}
