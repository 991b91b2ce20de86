/*
 * Wraps the Facebook calls the SDK uses (link sharing, game requests, app invites and analytics
 * events) behind one lazily created shared instance. Every call runs against whatever activity
 * setActivity stored last, so setActivity has to come before feed, request, invite or the logging
 * calls. onActivityResult passes the activity's results on to Facebook, which is how the share and
 * request dialogs report back. FeedCallback and InviteCallback turn Facebook's success or cancel
 * into a single int for the caller.
 */
package com.rensara.sdk.third.fbv4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.Facebook;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Map;

/**
 * The SDK's wrapper over Facebook. It works through the activity set last.
 */
public class Fb
{
    /**
     * Created on the first getInstance call and kept for the process; AppHarness sets it back to
     * null by reflection before each test.
     */
    private static Fb mInstance;
    
    private Activity mActivity;
    
    public interface FeedCallback
    {
        /** 0 when posted. */
        void onFeedResult(int result);
    }
    
    public interface InviteCallback
    {
        /** The number of friends invited. */
        void onInviteResult(int result);
    }
    
    public static Fb getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new Fb();
        }
        return mInstance;
    }
    
    public void setActivity(Activity activity)
    {
        mActivity = activity;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Facebook.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Shares a link; info holds Title, Desc, Url and ImageUrl.
     */
    public void feed(Map<String, String> info, final FeedCallback callback)
    {
        // Each of the four map entries is read by its exact key, and Url and ImageUrl go through
        // Uri.parse.
        Facebook.share(mActivity, Uri.parse(info.get("Url")), info.get("Title"), info.get("Desc"), Uri.parse(info.get("ImageUrl")), new Facebook.Callback<String>()
        {
            @Override
            public void onSuccess(String postId)
            {
                callback.onFeedResult(0);
            }
            
            @Override
            public void onCancel()
            {
                // Cancel reports 1, so a caller can tell a posted link (0) from a cancelled share.
                callback.onFeedResult(1);
            }
        });
    }
    
    /**
     * A game request to friends the user picks.
     */
    public void request(String message, final InviteCallback callback)
    {
        Facebook.gameRequest(mActivity, message, new Facebook.Callback<List<String>>()
        {
            @Override
            public void onSuccess(List<String> recipients)
            {
                // Reports how many recipients Facebook returned: three picked friends give 3.
                // Cancel gives 0, the same count as an empty recipient list.
                callback.onInviteResult(recipients.size());
            }
            
            @Override
            public void onCancel()
            {
                callback.onInviteResult(0);
            }
        });
    }
    
    public void invite(String appLinkUrl, String previewImageUrl)
    {
        Facebook.appInvite(mActivity, appLinkUrl, previewImageUrl);
    }
    
    public void logPurchase(float money)
    {
        // Float.toString gives the short decimal form, so 0.99f reaches BigDecimal as 0.99 and not
        // as its long binary expansion. The currency is always USD.
        Facebook.logPurchase(mActivity, new BigDecimal(Float.toString(money)), Currency.getInstance("USD"));
    }
    
    public void logEvent(String eventName)
    {
        Facebook.logEvent(mActivity, eventName);
    }
}
