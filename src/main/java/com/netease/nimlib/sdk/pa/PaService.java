package com.netease.nimlib.sdk.pa;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 公众号服务
 */
@NIMService("公众号服务")
public interface PaService {

    /**
     * 已阅功能<br>
     *
     * @param msg the msg needing to send the receipt
     * @return void
     */
    InvocationFuture<Void> sendReceipt(IMMessage msg);
}
