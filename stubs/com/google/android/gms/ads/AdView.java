/*
 * Stand-in for Google Mobile Ads' AdView: the ad service is not rebuilt here.
 * A plain empty view that loads and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows no ad, unlike the real view.
	 */
	public void loadAd(AdRequest request) {
	}
}
