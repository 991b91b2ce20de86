/*
 * Tests account binding, user-centre state and password recovery by email and by phone. Each test
 * drives NewMainDialogActivity through the harness clicks and typing. Screens are told apart by
 * the number screen() returns. Messages are read with msg() when the check happens at once, and
 * with waitMsg() when an sServer answer comes back. Later steps reuse accounts registered earlier
 * in the same test, so the order of steps matters.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDKImpl;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Password recovery and the user centre. */
public class RecoveryTest extends AppHarness
{
    /**
     * Game event 0x04 opens the user centre, which shows as the "Banding" dialog; before login it
     * only logs an error instead.
     */
    private void openUCenter()
    {
        mSdk.OnGameEvent(0x04, "");
        assertEquals("Banding", openDialog());
    }

    @Test
    public void guestBindsAnAccountAndLogsInWithIt() throws Exception
    {
        initSdk();
        mSdk.OnGameEvent(0x04, "");
        idle();
        assertTrue(logs("EGSDK").contains("UCenter Error Before Login"));
        loginGuest();
        String uid = mSdk.GetSID();
        openUCenter();
        // With nothing bound, the message is the two unbound texts joined by a newline.
        assertEquals(str("eg_new_string_account_unbound") + "\n" + str("eg_new_string_email_unbound"), msg());
        click("eg_new_bind_account");
        assertEquals(2106, screen());
        submitAccount("player01", "secret1");
        // Binding succeeds once screen 2103 shows and the user info has accountBound set; submit
        // on that screen closes the dialog.
        waitFor(() -> screen() == 2103);
        assertTrue(EGSDKImpl.getInstance().mUserInfo.accountBound);
        click("eg_new_submit");
        assertTrue(mDialog.isFinishing());
        openUCenter();
        // After binding, the bind button is disabled.
        assertFalse(view("eg_new_bind_account").isEnabled());

        // Logging in with the bound name gives the guest's own SID, so binding names that user
        // rather than making a new one.
        loginAccount("player01", "secret1");
        waitFor(() -> mDialog.isFinishing());
        assertEquals(uid, mSdk.GetSID());

        loginGuest();
        openUCenter();
        click("eg_new_bind_account");
        // Binding the same name again is refused by the server with the taken-name message.
        submitAccount("player01", "secret2");
        assertEquals("This account name is taken.", waitMsg());
    }

    @Test
    public void boundEmailGetsTheResetMail() throws Exception
    {
        initSdk();
        mSdk.Login();
        openDialog();
        // Registers through eg_new_reg and waits for login, so the email can be bound in the user
        // centre.
        click("eg_new_reg");
        submitAccount("mailer1", "secret1");
        waitFor(() -> mSdk.IsLogin());

        openUCenter();
        click("eg_new_bind_email");
        type("eg_new_email", "mailer@example.org");
        click("eg_new_submit");
        waitFor(() -> screen() == 2103);
        assertTrue(EGSDKImpl.getInstance().mUserInfo.emailBound);

        mSdk.Login();
        openDialog();
        click("eg_new_login");
        click("eg_new_by_email");
        type("eg_new_account", "mailer1");
        click("eg_new_submit");
        // Recovery by email for a name with a bound email reports the mail sent to that address
        // and sServer records it.
        assertEquals("A reset mail was sent to mailer@example.org.", waitMsg());
        assertTrue(sServer.mMails.contains("mailer@example.org"));
        type("eg_new_account", "player01");
        click("eg_new_submit");
        // An account without a bound email gets a message starting "This account".
        waitFor(() -> msg().startsWith("This account"));
        // Back from the email screen and from the forget screen both return to screen 102.
        click("eg_new_back");
        assertEquals(102, screen());
        click("eg_new_forget");
        click("eg_new_back");
        assertEquals(102, screen());
    }

    @Test
    public void phoneRecoverySetsTheNewPassword() throws Exception
    {
        initSdk();
        mSdk.Login();
        openDialog();
        click("eg_new_reg");
        submitAccount("phoner1", "secret1");
        waitFor(() -> mSdk.IsLogin());
        sServer.setPhone("phoner1", "5551234");

        mSdk.Login();
        openDialog();
        click("eg_new_login");
        click("eg_new_forget");
        click("eg_new_by_phone");
        type("eg_new_account", "phoner1");
        // A too-short number is refused at once with the phone tip, before any server answer.
        type("eg_new_phone", "55512");
        click("eg_new_submit");
        assertEquals(str("eg_new_string_phone_chgpwd_phone_tip"), msg());
        type("eg_new_phone", "5559999");
        click("eg_new_submit");
        assertEquals(1104, screen());
        type("eg_new_pwd", "newpass1");
        // Mismatched passwords are refused locally: no changePwdByPhone call appears in the
        // EGServer log.
        type("eg_new_pwd2", "newpass2");
        click("eg_new_submit");
        assertEquals(str("eg_new_string_user_phone_tip2"), msg());
        assertFalse(logs("EGServer").toString().contains("changePwdByPhone"));
        type("eg_new_pwd2", "newpass1");
        click("eg_new_submit");
        // A well-formed but wrong number passes the earlier step and is refused only when the new
        // password is sent.
        assertEquals("This phone number is not the one bound to this account.", waitMsg());

        // Back from 1104 returns to 1102; after the change, two backs reach 1101 and one more
        // reaches 102.
        click("eg_new_back");
        assertEquals(1102, screen());
        type("eg_new_account", "phoner1");
        type("eg_new_phone", "5551234");
        click("eg_new_submit");
        type("eg_new_pwd", "newpass1");
        type("eg_new_pwd2", "newpass1");
        click("eg_new_submit");
        assertEquals("The password is changed.", waitMsg());
        click("eg_new_back");
        click("eg_new_back");
        assertEquals(1101, screen());
        click("eg_new_back");
        assertEquals(102, screen());

        // The old password is refused afterwards, and the new one logs in.
        loginAccount("phoner1", "secret1");
        assertEquals("The password is wrong.", waitMsg());
        submitAccount("phoner1", "newpass1");
        waitFor(() -> mDialog.isFinishing());
    }

    @Test
    public void backOnTheFirstScreenKeepsIt() throws Exception
    {
        initSdk();
        // The dialog is opened straight into ForgetPwd, so back on its first screen keeps screen
        // 1101 instead of leaving it.
        mDialog = Robolectric.buildActivity(NewMainDialogActivity.class, new Intent(mGame, NewMainDialogActivity.class).putExtra("Action", "ForgetPwd")).setup().get();
        click("eg_new_back");
        assertEquals(1101, screen());
    }
}
