// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/**
 * Callbacks of the native network library (Netlib) into the engine.
 */
public interface net_callback {
    int cb_login(String code);

    int cb_live(int code);

    int cb_connected(String rtcParam);

    int cb_user_join(long id, String info);

    int cb_user_leave(long id, int state);

    int cb_p2p_state(int code);

    int cb_video_recv(byte[] frameData, long senderId, int width, int height, int extra);

    int cb_request_I_frame(long id);

    int cb_force_I_frame();

    int cb_video_drop_frame(int first, int second);

    int cb_audio_recv(byte[] frameData, long senderId, int sampleCount, int sampleRate, int extra);

    int cb_server_disconnected(int reason);

    int cb_peer_disconnected();

    int cb_voice_disrecv_callback();

    int cb_mode_change(int mode);

    int cb_netstate_change(long id, int state, String param);

    int cb_audio_key_change(long id, int key);

    int cb_video_key_change(long id, int key);

    int cb_protocal_incompatible(int version);

    int cb_other_net_change(int reason);

    int cb_send_frequency_change_callback(int frequency);

    int cb_video_sendrate_change(int bitrateKbps, int fps, float scale);

    int cb_logout_finish_callback();

    int cb_app_notify_recv(byte[] data, long type);

    int cb_audio_sendrate_change(int rate);

    int cb_net_log(int level, String message);

    void cb_net_public_ip_change(String ip, boolean isPublic);
}
