/*
 * Base for the SMS code screen that holds the bind info read from the "biz" argument and requests
 * codes through AuthBizViewModel. Each result is first copied into the bind info as the received
 * SMS code. It is then handed to onCodeResult, which subclasses may override. The code the user
 * types is stored separately as the captcha token.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.base.Resource;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

/**
 * 请求短信验证码的页面基类
 */

public abstract class AuthReqSmsCodeFragmentVM extends BMFragment {

  protected AuthBizViewModel.BindInfo bizParams;
  private AuthBizViewModel bizViewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      // Arguments without a "biz" entry yield an empty BindInfo; with no arguments at all,
      // bizParams stays null.
      bizParams = (AuthBizViewModel.BindInfo) getArguments().getSerializable("biz");
      if (bizParams == null) {
        bizParams = new AuthBizViewModel.BindInfo();
      }
    }

    if (bizParams != null && !bizParams.isValid()) {

    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bizViewModel = getActivityViewModel(AuthBizViewModel.class);
  }

  /**
   * Needs onViewCreated to have set bizViewModel, and needs a non-null bizParams.
   */
  protected final void requestVerifyCode() {
    transformResult(bizViewModel.requestCode(bizParams.getPhone(), bizParams.getCountryCode(), bizParams.getBindStatus()))
      .observe(this, new Observer<Resource<String>>() {
        @Override
        public void onChanged(@Nullable Resource<String> result) {
          onCodeResult(result);
        }
      });
  }

  protected void onCodeResult(Resource<String> result) {}

  /**
   * UI需要主动调用这个设置输入的短信，有可能这个短信验证码和请求回来的验证码不一致
   */
  protected void setVerifyCode(String verifyCode) {
    bizParams.setCaptchaToken(verifyCode);
  }

  private LiveData<Resource<String>> transformResult(LiveData<Resource<String>> result) {
    // The mapping only runs while the returned LiveData has an active observer, which
    // requestVerifyCode supplies with this fragment as lifecycle owner.
    return Transformations.map(result, new Function<Resource<String>, Resource<String>>() {
      @Override
      public Resource<String> apply(final Resource<String> result) {
        // this callback should be run in app main thread
        bizParams.setSmsCode(result.getData());
        return result;
      }
    });
  }
}
