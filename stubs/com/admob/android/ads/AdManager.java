// Stand-in for the AdMob SDK's AdManager, which no registry here serves: it fetches no ads and
// only logs the calls that Flashlight makes.
package com.admob.android.ads;

import android.util.Log;

import java.util.Arrays;

public class AdManager
{
	public static void setTestDevices(String[] testDevices)
	{
		Log.i("AdManager", "setTestDevices " + Arrays.toString(testDevices));
	}
}
