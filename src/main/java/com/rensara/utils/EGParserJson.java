/*
 * Turns server response strings into result objects: login and registration replies become
 * EGSDK.UserInfo, while order, balance and generic post replies become NetWorkMgr.NetworkResult.
 * Most parsers read the top-level "code" through str2Int, which maps a non-numeric value to -1,
 * and they go into "result" only when code is 0. Each method catches its own parse errors instead
 * of throwing. The UserInfo parsers reset the object with clear(), and the NetworkResult parsers
 * call serverErr(), or networkErr() when the string is null. parserGoogleKeyJson and parserSyncCfg
 * return nothing; they write values through EGUtil.savePref into the "eg_ol_cfg" preferences that
 * EGUtil.getParam reads.
 */
package com.rensara.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.mgr.NetWorkMgr;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json工具
 */
public class EGParserJson
{
    private static String TAG = "EGParserJson";
    
    /**
     * 验证首次启动注册Json
     */
    public static EGSDK.UserInfo parserFastRegister(String jsonString)
    {
        // Creating and clearing the object first means it is in its reset state even when parsing
        // fails before any field is set.
        EGSDK.UserInfo retInfo = new EGSDK.UserInfo();
        retInfo.clear();
        
        try
        {
            JSONObject jObj = new JSONObject(jsonString);
            // getString throws if "code" is absent, which lands in the catch. A numeric JSON value
            // comes back as its string form, so 0 becomes "0" and then 0. A non-numeric value such
            // as "ok" becomes -1 and skips the user fields.
            retInfo.code = str2Int(jObj.getString("code"), -1);
            
            if (retInfo.code == 0)
            {
                JSONObject jResult = jObj.getJSONObject("result");
                JSONObject jUserInfo = jResult.getJSONObject("userinfo");
                
                // Each getString here throws JSONException when its key is missing, so one absent
                // field sends the whole record to the catch and its clear() call.
                String isBindEmail = jUserInfo.getString("isBindEmail");
                String isBindPhone = jUserInfo.getString("isBindPhone");
                String isBindEgAccount = jUserInfo.getString("isBindEgAccount");
                String sUid = jUserInfo.getString("shortUid");
                String lUid = jUserInfo.getString("uid");
                String accountName = jUserInfo.getString("username");
                String token = jUserInfo.getString("accessToken");
                
                // The account fields are filled only when shortUid is non-empty. With an empty
                // shortUid the object keeps code 0 but gets no uid or token.
                if (sUid != null && sUid.length() > 0)
                {
                    // An empty username is stored as null rather than as an empty string.
                    retInfo.account = TextUtils.isEmpty(accountName) ? null : accountName;
                    retInfo.longUid = lUid;
                    retInfo.uid = sUid;
                    retInfo.token = token;
                    // Each bound flag is true only for the exact string "1"; "0", "true" or any
                    // other value gives false.
                    retInfo.phonebound = isBindPhone != null && isBindPhone.contentEquals("1");
                    retInfo.emailBound = isBindEmail != null && isBindEmail.contentEquals("1");
                    retInfo.accountBound = isBindEgAccount != null && isBindEgAccount.contentEquals("1");
                }
            }
        }
        catch (Exception e)
        {
            // Resets the object again through clear() after a missing key or malformed JSON.
            retInfo.clear();
        }
        
        return retInfo;
    }
    
    /**
     * 检查返回的字符串是否非空
     */
    public static boolean parserGGJson(String jsonString)
    {
        // Returns true for any non-null, non-empty string, including whitespace or text that is
        // not JSON, because no parsing happens here.
        if (jsonString != null && !jsonString.equals(""))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * 验证Json和返回orderId
     */
    public static NetWorkMgr.NetworkResult parserGetOrderId(String jsonString)
    {
        NetWorkMgr.NetworkResult retInfo = new NetWorkMgr.NetworkResult();
        
        // A null string means no response arrived and is reported with networkErr(). A body that
        // fails to parse goes to serverErr() in the catch below.
        if (jsonString == null)
        {
            retInfo.networkErr();
        }
        else
        {
            try
            {
                JSONObject jObj = new JSONObject(jsonString);
                retInfo.code = str2Int(jObj.getString("code"), -1);
                
                // On code 0, result holds the orderId. On any other code, including -1 from an
                // unparsable code, result holds the server's "reason" text, so callers must check
                // code before using result.
                if (retInfo.code == 0)
                {
                    JSONObject jResult = jObj.getJSONObject("result");
                    retInfo.result = jResult.getString("orderId");
                }
                else
                {
                    retInfo.result = jObj.getString("reason");
                }
            }
            catch (Exception e)
            {
                // A missing "code", "result", "orderId" or "reason" key ends here, as does a body
                // that is not JSON.
                retInfo.serverErr();
            }
        }
        
        return retInfo;
    }
    
    /**
     * 验证balance返回点数
     */
    public static NetWorkMgr.NetworkResult parserGetResult(String jsonString)
    {
        NetWorkMgr.NetworkResult retInfo = new NetWorkMgr.NetworkResult();
        if (jsonString == null)
        {
            retInfo.networkErr();
        }
        else
        {
            try
            {
                JSONObject jObj = new JSONObject(jsonString);
                retInfo.code = str2Int(jObj.getString("code"), -1);
                
                if (retInfo.code == 0)
                {
                    JSONObject jResult = jObj.getJSONObject("result");
                    // When both keys exist, "price" is read second and overwrites "egPoint". When
                    // neither exists, result keeps whatever the NetworkResult constructor gave it.
                    if (jResult.has("egPoint"))
                    {
                        retInfo.result = jResult.getString("egPoint");
                    }
                    if (jResult.has("price"))
                    {
                        retInfo.result = jResult.getString("price");
                    }
                }
                else
                {
                    retInfo.result = jObj.getString("reason");
                }
            }
            catch (Exception e)
            {
                retInfo.serverErr();
            }
        }
        
        return retInfo;
    }
    
    /**
     * 获取google key
     */
    public static void parserGoogleKeyJson(String jsonString, final Activity act)
    {
        
        try
        {
            JSONObject jObj = new JSONObject(jsonString);
            // Integer.valueOf is used here instead of str2Int, so a non-numeric code throws and is
            // logged in the catch instead of becoming -1.
            int code = Integer.valueOf(jObj.getString("code"));
            if (code == 0)
            {
                JSONObject jResult = jObj.getJSONObject("result");
                String key = jResult.getString("key");
                // An empty key is not saved, so any googleKey stored earlier stays in place.
                if (!TextUtils.isEmpty(key))
                {
                    // Stored under "googleKey" in the "eg_ol_cfg" preferences, where
                    // EGUtil.getParam can read it.
                    EGUtil.savePref(act, "googleKey", key);
                }
            }
            else
            {
                EGUtil.log(TAG, "google key get fail");
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            EGUtil.log(TAG, "google key get fail");
        }
    }
    
    /**
     * 验证Json返回 EGSDK.UserInfo
     */
    public static EGSDK.UserInfo parserLoginJson(String jsonString)
    {
        // Follows the same steps as parserFastRegister. The one difference: an empty username
        // leaves account as clear() set it, instead of assigning null explicitly.
        EGSDK.UserInfo retInfo = new EGSDK.UserInfo();
        retInfo.clear();
        
        try
        {
            JSONObject jObj = new JSONObject(jsonString);
            retInfo.code = str2Int(jObj.getString("code"), -1);
            
            if (retInfo.code == 0)
            {
                JSONObject jResult = jObj.getJSONObject("result");
                JSONObject jUserInfo = jResult.getJSONObject("userinfo");
                
                String isBindEmail = jUserInfo.getString("isBindEmail");
                String isBindPhone = jUserInfo.getString("isBindPhone");
                String isBindEgAccount = jUserInfo.getString("isBindEgAccount");
                String sUid = jUserInfo.getString("shortUid");
                String lUid = jUserInfo.getString("uid");
                String accountName = jUserInfo.getString("username");
                String token = jUserInfo.getString("accessToken");
                
                if (sUid != null && sUid.length() > 0)
                {
                    if (accountName != null && accountName.length() > 0)
                    {
                        retInfo.account = accountName;
                    }
                    
                    retInfo.longUid = lUid;
                    retInfo.uid = sUid;
                    retInfo.token = token;
                    retInfo.phonebound = isBindPhone != null && isBindPhone.contentEquals("1");
                    retInfo.emailBound = isBindEmail != null && isBindEmail.contentEquals("1");
                    retInfo.accountBound = isBindEgAccount != null && isBindEgAccount.contentEquals("1");
                }
            }
        }
        catch (Exception e)
        {
            retInfo.clear();
        }
        
        return retInfo;
    }
    
    /**
     * 验证返回的json的code和reason
     */
    public static NetWorkMgr.NetworkResult parserPostJson(String jsonString)
    {
        NetWorkMgr.NetworkResult retInfo = new NetWorkMgr.NetworkResult();
        
        if (jsonString == null)
        {
            retInfo.networkErr();
        }
        else
        {
            try
            {
                JSONObject jObj = new JSONObject(jsonString);
                // code and reason are both read whatever the code value is, so a reply without
                // "reason", even a successful one, is reported as serverErr().
                retInfo.code = str2Int(jObj.getString("code"), -1);
                retInfo.result = jObj.getString("reason");
            }
            catch (Exception e)
            {
                retInfo.serverErr();
            }
        }
        
        return retInfo;
    }
    
    /**
     * 注册验证Json
     */
    public static EGSDK.UserInfo parserRegJson(String jsonString)
    {
        EGSDK.UserInfo retInfo = new EGSDK.UserInfo();
        retInfo.clear();
        
        try
        {
            JSONObject jObj = new JSONObject(jsonString);
            // Only code is read; the user fields stay as clear() left them. When the JSON fails to
            // parse, the catch leaves the object as it was.
            retInfo.code = str2Int(jObj.getString("code"), -1);
        }
        catch (Exception e)
        {
            
        }
        
        return retInfo;
    }
    
    /**
     * 解析线上配置并保存到本地存储
     */
    public static void parserSyncCfg(String jsonString, Activity act)
    {
        try
        {
            JSONObject jObj = new JSONObject(jsonString);
            final int SUC = 0;
            // getInt accepts either a number or a numeric string. A missing or non-numeric code
            // jumps to the catch, and nothing is saved.
            int code = jObj.getInt("code");
            
            if (code != SUC)
            {
                EGUtil.log(TAG, "parseCfg code " + code);
                return;
            }
            
            JSONObject resultObj = jObj.getJSONObject("result");
            JSONArray cfgs = resultObj.getJSONArray("paramInfoList");
            
            // An empty paramInfoList stops early with a log line. A missing paramInfoList has
            // already thrown in getJSONArray.
            if (cfgs == null || cfgs.length() <= 0)
            {
                EGUtil.log(TAG, "parseCfg pairs null");
                return;
            }
            
            int cfgCount = cfgs.length();
            JSONObject pair = null;
            String key = "";
            String value = "";
            
            for (int i = 0; i < cfgCount; ++i)
            {
                pair = cfgs.getJSONObject(i);
                key = pair.getString("paramKey");
                // Each paramValue is URL-decoded as UTF-8 before it is stored, e.g. "a%20b"
                // becomes "a b". A malformed escape throws and ends the loop: pairs already saved
                // stay saved, and later pairs are not written.
                value = URLDecoder.decode(pair.getString("paramValue"), "UTF-8");
                // A pair with an empty key, or with a value that decodes to empty, is skipped, so
                // it never overwrites a value stored earlier.
                if (key == null || value == null || key.length() <= 0 || value.length() <= 0)
                {
                    continue;
                }
                
                // Each pair is committed on its own, so the pairs saved before a failure stay in
                // storage.
                EGUtil.savePref(act, key, value);
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    /**
     * string转int
     */
    private static int str2Int(String str, int defVal)
    {
        // Returns defVal unchanged when str is null or is not a base-10 int. For example,
        // str2Int("12", -1) gives 12 and str2Int("1.0", -1) gives -1.
        try
        {
            defVal = Integer.parseInt(str);
        }
        catch (Exception e)
        {
        }
        
        return defVal;
    }
}
