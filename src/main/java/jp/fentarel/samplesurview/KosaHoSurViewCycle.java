/*
 * Animates two white circles on a SurfaceView that move toward and away from each other as mirror
 * images, with buttons that change their speed, and shows a tenth-of-a-second stopwatch beside a
 * banner ad. onCreate builds a DrawSurfaceView, whose constructor starts the drawing thread at
 * once. When the surface is created, the callback paints it black, wires the buttons and starts
 * the timer through the Handler. The drawing thread and the button listeners share circleVx, and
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

public class KosaHoSurViewCycle extends Activity {
	private SurfaceView sv;
	/**
	 * Set and started by the DrawSurfaceView constructor; onDestroy interrupts it, which ends the
	 * loop in run.
	 */
	private Thread mainLoop = null;
	private Paint paint = null;
	private Handler handler;
	private TextView timerText;
	private SimpleDateFormat dataFormat;
	/**
	 * Ticks counted by the timer runnable; each tick stands for period milliseconds, so count
	 * times period is the elapsed time.
	 */
	private int count;
	private int period;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kosaho_surviewcycle);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Bound to this thread's looper, so the timer runnable runs here and may update timerText.
		handler = new Handler(Looper.myLooper());
		sv = findViewById(R.id.surfaceView);
		new DrawSurfaceView(this, sv);// DrawSurfaceViewクラスをコール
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
			// Passing null drops every pending post, including the timer runnable, which would
			// otherwise keep posting itself again.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 
	 * 描画用クラス
	 * 
	 */
	protected class DrawSurfaceView implements SurfaceHolder.Callback, Runnable {
		private int radiusXY = 50;// 半径
		private int circleX = 50;// 中心座標(x)
		private int circleY = 50;// 中心座標(y)
		private int speed = 1;// 速さ
		/**
		 * Signed step per frame: the sign is the direction and flips at each wall, while the
		 * buttons change only its size.
		 */
		private int circleVx = speed;// 移動量（x）

		public DrawSurfaceView(Context context, SurfaceView sv) {
			sv.getHolder().addCallback(this);
			paint = new Paint();
			paint.setColor(Color.WHITE);
			mainLoop = new Thread(this);
			mainLoop.start();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 画面を黒に塗りつぶす
			Canvas c = holder.lockCanvas();
			c.drawColor(Color.BLACK);
			holder.unlockCanvasAndPost(c);

			// ボタンを登録し、クリックイベントを付加する
			Button speedUp_btn = findViewById(R.id.speedUp_btn);
			speedUp_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					speed = 1;

					// Grows the step by one in the current direction: 3 becomes 4, -3 becomes -4.
					if (circleVx > 0) {
						circleVx += speed;
					} else {
						circleVx += speed * -1;
					}
				}
			});
			// ボタンを登録し、クリックイベントを付加する
			Button speedDown_btn = findViewById(R.id.speedDown_btn);
			speedDown_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					speed = -1;

					// Shrinks only a rightward step above 1 or a leftward step below -10: 3
					// becomes 2, 1 stays 1, -5 stays -5, -12 becomes -11.
					if (circleVx > 1) {
						circleVx += speed;
					} else if (-10 > circleVx) {
						circleVx += speed * -1;
					}
				}
			});

			// タイマー処理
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
					// For count 123: 12300 ms formats as "00:12", 12300 % 1000 / 100 gives 3, so
					// the text reads "00:12.3/01:00".
					timerText.setText(dataFormat.format(count * period) + "."
							+ count * period % 1000 / 100 + "/01:00");// 0.1秒毎にカウントアップ
					// 600 ticks of 100 ms make one minute; the text turns red then, and counting
					// goes on afterwards.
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
				c.drawCircle(circleX, sv.getHeight() / 2, radiusXY, paint);
				// The second circle mirrors the first across the vertical center line, both at
				// half the view height.
				c.drawCircle(sv.getWidth() - circleX, sv.getHeight() / 2,
						radiusXY, paint);
				sv.getHolder().unlockCanvasAndPost(c);

				circleX += circleVx;// 移動量を加算

				// 壁に当たると逆方向に進む
				if (circleX < radiusXY
						|| sv.getWidth() / 2 - radiusXY < circleX) {
					circleVx *= -1;
				}
			}
		}
	}
}
