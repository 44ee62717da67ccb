/*
 * Base for the reset-password screen, pairing a single input watcher for the account text with an
 * action controller for the verify button. onViewCreated starts observing input, registers the
 * account text as the controller's state source, and then binds the controller, so the button
 * follows the text. Watcher callbacks for validity and country name are forwarded to
 * onAccountChanged and onCountryNameUpdated, which subclasses override.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

public abstract class ResetPwdFragmentVM extends BMFragment {

  private AuthBizViewModel bizViewModel;

  protected final AuthInputBindings.SingleInputState inputWatcher = new AuthInputBindings.SingleInputState() {

    @Override
    protected void onValidityChanged(Boolean valid) {
      onAccountChanged(valid);
    }

    @Override
    protected void onCountryNameChanged(String text) {
      onCountryNameUpdated(text);
    }
  };

  protected final ActionStates.ActionController buttonStateObserver = new ActionStates.ActionController() {
    @Override
    protected ActionStates.ActionStatus defaultState() {
      // ENABLED is the state the controller starts from, before the account text has been
      // observed.
      return ActionStates.ActionStatus.ENABLED;
    }

    @Override
    protected void onBound(LifecycleOwner lifecycleOwner) {
      onCountryNameChanged(inputWatcher.getTextValue());
    }

    @Override
    protected void onStateChanged(ActionStates.ActionStatus state) {
      onButtonStateChanged(state);
    }
  };

  protected ResetPwdFragmentVM() {}

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bizViewModel = getActivityViewModel(AuthBizViewModel.class);
    // Observation starts before the text is registered as a state source and before the controller
    // is bound, the same order the new-password screen uses.
    inputWatcher.observeInput(this);
    bindInputs();
    buttonStateObserver.bind(this, view);
  }

  protected void onAccountChanged(Boolean valid) {

  }

  protected void onButtonStateChanged(ActionStates.ActionStatus status) {

  }

  private void bindInputs() {
    buttonStateObserver.addStateSource(inputWatcher.getText());
  }

  private void onCountryNameChanged(String text) {
  }

  protected void onCountryNameUpdated(String text) {
  }
}
