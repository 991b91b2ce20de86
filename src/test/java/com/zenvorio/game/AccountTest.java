/*
 * Drives the SDK's login dialog the way the game does and checks what Unity receives. It covers
 * guest login surviving a logout, account login and registration, client-side input checks before
 * server errors, cancelling with back, an unreachable server, and the dialog's fixed size and its
 * stack of screens.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGUtil;

import org.junit.Test;

/** Login, logout and switch, the dialog and its account screens. */
public class AccountTest extends AppHarness
{
    @Test
    public void guestLoginGivesTheSameUidOnTheSameDevice() throws Exception
    {
        initSdk();
        mSdk.Login();
        // Login starts the dialog with action Loginentry, and the dialog first shows screen 101.
        assertEquals("Loginentry", openDialog());
        assertEquals(101, screen());
        click("eg_new_guest");
        waitUnity("OnSDKLoginResult 0");
        assertTrue(mDialog.isFinishing());
        String uid = mSdk.GetSID();
        assertTrue(uid.matches("\\d+"));
        assertFalse(mSdk.GetToken().isEmpty());

        // After logout, a second guest login on the same device has to return the same SID as
        // before.
        mSdk.Logout();
        idle();
        assertTrue(unity().contains("OnSDKLogout 0"));
        assertNull(mSdk.GetSID());
        assertFalse(mSdk.IsLogin());
        assertEquals("Loginentry", openDialog());
        click("eg_new_guest");
        waitFor(() -> mSdk.IsLogin());
        assertEquals(uid, mSdk.GetSID());
    }

    @Test
    public void accountLoginChecksInputThenTheServer() throws Exception
    {
        initSdk();
        // An empty name fails on the client: the empty-name hint shows, and the server log holds
        // no /user/login request.
        loginAccount("", "secret");
        assertEquals(str("eg_string_user_hint_name_empty"), msg());
        assertFalse(logs("EGServer").toString().contains("/user/login"));

        // Registering while logged in as a guest sends OnSDKLogout 0 first and ends with a SID
        // different from the guest's.
        loginGuest();
        String guest = mSdk.GetSID();
        mSdk.Login();
        openDialog();
        click("eg_new_reg");
        assertEquals(103, screen());
        // A 2-character name fails the name-length check on the register screen (103).
        submitAccount("ab", "secret1");
        assertEquals(str("eg_string_user_hint_name_short"), msg());
        submitAccount("walker1", "secret1");
        waitFor(() -> "walker1".equals(mSdk.GetUserName()));
        assertTrue(unity().contains("OnSDKLogout 0"));
        String walker = mSdk.GetSID();
        assertFalse(walker.equals(guest));

        mSdk.Login();
        openDialog();
        click("eg_new_reg");
        submitAccount("walker1", "secret2");
        // The server's reason text is shown as sent.
        assertEquals("This account name is taken.", waitMsg());

        loginAccount("walker1", "wrong1");
        assertEquals("The password is wrong.", waitMsg());
        // The login screen stays open after a wrong password. Resubmitting with the right one
        // closes the dialog and gives back the SID from registration.
        submitAccount("walker1", "secret1");
        waitFor(() -> mDialog.isFinishing());
        assertEquals(walker, mSdk.GetSID());
    }

    @Test
    public void backCancelsTheLoginAndNoServerIsANetworkError() throws Exception
    {
        initSdk();
        mSdk.Login();
        openDialog();
        // Back closes the dialog, and the last message Unity got is OnSDKLoginResult 1.
        mDialog.onBackPressed();
        assertTrue(mDialog.isFinishing());
        assertEquals("OnSDKLoginResult 1", unity().get(unity().size() - 1));

        // Points the SDK at a loopback URL where the test expects no server, so the guest login
        // ends in the network-error string and no login.
        EGUtil.savePref(mGame, NetWorkMgr.SERVER_URL_KEY, "http://localhost:1/");
        mSdk.Login();
        openDialog();
        click("eg_new_guest");
        assertEquals(str("eg_new_string_network_err"), waitMsg());
        assertFalse(mSdk.IsLogin());
    }

    @Test
    public void dialogIsAFixedBoxWithAStackOfScreens() throws Exception
    {
        initSdk();
        mSdk.Login();
        openDialog();
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams)view("eg_new_account_login_ll").getLayoutParams();
        float density = mDialog.getResources().getDisplayMetrics().density;
        // The box is fixed in dp and converted with rounding: at density 1.5, 418 dp gives
        // (int)(627 + 0.5) = 627 px.
        assertEquals((int)(density * 418 + 0.5f), box.width);
        assertEquals((int)(density * 294 + 0.5f), box.height);

        // Login, then forget, then by-phone stacks screens 1101 and 1102. Each back pops one
        // screen, ending on the login screen 102.
        click("eg_new_login");
        click("eg_new_forget");
        assertEquals(1101, screen());
        click("eg_new_by_phone");
        assertEquals(1102, screen());
        click("eg_new_back");
        assertEquals(1101, screen());
        click("eg_new_back");
        assertEquals(102, screen());
        click("eg_new_forget");
        // After the Reg call with true, one goBack leaves Reg (103) showing, not the forget screen
        // beneath it.
        mDialog.createFragmentForDialog("Reg", true);
        mDialog.goBack();
        assertEquals(103, screen());
        // An unknown action leaves the current screen unchanged.
        mDialog.createFragmentForDialog("NoSuchAction");
        assertEquals(103, screen());
    }
}
