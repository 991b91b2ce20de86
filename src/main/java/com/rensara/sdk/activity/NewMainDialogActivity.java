/*
 * Hosts the SDK's landscape dialog and swaps its content fragments by action string. onCreate
 * sizes the dialog and, on first creation only, reads the "Action" extra. createFragmentForDialog
 * maps each action to a FragmentFactory ID and a stack level. switchDialog records fragments on a
 * private Stack, updateAllFragment shows them in the frame container, and mLastFrag tracks what is
 * shown.
 */
package com.rensara.sdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.fragment.BaseFragment;
import com.rensara.sdk.mgr.FragmentFactory;
import com.rensara.sdk.third.fbv4.Fb;
import com.rensara.utils.EGUtil;

import java.util.Stack;

/**
 * 登陆界面
 */

@TargetApi(9) @SuppressLint("NewApi")
public class NewMainDialogActivity extends FragmentActivity{

	
	protected static final String TAG = "NewMainLoginActivity";

	private Stack<BaseFragment> stack = null;
	private BaseFragment mLastFrag;
	private FragmentManager fragmentManager;
	private static NewMainDialogActivity mInstance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置界面横屏，并禁止触摸dialog外面消失dialog
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		setFinishOnTouchOutside(false);
		// Must follow requestWindowFeature, which Android requires before content is set. The
		// layout is found by name at runtime, so it must exist in the host package.
		setContentView(getResources().getIdentifier("eg_new_account_fragment_layout", "layout", getPackageName()));
		// Static handle for getInstance, overwritten by each new instance.
		mInstance = this;
		
		stack = new Stack<BaseFragment>();
		fragmentManager = getSupportFragmentManager(); 

		//设置屏幕尺寸
		changeDialogSize();
		Fb.getInstance().setActivity(this);
		// On recreation the intent is not reparsed, and the stack starts empty with mLastFrag
		// unset.
		if(savedInstanceState == null){
			parseIntent(getIntent());
		}
		
	}



	public static NewMainDialogActivity getInstance() {
		return mInstance;
	}



	/**
	 * 设置登陆dialog大小
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	private void changeDialogSize() {
		LinearLayout ll_main_login = this.findViewById(getResources().getIdentifier("eg_new_account_login_ll", "id", getPackageName()));
		EGUtil.log(TAG, "NewMainLoginActivity--------->changeDialogSize");
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)ll_main_login.getLayoutParams();
		float  dy = getDensity();
		// Converts dp to pixels with rounding: at density 1.5, 294 dp gives 441 px high and 418 dp
		// gives 627 px wide. The cast above needs the view's parent to be a FrameLayout.
		params.height = (int)(dy * 294 + 0.5f );
		params.width = (int)(dy * 418 + 0.5f );
		
		ll_main_login.setLayoutParams(params);
		
		
	}
	/**
	 * 设置支付dialog背景
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	private void changePaymentDialogHeader() {
		Drawable payBg = getResources().getDrawable(getResources().getIdentifier("eg_new_pay_bg", "drawable", getPackageName()));
		LinearLayout ll_main_login = this.findViewById(getResources().getIdentifier("eg_new_account_login_ll", "id", getPackageName()));
		ll_main_login.setBackground(payBg);
	}

	/**
	 * 获取dp像素密度 
	 */
	private float getDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	private void parseIntent(Intent intent) {
		createFragmentForDialog(intent.getStringExtra("Action"));
	}
	/**
	 * use for sdk  login dialog
	 * param action from sdk
	 */
	public void createFragmentForDialog(String action){
		EGUtil.log(TAG, "NewMainLoginActivity--------->"+action);
		// A null or unknown action changes nothing. Level-0 actions leave the stack as it was.
		if (action == null) {
			return;
		}
		if (action != null && action.contentEquals("Loginentry")) {
			switchDialog(101,0);
		} else if(action.contentEquals("Login")) {
			switchDialog(102,0);
		} else if (action.contentEquals("Reg")) {
			switchDialog(103, 0);
		}else if(action.equals("ForgetPwd")){
			switchDialog(1101, 2);
		}else if (action.equals("Phone")) {
			switchDialog(1102,1);
		}else if (action.equals("Email")) {
			switchDialog(1103,2);
		}else if (action.equals("PhoneChangePwd")) {
			switchDialog(1104, 1);
		}
		
		//支付界面
		else if (action.equals("GooglePay")) {
			// Only this action swaps the container background before its fragment is shown.
			changePaymentDialogHeader();
			switchDialog(2101, 0);
		}else if (action.equals("EGPointEnoughPay")) {
			switchDialog(2102, 0);
		}else if (action.equals("BandingSuccess")) {
			switchDialog(2103, 0);
		}else if (action.equals("Recharge")) {
			switchDialog(2104, 0);
		}else if (action.equals("Banding")) {
			switchDialog(2105, 0);
		}
		//绑定用户名密码
		else if (action.equals("BindAccount")) {
			switchDialog(2106, 0);
		}else if (action.equals("BindEmail")) {
			switchDialog(2107, 0);
		}
	}
	
	/**
	 * use for sdk  login dialog
	 * param action from sdk
	 */
	public void createFragmentForDialog(String action,boolean isClean){
		// Clearing first makes the next screen the start of a fresh back history.
		if(isClean){
			stack.clear();
		}
		createFragmentForDialog(action);
		
	}
	
	
	@Override
	public void onDestroy() {
		// Drops the stack and hands Fb the SDK context in place of this activity.
		if (stack != null) {
			stack = null;
		}
		Fb.getInstance().setActivity(EGSDKImpl.getInstance().getContext());
		super.onDestroy();
	}



	/**
	 * Level 0 shows the fragment without recording it, so goBack cannot return to it. Level 1
	 * pushes it. Level 2 or more first pushes the fragment currently shown, unless there is none or
	 * it is already on the stack, then the new one, so goBack returns to the earlier screen.
	 */
	public void switchDialog(int ID, int stackLevel) {
		// Example: after Login (level 0) the stack is empty and mLastFrag is Login. ForgetPwd at
		// level 2 pushes Login, then ForgetPwd. goBack then pops ForgetPwd and shows that same
		// Login instance again.
		BaseFragment frag = FragmentFactory.createNewFragment(ID);
		if (stackLevel > 1 && mLastFrag != null && !stack.contains(mLastFrag)) {
			stack.add(mLastFrag);
		}
		if (stackLevel > 0) {
			stack.add(frag);
		}

		updateAllFragment(frag);
	}

	private void updateAllFragment(BaseFragment targetFragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (mLastFrag != null) {
			// The shown fragment is removed explicitly before replace fills the frame.
			// commitAllowingStateLoss lets this run after state is saved, but the change may then
			// be lost on restore.
			transaction.remove(mLastFrag);
		}
		mLastFrag = targetFragment;
		if (mLastFrag != null) {
			transaction.replace(getResources().getIdentifier("eg_new_account_login_frame", "id", getPackageName()), targetFragment);
		}
		transaction.commitAllowingStateLoss();
	}


	public void goBack(){
		// Needs at least two entries: the top is the screen shown and the one below is where to
		// return. With fewer, nothing happens.
		if (stack.size() >= 2) {
			stack.pop();
			updateAllFragment(stack.peek());
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Every result is also forwarded to Fb.
		Fb.getInstance().onActivityResult(requestCode, resultCode, data);
	}
/**
* dismiss the login dialog
*/
	@Override
	public void onBackPressed() {
		// The SDK's cancel callback fires after super has handled the press.
		super.onBackPressed();
		EGSDKImpl.getInstance().setUserCancelCallback();
		
	}
}
