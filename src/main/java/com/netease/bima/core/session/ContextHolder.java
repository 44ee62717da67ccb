/*
 * Stores an application context and a requester, and owns an empty MutableLiveData; the
 * constructor does nothing beyond storing its two arguments.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.core.base.Repository;

public class ContextHolder {
	private final MutableLiveData<Object> liveState = new MutableLiveData<>();
	private final Repository requester;
	private final Context appContext;

	public ContextHolder(Context context, Repository requester) {
		this.appContext = context;
		this.requester = requester;
	}
}
