/*
 * Shows the user's binding state and leads to the bind screens, or confirms a finished binding.
 * The state comes from the shared UserInfo, which AccountFragment and EmailFragment update after a
 * successful bind, so each bind button is disabled once its binding is recorded.
 */
package com.rensara.sdk.fragment;

import android.view.View;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;

/**
 * The user centre: Banding (2105) shows what is bound and leads to the bindings;
 * BandingSuccess (2103) says a binding is done and closes.
 */
public class BandingFragment extends BaseFragment
{
    @Override
    protected String getLayoutName()
    {
        return getFragmentId() == 2105 ? "eg_new_banding_layout" : "eg_new_banding_success_layout";
    }
    
    @Override
    protected void initView()
    {
        // BandingSuccess has only the submit button, whose click ends the whole dialog activity in
        // onClick.
        if (getFragmentId() != 2105)
        {
            setClick("eg_new_submit");
            return;
        }
        EGSDK.UserInfo userInfo = EGSDKImpl.getInstance().mUserInfo;
        showMsg(getStr(userInfo.accountBound ? "eg_new_string_account_bound" : "eg_new_string_account_unbound") + "\n"
                + getStr(userInfo.emailBound ? "eg_new_string_email_bound" : "eg_new_string_email_unbound"));
        // A binding already recorded disables its button, so the user can only reach the bind
        // screens that are still open.
        findView("eg_new_bind_account").setEnabled(!userInfo.accountBound);
        findView("eg_new_bind_email").setEnabled(!userInfo.emailBound);
        setClick("eg_new_bind_account", "eg_new_bind_email");
    }
    
    @Override
    public void onClick(View v)
    {
        if (isView(v, "eg_new_bind_account"))
        {
            getDialog().createFragmentForDialog("BindAccount");
        }
        else if (isView(v, "eg_new_bind_email"))
        {
            getDialog().createFragmentForDialog("BindEmail");
        }
        else
        {
            getActivity().finish();
        }
    }
}
