/*
 * Runs an in-memory HTTP server on a loopback port that start() picks and reports, reading each
 * request body as a URL-encoded form and choosing a reply by path in answer(). Users live in one
 * list that findUser scans, with short ids counted up from 100001. A login or fast register issues
 * a fresh token, and the bind and pay requests other than verify then need the matching uid and
 * token, checked by loggedIn. An order made by /pay/order counts only once /pay/verify marks it
 * paid, which adds EG points to recharge orders, and an unknown or already paid order gives an
 * empty body. Replies carry code 0 or 1 with a reason, and a JSONException also leaves the body
 * empty. The synchronized setters let callers set balances and phones directly, and they throw a
 * NullPointerException for an id that matches no user.
 */
package com.rensara.server;

import android.text.TextUtils;
import android.util.Log;

import com.rensara.utils.EGUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the publisher's account and pay server, on loopback. It keeps accounts, guests by
 * device id, bindings, EG point balances and orders in memory, and answers NetWorkMgr's form
 * posts in the JSON shapes EGParserJson reads. Reset mails are kept and logged, not sent.
 */
public class EGServer
{
    private static final String TAG = "EGServer";
    
    private static class User
    {
        String uid = UUID.randomUUID().toString();
        String shortUid;
        String deviceId = "";
        String username = "";
        String password = "";
        String email = "";
        String phone = "";
        String token = "";
        int egPoint;
    }
    
    private static class Order
    {
        User user;
        String type;
        int egPoint;
        boolean paid;
    }
    
    private final List<User> mUsers = new ArrayList<User>();
    private final Map<String, Order> mOrders = new HashMap<String, Order>();
    public final List<String> mMails = new ArrayList<String>();
    private HttpServer mServer;
    
    /**
     * Starts on a free loopback port; gives the address to put in the SDK's server setting.
     */
    public String start() throws IOException
    {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                byte[] answer;
                try
                {
                    answer = answer(exchange.getRequestURI().getPath(), readForm(exchange.getRequestBody())).getBytes("UTF-8");
                }
                catch (JSONException e)
                {
                    answer = new byte[0];
                }
                exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        mServer.start();
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort() + "/";
    }
    
    public synchronized void setEgPoint(String shortUid, int egPoint)
    {
        findUser("shortUid", shortUid).egPoint = egPoint;
    }
    
    public synchronized int getEgPoint(String shortUid)
    {
        return findUser("shortUid", shortUid).egPoint;
    }
    
    /** There is no screen that binds a phone: this gives an account one. */
    public synchronized void setPhone(String username, String phone)
    {
        findUser("username", username).phone = phone;
    }
    
    private static Map<String, String> readForm(InputStream in) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
        {
            body.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
    
    private User findUser(String field, String value)
    {
        for (User user : mUsers)
        {
            String v = field.equals("deviceId") ? user.deviceId : field.equals("username") ? user.username : field.equals("shortUid") ? user.shortUid : user.uid;
            if (!TextUtils.isEmpty(value) && value.equals(v))
            {
                return user;
            }
        }
        return null;
    }
    
    private User newUser()
    {
        User user = new User();
        user.shortUid = String.valueOf(100001 + mUsers.size());
        mUsers.add(user);
        return user;
    }
    
    private synchronized String answer(String path, Map<String, String> p) throws JSONException
    {
        Log.i(TAG, path + " " + p.keySet());
        if (path.equals("/user/fastRegister"))
        {
            if (TextUtils.isEmpty(p.get("deviceId")))
            {
                return fail("No device id.");
            }
            User user = findUser("deviceId", p.get("deviceId"));
            if (user == null)
            {
                user = newUser();
                user.deviceId = p.get("deviceId");
            }
            return login(user);
        }
        if (path.equals("/user/login"))
        {
            User user = findUser("username", p.get("username"));
            if (user == null)
            {
                return fail("This account does not exist.");
            }
            return user.password.equals(p.get("password")) ? login(user) : fail("The password is wrong.");
        }
        if (path.equals("/user/register") || path.equals("/user/bindAccount"))
        {
            if (findUser("username", p.get("username")) != null)
            {
                return fail("This account name is taken.");
            }
            User user = path.equals("/user/register") ? newUser() : loggedIn(p);
            if (user == null || !user.username.isEmpty())
            {
                return fail("This user cannot take an account name.");
            }
            user.username = p.get("username");
            user.password = p.get("password");
            return ok("The account " + user.username + " is yours.", null);
        }
        if (path.equals("/user/bindEmail"))
        {
            User user = loggedIn(p);
            if (user == null || p.get("email") == null || !p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            {
                return fail("This e-mail address cannot be bound.");
            }
            user.email = p.get("email");
            return ok("The e-mail " + user.email + " is bound.", null);
        }
        if (path.equals("/user/forgetPwdByEmail"))
        {
            User user = findUser("username", p.get("username"));
            if (user == null || user.email.isEmpty())
            {
                return fail("This account has no e-mail bound.");
            }
            mMails.add(user.email);
            Log.i(TAG, "reset mail for " + user.username + " to " + user.email);
            return ok("A reset mail was sent to " + user.email + ".", null);
        }
        if (path.equals("/user/changePwdByPhone"))
        {
            User user = findUser("username", p.get("username"));
            if (user == null || user.phone.isEmpty() || !user.phone.equals(p.get("phone")))
            {
                return fail("This phone number is not the one bound to this account.");
            }
            user.password = p.get("password");
            return ok("The password is changed.", null);
        }
        if (path.equals("/pay/verify"))
        {
            Order order = mOrders.get(p.get("orderId"));
            if (order == null || order.paid || TextUtils.isEmpty(p.get("purchaseToken")))
            {
                return "";
            }
            order.paid = true;
            if (order.type.equals("recharge"))
            {
                order.user.egPoint += order.egPoint;
            }
            return ok("The purchase is verified.", null);
        }
        User user = loggedIn(p);
        if (user == null)
        {
            return fail("Please log in.");
        }
        if (path.equals("/pay/balance"))
        {
            return ok("ok", new JSONObject().put("egPoint", String.valueOf(user.egPoint)));
        }
        if (path.equals("/pay/egPoint"))
        {
            int price = EGUtil.getIntFromString(p.get("price"), -1);
            if (price < 0 || price > user.egPoint)
            {
                return fail("Not enough EG points.");
            }
            user.egPoint -= price;
            Log.i(TAG, "paid " + price + " EG points for " + p.get("goodsId") + ", notify " + p.get("notify_cp_url"));
            return ok("Paid.", null);
        }
        if (path.equals("/pay/order"))
        {
            Order order = new Order();
            order.user = user;
            order.type = p.get("type");
            order.egPoint = EGUtil.getIntFromString(p.get("egPoint"), -1);
            if (order.type == null || (order.type.equals("recharge") && order.egPoint <= 0))
            {
                return fail("This order cannot be made.");
            }
            String orderId = "EG" + (1000 + mOrders.size());
            mOrders.put(orderId, order);
            return ok("ok", new JSONObject().put("orderId", orderId));
        }
        return fail("Unknown request " + path);
    }
    
    private User loggedIn(Map<String, String> p)
    {
        User user = findUser("uid", p.get("uid"));
        return user != null && !user.token.isEmpty() && user.token.equals(p.get("token")) ? user : null;
    }
    
    private String login(User user) throws JSONException
    {
        user.token = UUID.randomUUID().toString();
        JSONObject info = new JSONObject();
        info.put("isBindEmail", user.email.isEmpty() ? "0" : "1");
        info.put("isBindPhone", user.phone.isEmpty() ? "0" : "1");
        info.put("isBindEgAccount", user.username.isEmpty() ? "0" : "1");
        info.put("shortUid", user.shortUid);
        info.put("uid", user.uid);
        info.put("username", user.username);
        info.put("accessToken", user.token);
        return ok("ok", new JSONObject().put("userinfo", info));
    }
    
    private static String ok(String reason, JSONObject result) throws JSONException
    {
        return new JSONObject().put("code", "0").put("reason", reason).putOpt("result", result).toString();
    }
    
    private static String fail(String reason) throws JSONException
    {
        return new JSONObject().put("code", "1").put("reason", reason).toString();
    }
}
