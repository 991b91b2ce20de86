/*
 * Declares the calls the game's scripts make on the SDK manager (init, login and logout, user
 * data, payments, logging) as abstract methods for a subclass. It also declares the lifecycle
 * callbacks BaseGameActivity forwards. The activity and handler set by SetActivity are shared with
 * that subclass.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * What the game's Unity scripts call through SDKManager.Instance(). BaseGameActivity hands it the
 * game activity and forwards its lifecycle.
 */
public abstract class BaseSDKManager 
{
	private static final String LOG_TAG = "BaseSDKManager";
	
	protected Activity m_Activity;
	protected Handler m_Handler;
	
	/**
	 * Needs to be called before anything uses m_Handler. Each call makes a new Handler on the main
	 * looper, so work posted through it runs on the UI thread whichever thread calls.
	 */
	public void SetActivity(Activity activity)
	{
		m_Activity = activity;
		m_Handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Only logs the action and parameter at info level. Being public and non-final, it can be
	 * overridden.
	 */
	public void OnGameEvent(int action, String param)
	{
		Log.i(LOG_TAG, "## OnGameEvent " + action + " " + param);
	}
	
	public abstract void GameOver();
	public abstract String GetSID();
	public abstract String GetToken();
	public abstract String GetUserName();
	public abstract void InitSDK(String product, String channel, String value);
	public abstract boolean IsInit();
	public abstract boolean IsLogin();
	public abstract void Login();
	public abstract void Logout();
	public abstract void RecordRechargeSuccess(float money);
	public abstract void SetLogLevel(int lv);
	public abstract void SetOrientation(int orien);
	public abstract void Start3rdPay(String jsonData);
	public abstract void StartPay(String param);
	
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onCreate(Bundle savedInstanceState);
	public abstract void onDestroy();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onSaveInstanceState(Bundle outState);
	public abstract void onStart();
	public abstract void onStop();
}
