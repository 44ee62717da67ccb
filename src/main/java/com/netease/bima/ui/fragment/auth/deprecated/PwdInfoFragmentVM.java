/*
 * Base for the new-password screen, holding the bind info from the "biz" argument. It also owns
 * two collaborators: a pair input watcher for the two password texts and an action controller for
 * the confirm button. onViewCreated starts observing the texts, registers both texts as state
 * sources of the controller, and then binds the controller, so the button state follows the
 * inputs. Validity changes and button states are forwarded to two hook methods that subclasses
 * override; both are empty here.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

/**
 * 新建密码页面基类
 */

public abstract class PwdInfoFragmentVM extends BMFragment {

  protected AuthBizViewModel.BindInfo bizParams;
  private AuthBizViewModel bizViewModel;

  protected final AuthInputBindings.PairInputState inputWatcher = new AuthInputBindings.PairInputState() {
    @Override
    protected void onValidityChanged(Boolean first, Boolean second) {
      onPasswordVisibilityChanged(first, second);
    }
  };

  protected final ActionStates.ActionController buttonStateObserver = new ActionStates.ActionController() {
    @Override
    protected ActionStates.ActionStatus defaultState() {
      // The controller starts from ENABLED before any input has been checked.
      return ActionStates.ActionStatus.ENABLED;
    }

    @Override
    protected void onBound(LifecycleOwner lifecycleOwner) {
    }

    @Override
    protected void onStateChanged(ActionStates.ActionStatus state) {
      onButtonStateChanged(state);
    }
  };

  protected PwdInfoFragmentVM() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      // A missing "biz" entry gives an empty BindInfo; with no arguments, bizParams stays null.
      bizParams = (AuthBizViewModel.BindInfo) getArguments().getSerializable("biz");
      if (bizParams == null) {
        bizParams = new AuthBizViewModel.BindInfo();
      }
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bizViewModel = getActivityViewModel(AuthBizViewModel.class);
    inputWatcher.observeTexts(this);
    bindInputs();
    buttonStateObserver.bind(this, view);
  }

  protected void onPasswordVisibilityChanged(Boolean pwdValid, Boolean pwd2Valid) {

  }

  protected void onButtonStateChanged(ActionStates.ActionStatus status) {

  }

  private void bindInputs() {
    buttonStateObserver.addStateSource(inputWatcher.getFirstText());
    buttonStateObserver.addStateSource(inputWatcher.getSecondText());
  }
}
