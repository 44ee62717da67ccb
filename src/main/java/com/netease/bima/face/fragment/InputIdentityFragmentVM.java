/*
 * Holds the input screen's shared live data: entered name, entered ID number and a verified flag.
 * They are created with the fragment, so they exist before onActivityCreated uses them.
 */
package com.netease.bima.face.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;

import com.netease.bima.appkit.ui.BMFragment;

public class InputIdentityFragmentVM extends BMFragment {

    protected MutableLiveData<String> nameLiveData = new MutableLiveData<>();

    protected MutableLiveData<String> idLiveData = new MutableLiveData<>();

    protected MutableLiveData<Boolean> verifiedLiveData = new MutableLiveData<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
