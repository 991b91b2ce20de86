/*
 * Tests the calls Unity scripts make on SDKManager: init, tracker events, social pages and
 * Facebook, game events by code and lifecycle forwarding. Results are read from log lines tagged
 * per tracker or SDK, the event lists the Facebook and Games stubs keep, the intents Robolectric
 * records as started and the messages unity() returns.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.Facebook;
import com.google.android.gms.games.Games;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.utils.EGUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** What Unity's scripts call on SDKManager. */
public class SdkManagerTest extends AppHarness
{
    @Test
    public void initSdkTellsTheSdkAndTrackersThenUnity() throws Exception
    {
        // After init, the platform is "104" and the SDK context is the game activity. Each tracker
        // is started with its placeholder key, and Unity gets exactly one message, OnSDKInitResult
        // 0.
        initSdk();
        assertTrue(mSdk.IsInit());
        assertEquals("104", EGSDKImpl.getInstance().mPlatform);
        assertEquals(mGame, EGSDKImpl.getInstance().getContext());
        assertTrue(logs("AppsFlyer").contains("startTracking YOUR_APPSFLYER_DEV_KEY"));
        assertTrue(logs("Adbert").contains("send YOUR_ADBERT_GAME_ID YOUR_ADBERT_APPLY_ID"));
        assertTrue(logs("AdWords").toString().contains("{action_type=openlineage}"));
        assertEquals(Arrays.asList("OnSDKInitResult 0"), unity());
    }

    @Test
    public void eventsReachTheTrackers() throws Exception
    {
        initSdk();
        // CollectionData parses the JSON: 3 stays level=3, and a nested object is kept as its JSON
        // text {"a":1}. Text that is not JSON sends no event.
        mSdk.CollectionData("af_level", "{\"level\":3,\"map\":{\"a\":1}}");
        mSdk.CollectionData("af_bad", "not json");
        // TrackAppsflyEvent sends the value under the event name as its key.
        mSdk.TrackAppsflyEvent("af_login", "yes");
        // The amount is in cents: 499 / 100 gives 4.99 USD, sent as af_purchase, as AdWords
        // purchaselineage and as a Facebook purchase.
        mSdk.RecordRechargeSuccess(499);
        mSdk.TrackFBEvent("lvl", 1, null);
        idle();
        assertTrue(logs("AppsFlyer").contains("trackEvent af_level {level=3, map={\"a\":1}}"));
        assertFalse(logs("AppsFlyer").toString().contains("af_bad"));
        assertTrue(logs("AppsFlyer").contains("trackEvent af_login {af_login=yes}"));
        assertTrue(logs("AppsFlyer").contains("trackEvent af_purchase {af_currency=USD, af_revenue=4.99}"));
        assertTrue(logs("AdWords").toString().contains("{action_type=purchaselineage, price=4.99}"));
        assertEquals(Arrays.asList("lvl", "purchase 4.99 USD"), Facebook.sEvents);
    }

    @Test
    public void socialCallsOpenPagesAndFacebook() throws Exception
    {
        initSdk();
        mSdk.Follow2SocialPlatform("https://example.org/page");
        idle();
        // Follow2SocialPlatform opens the given URL and reports 0 to Unity.
        assertEquals(Uri.parse("https://example.org/page"), shadowOf(mGame).getNextStartedActivity().getData());
        assertTrue(unity().contains("OnFollow2SocialPlatformResult 0"));

        mSdk.AppraiseGame();
        idle();
        assertEquals("market://details?id=com.zenvorio.game", shadowOf(mGame).getNextStartedActivity().getDataString());
        // With checkActivities on, Robolectric throws for intents nothing resolves. Only the https
        // Play page is registered, so the market start fails and AppraiseGame opens the web page
        // instead.
        shadowOf(mGame.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvorio.game"));
        shadowOf(mGame.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        mSdk.AppraiseGame();
        idle();
        assertEquals(web.getData(), shadowOf(mGame).getNextStartedActivity().getData());

        mSdk.Share2Facebook("T", "D", "https://example.org", "https://example.org/i.png");
        mSdk.InviteSocialFriend("join me");
        idle();
        // With no answers set, the Facebook stub cancels, so share and invite report 1.
        assertEquals(Arrays.asList("share T|D|https://example.org|https://example.org/i.png"), Facebook.sShared);
        assertTrue(unity().containsAll(Arrays.asList("OnShare2SocialPlatformResult 1", "OnInviteSocialFriendResult 1")));
        Facebook.setAnswers("post1", Arrays.asList("f1", "f2"));
        mSdk.Share2Facebook("T", "D", "https://example.org", "https://example.org/i.png");
        mSdk.InviteSocialFriend("join me");
        mSdk.InviteSocialFriend("https://example.org/app", "https://example.org/p.png");
        idle();
        // After setAnswers, both report 0, and the two-argument InviteSocialFriend goes through
        // appInvite with link and image.
        assertTrue(unity().containsAll(Arrays.asList("OnShare2SocialPlatformResult 0", "OnInviteSocialFriendResult 0")));
        assertTrue(Facebook.sAppInvites.contains("invite https://example.org/app|https://example.org/p.png"));
    }

    @Test
    public void gameEventsByCode() throws Exception
    {
        initSdk();
        // 0x40 sends an AdWords event whose action_type is the argument, 0x10 unlocks that
        // achievement id, and 0x20 opens the achievements view.
        mSdk.OnGameEvent(0x40, "x");
        mSdk.OnGameEvent(0x10, "ach_1");
        mSdk.OnGameEvent(0x20, "");
        idle();
        assertTrue(logs("AdWords").toString().contains("{action_type=x}"));
        assertEquals(Arrays.asList("ach_1"), Games.sUnlocked);
        assertEquals(Games.ACTION_VIEW_ACHIEVEMENTS, shadowOf(mGame).getNextStartedActivity().getAction());

        // 0x01 is only logged by BaseSDKManager: the AdWords log count is unchanged and no
        // activity is started.
        int remarketing = logs("AdWords").size();
        mSdk.OnGameEvent(0x01, "y");
        idle();
        assertTrue(logs("BaseSDKManager").contains("## OnGameEvent 1 y"));
        assertEquals(remarketing, logs("AdWords").size());
        assertNull(shadowOf(mGame).getNextStartedActivity());
    }

    @Test
    public void lifecycleReachesTheSdkOnlyAfterInit() throws Exception
    {
        // islog is turned on so the EGSDK lifecycle lines appear in the log. It is static, so it
        // is turned off again at the end.
        EGUtil.islog = true;
        ActivityController<BaseGameActivity> game = Robolectric.buildActivity(BaseGameActivity.class).setup();
        mSdk = SDKManager.Instance();
        // Creating BaseGameActivity sets the activity SDKManager holds.
        assertEquals(game.get(), mSdk.m_Activity);
        game.pause().resume();
        // Before InitSDK, pause and resume are not passed to the SDK.
        assertFalse(logs("EGSDK").contains("onPause"));
        mSdk.InitSDK("p", "c", "v");
        idle();
        game.pause().resume();
        assertTrue(logs("EGSDK").containsAll(Arrays.asList("onPause", "onResume")));
        // Activity results are passed on to Facebook.
        game.get().onActivityResult(7, 0, null);
        assertTrue(logs("Facebook").contains("activity result 7 0"));
        // Creating another BaseGameActivity leaves the same SDKManager instance reporting not
        // initialised.
        Robolectric.buildActivity(BaseGameActivity.class).create();
        assertFalse(mSdk.IsInit());
        EGUtil.islog = false;
    }
}
