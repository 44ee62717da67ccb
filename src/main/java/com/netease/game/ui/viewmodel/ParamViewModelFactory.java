/*
 * Creates view models that need a constructor argument. When the stored param is a
 * GameDetailCallback, it builds a GCGameDetailViewModel from it; otherwise it falls back to the
 * parent factory's no-argument creation.
 */
package com.netease.game.ui.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

import com.netease.game.ui.activity.callback.GameDetailCallback;

public final class ParamViewModelFactory extends ViewModelProvider.NewInstanceFactory {

	private final Object param;

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
		// The branch checks only param, not modelClass, so callers must request
		// GCGameDetailViewModel whenever param is a GameDetailCallback.
		return this.param instanceof GameDetailCallback ? (T)new GCGameDetailViewModel((GameDetailCallback)this.param) : super.create(modelClass);
	}

	public ParamViewModelFactory(Object param) {
		super();
		Intrinsics.checkParameterIsNotNull(param, "param");
		this.param = param;
	}
}
