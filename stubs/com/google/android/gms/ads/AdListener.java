/*
 * Stand-in for Google Mobile Ads' AdListener: the ad service is not rebuilt here.
 * No ad is ever shown, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
