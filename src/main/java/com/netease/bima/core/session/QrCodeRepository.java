/*
 * Requests QR codes and QR scan results from the server through Resource-wrapped requests. The
 * personal code is also stored in user settings under MY_QR_CODE. requestQrCode writes each
 * non-empty URL there. getQrCodeLive observes that stored value first and asks the server only
 * when it is empty. The team, decrypt and scan requests each map their response to a single
 * payload and do not touch local state.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.model.ErrorHolder;
import com.netease.bima.core.proto.model.QrCodeInfo;
import com.netease.bima.core.proto.qr.DecryptQrRequest;
import com.netease.bima.core.proto.qr.RefreshPersonQrRequest;
import com.netease.bima.core.proto.qr.RefreshTeamQrRequest;
import com.netease.bima.core.proto.qr.ScanQrRequest;

import im.yixin.aacex.LiveDatas;

public class QrCodeRepository extends BaseRepository {

    public QrCodeRepository(SessionManager session) {
        super(session, session);
    }

    public final LiveData<Resource<String>> getQrCode() {
        // Always contacts the server, and the returned URL is also persisted by the callback in
        // requestQrCode.
        return requestQrCode();
    }

    public final LiveData<String> getQrCodeLive() {
        // LiveDatas.pipeline starts from an empty string. The first function ignores its input and
        // returns the stored code stream. The second, given a string, requests the server only
        // when that string is empty and otherwise returns null.
        return LiveDatas.pipeline("", new Function<String, LiveData<String>>() {
            @Override
            public LiveData<String> apply(String input) {
                return select(input);
            }

            public LiveData<String> select(String input) {
                return getLocalQrCode();
            }
        }, new Function<String, LiveData<String>>() {
            @Override
            public LiveData<String> apply(String input) {
                return select(input);
            }

            public LiveData<String> select(String input) {
                // For example, a stored URL skips the request. An empty or missing value triggers
                // getRemoteQrCode, whose callback then writes MY_QR_CODE with any non-empty URL.
                return TextUtils.isEmpty(input) ? getRemoteQrCode() : null;
            }
        });
    }

    public final LiveData<Resource<String>> parseQrCode(String qrId) {
        // Sends RefreshTeamQrRequest with qrId and yields the response's QR URL. Nothing is stored
        // locally.
        return requestParsedQrCode(qrId);
    }

    public final LiveData<Resource<QrCodeInfo>> getQrUser(String qrId) {
        // Sends DecryptQrRequest for the id and yields the QrCodeInfo it carries.
        return requestQrUser(qrId);
    }

    public final LiveData<Resource<ErrorHolder>> getQrTarget(String qrId) {
        // Sends ScanQrRequest for the id and yields its scan result as an ErrorHolder.
        return requestQrTarget(qrId);
    }

    /**
     * Always issues a request. The stored copy is read by getLocalQrCode.
     */
    private LiveData<String> getRemoteQrCode() {
        // Unwraps only the data, so observers get the URL string without status.
        return Resource.unwrapData(requestQrCode());
    }

    private LiveData<String> getLocalQrCode() {
        // Reads the same key that requestQrCode writes, with the same false flag.
        return provider.getUserSettings().observeString(false, "MY_QR_CODE");
    }

    private LiveData<Resource<String>> requestQrCode() {
        RefreshPersonQrRequest req = new RefreshPersonQrRequest();

        return Resource.fromRequest(requester, req, new Repository.Callback2<RefreshPersonQrRequest>() {
                    @Override
                    public void onResult(RefreshPersonQrRequest response) {
                        String url = response.getQrUrl();

                        // No success check is made here, so any non-empty URL is persisted. An
                        // empty URL keeps the previously stored code.
                        if (!TextUtils.isEmpty(url)) {
                            provider.getUserSettings().putString(false, "MY_QR_CODE", url);
                        }
                    }
                },

                new Function<RefreshPersonQrRequest, String>() {
                    @Override
                    public String apply(RefreshPersonQrRequest response) {
                        return extractQrUrl(response);
                    }

                    public String extractQrUrl(RefreshPersonQrRequest response) {
                        return response.getQrUrl();
                    }
                });
    }

    private LiveData<Resource<String>> requestParsedQrCode(String qrId) {
        RefreshTeamQrRequest req = new RefreshTeamQrRequest(qrId);

        // Uses the variant without a callback, so team QR URLs are never cached.
        return Resource.fromRequest(requester, req, new Function<RefreshTeamQrRequest, String>() {
            @Override
            public String apply(RefreshTeamQrRequest response) {
                return extractQrUrl(response);
            }

            public String extractQrUrl(RefreshTeamQrRequest response) {
                return response.getQrUrl();
            }
        });
    }

    private LiveData<Resource<QrCodeInfo>> requestQrUser(String qrId) {
        DecryptQrRequest req = new DecryptQrRequest(qrId);

        return Resource.fromRequest(requester, req, new Function<DecryptQrRequest, QrCodeInfo>() {
            @Override
            public QrCodeInfo apply(DecryptQrRequest response) {
                return toQrInfo(response);
            }

            public QrCodeInfo toQrInfo(DecryptQrRequest response) {
                return response.getQrCodeInfo();
            }
        });
    }

    private LiveData<Resource<ErrorHolder>> requestQrTarget(String qrId) {
        ScanQrRequest req = new ScanQrRequest(qrId);

        return Resource.fromRequest(requester, req, new Function<ScanQrRequest, ErrorHolder>() {
            @Override
            public ErrorHolder apply(ScanQrRequest response) {
                return toErrorHolder(response);
            }

            public ErrorHolder toErrorHolder(ScanQrRequest response) {
                return response.getScanResult();
            }
        });
    }
}
