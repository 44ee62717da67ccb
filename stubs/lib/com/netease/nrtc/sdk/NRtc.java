// Stand-in for the NRTC SDK's engine (RTC media engine, not rebuilt): it joins a channel through
// the channel server and reports the channel's members; the camera gives frames of one colour.
package com.netease.nrtc.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.sdk.common.CameraCapturer;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.video.render.I420Buffer;
import com.netease.nrtc.video.render.IVideoRender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One engine per call. joinChannel posts {appKey, channelName, token, uid} to the channel server
 * (addresses.channelServer), which answers {code, cid, members}; the engine then asks the server
 * for the members (members.action beside it) every 300 ms and reports users joining and leaving.
 * leaveChannel posts leave.action. Callbacks arrive on the main thread. While video is on and the
 * preview runs, the camera's frames go to the local renderer, and each joined remote user's
 * renderer gets frames of one colour.
 */
public class NRtc {
    private static final int TICK_MS = 100;
    private static final int POLL_TICKS = 3;

    private final Context context;
    private final String appKey;
    private final NRtcServerAddresses addresses;
    private final NRtcCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Long> members = new HashSet<>();
    private final Map<Long, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<Long, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<Long, IVideoRender> remoteRenders = new HashMap<>();

    private CameraCapturer capturer;
    private IVideoRender localRender;
    private NRtcParameters parameters = new NRtcParameters();
    private volatile boolean videoEnabled;
    private volatile boolean previewing;
    private volatile boolean localAudioMuted;
    private volatile boolean localVideoMuted;
    private volatile boolean disposed;
    private volatile boolean speaker;
    private volatile String channelName;
    private volatile long uid;
    private Thread engine;

    protected NRtc(Context context, String appKey, NRtcServerAddresses addresses, NRtcCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey;
        this.addresses = addresses != null ? addresses : new NRtcServerAddresses();
        this.callback = callback;
    }

    /**
     * logDir is not used here, so nothing is logged to it, unlike the NRTC SDK, which writes its
     * engine logs to that directory.
     */
    public static NRtc create(Context context, String appKey, String logDir, NRtcServerAddresses addresses, NRtcCallback callback) {
        return new NRtc(context, appKey, addresses, callback);
    }

    public void setParameters(NRtcParameters params) {
        if (params != null) {
            parameters.values.putAll(params.values);
            if (capturer != null && !params.getBoolean(NRtcParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, true) && capturer.isFrontCamera()) {
                capturer.switchCamera();
            }
        }
    }

    public void setupVideoCapturer(CameraCapturer capturer) {
        this.capturer = capturer;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int startVideoPreview() {
        if (capturer == null) {
            return -1;
        }
        previewing = true;
        ensureEngine();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVideoCapturerStarted(true);
            }
        });
        return 0;
    }

    public int stopVideoPreview() {
        previewing = false;
        return 0;
    }

    /**
     * scalingType and mirror are ignored in this stub, whereas the NRTC SDK applies them to the
     * local view.
     */
    public synchronized int setupLocalVideoRenderer(IVideoRender render, int scalingType, boolean mirror) {
        localRender = render;
        return 0;
    }

    /**
     * scalingType and mirror are ignored here as well, unlike the NRTC SDK, which applies them to
     * the remote view.
     */
    public synchronized int setupRemoteVideoRenderer(IVideoRender render, long uid, int scalingType, boolean mirror) {
        if (render == null) {
            remoteRenders.remove(uid);
        } else {
            remoteRenders.put(uid, render);
        }
        return 0;
    }

    public void setSpeaker(boolean enable) {
        speaker = enable;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(enable);
        }
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public boolean localAudioStreamMuted() {
        return localAudioMuted;
    }

    public int muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
        return 0;
    }

    public boolean localVideoStreamMuted() {
        return localVideoMuted;
    }

    public int muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
        return 0;
    }

    public synchronized boolean remoteAudioStreamMuted(long uid) {
        return Boolean.TRUE.equals(remoteAudioMuted.get(uid));
    }

    public synchronized int muteRemoteAudioStream(long uid, boolean mute) {
        remoteAudioMuted.put(uid, mute);
        return 0;
    }

    public synchronized boolean remoteVideoStreamMuted(long uid) {
        return Boolean.TRUE.equals(remoteVideoMuted.get(uid));
    }

    public synchronized int muteRemoteVideoStream(long uid, boolean mute) {
        remoteVideoMuted.put(uid, mute);
        return 0;
    }

    /**
     * Joins on a worker thread. A server that can't be reached or refuses reports onError(code, 0).
     */
    public int joinChannel(final String channelName, final String token, final long uid) {
        if (disposed || channelName == null) {
            return -1;
        }
        this.channelName = channelName;
        this.uid = uid;
        final long start = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject();
                    request.put("appKey", appKey);
                    request.put("channelName", channelName);
                    request.put("token", token);
                    request.put("uid", uid);
                    final JSONObject response = call(addresses.channelServer, request);
                    final int code = response.optInt("code", 500);
                    if (code != 200) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(code, 0);
                            }
                        });
                        return;
                    }
                    final long cid = response.optLong("cid");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onJoinedChannel(cid, null, null, (int) (System.currentTimeMillis() - start));
                        }
                    });
                    updateMembers(response.optJSONArray("members"));
                    ensureEngine();
                } catch (Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(-1, 0);
                        }
                    });
                }
            }
        }, "nrtc-join").start();
        return 0;
    }

    public int leaveChannel() {
        final String channel = channelName;
        final long me = uid;
        channelName = null;
        synchronized (this) {
            members.clear();
        }
        if (channel != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject request = new JSONObject();
                        request.put("channelName", channel);
                        request.put("uid", me);
                        call(sibling("leave.action"), request);
                    } catch (Exception e) {
                        // the server drops members that stop asking
                    }
                }
            }, "nrtc-leave").start();
            post(new Runnable() {
                @Override
                public void run() {
                    // The SessionStats given here is newly built with no figures filled in,
                    // whereas the NRTC SDK reports the session's statistics on leaving.
                    callback.onLeftChannel(new SessionStats());
                }
            });
        }
        return 0;
    }

    public void dispose() {
        disposed = true;
        previewing = false;
        synchronized (this) {
            if (engine != null) {
                engine.interrupt();
                engine = null;
            }
            localRender = null;
            remoteRenders.clear();
        }
    }

    private synchronized void ensureEngine() {
        if (engine != null || disposed) {
            return;
        }
        engine = new Thread(new Runnable() {
            @Override
            public void run() {
                int tick = 0;
                while (!disposed && !Thread.currentThread().isInterrupted()) {
                    renderFrames();
                    if (tick++ % POLL_TICKS == 0 && channelName != null) {
                        pollMembers();
                    }
                    try {
                        Thread.sleep(TICK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "nrtc-engine");
        engine.setDaemon(true);
        engine.start();
    }

    private void renderFrames() {
        IVideoRender local;
        Map<Long, IVideoRender> remotes;
        synchronized (this) {
            local = localRender;
            remotes = new HashMap<>(remoteRenders);
            remotes.keySet().retainAll(members);
        }
        if (!videoEnabled) {
            return;
        }
        if (previewing && capturer != null && local != null && !localVideoMuted) {
            local.renderFrame(capturer.capture());
        }
        for (Map.Entry<Long, IVideoRender> entry : remotes.entrySet()) {
            if (!remoteVideoStreamMuted(entry.getKey())) {
                entry.getValue().renderFrame(I420Buffer.filled(CameraCapturer.WIDTH, CameraCapturer.HEIGHT, 90, 128, 140));
            }
        }
    }

    private void pollMembers() {
        String channel = channelName;
        if (channel == null) {
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("channelName", channel);
            request.put("uid", uid);
            JSONObject response = call(sibling("members.action"), request);
            if (response.optInt("code") == 200 && channel.equals(channelName)) {
                updateMembers(response.optJSONArray("members"));
            }
        } catch (Exception e) {
            // the next tick asks again
        }
    }

    private void updateMembers(JSONArray list) {
        final Set<Long> now = new HashSet<>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                long member = list.optLong(i);
                if (member != uid) {
                    now.add(member);
                }
            }
        }
        final Set<Long> joined = new HashSet<>(now);
        final Set<Long> left;
        final boolean first;
        synchronized (this) {
            joined.removeAll(members);
            left = new HashSet<>(members);
            left.removeAll(now);
            first = members.isEmpty() && !joined.isEmpty();
            members.clear();
            members.addAll(now);
        }
        for (final long member : joined) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onUserJoined(member);
                }
            });
        }
        if (first) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallEstablished();
                }
            });
        }
        for (final long member : left) {
            post(new Runnable() {
                @Override
                public void run() {
                    RtcStats stats = new RtcStats();
                    stats.uid = member;
                    callback.onUserLeft(member, stats, 0);
                }
            });
        }
    }

    private void post(final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && callback != null) {
                    event.run();
                }
            }
        });
    }

    private String sibling(String name) {
        String server = addresses.channelServer;
        return server.substring(0, server.lastIndexOf('/') + 1) + name;
    }

    private static JSONObject call(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200) {
                return new JSONObject().put("code", connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
