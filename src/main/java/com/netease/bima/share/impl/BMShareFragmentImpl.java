/*
 * Builds the share sheet: it reads the request and a bit mask of visible options from the fragment
 * arguments, adds one icon-and-label item per set bit, and turns each tap into a platform share
 * client or a posted ShareResult. Clients come from factories that receive the activity-scoped
 * ShareViewModel's result LiveData, and they are stored back in the view model so onActivityResult
 * can route platform results to the active one. Subclasses override the create methods to hand the
 * request to the new client.
 */
package com.netease.bima.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.SupportActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.appkit.AppConfig;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.share.R;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.bima.ActivityResultHandler;
import com.netease.bima.share.impl.bima.factory.ShareHandlerFactory;
import com.netease.bima.share.impl.qq.QQShare;
import com.netease.bima.share.impl.qq.factory.QQShareFactory;
import com.netease.bima.share.impl.wechat.WeChatShare;
import com.netease.bima.share.impl.wechat.WeChatShareFactory;
import com.netease.bima.share.impl.weibo2.WeiboShare;
import com.netease.bima.share.impl.weibo2.WeiboShareFactory;
import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.share.request.ShareRequest2;
import com.netease.bima.share.request.TextShareRequest;
import com.netease.bima.share.util.ShareFlags;
import com.netease.bima.share.viewmodel.ShareViewModel;

import im.yixin.util.sys.ScreenUtil;

public class BMShareFragmentImpl extends BMFragment {

	@BindView(R.id.share_to_dest)
	public LinearLayout shareDestContainer;

	/**
	 * Holds the copy link, refresh and report items, and is hidden together with its divider when
	 * none of their flags is set.
	 */
	@BindView(R.id.web_op_container)
	public LinearLayout webOpContainer;

	@BindView(R.id.web_op_container_divider)
	public View webOpDivider;

	@BindView(R.id.cancel_button)
	public Button cancelButton;

	/**
	 * Taken at activity scope, so the hosting activity reads the same result LiveData that the
	 * items and clients post into.
	 */
	protected ShareViewModel viewModel;

	protected ShareRequest2 request;

	protected long showFlags;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_share_layout, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewModel = getActivityViewModel(ShareViewModel.class);
		// Binding must come before setupShareOptions, which adds views into the bound containers.
		ButterKnife.bind(this, getView());
		// The "request" argument must be present and Serializable as a ShareRequest2.
		request = (ShareRequest2) getArguments().getSerializable("request");
		// A missing "share_show_bit" falls back to Long.MAX_VALUE, so every intersects test passes
		// and all ten items are added.
		showFlags = getArguments().getLong("share_show_bit", Long.MAX_VALUE);
		setupShareOptions();
	}

	/**
	 * Both the cancel button and the root view post a RESULT_CANCELED result for the observer.
	 */
	@OnClick({R.id.cancel_button, R.id.rootView})
	public void onCancelClick() {
		viewModel.getShareResult().postValue(new ShareResult(Activity.RESULT_CANCELED));
	}

	/**
	 * Subclasses overriding this must call super to keep the items.
	 */
	@CallSuper
	protected void setupShareOptions() {
		// Each item is added only when its bit is set in showFlags: 1 and 2 give friend and
		// timeline, 4 and 8 WeChat and its timeline, 16 and 32 QQ and Qzone, 64 Weibo, and
		// 1048576, 2097152 and 4194304 copy link, refresh and report. With showFlags 3
		// (getBaseFlags), only the friend and timeline items appear.
		if (ShareFlags.intersects(showFlags, 1L)) {
			addItem(shareDestContainer, createShareItem(R.string.friend, R.drawable.share_bima_friend_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createBimaShare(false);
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 2L)) {
			addItem(shareDestContainer, createShareItem(R.string.timeline, R.drawable.share_bima_timeline_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createBimaShare(true);
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 4L)) {
			addItem(shareDestContainer, createShareItem(R.string.wechat, R.drawable.share_wechat_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createWechatShare(false);
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 8L)) {
			addItem(shareDestContainer, createShareItem(R.string.wechat_timeline, R.drawable.share_wechat_timeline_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createWechatShare(true);
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 16L)) {
			addItem(shareDestContainer, createShareItem(R.string.qq, R.drawable.share_qq_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createQQShare(false);
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 32L)) {
			addItem(shareDestContainer, createShareItem(R.string.qq_zone, R.drawable.share_qq_zone_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createQQShare(true);
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 64L)) {
			addItem(shareDestContainer, createShareItem(R.string.weibo, R.drawable.share_webo_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createWeiboShare();
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 1048576L)) {
			addItem(webOpContainer, createShareItem(R.string.copy_link, R.drawable.share_copy_link_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copyLink();
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 2097152L)) {
			addItem(webOpContainer, createShareItem(R.string.refresh, R.drawable.share_refresh_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshPage();
				}
			}));
		}

		if (ShareFlags.intersects(showFlags, 4194304L)) {
			addItem(webOpContainer, createShareItem(R.string.report, R.drawable.share_report_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportContent();
				}
			}));
		}

		// The web row and divider show when any of the three web bits is set; with showFlags
		// 1048576, the row shows with only the copy link item.
		boolean hasWebOp = ShareFlags.hasWebOperations(showFlags);
		webOpContainer.setVisibility(hasWebOp ? View.VISIBLE : View.GONE);
		webOpDivider.setVisibility(hasWebOp ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each create method builds a client wired to the view model's result LiveData and registers
	 * it with setShareClient. The base versions start no share; overrides pass the request on.
	 */
	protected WeiboShare createWeiboShare() {
		// The context cast assumes the host activity is a SupportActivity.
		WeiboShare shareClient = WeiboShareFactory.create((SupportActivity) getContext(), viewModel.getShareResult(), AppConfig.KeyConfig.WEIBO_APP_KEY);
		viewModel.setShareClient(shareClient);
		return shareClient;
	}

	protected QQShare createQQShare(boolean qzone) {
		QQShare shareClient = QQShareFactory.create(getContext(), viewModel.getShareResult(), qzone);
		viewModel.setShareClient(shareClient);
		return shareClient;
	}

	protected ActivityResultHandler createBimaShare(boolean timeline) {
		// Takes this fragment rather than a context, plus the session's home view model.
		ActivityResultHandler shareClient = ShareHandlerFactory.create(this, viewModel.getShareResult(), timeline, getSession().getEnvironment().getHomeViewModel());
		viewModel.setShareClient(shareClient);
		return shareClient;
	}

	protected WeChatShare createWechatShare(boolean timeline) {
		WeChatShare shareClient = WeChatShareFactory.create(getContext(), viewModel.getShareResult(), timeline);
		viewModel.setShareClient(shareClient);
		return shareClient;
	}

	/**
	 * Sets both the left and start margins to 16dp so items are spaced apart in either layout
	 * direction.
	 */
	public void addItem(ViewGroup parent, View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ScreenUtil.dip2px(16.0F);
		lp.setMarginStart(ScreenUtil.dip2px(16.0F));
		parent.addView(view, lp);
	}

	/**
	 * Draws the icon above a centered 12sp label with a 6dp gap.
	 */
	protected TextView createShareItem(@StringRes int title, @DrawableRes int icon, View.OnClickListener listener) {
		TextView item = new TextView(getActivity());
		item.setText(title);
		item.setTextColor(this.getResources().getColor(R.color.color_222222));
		item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		item.setOnClickListener(listener);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		item.setGravity(Gravity.CENTER);
		item.setCompoundDrawablePadding(ScreenUtil.dip2px(6.0F));
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first client found, in the order Bima handler, QQ, Weibo, receives the result;
		// WeChat clients are not routed here.
		if (viewModel.getBimaHandler() != null) {
			viewModel.getBimaHandler().handleActivityResult(requestCode, resultCode, data);
		} else if (viewModel.getQqShare() != null) {
			viewModel.getQqShare().handleActivityResult(requestCode, resultCode, data, viewModel.getQqShare().getListener());
		} else if (viewModel.getWeiboShare() != null) {
			viewModel.getWeiboShare().handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Both bind methods cast the request, so it must be a TextShareRequest or a LinkShareRequest
	 * respectively, or a ClassCastException is thrown.
	 */
	protected final void bindTextRequest(ShareHandler client) {
		client.shareImage((TextShareRequest) request);
	}

	protected final void bindLinkRequest(ShareHandler client) {
		client.shareWeb((LinkShareRequest) request);
	}

	/**
	 * Web operations post RESULT_OK with a nonzero state (1 copy link, 2 refresh, 3 report), so an
	 * observer can tell them from a finished share with hasState.
	 */
	protected void reportContent() {
		ShareResult result = new ShareResult(Activity.RESULT_OK);
		result.setState(3);
		viewModel.getShareResult().postValue(result);
	}

	private void refreshPage() {
		ShareResult result = new ShareResult(Activity.RESULT_OK);
		result.setState(2);
		viewModel.getShareResult().postValue(result);
	}

	private void copyLink() {
		ShareResult result = new ShareResult(Activity.RESULT_OK);
		result.setState(1);
		viewModel.getShareResult().postValue(result);
	}
}
