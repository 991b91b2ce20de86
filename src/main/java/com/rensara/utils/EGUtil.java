/*
 * Collects static helpers used across the SDK: form checks that return a localized error message
 * or null, device identifiers, preference storage, request signing and small string conversions.
 * The form checks look up string resources by name at run time through getIdentifier, so each
 * named resource must exist in the host package. Two SharedPreferences files back the storage.
 * "eg_ol_cfg" holds configuration values written by savePref and read by getParam, and the file
 * named by ORDER_FILE_NAME holds order ids keyed by order type. Logging goes through log(), which
 * prints only while the public islog flag is true.
 */
package com.rensara.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具
 */
@SuppressLint("DefaultLocale")
public class EGUtil
{
    
    private static String TAG = "EGUtil";
    /**
     * Public and mutable, so any caller can turn every log() call on or off at run time; it starts
     * as false.
     */
    public static boolean islog = false;
    /**
     * Name of the preferences file for order ids, kept apart from the "eg_ol_cfg" configuration
     * file.
     */
    private static String ORDER_FILE_NAME = "orderId_fileName";
    
    /**
     * Returns null when the new password passes; otherwise it returns the message for the first
     * rule that fails. The rules are tested in order: both empty, mismatch, shorter than 6, longer
     * than 18 characters. Because the mismatch is tested before length, "abc" and "abcd" report
     * the mismatch and not the short length.
     */
    public static String checkChangePwd(Activity act, String newpwd, String confirmpwd)
    {
        String errString = null;
        if (TextUtils.isEmpty(newpwd) && TextUtils.isEmpty(confirmpwd))
        {
            // getIdentifier resolves the resource by name in the host package and returns 0 when
            // no such name exists, which getString cannot resolve.
            errString = act.getString(act.getResources().getIdentifier("eg_new_string_user_phone_tip1", "string", act.getPackageName()));
        }
        else if (newpwd.equals(confirmpwd) == false)
        {
            
            errString = act.getString(act.getResources().getIdentifier("eg_new_string_user_phone_tip2", "string", act.getPackageName()));
        }
        else if (newpwd.length() < 6)
        {
            
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_pwd_short", "string", act.getPackageName()));
        }
        else if (newpwd.length() > 18)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_pwd_long", "string", act.getPackageName()));
        }
        return errString;
    }
    
    /**
     * 验证登陆时的账号密码
     */
    public static String checkLoginNamePwd(Activity act, String name, String pwd)
    {
        // Login limits are looser than registration: name 2 to 30 characters, password 4 to 30,
        // with no character-class rule. The empty checks run before the length checks, so the name
        // "a" with an empty password reports the empty password.
        String errString = null;
        if (TextUtils.isEmpty(name))
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_name_empty", "string", act.getPackageName()));
        }
        else if (TextUtils.isEmpty(pwd))
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_pwd_empty", "string", act.getPackageName()));
        }
        else if (name.length() < 2)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_name_short", "string", act.getPackageName()));
        }
        else if (name.length() > 30)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_name_long", "string", act.getPackageName()));
        }
        else if (pwd.length() < 4)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_pwd_short", "string", act.getPackageName()));
        }
        else if (pwd.length() > 30)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_pwd_long", "string", act.getPackageName()));
        }
        return errString;
    }
    
    /**
     * 设置手机号密码和账号
     */
    public static String checkPhoneNumberAndAccount(Activity act, String phoneNum, String code)
    {
        String errString = null;
        // Accepts only 6 to 12 digits with nothing else, e.g. "0912345678" passes, while
        // "+12345678" fails on the plus sign.
        String reg = "^\\d{6,12}$";
        Pattern pattern = Pattern.compile(reg);
        // The matcher is built before the empty checks run, so phoneNum must be non-null even when
        // code is empty.
        Matcher match = pattern.matcher(phoneNum);
        
        // code is checked before phoneNum, and the 3-to-30 length rule for code is checked before
        // the phone format.
        if (TextUtils.isEmpty(code))
        {
            errString = act.getString(act.getResources().getIdentifier("eg_new_string_phone_chgpwd_account", "string", act.getPackageName()));
        }
        else if (TextUtils.isEmpty(phoneNum))
        {
            errString = act.getString(act.getResources().getIdentifier("eg_new_string_phone_chgpwd_phone", "string", act.getPackageName()));
        }
        else if (code.length() < 3 || code.length() > 30)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_new_string_phone_chgpwd_account_tip", "string", act.getPackageName()));
        }
        else if (!match.matches())
        {
            errString = act.getString(act.getResources().getIdentifier("eg_new_string_phone_chgpwd_phone_tip", "string", act.getPackageName()));
        }
        return errString;
    }
    
    /**
     * 验证注册时账号密码
     */
    public static String checkRegisterPwd(Activity act, String account, String pwd)
    {
        String errString = null;
        // The account must start with a letter and then contain only letters, digits or
        // underscores. This test comes last, after the 6-to-18 length checks for both fields, so
        // "1abcdef" gets the confirm message while "1ab" gets the too-short one.
        String reg = "^[a-zA-Z][a-zA-Z0-9_]*$";
        Pattern pattern = Pattern.compile(reg);
        // As with the phone check, account must be non-null here even though the empty check comes
        // later.
        Matcher match = pattern.matcher(account);
        if (TextUtils.isEmpty(account))
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_name_empty", "string", act.getPackageName()));
        }
        else if (TextUtils.isEmpty(pwd))
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_pwd_empty", "string", act.getPackageName()));
        }
        else if (account.length() < 6)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_name_short", "string", act.getPackageName()));
        }
        else if (account.length() > 18)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_name_long", "string", act.getPackageName()));
        }
        else if (pwd.length() < 6)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_pwd_short", "string", act.getPackageName()));
        }
        else if (pwd.length() > 18)
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_pwd_long", "string", act.getPackageName()));
        }
        else if (!match.matches())
        {
            errString = act.getString(act.getResources().getIdentifier("eg_string_user_hint_name_confirm", "string", act.getPackageName()));
        }
        return errString;
    }
    
    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context)
    {
        // Falls back from getImei to the Wi-Fi MAC address, then to a fixed string, whenever the
        // step before returns null, so the result is never null.
        String id = getImei(context);
        if (id == null)
        {
            id = getLocalMacAddress(context);
        }
        if (id == null)
        {
            id = "CannotGetDeviceId";
        }
        return id;
    }
    
    /**
     * 获取识别码
     */
    @SuppressLint("NewApi")
    public static String getImei(Context context)
    {
        // serial stays null when the platform level is below 9. It becomes a fixed placeholder
        // when the reflective read of Build.SERIAL throws.
        String serial = null;
        try
        {
            if (android.os.Build.VERSION.SDK_INT >= 9)
            {
                serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            }
        }
        catch (Exception e)
        {
            serial = "serialcannotget";
        }
        
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission. A null id falls back
        // to the MAC address and then to a fixed string.
        String id = tm.getDeviceId();
        if (id == null)
        {
            id = getLocalMacAddress(context);
        }
        if (id == null)
        {
            id = "CannotGetDeviceId";
        }
        
        // The result is two 32-character lowercase hex MD5 digests joined, 64 characters in all,
        // not the raw serial or device id.
        return md5(serial) + md5(id);
    }
    
    /**
     * Returns defaultValue when intString is null or is not a base-10 int.
     */
    public static int getIntFromString(String intString, int defaultValue)
    {
        try
        {
            defaultValue = Integer.parseInt(intString);
        }
        catch (Exception e)
        {
        }
        return defaultValue;
    }
    
    /**
     * 解析url参数，形成key/value。
     */
    public static Map<String, String> getKeyValueMap(String params)
    {
        // Splits on '|' and then on '=', so "a=1|b=2" gives a→1 and b→2. A pair needs at least one
        // character before '='. "=x" and "a=" are dropped, "a=b=c" keeps only "b", and a repeated
        // key keeps its last value; params itself must be non-null.
        Map<String, String> map = new HashMap<String, String>();
        String[] pairs = params.split("\\|");
        for (int i = 0; i < pairs.length; i++)
        {
            if (pairs[i].indexOf("=") > 0)
            {
                String[] keyval = pairs[i].split("=");
                if (keyval.length >= 2)
                {
                    map.put(keyval[0], keyval[1]);
                }
            }
        }
        return map;
    }
    
    /**
     * 返回本地语言类型
     */
    public static String getLanguage(Activity act)
    {
        Locale l = act.getResources().getConfiguration().locale;
        // For example, an English locale for the United States gives "en-US", and a locale with no
        // country gives a trailing dash, as in "en-".
        String language = l.getLanguage().toLowerCase() + "-" + l.getCountry().toUpperCase();
        return language;
    }
    
    /**
     * 获取本机ip
     */
    public static String getLocalIPAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Returns null when the Wi-Fi service or its connection info is unavailable. Otherwise the
        // int from getIpAddress goes through intToIp.
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ip = null;
        if (wifiInfo != null)
        {
            ip = intToIp(wifiInfo.getIpAddress());
        }
        return ip;
    }
    
    /**
     * 返回机型和系统版本
     */
    public static String getLocalInfo()
    {
        return Build.MODEL + "," + Build.VERSION.RELEASE;
    }
    
    /**
     * 获取本机mac地址
     */
    public static String getLocalMacAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = null;
        if (wifiInfo != null)
        {
            mac = wifiInfo.getMacAddress();
        }
        return mac;
    }
    
    /**
     * 获取md5签名
     */
    public static String getMd5Sign(Map<String, String> params)
    {
        // Builds a query string from the entries sorted by key, leaving out null or empty values
        // and without URL-encoding, e.g. {b:"2", a:"1", c:""} gives "a=1&b=2". That string and
        // PayConfig.APPKEY go to EGRSASignature.sign, and its return value is passed back; md5()
        // is not involved.
        String signStr = "";
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (String k : keys)
        {
            if (!TextUtils.isEmpty(params.get(k)))
            {
                if (signStr.length() > 0)
                {
                    signStr += "&";
                }
                signStr += k + "=" + params.get(k);
            }
        }
        signStr = EGRSASignature.sign(signStr, PayConfig.APPKEY);
        
        return signStr;
    }
    
    /**
     * 获取本地存储的订单id
     */
    public static String getOrderId(Activity act, String orderType)
    {
        SharedPreferences p = act.getSharedPreferences(ORDER_FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no id has been stored for that orderType.
        return p.getString(orderType, "");
    }
    
    /**
     * 获取本地存储
     */
    public static String getParam(Activity act, String key, String defVal)
    {
        SharedPreferences p = act.getSharedPreferences("eg_ol_cfg", Context.MODE_PRIVATE);
        // defVal is returned when the key is absent, and each read is logged only while islog is
        // true.
        String v = p.getString(key, defVal);
        EGUtil.log(TAG, "getParam: " + key + ":" + v);
        return v;
    }
    
    /**
     * Returns a fixed string and does not use act.
     */
    public static String getVersionCode(Activity act)
    {
        return "V 1.6.3";
    }
    
    public static boolean googleStoreExist(Activity act)
    {
        boolean flag = false;
        PackageManager packagemanager = act.getPackageManager();
        // getInstalledPackages(0) lists every installed package, and the loop stops at the first
        // one named "com.android.vending".
        List<PackageInfo> packagelist = packagemanager.getInstalledPackages(0);
        for (PackageInfo packageinfo : packagelist)
        {
            if ("com.android.vending".equals(packageinfo.packageName))
            {
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    public static String intToIp(int i)
    {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
    
    /**
     * 自定义日志输出
     */
    public static void log(String tag, String log)
    {
        if (EGUtil.islog)
        {
            Log.i(tag, log);
        }
    }
    
    /**
     * md5加密
     */
    public static String md5(String string)
    {
        byte[] hash;
        try
        {
            // Hashes the UTF-8 bytes of string; a null string throws NullPointerException from
            // getBytes.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash)
        {
            // Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" instead of "a" and the
            // digest is always 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
    
    /**
     * 设置本地存储
     */
    public static void savePref(Activity act, String key, String val)
    {
        SharedPreferences p = act.getSharedPreferences("eg_ol_cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        // commit() writes to disk on the calling thread before returning, and the value is logged
        // only while islog is true.
        editor.putString(key, val).commit();
        EGUtil.log(TAG, "savePref: " + key + ":" + val);
    }
    
    /**
     * 保存orderId到本地
     */
    public static void setOrderId(Activity act, String orderType, String orderId)
    {
        SharedPreferences p = act.getSharedPreferences(ORDER_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        // One id is kept per orderType, and a new id replaces the old one for that type.
        editor.putString(orderType, orderId);
        editor.commit();
    }
    
    /**
     * 字符转换utf-8编码
     */
    public static String urlEncodeUtf8(String key)
    {
        String newUrl = "";
        try
        {
            // A null key is encoded as an empty string. Otherwise, for example, "a b&c" becomes
            // "a+b%26c"; if the encoding fails, the method returns "".
            if (key == null)
            {
                key = "";
            }
            newUrl = URLEncoder.encode(key, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return newUrl;
    }
}
