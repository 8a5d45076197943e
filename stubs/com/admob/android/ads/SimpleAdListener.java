// Stand-in for the AdMob SDK's listener base class, which no registry here serves: each callback
// only logs itself.
package com.admob.android.ads;

import android.util.Log;

public class SimpleAdListener
{
	public void onFailedToReceiveAd(AdView adView)
	{
		Log.i("SimpleAdListener", "onFailedToReceiveAd");
	}

	public void onFailedToReceiveRefreshedAd(AdView adView)
	{
		Log.i("SimpleAdListener", "onFailedToReceiveRefreshedAd");
	}

	public void onReceiveAd(AdView adView)
	{
		Log.i("SimpleAdListener", "onReceiveAd");
	}

	public void onReceiveRefreshedAd(AdView adView)
	{
		Log.i("SimpleAdListener", "onReceiveRefreshedAd");
	}
}
