/*
 * Reads notification settings from LocalStore and changes them by two routes. updateNeedNotify,
 * updateNotifyRing and updateNotifyVibrate save to the local store and reply to the transaction at
 * once. The other updates build a request, attach the current transaction and hand it to the task
 * dispatcher. The flag readers each fetch the config again through getNotifyConfig, so they
 * reflect whatever the store holds at that moment.
 */
package com.netease.nimlib.service.impl;

import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.settings.model.NotifyConfig;
import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.request.setting.NotifyConfigRequest;
import com.netease.nimlib.request.setting.SettingRequest;

public class SettingsServiceImpl extends AbstractService implements SettingsService {
    @Override
    public NotifyConfig getNotifyConfig() {
        return LocalStore.getNotifyConfig();
    }

    @Override
    public boolean isHideNotifyDetail() {
        return getNotifyConfig().isHideNotifyDetail();
    }

    @Override
    public boolean isMultiportPushOpen() {
        return LocalStore.isMultiportPushOpen();
    }

    @Override
    public boolean isNeedNotify() {
        return getNotifyConfig().isNeedNotify();
    }

    @Override
    public boolean isNeedNotifyRing() {
        return getNotifyConfig().isNeedNotifyRing();
    }

    @Override
    public boolean isNeedNotifyVibrate() {
        return getNotifyConfig().isNeedNotifyVibrate();
    }

    @Override
    public InvocationFuture<Void> updateHideNotifyDetail(boolean hideNotifyDetail) {
        // Only the hide-detail flag is changed. The rest of the config is taken from the store, so
        // the other flags are sent back as they are stored.
        NotifyConfig config = getNotifyConfig();
        config.setHideNotifyDetail(hideNotifyDetail);
        // The change is not saved locally here; it goes out through the same request path as
        // updateNotifyConfig.
        updateNotifyConfig(config);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateMultiNotifyConfig(boolean needNotify, boolean hideNotifyDetail, boolean needNotifyRing, boolean needNotifyVibrate) {
        // A fresh config is built, so only these four flags are set from the arguments; nothing is
        // read from the stored config.
        NotifyConfig config = new NotifyConfig();
        config.setNeedNotify(needNotify);
        config.setHideNotifyDetail(hideNotifyDetail);
        config.setNeedNotifyRing(needNotifyRing);
        config.setNeedNotifyVibrate(needNotifyVibrate);
        updateNotifyConfig(config);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateMultiportPushConfig(boolean push) {
        // The reader serves only as the property map that SettingRequest carries.
        PacketReader reader = new PacketReader();
        // Property 1: 1 turns multiport push on, 2 turns it off
        reader.put(1, push ? 1 : 2);
        SettingRequest request = new SettingRequest(reader);
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateNeedNotify(boolean isNotify) {
        NotifyConfig config = getNotifyConfig();
        config.setNeedNotify(isNotify);
        // This flag is only saved locally; no request is dispatched, and the transaction is
        // completed with a null result straight away.
        LocalStore.saveNotifyConfig(config);
        getTransaction().setResult(null).reply();
        return null;
    }

    @Override
    public InvocationFuture<Void> updateNotifyConfig(NotifyConfig config) {
        // Both updateHideNotifyDetail and updateMultiNotifyConfig end here, so any change to this
        // request path affects them too.
        NotifyConfigRequest request = new NotifyConfigRequest(config);
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateNotifyRing(boolean isNotify) {
        NotifyConfig config = getNotifyConfig();
        config.setNeedNotifyRing(isNotify);
        // As with updateNeedNotify, the change is saved locally and answered at once, with no
        // request sent.
        LocalStore.saveNotifyConfig(config);
        getTransaction().setResult(null).reply();
        return null;
    }

    @Override
    public InvocationFuture<Void> updateNotifyVibrate(boolean isNotify) {
        NotifyConfig config = getNotifyConfig();
        config.setNeedNotifyVibrate(isNotify);
        // Follows the same save-locally-then-reply order as updateNotifyRing.
        LocalStore.saveNotifyConfig(config);
        getTransaction().setResult(null).reply();
        return null;
    }
}
