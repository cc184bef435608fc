// Stand-in for the Google Mobile Ads SDK, an ad service not served here: an empty banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads nothing: the stand-in serves no ads. */
	public void loadAd(AdRequest request) {
	}
}
