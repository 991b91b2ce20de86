/*
 * Runs password recovery by phone across two screens, each a separate fragment instance. The first
 * checks the account and phone, stores them in static fields and opens PhoneChangePwd. The second
 * checks the new password against its repeat and posts all three to user/changePwdByPhone, then
 * shows the server's answer. The second screen therefore relies on the first having run.
 */
package com.rensara.sdk.fragment;

import android.view.View;

import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Password recovery by phone: Phone (1102) takes the account and the phone number,
 * PhoneChangePwd (1104) the new password twice, and the server sets it.
 */
public class PhoneFragment extends BaseFragment
{
    /**
     * Static so the values outlive the 1102 fragment and reach the 1104 instance, which
     * FragmentFactory creates separately.
     */
    private static String mAccount;
    private static String mPhone;
    
    @Override
    protected String getLayoutName()
    {
        return getFragmentId() == 1102 ? "eg_new_phone_layout" : "eg_new_phone_chgpwd_layout";
    }
    
    @Override
    protected void initView()
    {
        setClick("eg_new_submit", "eg_new_back");
    }
    
    @Override
    public void onClick(View v)
    {
        if (isView(v, "eg_new_back"))
        {
            getDialog().goBack();
        }
        else if (getFragmentId() == 1102)
        {
            String account = getInput("eg_new_account");
            String phone = getInput("eg_new_phone");
            // A non-null answer is the message to show; then nothing is stored and the screen
            // stays.
            String err = EGUtil.checkPhoneNumberAndAccount(getActivity(), phone, account);
            if (err != null)
            {
                showMsg(err);
                return;
            }
            mAccount = account;
            mPhone = phone;
            getDialog().createFragmentForDialog("PhoneChangePwd");
        }
        else
        {
            String pwd = getInput("eg_new_pwd");
            // eg_new_pwd2 holds the repeat of the new password; a non-null result is the message
            // to show.
            String err = EGUtil.checkChangePwd(getActivity(), pwd, getInput("eg_new_pwd2"));
            if (err != null)
            {
                showMsg(err);
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", mAccount);
            params.put("phone", mPhone);
            params.put("password", pwd);
            post("user/changePwdByPhone", params, new NetWorkMgr.NetworkCallback()
            {
                @Override
                public void onResult(String json)
                {
                    // The screen stays open either way; only the message changes.
                    showResult(EGParserJson.parserPostJson(json));
                }
            });
        }
    }
}
