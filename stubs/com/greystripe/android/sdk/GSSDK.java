/*
 * Stand-in for the Greystripe ad SDK, which no registry serves. It has only the two members that
 * the game calls, and it shows no ads: displayAd always answers false.
 */
package com.greystripe.android.sdk;

import android.app.Activity;
import android.content.Context;

public class GSSDK {
	private GSSDK() {
	}

	public static GSSDK initialize(Context ctx, String appId) {
		return new GSSDK();
	}

	/**
	 * @return false, as no ad is shown here.
	 */
	public boolean displayAd(Activity activity) {
		return false;
	}
}
