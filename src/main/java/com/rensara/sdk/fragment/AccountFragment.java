/*
 * Handles the three name-and-password screens, choosing layout, validation and request by fragment
 * id. Login checks with checkLoginNamePwd and posts user/login. Reg checks with the register rules
 * and, once the server accepts, reuses the same name and password to log in, so the user reaches
 * onLoginAnswer without typing again. BindAccount sends them to user/bindAccount and, on success,
 * writes the account into the shared UserInfo so the user centre shows it bound.
 */
package com.rensara.sdk.fragment;

import android.view.View;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A name and a password: Login (102), Reg (103, then logs the new account in) and BindAccount
 * (2106, binds them to the logged-in user).
 */
public class AccountFragment extends BaseFragment
{
    @Override
    protected String getLayoutName()
    {
        // Any id other than 102 or 103 falls to the bind layout; FragmentFactory sends only 2106
        // here besides those two.
        switch (getFragmentId())
        {
            case 102:
                return "eg_new_login_layout";
            case 103:
                return "eg_new_reg_layout";
            default:
                return "eg_new_bind_account_layout";
        }
    }
    
    @Override
    protected void initView()
    {
        setClick("eg_new_submit");
        if (getFragmentId() == 102)
        {
            // Only the login layout has the forgot-password and e-mail links, so only it wires
            // them.
            setClick("eg_new_forget", "eg_new_by_email");
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (isView(v, "eg_new_forget"))
        {
            getDialog().createFragmentForDialog("ForgetPwd");
            return;
        }
        if (isView(v, "eg_new_by_email"))
        {
            getDialog().createFragmentForDialog("Email");
            return;
        }
        // Any other wired view is the submit button; name is final because the bind callback
        // writes it into UserInfo.
        final String name = getInput("eg_new_account");
        String pwd = getInput("eg_new_pwd");
        // Reg and BindAccount both use checkRegisterPwd; a non-null answer is the message to show,
        // and then nothing is sent.
        String err = getFragmentId() == 102 ? EGUtil.checkLoginNamePwd(getActivity(), name, pwd) : EGUtil.checkRegisterPwd(getActivity(), name, pwd);
        if (err != null)
        {
            showMsg(err);
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("username", name);
        params.put("password", pwd);
        if (getFragmentId() == 102)
        {
            login(params);
        }
        else if (getFragmentId() == 103)
        {
            post("user/register", params, new NetWorkMgr.NetworkCallback()
            {
                @Override
                public void onResult(String json)
                {
                    // Success is judged by parserRegJson, but the failure text comes from
                    // parserPostJson, the form showResult expects.
                    if (EGParserJson.parserRegJson(json).code == 0)
                    {
                        login(params);
                    }
                    else
                    {
                        showResult(EGParserJson.parserPostJson(json));
                    }
                }
            });
        }
        else
        {
            post("user/bindAccount", params, new NetWorkMgr.NetworkCallback()
            {
                @Override
                public void onResult(String json)
                {
                    NetWorkMgr.NetworkResult result = EGParserJson.parserPostJson(json);
                    if (result.code == 0)
                    {
                        // Updating the shared UserInfo in place lets BandingFragment disable its
                        // bind-account button later without another request.
                        EGSDK.UserInfo userInfo = EGSDKImpl.getInstance().mUserInfo;
                        userInfo.account = name;
                        userInfo.accountBound = true;
                        getDialog().createFragmentForDialog("BandingSuccess");
                    }
                    else
                    {
                        showResult(result);
                    }
                }
            });
        }
    }
    
    private void login(Map<String, String> params)
    {
        post("user/login", params, new NetWorkMgr.NetworkCallback()
        {
            @Override
            public void onResult(String json)
            {
                onLoginAnswer(EGParserJson.parserLoginJson(json), json);
            }
        });
    }
}
