package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK, a tracking service: it logs what it is given and reports no
 * attribution.
 */
public class AppsFlyerLib
{
    private static final String TAG = "AppsFlyer";
    
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    
    public static AppsFlyerLib getInstance()
    {
        return sInstance;
    }
    
    public void setAppId(String appId)
    {
        Log.i(TAG, "setAppId " + appId);
    }
    
    public void startTracking(Application application, String devKey)
    {
        Log.i(TAG, "startTracking " + devKey);
    }
    
    public void registerConversionListener(Context context, AppsFlyerConversionListener listener)
    {
        // Only logs: the listener is never called, unlike AppsFlyer, which reports attribution
        // through it.
        Log.i(TAG, "registerConversionListener");
    }
    
    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener)
    {
        Log.i(TAG, "registerValidatorListener");
    }
    
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
    {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
