/*
 * Describes an RTC command as an int action id plus an optional tag that is read back as the
 * account. The subclasses fix their ids: RenderBinding 7, JoinChannelAction 8 and
 * RendererPairAction 9, while ToggleAction takes its id from the caller. Their setters return
 * this, so calls can be chained.
 */
package com.netease.bima.voip.model;

import android.view.View;

import com.netease.nrtc.video.render.IVideoRender;

public class RtcAction {

    private int actionId;
    private String tag;

    /**
     * Leaves tag null, so getAccount returns null.
     */
    public RtcAction(int actionId) {
        this.actionId = actionId;
    }

    public RtcAction(int actionId, String tag) {
        this.actionId = actionId;
        this.tag = tag;
    }

    public int getType() {
        return actionId;
    }

    public String getAccount() {
        return tag;
    }

    /**
     * Id 7. The no-argument form has a null account, and render stays null until setRender.
     */
    public static class RenderBinding extends RtcAction {
        private IVideoRender render;

        public RenderBinding() {
            super(7);
        }

        public RenderBinding(String tag) {
            super(7, tag);
        }

        public RenderBinding setRender(IVideoRender render) {
            this.render = render;
            return this;
        }

        public IVideoRender getView() {
            return render;
        }
    }

    /**
     * Id 8 with no tag. The channel name and token stay null until set.
     */
    public static class JoinChannelAction extends RtcAction {
        private String channelName;
        private String token;

        public JoinChannelAction() {
            super(8);
        }

        public JoinChannelAction setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public JoinChannelAction setToken(String token) {
            this.token = token;
            return this;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * Both id and tag are chosen by the caller. The view is optional and stays null until setView.
     */
    public static class ToggleAction extends RtcAction {
        private View view;

        public ToggleAction(int id, String tag) {
            super(id, tag);
        }

        public ToggleAction setView(View view) {
            this.view = view;
            return this;
        }

        public View getView() {
            return view;
        }

    }

    /**
     * Carries no tag, so getAccount is always null for this action.
     */
    public static  class RendererPairAction extends RtcAction {
        private IVideoRender localRender;
        private String localId;

        private IVideoRender remoteRender;
        private String remoteId;

        /**
         * Id 9. It carries the local and the remote render-and-id pairs together in one action.
         */
        public RendererPairAction(IVideoRender localRender, String localId, IVideoRender remoteRender, String remoteId) {
            super(9);
            this.localRender = localRender;
            this.localId = localId;
            this.remoteRender = remoteRender;
            this.remoteId = remoteId;
        }

        public String getRemoteAccount() {
            return remoteId;
        }

        public IVideoRender getRemoteView() {
            return remoteRender;
        }

        public IVideoRender getLocalView() {
            return localRender;
        }

        public String getLocalAccount() {
            return localId;
        }
    }
}
