package com.appsflyer;

/**
 * Stand-in for AppsFlyer's purchase validation listener (see AppsFlyerLib).
 */
public interface AppsFlyerInAppPurchaseValidatorListener
{
    void onValidateInApp();
    
    void onValidateInAppFailure(String error);
}
