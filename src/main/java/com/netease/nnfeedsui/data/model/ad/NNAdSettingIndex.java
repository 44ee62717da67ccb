/*
 * Keeps a process-wide map from ad category to NNAdSetting, fills it from a server request, and
 * turns the setting for one category into request parameters. The single instance is built on
 * first access through a synchronized Lazy whose factory is AdSettingIndexInitializer, and both
 * getInstance forms go through it. Until getAdSetting's request has succeeded, or setIndex is
 * called, getAdParams returns an empty map. A failed request is only logged by
 * AdSettingErrorHandler and leaves the index as it was.
 */
package com.netease.nnfeedsui.data.model.ad;

import com.netease.nnfeedsui.data.NNAdApi;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class NNAdSettingIndex {

    public static final Companion Companion = new Companion(null);
    /**
     * SYNCHRONIZED mode locks the first access, so concurrent first calls still build only one
     * instance.
     */
    private static final Lazy instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AdSettingIndexInitializer.INSTANCE);

    public static final class Companion {
        // Property metadata of the lazily delegated "instance" property
        static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance",
                "getInstance()Lcom/netease/nnfeedsui/data/model/ad/NNAdSettingIndex;"))};

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final NNAdSettingIndex getInstance() {
            Lazy delegate = NNAdSettingIndex.instanceDelegate;
            KProperty property = $$delegatedProperties[0];
            return (NNAdSettingIndex) delegate.getValue();
        }
    }

    private NNAdSettingIndex() {
    }

    public NNAdSettingIndex(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * Keyed by adCategory. A later setting with the same category replaces the earlier one, and a
     * refresh adds or replaces entries but never removes them.
     */
    private HashMap<String, NNAdSetting> index = new HashMap<>();

    public final HashMap<String, NNAdSetting> getIndex() {
        return this.index;
    }

    public final void setIndex(HashMap<String, NNAdSetting> hashMap) {
        // Swaps the whole map reference, so later lookups in getAdParams read the new map.
        this.index = hashMap;
    }

    /**
     * Settings with a null category are skipped, and the last one wins for a repeated key. For
     * example, [A(banner), B(null), C(banner)] leaves only banner → C.
     */
    private final void listToIndex(List<NNAdSetting> list) {
        for (NNAdSetting setting : list) {
            if (!(setting.getAdCategory() == null)) {
                this.index.put(setting.getAdCategory(), setting);
            }
        }
    }

    /**
     * Starts the request and returns at once; the index changes only when the success callback
     * runs. Each call sends another request, and its results merge into the same map.
     */
    public final void getAdSetting() {
        final class AdSettingCallback extends Lambda implements Function1 {
            AdSettingCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onSuccess((List) o);
                return Unit.INSTANCE;
            }

            public final void onSuccess(List<NNAdSetting> it) {
                NNAdSettingIndex.this.listToIndex(it);
            }
        }
        // 2 leaves the completion callback at its default
        RxExtensionsKt.subscribeWithCallbacks$default(NNAdApi.holder.getInstance().getSdkAds(), (Function1) AdSettingErrorHandler.INSTANCE, (Function0) null, new AdSettingCallback(), 2, (Object) null);
    }

    /**
     * When the type is found, copies androidId, ssp, appId and location into the keys
     * adLocationId, server, appId and location. An unknown type yields a new empty map, never
     * null.
     */
    public final HashMap<String, Object> getAdParams(String type) {
        HashMap<String, Object> hashMap;
        NNAdSetting setting = this.index.get(type);
        if (setting != null) {
            hashMap = new HashMap<>();
            hashMap.put("adLocationId", setting.getAndroidId());
            hashMap.put("server", setting.getSsp());
            hashMap.put("appId", setting.getAppId());
            hashMap.put("location", setting.getLocation());
        } else {
            hashMap = new HashMap<>();
        }
        return hashMap;
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static NNAdSettingIndex getInstance() {
        return Companion.getInstance();
    }
}
