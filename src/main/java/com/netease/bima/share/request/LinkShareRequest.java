/*
 * Carries a link share: title, description, image URL, target URL and an optional Serializable
 * extra, each set after construction and null until then. bindLinkRequest passes it to a client's
 * shareWeb.
 */
package com.netease.bima.share.request;

import java.io.Serializable;

public class LinkShareRequest extends ShareRequest {

	private String title;

	private String description;

	private String imageUrl;

	private String linkUrl;

	/**
	 * Typed as Serializable so the whole request can still be put into a Bundle or Intent.
	 */
	private Serializable extra;

	public LinkShareRequest(int requestCode) {
		super(requestCode);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Serializable getExtra() {
		return extra;
	}

	public void setExtra(Serializable extra) {
		this.extra = extra;
	}
}
