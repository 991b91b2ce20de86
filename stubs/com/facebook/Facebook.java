package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for the Facebook SDK, a sign-in service: link sharing, game requests, app invites and
 * app events. It shows no screen and answers at once as a user who cancels (no post, no
 * recipients) unless a test's own call to setAnswers sets an answer. What it is given is kept
 * and logged.
 */
public class Facebook
{
    private static final String TAG = "Facebook";
    
    public static final List<String> sShared = new ArrayList<String>();
    public static final List<String> sRequests = new ArrayList<String>();
    public static final List<String> sAppInvites = new ArrayList<String>();
    public static final List<String> sEvents = new ArrayList<String>();
    
    private static String sPostId;
    private static List<String> sRecipients;
    
    public interface Callback<T>
    {
        void onSuccess(T result);
        
        void onCancel();
    }
    
    /**
     * Sets what the user does next: posts as postId, sends requests to recipients; null cancels.
     */
    public static void setAnswers(String postId, List<String> recipients)
    {
        sPostId = postId;
        sRecipients = recipients;
    }
    
    public static void share(Activity activity, Uri contentUrl, String title, String description, Uri imageUrl, Callback<String> callback)
    {
        keep(sShared, "share " + title + "|" + description + "|" + contentUrl + "|" + imageUrl);
        if (sPostId == null)
        {
            callback.onCancel();
        }
        else
        {
            callback.onSuccess(sPostId);
        }
    }
    
    public static void gameRequest(Activity activity, String message, Callback<List<String>> callback)
    {
        keep(sRequests, "request " + message);
        if (sRecipients == null)
        {
            callback.onCancel();
        }
        else
        {
            callback.onSuccess(sRecipients);
        }
    }
    
    public static void appInvite(Activity activity, String appLinkUrl, String previewImageUrl)
    {
        keep(sAppInvites, "invite " + appLinkUrl + "|" + previewImageUrl);
    }
    
    public static void logPurchase(Context context, BigDecimal amount, Currency currency)
    {
        keep(sEvents, "purchase " + amount + " " + currency);
    }
    
    public static void logEvent(Context context, String eventName)
    {
        keep(sEvents, eventName);
    }
    
    /**
     * No screen of this stand-in waits for a result.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "activity result " + requestCode + " " + resultCode);
        return false;
    }
    
    private static void keep(List<String> list, String what)
    {
        list.add(what);
        Log.i(TAG, what);
    }
}
