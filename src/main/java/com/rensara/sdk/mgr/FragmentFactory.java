/*
 * Maps numeric screen ids to fragment classes, with several ids sharing one class, and stores the
 * id in the fragment's arguments under FRAGMENT_ID. Each class reads it back through getFragmentId
 * to choose its layout and behaviour. Adding an id therefore needs a case here and matching
 * branches in that class.
 */
package com.rensara.sdk.mgr;

import android.os.Bundle;

import com.rensara.sdk.fragment.AccountFragment;
import com.rensara.sdk.fragment.BandingFragment;
import com.rensara.sdk.fragment.BaseFragment;
import com.rensara.sdk.fragment.EmailFragment;
import com.rensara.sdk.fragment.ForgetPwdFragment;
import com.rensara.sdk.fragment.LoginEntryFragment;
import com.rensara.sdk.fragment.PayFragment;
import com.rensara.sdk.fragment.PhoneFragment;

/**
 * Makes the screen for a fragment id of NewMainDialogActivity; null for an unknown id.
 */
public class FragmentFactory
{
    public static BaseFragment createNewFragment(int id)
    {
        BaseFragment frag;
        switch (id)
        {
            case 101:
                frag = new LoginEntryFragment();
                break;
            case 102:
            case 103:
            case 2106:
                frag = new AccountFragment();
                break;
            case 1101:
                frag = new ForgetPwdFragment();
                break;
            case 1102:
            case 1104:
                frag = new PhoneFragment();
                break;
            case 1103:
            case 2107:
                frag = new EmailFragment();
                break;
            case 2101:
            case 2102:
            case 2104:
                frag = new PayFragment();
                break;
            case 2103:
            case 2105:
                frag = new BandingFragment();
                break;
            default:
                return null;
        }
        // Arguments are set only for known ids, because the default case returns before this
        // point.
        Bundle args = new Bundle();
        args.putInt(BaseFragment.FRAGMENT_ID, id);
        frag.setArguments(args);
        return frag;
    }
}
