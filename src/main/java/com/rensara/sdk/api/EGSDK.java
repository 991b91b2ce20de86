/*
 * Gives the game one entry object for login, account binding, payment and achievements. Each call
 * writes into the EGSDKImpl singleton or opens its dialog activity with an action name, and
 * results come back later through the LoginCallback or PayCallback stored there. init must run
 * first, because showDialog, the requests and the achievement calls all use the activity it
 * stores. setLoginCallback must come before login or switchAccount, which call that callback. Most
 * lifecycle hooks only log; onActivityResult forwards to Fb.
 */
package com.rensara.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.third.fbv4.Fb;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The publisher's account and pay SDK, as the game calls it.
 */
public class EGSDK
{
    private static String TAG = "EGSDK";
    
    /**
     * Login codes and pay codes both use 0 to 2, so a code means something only together with the
     * callback that received it.
     */
    public static final int CODE_LOGIN_SUCCESS = 0;
    public static final int CODE_LOGIN_FAIL = 1;
    public static final int CODE_LOGIN_CANCEL = 2;
    public static final int CODE_LOGOUT = 3;
    
    public static final int CODE_PAY_SUCCESS = 0;
    public static final int CODE_PAY_FAIL = 1;
    public static final int CODE_PAY_CANCEL = 2;
    
    private static final int REQUEST_ACHIEVEMENTS = 9003;
    
    private static EGSDK mInstance;
    
    /**
     * isLogin counts a user as logged in only when code is 0 and uid is not empty, while requests
     * carry longUid and token instead.
     */
    public static class UserInfo
    {
        public int code;
        public String account;
        public String longUid;
        public String uid;
        public String token;
        public boolean phonebound;
        public boolean emailBound;
        public boolean accountBound;
        
        /**
         * The failed, empty state: a code that is not 0 and empty strings.
         */
        public void clear()
        {
            code = -1;
            account = "";
            longUid = "";
            uid = "";
            token = "";
            phonebound = false;
            emailBound = false;
            accountBound = false;
        }
    }
    
    public interface LoginCallback
    {
        void onLoginResult(int code, UserInfo userInfo);
    }
    
    public interface PayCallback
    {
        void onPayResult(int code);
    }
    
    /**
     * Created on the first call and kept for the life of the process, like EGSDKImpl's instance.
     */
    public static EGSDK getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new EGSDK();
        }
        return mInstance;
    }
    
    public void init(Activity activity, String appId, String appKey, String platform, Bundle savedInstanceState)
    {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        // These fields are what NetWorkMgr.post and showDialog read later, so nothing that sends
        // or shows works before this call.
        impl.mActivity = activity;
        impl.mAppId = appId;
        impl.mAppKey = appKey;
        impl.mPlatform = platform;
        Fb.getInstance().setActivity(activity);
        EGUtil.log(TAG, "init " + appId + " platform " + platform);
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        EGUtil.log(TAG, "onCreate");
    }
    
    public void onStart()
    {
        EGUtil.log(TAG, "onStart");
    }
    
    public void onResume()
    {
        EGUtil.log(TAG, "onResume");
    }
    
    public void onPause()
    {
        EGUtil.log(TAG, "onPause");
    }
    
    public void onStop()
    {
        EGUtil.log(TAG, "onStop");
    }
    
    public void destroy()
    {
        EGUtil.log(TAG, "destroy");
    }
    
    public void onSaveInstanceState(Bundle outState)
    {
        EGUtil.log(TAG, "onSaveInstanceState");
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result goes to Fb; nothing else in this class looks at it.
        Fb.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    public void setLoginCallback(LoginCallback callback)
    {
        EGSDKImpl.getInstance().mLoginCallback = callback;
    }
    
    public void login()
    {
        EGSDKImpl.getInstance().showDialog("Loginentry");
    }
    
    /**
     * Logs the user out and offers the login again.
     */
    public void switchAccount()
    {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        // clear empties the same object that onLoginSuccess handed to the game, so a UserInfo the
        // game kept from its login is emptied too before it hears CODE_LOGOUT.
        impl.mUserInfo.clear();
        impl.mLoginCallback.onLoginResult(CODE_LOGOUT, impl.mUserInfo);
        impl.showDialog("Loginentry");
    }
    
    public void openUCenter()
    {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        // Like SDKManager.StartPay, the user centre is refused before login with only a log line.
        if (!impl.isLogin())
        {
            Log.e(TAG, "UCenter Error Before Login");
            return;
        }
        impl.showDialog("Banding");
    }
    
    /**
     * Pays with EG points when the balance covers the price, else through Google Play, or a
     * recharge of EG points where there is no Google store. Without a price only Google Play can
     * charge.
     */
    public void pay(final Map<String, String> payInfo, PayCallback callback)
    {
        final EGSDKImpl impl = EGSDKImpl.getInstance();
        // Both are stored before the request because the pay fragments and setUserCancelCallback
        // read them from EGSDKImpl after the dialog opens.
        impl.mPayInfo = payInfo;
        impl.mPayCallback = callback;
        NetWorkMgr.post(impl.mActivity, "pay/balance", new HashMap<String, String>(), new NetWorkMgr.NetworkCallback()
        {
            @Override
            public void onResult(String json)
            {
                NetWorkMgr.NetworkResult result = EGParserJson.parserGetResult(json);
                if (result.code != 0)
                {
                    Log.e(TAG, "pay balance failed " + result.result);
                    // impl.onPayResult empties the pending callback before calling it, so this
                    // failure reaches the game once.
                    impl.onPayResult(CODE_PAY_FAIL);
                    return;
                }
                // The balance stays in mEgPoint for the pay screen's text and for Recharge, which
                // buys the price minus this balance.
                impl.mEgPoint = EGUtil.getIntFromString(result.result, 0);
                int price = EGUtil.getIntFromString(payInfo.get("price"), -1);
                // With a balance of 50, price 30 picks EGPointEnoughPay, and price 80 picks
                // GooglePay when the store exists, else Recharge. A price that comes back as the
                // -1 fallback always picks GooglePay.
                if (price >= 0 && impl.mEgPoint >= price)
                {
                    impl.showDialog("EGPointEnoughPay");
                }
                else if (price < 0 || EGUtil.googleStoreExist(impl.mActivity))
                {
                    impl.showDialog("GooglePay");
                }
                else
                {
                    impl.showDialog("Recharge");
                }
            }
        });
    }
    
    public void achievementUnlock(String achievementId)
    {
        Games.unlock(EGSDKImpl.getInstance().mActivity, achievementId);
    }
    
    public void doShowAchievements()
    {
        Activity activity = EGSDKImpl.getInstance().mActivity;
        // Needs init to have stored the activity that starts the achievements screen.
        activity.startActivityForResult(Games.getAchievementsIntent(activity), REQUEST_ACHIEVEMENTS);
    }
}
