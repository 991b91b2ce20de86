/*
 * Sends AppsFlyer in-app events; each event carries a one-entry map whose key is the event name
 * itself.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.os.Handler;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts AppsFlyer in-app events for the game's scripts.
 */
public class AppsFlyerTrack 
{
	private Activity m_Activity;
	
	public AppsFlyerTrack(Activity activity)
	{
		m_Activity = activity;
	}
	
	public void PostEvent(Handler handler, final String actionName, final String value)
	{
		// The tracking call runs later on the handler's thread, not on the caller's.
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put(actionName, value);
				AppsFlyerLib.getInstance().trackEvent(m_Activity, actionName, eventValue);
			}
		});
	}
}
