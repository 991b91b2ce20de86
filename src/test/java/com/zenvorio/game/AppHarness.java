/*
 * Base for the app tests. Before each test it starts a local EGServer (once per JVM), clears the
 * SDK singletons and the recorded state of the Facebook, Games and billing libraries, and grants
 * the permissions StartActivity asks for. Helpers start the game activity, call the SDK as Unity
 * would, open the SDK dialog from the intent the game started, and read its views, strings and
 * logs. Main-looper work runs only when idle() is called, so the readers idle first. waitFor
 * repeats idling and short sleeps, which lets answers that come after one idle still be seen.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.Facebook;
import com.google.android.gms.games.Games;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.fragment.BaseFragment;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.third.fbv4.Fb;
import com.rensara.server.EGServer;
import com.rensara.utils.EGUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the app as the game does: the game activity, Unity's calls, the SDK's dialog, the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness
{
    /**
     * Static so every test in the run shares one server; startGame writes sServerUrl into the
     * SDK's server-URL preference.
     */
    protected static EGServer sServer;
    protected static String sServerUrl;
    protected BaseGameActivity mGame;
    protected SDKManager mSdk;
    protected NewMainDialogActivity mDialog;

    @Before
    public void resetApp() throws Exception
    {
        if (sServer == null)
        {
            sServer = new EGServer();
            sServerUrl = sServer.start();
        }
        // Sets each singleton field to null by reflection, so each test gets fresh instances.
        // SDKManager names its field s_Instance; EGSDK, EGSDKImpl and Fb name theirs mInstance.
        for (Class<?> c : new Class<?>[] {SDKManager.class, EGSDK.class, EGSDKImpl.class, Fb.class})
        {
            java.lang.reflect.Field f = c.getDeclaredField(c == SDKManager.class ? "s_Instance" : "mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // These library hooks are static and would otherwise carry answers, events, unlocks and
        // the paid flag from one test into the next.
        Facebook.setAnswers(null, null);
        Facebook.sEvents.clear();
        Games.sUnlocked.clear();
        BillingClient.setPaidForTest(false);
        // With these already granted, the tests never meet the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartActivity.PERMISSIONS);
    }

    protected void startGame()
    {
        mGame = Robolectric.buildActivity(BaseGameActivity.class).setup().get();
        mSdk = SDKManager.Instance();
        // The server URL is saved before any SDK call, so every request goes to the local server.
        EGUtil.savePref(mGame, NetWorkMgr.SERVER_URL_KEY, sServerUrl);
    }

    protected void initSdk()
    {
        startGame();
        mSdk.InitSDK("p", "c", "v");
        idle();
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception
    {
        // Up to 1000 rounds of idle plus a 5 ms sleep, at least about 5 seconds. The condition is
        // then asserted once more, so a timeout fails the test.
        for (int i = 0; i < 1000 && !done.call(); i++)
        {
            idle();
            Thread.sleep(5);
        }
        assertTrue(done.call());
    }

    protected static List<String> logs(String tag)
    {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** What Unity got, as "method message". */
    protected static List<String> unity()
    {
        List<String> msgs = new ArrayList<String>();
        for (String msg : logs("Unity"))
        {
            // Strips the prefix, so a message logged as SDKHandler.OnSDKLogout 0 reads OnSDKLogout
            // 0.
            msgs.add(msg.replace("SDKHandler.", ""));
        }
        return msgs;
    }

    protected static void waitUnity(final String msg) throws Exception
    {
        waitFor(() -> unity().contains(msg));
    }

    /** Opens the SDK screen the game activity started, and gives its action. */
    protected String openDialog()
    {
        // Idles first so the startActivity posted by Login is recorded. Each call takes one
        // started intent and fails if it is not for NewMainDialogActivity.
        idle();
        Intent intent = shadowOf(mGame).getNextStartedActivity();
        assertEquals(NewMainDialogActivity.class.getName(), intent.getComponent().getClassName());
        mDialog = Robolectric.buildActivity(NewMainDialogActivity.class, intent).setup().get();
        return intent.getStringExtra("Action");
    }

    protected int resId(String name, String type)
    {
        // Names are resolved in the app's package, com.zenvorio.game.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.zenvorio.game");
    }

    protected View view(String name)
    {
        idle();
        return mDialog.findViewById(resId(name, "id"));
    }

    /** The id FragmentFactory made the shown screen for. */
    protected int screen()
    {
        idle();
        // Reads FRAGMENT_ID from the arguments of the fragment in the dialog's frame; it throws if
        // the frame is empty.
        return mDialog.getSupportFragmentManager().findFragmentById(resId("eg_new_account_login_frame", "id")).getArguments().getInt(BaseFragment.FRAGMENT_ID);
    }

    protected void type(String name, String text)
    {
        ((EditText)view(name)).setText(text);
    }

    /** Clicks the view, with the screen's message cleared first. */
    protected void click(String name)
    {
        // Some screens have no message view, hence the null check. Clearing it lets msg and
        // waitMsg tell a new message from one left by an earlier click.
        TextView msg = (TextView)view("eg_new_msg");
        if (msg != null)
        {
            msg.setText("");
        }
        view(name).performClick();
    }

    protected String msg()
    {
        return ((TextView)view("eg_new_msg")).getText().toString();
    }

    protected String waitMsg() throws Exception
    {
        // Relies on click having cleared the message, so this waits for the answer to the latest
        // click.
        waitFor(() -> !msg().isEmpty());
        return msg();
    }

    protected String str(String name)
    {
        return RuntimeEnvironment.getApplication().getString(resId(name, "string"));
    }

    /** Fills a name and password screen and submits it. */
    protected void submitAccount(String name, String pwd)
    {
        type("eg_new_account", name);
        type("eg_new_pwd", pwd);
        click("eg_new_submit");
    }

    protected void loginGuest() throws Exception
    {
        mSdk.Login();
        openDialog();
        click("eg_new_guest");
        // Waits until the login is done, unlike loginAccount, which leaves the result for the
        // caller to check.
        waitFor(() -> mSdk.IsLogin());
    }

    protected void loginAccount(String name, String pwd) throws Exception
    {
        mSdk.Login();
        openDialog();
        click("eg_new_login");
        submitAccount(name, pwd);
    }
}
