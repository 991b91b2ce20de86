/*
 * Calls the SDK's helper classes directly on a plain activity, without the game or the dialog. It
 * pins down the order in which input checks report the first failing rule, the device id and
 * network values read from shadowed system services, preference stores and encodings, how each
 * JSON parser maps server answers and errors to codes, how permission helpers choose between
 * asking again and opening settings, and how the dual-SIM helper gathers ids. Each check states
 * inputs and the exact expected output, so these cases serve as the helpers' specification.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.dataeye.telephony.DoubleSimUtil;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGUtil;
import com.rensara.utils.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** EGUtil, EGParserJson, PermissionUtils and DoubleSimUtil as called on their own. */
public class LibraryTest extends AppHarness
{
    /**
     * A bare Activity is built for each test instance, so the helpers run without the SDK's setup.
     */
    private final Activity mAct = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * 31 characters (26 letters plus 5 digits), over every name and password limit checked here.
     */
    private final String mLong = "abcdefghijklmnopqrstuvwxyz12345";

    /**
     * A null stringName means the check has to accept the input and return null; otherwise the
     * message has to equal the string resource named with the eg_ prefix.
     */
    private void check(String stringName, String message)
    {
        assertEquals(stringName == null ? null : str("eg_" + stringName), message);
    }

    @Test
    public void inputChecksGiveTheFirstFailingRule()
    {
        // Rules are tried in this order: name empty, password empty, name short, name long,
        // password short, password long. 'ab' with '1234' passes, so 2 name characters and 4
        // password characters are enough. 'a' is a short name and '123' a short password.
        check(null, EGUtil.checkLoginNamePwd(mAct, "ab", "1234"));
        check("string_user_hint_name_empty", EGUtil.checkLoginNamePwd(mAct, "", ""));
        check("string_user_hint_pwd_empty", EGUtil.checkLoginNamePwd(mAct, "a", ""));
        check("string_user_hint_name_short", EGUtil.checkLoginNamePwd(mAct, "a", "1"));
        check("string_user_hint_name_long", EGUtil.checkLoginNamePwd(mAct, mLong, "1"));
        check("string_user_hint_pwd_short", EGUtil.checkLoginNamePwd(mAct, "ab", "123"));
        check("string_user_hint_pwd_long", EGUtil.checkLoginNamePwd(mAct, "ab", mLong));

        // For registration, a 3-character name is short, names of 7 and 8 pass, and 19 is long. A
        // 5-character password is short, 6 passes, and 19 is long. '1player' passes every length
        // rule yet fails last with name_confirm, while 'player_1' is accepted.
        check(null, EGUtil.checkRegisterPwd(mAct, "player_1", "secret"));
        check("string_user_hint_name_empty", EGUtil.checkRegisterPwd(mAct, "", ""));
        check("string_user_hint_pwd_empty", EGUtil.checkRegisterPwd(mAct, "abc", ""));
        check("string_user_hint_name_short", EGUtil.checkRegisterPwd(mAct, "1ab", "1"));
        check("string_user_hint_name_long", EGUtil.checkRegisterPwd(mAct, "abcdefghijklmnopqrs", "1"));
        check("string_user_hint_pwd_short", EGUtil.checkRegisterPwd(mAct, "1player", "12345"));
        check("string_user_hint_pwd_long", EGUtil.checkRegisterPwd(mAct, "1player", "abcdefghijklmnopqrs"));
        check("string_user_hint_name_confirm", EGUtil.checkRegisterPwd(mAct, "1player", "secret"));

        // Two blank fields give phone_tip1, and a blank first field with a filled second gives
        // phone_tip2. Past those, the same limits as registration apply: 5 characters is short and
        // 19 long.
        check(null, EGUtil.checkChangePwd(mAct, "secret", "secret"));
        check("new_string_user_phone_tip1", EGUtil.checkChangePwd(mAct, "", ""));
        check("new_string_user_phone_tip2", EGUtil.checkChangePwd(mAct, "", "12"));
        check("string_user_hint_pwd_short", EGUtil.checkChangePwd(mAct, "12345", "12345"));
        check("string_user_hint_pwd_long", EGUtil.checkChangePwd(mAct, "abcdefghijklmnopqrs", "abcdefghijklmnopqrs"));

        // The phone comes first and the account second, but an empty account is reported before an
        // empty phone. Account 'ab' gets account_tip where 'abc' passes, and a leading + makes the
        // phone fail with phone_tip.
        check(null, EGUtil.checkPhoneNumberAndAccount(mAct, "555123", "abc"));
        check("new_string_phone_chgpwd_account", EGUtil.checkPhoneNumberAndAccount(mAct, "", ""));
        check("new_string_phone_chgpwd_phone", EGUtil.checkPhoneNumberAndAccount(mAct, "", "ab"));
        check("new_string_phone_chgpwd_account_tip", EGUtil.checkPhoneNumberAndAccount(mAct, "1", "ab"));
        check("new_string_phone_chgpwd_phone_tip", EGUtil.checkPhoneNumberAndAccount(mAct, "+555123", "abc"));
    }

    @Test
    public void deviceIdAndNetworkOfThePhone() throws Exception
    {
        TelephonyManager tm = mAct.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("356938035643809");
        // The id is the md5 of Build.SERIAL followed by the md5 of the telephony device id.
        assertEquals(EGUtil.md5(Build.SERIAL) + EGUtil.md5("356938035643809"), EGUtil.getDeviceId(mAct));
        // With no telephony id, the Wi-Fi MAC address takes its place in the second half.
        shadowOf(tm).setDeviceId(null);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(mAct.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        assertEquals(EGUtil.md5(Build.SERIAL) + EGUtil.md5("02:00:00:aa:bb:cc"), EGUtil.getDeviceId(mAct));
        // The local IP is read from the Wi-Fi connection info.
        assertEquals("192.168.1.5", EGUtil.getLocalIPAddress(mAct));
        assertEquals("en-US", EGUtil.getLanguage(mAct));
    }

    @Test
    public void storesAndEncodings()
    {
        EGUtil.savePref(mAct, "k", "v");
        assertEquals("v", EGUtil.getParam(mAct, "k", "d"));
        // A missing key gives back the default passed in.
        assertEquals("d", EGUtil.getParam(mAct, "none", "d"));
        // Order ids are stored per channel, and a channel with none gives an empty string.
        EGUtil.setOrderId(mAct, "google", "EG1");
        assertEquals("EG1", EGUtil.getOrderId(mAct, "google"));
        assertEquals("", EGUtil.getOrderId(mAct, "other"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EGUtil.md5(""));
        // Null becomes an empty string; otherwise form encoding applies, with a space as + and &
        // as %26.
        assertEquals("", EGUtil.urlEncodeUtf8(null));
        assertEquals("a+b%26c", EGUtil.urlEncodeUtf8("a b&c"));
        // Pairs split on |. '=x' (empty key) and 'c=' (empty value) are dropped, and 'k=a=b' keeps
        // only the text between the first and second =, giving k=a.
        assertEquals("{a=1, k=a}", EGUtil.getKeyValueMap("a=1|=x|k=a=b|c=").toString());
    }

    @Test
    public void parsersReadTheServersAnswers()
    {
        String user = "{\"code\":\"0\",\"result\":{\"userinfo\":{\"isBindEmail\":\"1\",\"isBindPhone\":\"true\",\"isBindEgAccount\":\"1\","
                + "\"shortUid\":\"100001\",\"uid\":\"L1\",\"username\":\"\",\"accessToken\":\"t\"}}}";
        EGSDK.UserInfo fast = EGParserJson.parserFastRegister(user);
        // Fast register maps shortUid to uid and uid to longUid, and turns an empty username into
        // a null account. Only "1" counts as bound: isBindPhone "true" reads as false.
        assertEquals(Arrays.asList(0, "100001", "L1", "t", null, true, false, true),
                Arrays.asList(fast.code, fast.uid, fast.longUid, fast.token, fast.account, fast.emailBound, fast.phonebound, fast.accountBound));
        // Without a uid field the login answer gets code -1.
        EGSDK.UserInfo login = EGParserJson.parserLoginJson(user.replace("\"uid\"", "\"x\""));
        assertEquals(-1, login.code);
        // Unlike fast register, login keeps an empty username as an empty string.
        assertEquals("", EGParserJson.parserLoginJson(user).account);
        // A nonzero code passes through as it is.
        assertEquals(1, EGParserJson.parserLoginJson("{\"code\":\"1\",\"reason\":\"r\"}").code);
        assertEquals(-1, EGParserJson.parserFastRegister(null).code);
        assertEquals(0, EGParserJson.parserRegJson("{\"code\":\"0\"}").code);
        // A code that is not an integer, such as "0.5", gives -1.
        assertEquals(-1, EGParserJson.parserRegJson("{\"code\":\"0.5\"}").code);

        // No answer means a network error. Code 0 with no result is a server error, and a nonzero
        // code carries the reason as the result.
        assertResult(NetWorkMgr.CODE_NETWORK_ERR, null, EGParserJson.parserPostJson(null));
        assertResult(NetWorkMgr.CODE_SERVER_ERR, null, EGParserJson.parserPostJson("{\"code\":\"0\"}"));
        assertResult(2, "r", EGParserJson.parserPostJson("{\"code\":\"2\",\"reason\":\"r\"}"));
        assertResult(0, "EG1", EGParserJson.parserGetOrderId("{\"code\":\"0\",\"result\":{\"orderId\":\"EG1\"}}"));
        assertResult(3, "r", EGParserJson.parserGetOrderId("{\"code\":\"3\",\"reason\":\"r\"}"));
        assertResult(NetWorkMgr.CODE_SERVER_ERR, null, EGParserJson.parserGetOrderId("{\"code\":\"0\"}"));
        assertResult(NetWorkMgr.CODE_NETWORK_ERR, null, EGParserJson.parserGetOrderId(null));
        // When both fields are present, price wins over egPoint (9 rather than 5); with only
        // egPoint, that value is returned.
        assertResult(0, "9", EGParserJson.parserGetResult("{\"code\":\"0\",\"result\":{\"egPoint\":\"5\",\"price\":\"9\"}}"));
        assertResult(0, "5", EGParserJson.parserGetResult("{\"code\":\"0\",\"result\":{\"egPoint\":\"5\"}}"));
        assertResult(1, "r", EGParserJson.parserGetResult("{\"code\":\"1\",\"reason\":\"r\"}"));
        assertResult(NetWorkMgr.CODE_NETWORK_ERR, null, EGParserJson.parserGetResult(null));
        // An empty answer is false and a non-empty one true.
        assertFalse(EGParserJson.parserGGJson(""));
        assertTrue(EGParserJson.parserGGJson("x"));

        EGUtil.savePref(mAct, "e", "old");
        // Values are URL-decoded, so both %20 and + become spaces. Here the code is a JSON number,
        // not a string.
        EGParserJson.parserSyncCfg("{\"code\":0,\"result\":{\"paramInfoList\":[{\"paramKey\":\"a\",\"paramValue\":\"a%20b+c\"},"
                + "{\"paramKey\":\"e\",\"paramValue\":\"\"},{\"paramKey\":\"\",\"paramValue\":\"x\"}]}}", mAct);
        assertEquals("a b c", EGUtil.getParam(mAct, "a", null));
        // An entry with an empty value leaves the stored value as it was.
        assertEquals("old", EGUtil.getParam(mAct, "e", null));
        EGParserJson.parserGoogleKeyJson("{\"code\":\"0\",\"result\":{\"key\":\"K1\"}}", mAct);
        // An empty key does not overwrite the K1 saved by the previous call.
        EGParserJson.parserGoogleKeyJson("{\"code\":\"0\",\"result\":{\"key\":\"\"}}", mAct);
        assertEquals("K1", EGUtil.getParam(mAct, "googleKey", null));
    }

    /**
     * Checks both the code and the result of a NetworkResult.
     */
    private static void assertResult(int code, String result, NetWorkMgr.NetworkResult actual)
    {
        assertEquals(code, actual.code);
        assertEquals(result, actual.result);
    }

    @Test
    public void permissionUtilsAskAgainOrOpenSettings()
    {
        String phone = Manifest.permission.READ_PHONE_STATE;
        // Only the phone permission is denied; the storage permission reads as granted.
        shadowOf(mAct.getApplication()).denyPermissions(phone);
        assertFalse(PermissionUtils.hasSelfPermissions(mAct, PermissionUtils.permissionReadPhoneState));
        assertTrue(PermissionUtils.hasSelfPermissions(mAct, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}));
        List<String> needed = new ArrayList<String>();
        // addPermission returns true for a granted permission and does not add it to the list.
        assertTrue(PermissionUtils.addPermission(mAct, needed, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // A denied permission is added to the list; false here means no rationale should be shown.
        assertFalse(PermissionUtils.addPermission(mAct, needed, phone));
        assertFalse(PermissionUtils.shouldShowRequestPermissionRationale(mAct, PermissionUtils.permissionReadPhoneState));
        shadowOf(mAct.getPackageManager()).setShouldShowRequestPermissionRationale(phone, true);
        // Once a rationale should show, the same denied permission is added again, duplicates
        // kept, and the call returns true.
        assertTrue(PermissionUtils.addPermission(mAct, needed, phone));
        assertEquals(Arrays.asList(phone, phone), needed);
        assertTrue(PermissionUtils.shouldShowRequestPermissionRationale(mAct, PermissionUtils.permissionReadPhoneState));

        PermissionUtils.requestPermissionActivity(mAct, PermissionUtils.permissionReadPhoneState, 1);
        // Asking through requestPermissionActivity here opens the app's details settings screen
        // rather than the system prompt.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(mAct).getNextStartedActivity().getAction());
        PermissionUtils.showMessageDilog(mAct, "T", "M", PermissionUtils.permissionReadPhoneState, PermissionUtils.PERMISSION_MULTIPLE);
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        assertEquals(str("eg_string_user_permission_dilog_pro"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button asks for the permissions with the request code given to the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PermissionUtils.PERMISSION_MULTIPLE, shadowOf(mAct).getLastRequestedPermission().requestCode);
        // The negative button opens the settings screen for the app's package.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("package:com.zenvorio.game", shadowOf(mAct).getNextStartedActivity().getDataString());
    }

    @Test
    public void doubleSimIdsOfEverySlot() throws Exception
    {
        TelephonyManager tm = mAct.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("000000000000000");
        shadowOf(tm).setDeviceId(0, "356938035643809");
        shadowOf(tm).setDeviceId(1, "356938035643817");
        // Only the two per-slot ids come back, with no duplicates; the id set without a slot is
        // not among them.
        List ids = DoubleSimUtil.getDeviceIds(mAct);
        assertEquals(new HashSet<Object>(Arrays.asList("356938035643809", "356938035643817")), new HashSet<Object>(ids));
        assertEquals(2, ids.size());

        shadowOf(tm).setSubscriberId("310260000000001");
        final TelephonyManager second = new TelephonyManager(mAct);
        shadowOf(second).setSubscriberId("3102600");
        // Wraps the activity so the phone1 service resolves to the second manager; every other
        // name goes to the real context.
        Context phones = new ContextWrapper(mAct)
        {
            @Override
            public Object getSystemService(String name)
            {
                return "phone1".equals(name) ? second : super.getSystemService(name);
            }
        };
        // Only the default manager's subscriber id is in the list; the id from the phone1 manager
        // is not.
        assertEquals(Arrays.asList("310260000000001"), DoubleSimUtil.getSubscriberIds(phones));
    }
}
