/*
 * Carries a title and content; the image share fragment requires this type and passes it to
 * shareImage.
 */
package com.netease.bima.share.request;

public class TextShareRequest extends ShareRequest {

	private String title;

	private String content;

	public TextShareRequest(int requestCode) {
		super(requestCode);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
