/*
 * Tests StartActivity, the launcher. On a new start version it deletes the stored game DLL once
 * and saves the version. It requests StartActivity.PERMISSIONS and starts BaseGameActivity,
 * finishing itself, only when they are all granted. After a denial it shows a dialog whose Allow
 * button asks again or opens the app's settings page. Coming back from settings re-checks the
 * permissions. The tests answer the permission request by hand through Robolectric's recorded
 * start-for-result intent.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The launcher, its version check and its permissions. */
public class StartTest extends AppHarness
{
    /**
     * The application context holds the prefs, the files and the permission state the launcher
     * reads.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    private static void assertStartsTheGame(StartActivity start)
    {
        assertEquals(BaseGameActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void newVersionDeletesTheOldDllOnce() throws Exception
    {
        // The first launch deletes the DLL and saves start version 2 under "Zenvorio". The second
        // launch finds that version and leaves a new DLL in place.
        File dll = new File(MonoJavaHelper.GetGameDllDirPath(mApp) + "Assembly-CSharp.dll");
        assertTrue(dll.createNewFile());
        assertStartsTheGame(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertFalse(dll.exists());
        assertEquals(2, mApp.getSharedPreferences("Zenvorio", 0).getInt("zenvorio_start_version", 0));
        assertTrue(dll.createNewFile());
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(dll.exists());
    }

    /** The user denies the permissions the system asks for, as Android hands the answer back. */
    private AlertDialog deny(StartActivity start)
    {
        // Robolectric records the permission request as an activity started for result. Feeding it
        // back with two results of -1, PackageManager.PERMISSION_DENIED, makes the launcher see a
        // denial.
        Intent request = shadowOf(start).getNextStartedActivityForResult().intent;
        String[] perms = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {-1, -1}));
        return (AlertDialog)ShadowDialog.getLatestDialog();
    }

    @Test
    public void deniedPermissionsAreAskedForUntilGranted() throws Exception
    {
        shadowOf(mApp).denyPermissions(StartActivity.PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertArrayEquals(StartActivity.PERMISSIONS, shadowOf(start).getLastRequestedPermission().requestedPermissions);
        AlertDialog dialog = deny(start);
        assertEquals(str("com_zenvorio_permissions_grant_title"), ((TextView)dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(str("com_zenvorio_permissions_grant_info"), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(str("com_zenvorio_permissions_grant_allow"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // While the rationale holds for every permission, Allow requests them again: requestTimes
        // grows by 1 and no settings page opens.
        for (String perm : StartActivity.PERMISSIONS)
        {
            shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        int asked = PermissionsGrant.requestTimes;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(asked + 1, PermissionsGrant.requestTimes);

        // Each denial shows a new dialog.
        AlertDialog again = deny(start);
        assertNotSame(dialog, again);
        // Once one permission has no rationale, Allow opens the app details page for this package
        // instead, and requestTimes stays the same.
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(StartActivity.PERMISSIONS[1], false);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(asked + 1, PermissionsGrant.requestTimes);
        Intent settings = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zenvorio.game", settings.getDataString());

        // Returning from settings with permissions still denied shows a new dialog. After
        // granting, the same return starts the game.
        shadowOf(start).receiveResult(settings, 0, null);
        assertNotSame(again, ShadowDialog.getLatestDialog());
        shadowOf(mApp).grantPermissions(StartActivity.PERMISSIONS);
        // Clears the recorded settings intent so assertStartsTheGame reads the game start.
        shadowOf(start).clearNextStartedActivities();
        shadowOf(start).receiveResult(settings, 0, null);
        assertStartsTheGame(start);
    }

    /** Android hands back empty arrays when the request is interrupted. */
    @Test
    public void interruptedRequestDoesNotStartTheGame() throws Exception
    {
        shadowOf(mApp).denyPermissions(StartActivity.PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A cancelled result with no data keeps the launcher running with its dialog showing.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(start.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
