/*
 * Sends every SDK request as a form POST. post copies the caller's parameters, adds the app id,
 * platform, user id and token, signs them with EGUtil and builds the body on the calling thread. A
 * new thread then runs request, and a Handler on the main looper delivers the raw answer to the
 * callback, so callbacks can touch views. NetworkResult is the parsed form that EGParserJson
 * returns and BaseFragment.showResult displays.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.utils.EGUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the publisher's server. Requests run off the main thread; the answer, null when none
 * came, is handed back on it.
 */
public class NetWorkMgr
{
    private static String TAG = "NetWorkMgr";
    
    /**
     * The setting, in EGUtil's preferences, that holds the server's address.
     */
    public static final String SERVER_URL_KEY = "eg_server_url";
    /**
     * Used when the setting holds no address; post appends the path directly, so an address stored
     * there needs a trailing slash like this one.
     */
    private static final String DEFAULT_SERVER_URL = "https://YOUR_EG_SERVER/";
    
    /**
     * Set by networkErr and serverErr; showResult uses CODE_NETWORK_ERR to choose between the
     * network and server messages.
     */
    public static final int CODE_NETWORK_ERR = -100;
    public static final int CODE_SERVER_ERR = -200;
    
    public static class NetworkResult
    {
        /**
         * Starts at -1, so a result nobody filled in never reads as success, which is 0.
         */
        public int code = -1;
        public String result;
        
        public void networkErr()
        {
            code = CODE_NETWORK_ERR;
            // result is emptied because showResult shows the local message only when result is
            // null.
            result = null;
        }
        
        public void serverErr()
        {
            code = CODE_SERVER_ERR;
            result = null;
        }
    }
    
    public interface NetworkCallback
    {
        void onResult(String json);
    }
    
    /**
     * Posts the form to the path, with the app, the user and the signature added.
     */
    public static void post(Activity act, String path, Map<String, String> params, final NetworkCallback callback)
    {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        // A copy, so the caller's map, for example PayFragment's stored payment info, is not
        // changed.
        Map<String, String> form = new HashMap<String, String>(params);
        form.put("appId", impl.mAppId);
        form.put("platform", impl.mPlatform);
        // Before login these come from the cleared UserInfo, so empty strings are sent.
        form.put("uid", impl.mUserInfo.longUid);
        form.put("token", impl.mUserInfo.token);
        // The signature covers every other field, including the four just added, and is the last
        // field put in.
        form.put("sign", EGUtil.getMd5Sign(form));
        final StringBuilder body = new StringBuilder();
        // HashMap order is unspecified, so the fields appear in any order; only values are
        // URL-encoded, and keys go as they are.
        for (Map.Entry<String, String> entry : form.entrySet())
        {
            if (body.length() > 0)
            {
                body.append("&");
            }
            body.append(entry.getKey()).append("=").append(EGUtil.urlEncodeUtf8(entry.getValue()));
        }
        // The address setting is read on each call, so a change takes effect with the next
        // request.
        final String url = EGUtil.getParam(act, SERVER_URL_KEY, DEFAULT_SERVER_URL) + path;
        // Bound to the main looper, so the answer returns to the main thread whichever thread
        // called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread()
        {
            @Override
            public void run()
            {
                // null when request failed.
                final String json = request(url, body.toString());
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onResult(json);
                    }
                });
            }
        }.start();
    }
    
    private static String request(String url, String body)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Enabling output makes the connection send this body as a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for a status of 400 or more, so such answers also end
            // as null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the
            // loop ends only there.
            for (int n; (n = in.read(buf)) > 0;)
            {
                answer.write(buf, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        }
        catch (Exception e)
        {
            // Every failure, whether in connecting, timing out, writing, reading or an error
            // status, is logged and becomes null for the callback.
            EGUtil.log(TAG, "request " + url + " failed: " + e);
            return null;
        }
    }
}
