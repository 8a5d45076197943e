// Stand-in for the AdMob SDK's banner view, which no registry here serves: a plain view that the
// layout inflates in the ad's place. It fetches and shows no ads and only logs its listener.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdListener(SimpleAdListener listener)
	{
		Log.i("AdView", "setAdListener " + listener.getClass().getName());
	}
}
