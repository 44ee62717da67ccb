/*
 * Lets an activity start a share screen and get its outcome as LiveData keyed by the request's
 * code. startShare registers one MutableLiveData per request code and launches the share activity,
 * and onActivityResult later posts the outcome into it and drops the entry.
 */
package com.netease.bima.share;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.util.SparseArray;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.share.impl.BMShareImplActivity;
import com.netease.bima.share.request.ShareRequest;

public abstract class BMShareActivity extends BMActivity {

	private SparseArray<MutableLiveData<ShareResult>> pendingResults = new SparseArray<>();

	protected MutableLiveData<ShareResult> startShare(ShareRequest request, long showFlags) {
		// Reusing an existing entry means two calls with the same request code share one LiveData.
		MutableLiveData<ShareResult> result = pendingResults.get(request.requestCode);
		if (result == null) {
			result = new MutableLiveData<>();
			pendingResults.put(request.requestCode, result);
		}
		BMShareImplActivity.start(this, request, showFlags);
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MutableLiveData<ShareResult> result = pendingResults.get(requestCode);
		if (result != null) {
			pendingResults.remove(requestCode);
			ShareResult res = new ShareResult(resultCode);
			result.postValue(data != null ? (ShareResult) data.getSerializableExtra("result") : res);
		}
	}
}
