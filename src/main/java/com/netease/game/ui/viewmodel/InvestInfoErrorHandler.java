/*
 * Shared error handler for investment-order requests. It receives the Throwable from the
 * subscription helper, shows a toast made of a fixed prefix followed by the exception's message,
 * and returns Unit as the function interface requires.
 */
package com.netease.game.ui.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.common.util.ToastUtils;

final class InvestInfoErrorHandler extends Lambda implements Function1 {

	public static final InvestInfoErrorHandler INSTANCE = new InvestInfoErrorHandler();

	public Object invoke(Object value) {
		this.showInvestError((Throwable)value);
		return Unit.INSTANCE;
	}

	public final void showInvestError(Throwable it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		ToastUtils.showToast((CharSequence)("获取游戏投资信息失败：" + it.getMessage()));
	}

	InvestInfoErrorHandler() {
		super(1);
	}

}
