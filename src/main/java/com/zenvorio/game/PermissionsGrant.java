/*
 * Asks Android for a set of runtime permissions and keeps asking until all of them are granted,
 * then calls PermissionCallbacks.onAllPermissionsGranted. requestPermissions stores the activity,
 * callback and pending set, then requests only the ones getDeniedPermissions reports as missing.
 * The host activity must pass its permission results to onRequestPermissionsResult and its
 * activity results to onSettingActivityResult. Both re-check the pending set and either finish, or
 * narrow the set and show a dialog whose button re-requests or opens the app's settings.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionsGrant {
	public static final int SETTINGS_REQ_CODE = 16061;
	private static final String PACKAGE_URL_SCHEME = "package:";
    private static final String TAG = "PermissionsGrant";
    private static final int PERMISSION_REQUEST_CODE = 144;
    private String[] mPendingRequestPermissions= null;
    private PermissionCallbacks mPermissionCallbacks=null;
    private Activity mActivity;
    /**
     * Every request, first or repeated from the dialog, increments the static requestTimes counter
     * before the array goes to ActivityCompat.
     */
    private static void executePermissionsRequest(Activity activity, String[] perms, int requestCode) {
    	requestTimes++;
    	ActivityCompat.requestPermissions(activity, perms, requestCode);
    }
    
    private static boolean shouldShowRequestPermissionRationale(Activity activity, String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }
    
    private void allPermissionsGranted()
    {
    	mPermissionCallbacks.onAllPermissionsGranted();
    }
    
    /**
     * Opens the system details page for this app's own package; the result comes back under
     * SETTINGS_REQ_CODE, which onSettingActivityResult needs in order to re-check after the user
     * returns.
     */
    private static void startAppSettings(final Activity activity) {
    	 Log.i(TAG, " startAppSettings");
    	 Intent intent =  new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    	 intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
    	 activity.startActivityForResult(intent, SETTINGS_REQ_CODE);
    }
    
    /**
     * Returns the ungranted subset in its original order, e.g. {CAMERA, RECORD_AUDIO} with CAMERA
     * granted gives {RECORD_AUDIO}; an empty array means nothing is left to ask. The input array
     * must be non-null on API M and above, where it is iterated.
     */
    public static String[] getDeniedPermissions(Activity activity, String[] pendingRequestPermissions) {
        List<String> list = new ArrayList<String>();
        String[] result = null;

        // Below Android M, permissions are granted at install, so an empty array is returned and
        // callers go straight to the granted callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");
            result =  new String[list.size()];
            return result;
        }
        for (String perm : pendingRequestPermissions)
        {
        	boolean hasPerm = (PermissionChecker.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED);
        	Log.i(TAG , perm +": " + hasPerm);
        	if (!hasPerm)
        	{
        		list.add(perm);
        	}
        }
        
        result =  list.toArray(new String[list.size()]);

        return result;
    }
    
    private void showMissingPermissionDialog(final String[] perms)
    {
    	Log.i(TAG, " showMissingPermissionDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String title_id =  "com_zenvorio_permissions_grant_title";
        String info_id =   "com_zenvorio_permissions_grant_info";
        String allow_id =  "com_zenvorio_permissions_grant_allow";
        // The title, message and button texts are resolved by resource name in the app's package
        // at runtime, so string resources with exactly these names must exist.
        int title_id_int = mActivity.getResources().getIdentifier(title_id, "string", mActivity.getPackageName());
        int info_id_int = 	mActivity.getResources().getIdentifier(info_id, "string", mActivity.getPackageName());
        int allow_id_int =    mActivity.getResources().getIdentifier(allow_id, "string", mActivity.getPackageName());
        builder.setTitle(title_id_int);
        builder.setMessage(info_id_int);

        builder.setPositiveButton(allow_id_int, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (String perm : perms)
				{
					// After a denial, false here means the system will not show the prompt again
					// for that permission; one such permission is enough to send the user to
					// settings instead of re-requesting.
					if (!shouldShowRequestPermissionRationale(mActivity, perm))
					{
						startAppSettings(mActivity);
						return;
					}
				}
				
				executePermissionsRequest(mActivity, perms, PERMISSION_REQUEST_CODE);
			}
        });
        // There is no negative button, so with cancel disabled the dialog can only be left through
        // the Allow action.
        builder.setCancelable(false);
        builder.show();
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    	// This re-checks the pending set with checkSelfPermission instead of reading grantResults,
    	// which are empty when the request is interrupted. Any permission still denied reopens the
    	// dialog with just those.
    	if (requestCode == PERMISSION_REQUEST_CODE)
    	{
	    	String[] result = getDeniedPermissions(mActivity, mPendingRequestPermissions);
	        if  (result.length > 0)
	        {
	        	requestPermissionsAgain(result);
	        }
	        else
	        {
	        	Log.i(TAG, "onRequestPermissionsResult");
	        	allPermissionsGranted();
	        }
    	}
    }
 
	/**
	 * resultCode and data are not read; the outcome comes from a fresh permission check on the
	 * pending set.
	 */
	public void onSettingActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == SETTINGS_REQ_CODE)
		{
			String[] result = getDeniedPermissions(mActivity, mPendingRequestPermissions);
	        if  (result.length > 0)
	        {
	        	requestPermissionsAgain(result);
	        }
	        else
	        {
	        	Log.i(TAG, "onRequestPermissionsResult");
	        	allPermissionsGranted();
	        }
		}
	}
    
    private void requestPermissionsAgain(String[] pendingRequestPermissions)
    {
    	 // Narrowing the pending set makes the next re-check, after a new request or a trip to
    	 // settings, look only at what was still missing.
    	 mPendingRequestPermissions = pendingRequestPermissions;
    	 showMissingPermissionDialog(pendingRequestPermissions);
    }
    
    public void requestPermissions(Activity activity, PermissionCallbacks callback, final String[] pendingRequestPermissions)
    {
    	// With a null activity nothing is stored or requested and the callback is never called.
    	if (activity == null)
    	{
    		return;
    	}
    	
    	mActivity = activity;
    	// Stored before the request so the result handlers, which re-check this set, have it when
    	// the system answers.
    	mPendingRequestPermissions = pendingRequestPermissions;
    	Log.i(TAG, "mPermissionCallbacks = callback;");
    	mPermissionCallbacks = callback;
    	
    	String[] result = getDeniedPermissions(activity, pendingRequestPermissions);
        if  (result.length > 0)
        {
        	executePermissionsRequest(activity, result, PERMISSION_REQUEST_CODE);
        }
        else
        {
        	Log.i(TAG, "Get all Permissions do Nothing");
        	allPermissionsGranted();
        }
    }

    public static int requestTimes=0;
    public interface PermissionCallbacks
    {
    	public void onAllPermissionsGranted();
    }
}
