/*
 * Tracks whether the current user has passed real-name verification by combining an in-memory
 * flag, a persisted IS_REAL_NAME setting and server checks. Session updates, successful status
 * queries and accepted submissions all funnel into markRealNameVerified, which sets both the
 * memory flag and the setting. isRealNameVerified trusts a cached true immediately and otherwise
 * asks the server, so a false or unknown value is always rechecked.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;

import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.model.RealNameStatus;
import com.netease.bima.core.proto.GetRealNameInfo;
import com.netease.bima.core.proto.RealNameVerification;
import com.netease.bima.core.proto.model.VerifiedInfo;

import im.yixin.aacex.LiveDatas;

/**
 * Cached real name.
 *
 * 只将已实名状态写入本地设置。
 */

public class RealNameRepository extends BaseRepository {

    /**
     * Null until it is read from settings or set by markRealNameVerified. observeRealName may also
     * store a false read from settings.
     */
    private Boolean cachedRealName;

    RealNameRepository(SessionManager session) {
        super(session, session);
    }


    void onRealNameChanged(RealNameStatus status) {
        // A null status is ignored, and non-verified statuses never clear an existing true flag.
        if (status != null) {
            onCachedRealName(status);
        }
    }

    /**
     * Check whether user is real name verified.
     *
     * @return LiveData of verified flag
     */
    public final LiveData<Boolean> isRealNameVerified() {
        // update is false, so settings are not read synchronously here. A null flag takes the
        // observing branch below.
        Boolean local = getCachedRealName(false);

        LiveData<Boolean> result;

        if (local != null) {
            if (local) {
                // 本地缓存已经是实名状态，直接返回true
                result = LiveDatas.immediate(true);
            } else {
                // 本地缓存为非实名状态，请求远端获取实名状态
                result = fetchRealNameStatus();
            }
        } else {
            // Unknown local state: the mediator waits for the first settings value, then either
            // answers true or falls back to the server.
            MediatorLiveData<Boolean> liveResult = LiveDatas.newMediatorLiveData();
            result = liveResult;

            // 等待一次当前的本地缓存
            final LiveData<Boolean> source = observeRealName();
            liveResult.addSource(source, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean value) {
                    onFirstValue(value);
                }

                public void onFirstValue(@Nullable Boolean value) {
                    // Removing the source first keeps later settings changes from re-running this
                    // and starting another request.
                    liveResult.removeSource(source);

                    if (value != null && value) {
                        // 本地缓存已经是实名状态，直接返回true
                        liveResult.setValue(true);
                    } else {
                        // 本地缓存为非实名状态，请求远端获取实名状态
                        final LiveData<Boolean> source = fetchRealNameStatus();
                        liveResult.addSource(source, new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean value) {
                                onFallbackValue(value);
                            }

                            public void onFallbackValue(@Nullable Boolean value) {
                                // Only the first server answer is forwarded, and a null value, as
                                // produced by a failure or missing info, becomes false.
                                liveResult.removeSource(source);
                                liveResult.setValue(value != null && value);
                            }
                        });
                    }
                }
            });
        }

        return result;
    }

    public final LiveData<Resource> submitRealName(String name, String idCard) {
        // The mediator detaches after the first Resource, so the returned LiveData receives
        // exactly one value from the request.
        MediatorLiveData<Resource> liveResult = LiveDatas.newMediatorLiveData();
        final LiveData<Resource> source = requestRealNameVerify(name, idCard);
        liveResult.addSource(source, new Observer<Resource>() {
            @Override
            public void onChanged(Resource result) {
                forwardResult(result);
            }

            public void forwardResult(Resource result) {
                liveResult.removeSource(source);
                liveResult.setValue(result);
            }
        });

        return liveResult;
    }

    private LiveData<Boolean> fetchRealNameStatus() {
        return Transformations.map(requestRealNameStatus(),
                new Function<Resource<VerifiedInfo>, Boolean>() {
                    @Override
                    public Boolean apply(Resource<VerifiedInfo> resource) {
                        return toRealNameFlag(resource);
                    }

                    public Boolean toRealNameFlag(Resource<VerifiedInfo> resource) {
                        // For example, success with verified 1 gives true, verified 0 gives false,
                        // and a failure or missing info gives null.
                        VerifiedInfo info = resource.isSuccess() ? resource.getData() : null;

                        return info != null ? info.verified == 1 : null;
                    }
                });
    }

    private LiveData<Resource<VerifiedInfo>> requestRealNameStatus() {
        return Resource.fromRequest(requester, new GetRealNameInfo(),
                new Repository.Callback2<GetRealNameInfo>() {
                    @Override
                    public void onResult(GetRealNameInfo req) {
                        // Persists a verified answer as a side effect of every status query,
                        // whichever caller started it.
                        onRealNameStatus(req);
                    }
                },
                new Function<GetRealNameInfo, VerifiedInfo>() {
                    @Override
                    public VerifiedInfo apply(GetRealNameInfo resp) {
                        return toVerifiedInfo(resp);
                    }

                    public VerifiedInfo toVerifiedInfo(GetRealNameInfo resp) {
                        return resp.getResult().isSuccess() ? resp.getRealNameInfo() : null;
                    }
                });
    }

    private LiveData<Resource> requestRealNameVerify(String name, String idCard) {
        return Resource.fromRequest(requester, new RealNameVerification(name, idCard),
                new Repository.Callback2<RealNameVerification>() {
                    @Override
                    public void onResult(RealNameVerification req) {
                        onVerifyResult(req);
                    }
                });
    }


    private void onCachedRealName(RealNameStatus status) {
        // 只处理已实名，其他状态忽略
        if (status.isRealName != null && status.isRealName) {
            markRealNameVerified();
        }
    }

    private void onRealNameStatus(GetRealNameInfo result) {
        VerifiedInfo info = result.getResult().isSuccess() ? result.getRealNameInfo() : null;

        // 只处理已实名，其他状态忽略
        if (info != null && info.verified == 1) {
            markRealNameVerified();
        }
    }

    private void onVerifyResult(RealNameVerification result) {

        // A response carrying the REALNAME_VERIFIED code is treated the same as success.
        if (result.getResult().isSuccess()
                || result.getResult().getCode() == ResponseCode.REALNAME_VERIFIED.getCode()) {
            markRealNameVerified();
        }
    }

    private void markRealNameVerified() {
        // The memory flag is set first, so a later isRealNameVerified call returns true
        // immediately through getCachedRealName.
        cachedRealName = true;
        // 将已实名状态写入本地设置
        provider.getUserSettings().putBoolean(false, "IS_REAL_NAME", true);
    }

    // 保留已实名标识到内存缓存
    private Boolean getCachedRealName(boolean update) {

        // With update true the setting is loaded only while memory is still null. Once a value is
        // held, settings are not read again.
        if (cachedRealName == null && update) {
            cachedRealName = provider.getUserSettings().getBoolean(false, "IS_REAL_NAME");
        }

        return cachedRealName;
    }

    private LiveData<Boolean> observeRealName() {

        return Transformations.map(provider.getUserSettings().observeBoolean(false, "IS_REAL_NAME"),
                new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean input) {
                        return cacheValue(input);
                    }

                    public Boolean cacheValue(Boolean input) {
                        // A null setting leaves the memory flag untouched, while true or false
                        // overwrite it.
                        if (input != null) {
                            cachedRealName = input;
                        }

                        return input;
                    }
                });
    }
}
