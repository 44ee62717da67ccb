package com.netease.bima.share.request;

/**
 * Adds the request code that keys pending share results in the launchers.
 */
public abstract class ShareRequest implements ShareRequest2 {

	public final int requestCode;

	public ShareRequest(int requestCode) {
		this.requestCode = requestCode;
	}
}
