package com.rensara.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rensara.sdk.activity.NewMainDialogActivity;

import java.util.Map;

/**
 * The SDK's state: the game activity, the app's ids, the user and what is pending.
 */
public class EGSDKImpl
{
    private static EGSDKImpl mInstance;
    
    public Activity mActivity;
    public String mAppId;
    public String mAppKey;
    public String mPlatform;
    public EGSDK.UserInfo mUserInfo;
    public EGSDK.LoginCallback mLoginCallback;
    public Map<String, String> mPayInfo;
    public EGSDK.PayCallback mPayCallback;
    public int mEgPoint;
    
    private EGSDKImpl()
    {
        mUserInfo = new EGSDK.UserInfo();
        mUserInfo.clear();
    }
    
    public static EGSDKImpl getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new EGSDKImpl();
        }
        return mInstance;
    }
    
    public Activity getContext()
    {
        return mActivity;
    }
    
    public boolean isLogin()
    {
        return mUserInfo.code == 0 && !TextUtils.isEmpty(mUserInfo.uid);
    }
    
    /**
     * Opens the SDK's dialog on the screen for the action.
     */
    public void showDialog(String action)
    {
        Intent intent = new Intent(mActivity, NewMainDialogActivity.class);
        intent.putExtra("Action", action);
        mActivity.startActivity(intent);
    }
    
    public void onLoginSuccess(EGSDK.UserInfo userInfo)
    {
        mUserInfo = userInfo;
        mLoginCallback.onLoginResult(EGSDK.CODE_LOGIN_SUCCESS, userInfo);
    }
    
    public void onPayResult(int code)
    {
        EGSDK.PayCallback callback = mPayCallback;
        mPayCallback = null;
        if (callback != null)
        {
            callback.onPayResult(code);
        }
    }
    
    /**
     * The user closed the dialog: a pending pay is cancelled, else a login that has not happened.
     */
    public void setUserCancelCallback()
    {
        if (mPayCallback != null)
        {
            onPayResult(EGSDK.CODE_PAY_CANCEL);
        }
        else if (!isLogin())
        {
            mLoginCallback.onLoginResult(EGSDK.CODE_LOGIN_CANCEL, mUserInfo);
        }
    }
}
