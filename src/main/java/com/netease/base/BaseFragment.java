package com.netease.base;

import com.netease.bima.appkit.ui.BMFragment;

/**
 * base Fragment
 */

public class BaseFragment extends BMFragment {

}
