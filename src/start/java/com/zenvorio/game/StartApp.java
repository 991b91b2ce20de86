package com.zenvorio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.server.EGServer;
import com.rensara.utils.EGUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start (mvn -Pstart test): runs the app under Robolectric as a phone would, from the
 * launcher into the game, with the server stand-in on loopback, and does Unity's part: InitSDK
 * and Login. It prints each message that reaches Unity and each SDK screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private int mUnityShown;

    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        String server = new EGServer().start();
        System.out.println("server stand-in at " + server);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Android's permission screen opens; the user allows all it asks for.
        Intent request = shadowOf(start).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PERMISSION_NAMES);
        System.out.println("asked for " + String.join(", ", asked) + ": the user allows them");
        shadowOf(app).grantPermissions(asked);
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSION_NAMES, asked).putExtra(PERMISSION_RESULTS, new int[asked.length]));

        Intent game = shadowOf(start).getNextStartedActivity();
        System.out.println("started " + game.getComponent().getClassName() + "; the launcher finished: " + start.isFinishing());
        BaseGameActivity activity = Robolectric.buildActivity(BaseGameActivity.class, game).setup().get();
        EGUtil.savePref(activity, NetWorkMgr.SERVER_URL_KEY, server);

        // Unity's part: the game's scripts init the SDK and log in.
        SDKManager.Instance().InitSDK("zenvorio", "google", "1.0");
        showUnity();
        SDKManager.Instance().Login();
        showUnity();
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        System.out.println("SDK screen " + dialog.getComponent().getClassName() + ", Action " + dialog.getStringExtra("Action"));
        NewMainDialogActivity screen = Robolectric.buildActivity(NewMainDialogActivity.class, dialog).setup().get();
        int frame = screen.getResources().getIdentifier("eg_new_account_login_frame", "id", screen.getPackageName());
        System.out.println("  showing " + screen.getSupportFragmentManager().findFragmentById(frame).getClass().getSimpleName());
    }

    private void showUnity()
    {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; mUnityShown < logs.size(); mUnityShown++)
        {
            System.out.println("Unity got " + logs.get(mUnityShown).msg);
        }
    }
}
