// Stand-in for the Flurry analytics SDK, which no registry here serves: it sends nothing and only
// logs the session calls that Flashlight makes.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
		Log.i("FlurryAgent", "onStartSession " + context.getClass().getName());
	}

	public static void onEndSession(Context context)
	{
		Log.i("FlurryAgent", "onEndSession " + context.getClass().getName());
	}
}
