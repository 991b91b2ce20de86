package com.android.billingclient.api;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Google Play billing: it shows no screen and answers unpaid, as a user who cancels.
 * Only a test's own call to setPaidForTest makes it answer paid, with a new purchase token.
 */
public class BillingClient
{
    private static final String TAG = "Billing";
    
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    
    private static boolean sPaid;
    
    public interface PurchasesUpdatedListener
    {
        void onPurchasesUpdated(int responseCode, String purchaseToken);
    }
    
    public static void setPaidForTest(boolean paid)
    {
        sPaid = paid;
    }
    
    public static void launchBillingFlow(Activity activity, String sku, String orderId, PurchasesUpdatedListener listener)
    {
        Log.i(TAG, "buy " + sku + " for order " + orderId + (sPaid ? ": paid" : ": unpaid"));
        if (sPaid)
        {
            listener.onPurchasesUpdated(OK, UUID.randomUUID().toString());
        }
        else
        {
            listener.onPurchasesUpdated(USER_CANCELED, null);
        }
    }
}
