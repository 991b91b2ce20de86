/*
 * Bridges a Unity game to the EGSDK account and payment service and to AppsFlyer, AdWords and Fb
 * tracking, as a lazily created singleton. Most public calls post a Runnable to m_Handler, and
 * results go back through UnitySendMessage to the "SDKHandler" object with "0" for success and "1"
 * for failure. Order matters: onCreate saves the bundle and clears m_HasInit, InitSDK initialises
 * EGSDK with it, registers the login callback and sets m_HasInit, and only then are lifecycle
 * calls forwarded. Login results fill the user fields that payments and the getters read.
 */
package com.zenvorio.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adbert.AdbertTrace;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.third.fbv4.Fb;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager extends BaseSDKManager 
{
	public static final boolean NEED_SHOW_SPLASH_IMAGE = false;
	private static final String LOG_TAG = "SDKManager";
	
	private static final String m_APPId_Enjoy = "YOUR_ENJOY_APP_ID";
	private static final String m_AppKey_Enjoy = "YOUR_ENJOY_APP_KEY";
	private static final String m_DevKey_AppFlyers = "YOUR_APPSFLYER_DEV_KEY";

	private static final String m_ApplyId_Adbert = "YOUR_ADBERT_APPLY_ID";
	private static final String m_GameId_Adbert = "YOUR_ADBERT_GAME_ID";
	
	
	private static final String m_AppID_KuAD ="YOUR_KUAD_APP_ID";
	private static final String m_ApiKey_KuAD ="YOUR_KUAD_API_KEY";

	private static SDKManager s_Instance;
	
	private String m_UserName;
	private String m_Token;
	private String m_Uid;
	
	/**
	 * Set only at the end of the InitSDK runnable and cleared by onCreate; every lifecycle forward
	 * and onActivityResult checks it before touching EGSDK.
	 */
	private boolean m_HasInit = false;
	/**
	 * Set by a successful login and cleared by logout; StartPay refuses to run while it is false,
	 * and handleLoginResult reads its earlier value to tell a first login from a switch.
	 */
	private boolean m_IsLogin = false;
	private AppsFlyerTrack m_Track = null;
	/**
	 * Passed to EGSDK's init and onCreate inside InitSDK; it stays null if onCreate was never
	 * called.
	 */
	private Bundle m_SavedInstanceState = null;
	
	

	/**
	 * Platform codes for EGSDK.init; InitSDK picks the second only when dataVersion.txt holds a
	 * positive number.
	 */
	private static final String m_PlatformSmallPackage = "104";
	private static final String m_PlatformFullPackage = "106";
	
	public static SDKManager Instance()
	{
		if(s_Instance == null)
			s_Instance = new SDKManager();
		
		return s_Instance;
	}
	
	/**
	 * Sends one AdWords remarketing event whose action_type is the given value, on the calling
	 * thread rather than through m_Handler; used at init with "openlineage" and for game event
	 * 0x40.
	 */
	private void RemarkReport(String value)
	{
		Map<String, Object> adwDataMap = new HashMap<String, Object>();
		adwDataMap.put("action_type", value);
		AdWordsRemarketingReporter.reportWithConversionId(m_Activity.getApplicationContext(), "YOUR_ADWORDS_REMARKETING_CONVERSION_ID", adwDataMap);
	}
	
	/**
	 * Returns -1 for anything Integer.valueOf rejects, including null and surrounding spaces, e.g.
	 * "12" gives 12 but " 12" gives -1; a literal "-1" also gives -1, so callers cannot tell it
	 * from a failure.
	 */
	private int String2Int(String str)
	{
		int num = -1;
		try
		{
			num = Integer.valueOf(str);
		}
		catch (Exception e) 
		{
			num = -1;
		}
		
		return num;
	}
	
	/**
	 * Creates the AppsFlyerTrack that TrackAppsflyEvent uses, so that method depends on InitSDK
	 * having run; the conversion and validation listeners registered here only log.
	 */
	private void initAppFly()
	{
		m_Track = new AppsFlyerTrack(m_Activity);
		AppsFlyerLib.getInstance().setAppId("com.rensara.xlzjft");
	    AppsFlyerLib.getInstance().startTracking(m_Activity.getApplication(), m_DevKey_AppFlyers);
	    
	  //Set the AppsFlyerConversionListener 
	  	AppsFlyerLib.getInstance().registerConversionListener(m_Activity, new AppsFlyerConversionListener( ) {
		    
		    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
		        	Log.i("AppsFlyerUnity", "getting conversion data: " + conversionData.toString());
		    }
		
		    @Override
		    public void onInstallConversionFailure(String errorMessage) {
		    	 Log.i("AppsFlyerUnity", "error getting conversion data: " + errorMessage);
		    }
		    
		    @Override
		    public void onAppOpenAttribution(Map<String, String> conversionData) {
		    	
		    }
		    
		    @Override
		    public void onAttributionFailure(String errorMessage) {
		    	   Log.e("AppsFlyerUnity", "onAttributionFailure:" + errorMessage);
		   }
		});
	  	
	  	AppsFlyerLib.getInstance().registerValidatorListener( m_Activity, new AppsFlyerInAppPurchaseValidatorListener() {
			  @Override
			  public void onValidateInApp() {
			  }
			  @Override
			  public void onValidateInAppFailure(String error) {
			    Log.i("AppsFlyerUnity","onValidateInAppFailure called " + error);
			  }
		});
	}
	
	private void initKuAd()
	{
	}
	
	/**
	 * Tries the store app through a market: link first; if no activity handles it, opens the same
	 * listing on the web.
	 */
	public void AppraiseGame()
	{
		m_Handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				final String appPackageName = m_Activity.getPackageName();
				try
				{
					m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe)
				{
					Log.e(LOG_TAG, "## Not Find Market Activity, Open Browser Instead...");
	                m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
	            }
			}
		});
	}
	
	public void ArchieveAchievement(final String achievementId)
	{
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				EGSDK.getInstance().achievementUnlock(achievementId);
			}
		});
	}
	
	/**
	 * param must be a JSON object; each top-level key is copied into the event map as org.json
	 * returns it, e.g. {"lv":5,"map":"a"} becomes lv=5, map=a under the given action. Invalid JSON
	 * prints a stack trace and sends nothing.
	 */
	public void CollectionData(final String action, final String param)
	{
	   m_Handler.post(new Runnable() {
		
		@Override
		public void run() {
		   JSONObject obj = null;
			try {
				obj = new JSONObject(param);
				Iterator<String> iter = obj.keys();
			    Map<String, Object> event = new HashMap<String, Object>();
				while(iter.hasNext()){
					String key = iter.next();
					Object value = obj.get(key);
					event.put(key, value);
				}			
				AppsFlyerLib.getInstance().trackEvent(m_Activity, action, event);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	 });
	}
	
	/**
	 * Reports "0" to Unity right after posting the jump, without waiting for the page to open.
	 */
	public void Follow2SocialPlatform(String param)
	{
		Jump2SocialPage(param);
		UnityPlayer.UnitySendMessage("SDKHandler", "OnFollow2SocialPlatformResult", "0");//Success.
	}
	
	@Override
	public void GameOver()
	{
		Log.i(LOG_TAG, "## OnGameOver");
	}
	
	@Override
	public String GetSID()
	{
		return m_Uid;
	}
	
	@Override
	public String GetToken()
	{
		return m_Token;
	}
	
	@Override
	public String GetUserName()
	{
		return m_UserName;
	}
	
	/**
	 * product, channel and value are not read. The runnable calls EGSDK init and onCreate,
	 * registers the login callback, starts the trackers, then sets m_HasInit and notifies Unity,
	 * so Unity hears success only after every earlier call has returned.
	 */
	@Override
	public void InitSDK(String product, String channel,String value)
	{
		m_Handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				Log.i(LOG_TAG, "## InitSDK");
				// The asset's text picks the package code: "3" parses to 3 and selects the full
				// code, while "0", unparsable text or a missing file (read as "-1") keep the small
				// one.
				String packageStr = m_PlatformSmallPackage;
				String versionStr = getFromAssets("dataVersion.txt");
				if(String2Int(versionStr) > 0) //Full Package
				{
					packageStr = m_PlatformFullPackage;
				}
				
				EGSDK.getInstance().init(m_Activity, m_APPId_Enjoy, m_AppKey_Enjoy, packageStr, m_SavedInstanceState);
				EGSDK.getInstance().onCreate(m_SavedInstanceState);
				registerSDKCallback();
				
				AdbertTrace.send(m_Activity, m_GameId_Adbert, m_ApplyId_Adbert);
				initKuAd();
				initAppFly();
				AdWordsConversionReporter.reportWithConversionId(m_Activity.getApplicationContext(), 
						"YOUR_ADWORDS_CONVERSION_ID", "YOUR_ADWORDS_CONVERSION_LABEL",  "0.00", false);
				
				RemarkReport("openlineage");
				m_HasInit = true;
				
				onInitSuccess();
			}
		});
		
	}
	
	/**
	 * Any positive Fb result is reported to Unity as "0", zero or negative as "1".
	 */
	public void InviteSocialFriend(final String message)
	{
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				Fb.getInstance().request(message, new Fb.InviteCallback() {
					
					@Override
					public void onInviteResult(int result) {
						if(result>0){
							//success
							UnityPlayer.UnitySendMessage("SDKHandler", "OnInviteSocialFriendResult", "0");
						}else{
							//fail
							UnityPlayer.UnitySendMessage("SDKHandler", "OnInviteSocialFriendResult", "1");
						}
					}
				});
			}
		});
	}
	
	/**
	 * This overload posts the invite and reports nothing back to Unity.
	 */
	public  void InviteSocialFriend(final String fUrl, final String fImageUrl)
	{
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				Fb.getInstance().invite(fUrl, fImageUrl);
			}
		});
		
	}
	
	@Override
	public boolean IsInit()
	{
		return m_HasInit;
	}
	
	@Override
	public boolean IsLogin()
	{
		return m_IsLogin;
	}
	
	/**
	 * Opens the URL with whatever app handles ACTION_VIEW; if none does, the failure is only
	 * logged and nothing reaches Unity.
	 */
	public void Jump2SocialPage(final String page_url)
	{
		m_Handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				Uri uri = Uri.parse(page_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try
				{
	            	m_Activity.startActivity(intent);
	        	}catch(ActivityNotFoundException anfe) 
	        	{
	        		Log.e(LOG_TAG, "## Activity Not Find...");
	        		anfe.printStackTrace();
				}
			}
		});
	}

	/**
	 * SetSupport3rdAchievement is sent on the calling thread before the login is posted; the login
	 * outcome arrives later through the callback set in registerSDKCallback.
	 */
	@Override
	public void Login() 
	{
		UnityPlayer.UnitySendMessage("SDKHandler", "SetSupport3rdAchievement", "0");
		m_Handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				EGSDK.getInstance().login();
			}
		});
	}
	
	@Override
	public void Logout() 
	{
		m_Handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				EGSDK.getInstance().switchAccount();
			}
		});
	}
	
	/**
	 * The base class sees every event first. Codes are compared as whole values, not bit masks, so
	 * a combined value such as 0x14 matches no case and only reaches the base class.
	 */
	@Override
	public void OnGameEvent(int action, String param)
	{
		super.OnGameEvent(action, param);
		
		switch(action)
		{
		case 0x04:
			OpenUCenter();
			break;
		case 0x20:
			OpenAchieveView();
			break;
		case 0x40:
			RemarkReport(param);
			break;
		case 0x10:	
			ArchieveAchievement(param);
			break;
		default:
			break;
		}
	}
	
	public void OpenAchieveView()
	{
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				EGSDK.getInstance().doShowAchievements();
			}
		});
	}
	
	public void OpenUCenter()
	{
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				 EGSDK.getInstance().openUCenter();
			}
		});
	}
	
	@Override
	public void RecordRechargeSuccess(float money)
	{
		// money is divided by 100 before reporting, e.g. 499 becomes 4.99, which AppsFlyer gets as
		// USD revenue, Fb as the purchase amount and AdWords as the string "4.99".
		final float finalMoney = money/100.0f;
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				Map<String,Object> eventValue  = new HashMap<String,Object>();
				
				eventValue.put("af_revenue", finalMoney);
				eventValue.put("af_currency","USD");
				
				AppsFlyerLib.getInstance().trackEvent(m_Activity, "af_purchase", eventValue);
				Fb.getInstance().logPurchase(finalMoney);
				
				Map<String, Object> adwDataMap = new HashMap<String, Object>();
				adwDataMap.put("action_type", "purchaselineage");
				adwDataMap.put("price", String.valueOf(finalMoney));
				AdWordsRemarketingReporter.reportWithConversionId(m_Activity.getApplicationContext(), "YOUR_ADWORDS_REMARKETING_CONVERSION_ID", adwDataMap);
			}
		});
	}
	
	@Override
	public void SetLogLevel(int lv)
	{
	}
	
	@Override
	public void SetOrientation(int orien)
	{
	}
	
	/**
	 * The map is built on the calling thread and captured by the runnable; a Fb result of 0 is
	 * reported as "0" and any other as "1", the opposite test from InviteSocialFriend.
	 */
	public void Share2Facebook(String title, String desc, String url, String imageUrl)
	{
		final Map<String, String> info = new HashMap<String, String>();
		info.put("Title", title);
		info.put("Desc", desc);
		info.put("Url", url);
		info.put("ImageUrl", imageUrl);
	
		m_Handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				Fb.getInstance().feed(info, new Fb.FeedCallback() 
				{
					@Override
					public void onFeedResult(int result) 
					{
						if(result == 0)
						{
							UnityPlayer.UnitySendMessage("SDKHandler", "OnShare2SocialPlatformResult", "0");
						}
						else
						{
							UnityPlayer.UnitySendMessage("SDKHandler", "OnShare2SocialPlatformResult", "1");
						}
					}
				});
			}
		});
	}
	
	/**
	 * productName, charId and extraData are all required; a missing key throws JSONException,
	 * which is logged and no payment starts. Uid comes from m_Uid with no login check, and the pay
	 * result is not read.
	 */
	@Override
	public void Start3rdPay(final String jsonData)
	{
		m_Handler.post(new Runnable() 
		{
			@Override
			public void run() {
				
				try {
					JSONObject obj = new JSONObject(jsonData);
			
					String productName = obj.getString("productName");
					String charId = obj.getString("charId");
					String extraData = obj.getString("extraData");
					
					Map<String, String> event = new HashMap<String, String>();
					event.put("ProductName", productName);
					event.put("Uid", m_Uid);
					event.put("ExtraData", extraData);
					event.put("RoleId", charId);
					EGSDK.getInstance().pay(event, new  EGSDK.PayCallback(){

						@Override
						public void onPayResult(int code) {
						}});
					
				} catch (JSONException e) 
				{	
					e.printStackTrace();
					
					Log.i(LOG_TAG, "doSdkPay Parse payJsonData failed " + jsonData);
				}
			}
		});				
	}
	
	@Override
	public void StartPay(String jsonData)
	{
		// Checked on the calling thread before any parsing, so a payment before login is dropped
		// with only a log line.
		if (!m_IsLogin)
		{
			Log.e(LOG_TAG, "Pay Error Before Login");
			return;
		}
		
		String tradeCode;  //trade_code or orderId;
		String goodsId; //product_code orProductId;
		String product_description; //product_description ProductName; 
		int price; //price Money;
		String appUserAccountBalance; //app_user_account_balance UserBalance;
		String app_user_vip; //app_user_vip vip ; Vip;
		String app_user_level; //app_user_level level;  Level ;
		String app_user_name; //app_user_name partyName; UserPartyName
		String app_role_name; //app_role_name name   ; CharName 
		String app_role_id; // app_role_id  charId ; CharId
		String app_zone_id;    // app_zone_id  serverId: ServerIndex
		
		String notify_cp_url;       //notification_url         ; ExtraData.	  NotifyUrl
		// Every key read here is required and one missing key aborts the payment; money and the
		// numeric fields are read through getInt.
		try 
		{
			JSONObject obj = new JSONObject(jsonData);
			tradeCode = obj.getString("orderId");
			goodsId = obj.getString("productId");
			product_description = obj.getString("productName");
			price = obj.getInt("money");
			appUserAccountBalance = Integer.toString(obj.getInt("userBalance"));
			app_user_vip = Integer.toString(obj.getInt("vip"));
			app_user_level = Integer.toString(obj.getInt("level"));
			app_user_name = obj.getString("userPartyName");
			app_role_name =  obj.getString("charName");
			app_role_id =  obj.getString("charId");
			app_zone_id = obj.getString("serverIndex");
			
			// extraData holds JSON text that is parsed a second time and must contain notifyUrl.
			String extraJson = obj.getString("extraData");
			JSONObject exJson = new JSONObject(extraJson);
			notify_cp_url       = exJson.getString("notifyUrl");
			
		} catch (JSONException e) 
		{	
			e.printStackTrace();
			Log.i(LOG_TAG, "doSdkPay Parse payJsonData failed " + jsonData);
			return;
		}
		
		// orderId travels as pay_description and money as price unchanged, e.g. 499 becomes "499",
		// with no division as in RecordRechargeSuccess.
		final Map<String, String> payMap = new HashMap<String, String>();
		payMap.put("goodsId", goodsId);
		payMap.put("pay_description", tradeCode);
		payMap.put("price", Integer.toString(price));
		payMap.put("notify_cp_url", notify_cp_url);
		payMap.put("role_id", app_role_id);
		payMap.put("server_id", app_zone_id);
		payMap.put("goodsName", product_description);
		
		m_Handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				EGSDK.getInstance().pay(payMap, new  EGSDK.PayCallback(){

					@Override
					public void onPayResult(int code) {
						Log.i(LOG_TAG, "Receive Pay Callback : "+code);
					}});
			}
		});				
	}
	
	/**
	 * Depends on m_Track, which exists only after InitSDK's runnable has called initAppFly.
	 */
	public void TrackAppsflyEvent(String actionName, String value)
	{
		m_Track.PostEvent(m_Handler, actionName, value);
	}
	
	public void TrackFBEvent(String action, float value, Map<String, String> params)
	{
		Fb.getInstance().logEvent(action);
	}
	
	/**
	 * Joins lines with no separator, e.g. lines "12" and "3" give "123"; an empty file gives "",
	 * and any exception, such as a missing file, gives "-1".
	 */
	public String getFromAssets(String fileName)
    { 
		String result = "";
    	try (InputStreamReader inputReader = new InputStreamReader( m_Activity.getResources().getAssets().open(fileName) );
    	     BufferedReader bufReader = new BufferedReader(inputReader))
    	{ 
            String line=""; 
            result = "";
            while((line = bufReader.readLine()) != null)
                result += line; 
       } 
       catch(Exception e)
       { 
           e.printStackTrace(); 
           result = "-1";
       } 
    	
       return result; 
    } 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(m_HasInit)
		{
			EGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Clearing m_HasInit stops a recreated activity from forwarding anything to EGSDK until
	 * InitSDK runs again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		m_SavedInstanceState = savedInstanceState;
		m_HasInit = false;
	}
	
	/**
	 * m_HasInit stays set here; onCreate clears it for the next activity.
	 */
	@Override
	public void onDestroy()
	{
		if(m_HasInit)
		{
			EGSDK.getInstance().destroy();
		}
	}
	
	/**
	 * Called last in InitSDK's runnable.
	 */
	public void onInitSuccess()
	{
		UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKInitResult", "0");
	}
	
	@Override
	public void onPause() 
	{
		if(m_HasInit)
		{
			EGSDK.getInstance().onPause();
		}
	}
	
	@Override
	public void onResume()
	{
		if(m_HasInit)
		{
			EGSDK.getInstance().onResume();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if(m_HasInit)
		{
			EGSDK.getInstance().onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void onStart()
	{
		if(m_HasInit)
		{
			EGSDK.getInstance().onStart();
		}
	}
	
	@Override
	public void onStop()
	{
		if(m_HasInit)
		{
			EGSDK.getInstance().onStop();
		}
	}
	
	/**
	 * Must run after EGSDK init, as InitSDK does; every login code from the service goes to
	 * handleLoginResult.
	 */
	protected void	registerSDKCallback()
	{
		EGSDK.getInstance().setLoginCallback(new EGSDK.LoginCallback() {
			
			@Override
			public void onLoginResult(int code, EGSDK.UserInfo userInfo) {
				handleLoginResult(code, userInfo);
			}
		});
	}
	
	public void	handleEmailBindSuccess(int iRet, String userID)
	{
		Log.i(LOG_TAG, "Email Bind Success");
	}
		
	public void	handleEmailBindFailed(int iRet, String userID)
	{
		Log.i(LOG_TAG, "Email Bind Failed");
	}
	
	public void	handlePhoneBindSuccess(int iRet, String userID)
	{
		Log.i(LOG_TAG, "Phone Bind Success");
	}
	
	public void	handlePhoneBindFailed(int iRet, String userID)
	{
		Log.i(LOG_TAG, "Phone Bind Failed");
	}
	
	public void handleLoginResult(int code, EGSDK.UserInfo userInfo) 
	{
		
		switch (code)
		{
		case EGSDK.CODE_LOGIN_SUCCESS:
		{
			Log.i(LOG_TAG, "CODE_USER_LOGIN_SUCCESS:");
			// Captured before m_IsLogin is overwritten, so a success while already logged in is
			// reported as OnSDKLogout instead of OnSDKLoginResult.
			boolean isSwitch = m_IsLogin;
			m_Uid = userInfo.uid;
			m_UserName = userInfo.account;
			m_Token = userInfo.token;
			m_IsLogin = true;
			if(isSwitch)
			{
				UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLogout", "0");//成功
			}
			else
			{
				UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "0");
			}

			break;
		}
		// A failed or cancelled login reports "1" and leaves the previous login state untouched.
		case EGSDK.CODE_LOGIN_FAIL:
		case EGSDK.CODE_LOGIN_CANCEL:
		{
			UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "1");
			break;
		}
		// Clearing the flag makes StartPay refuse until the next successful login.
		case EGSDK.CODE_LOGOUT:
		{
			m_Uid = null;
			m_IsLogin = false;
			UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLogout", "0");//成功
			break;
		}
		default:
		{
			Log.e(LOG_TAG, "CODE_USER_LOGIN_SUCCESS:");
		}
		}
	}
}
