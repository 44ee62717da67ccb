/*
 * Plain data holder for one official account entry, with a getter and setter per field. It
 * implements Serializable, so writing an instance with Java serialization also requires a non-null
 * newestInfo to be serializable.
 */
package com.netease.nnfeedsui.data.model;

import java.io.Serializable;

/**
 * An official account as the server lists it, with the follow state and the newest article.
 * recId, scene and alg are set when the entry comes from a recommendation.
 */
public class NNOfficialBaseInfo implements Serializable {
    private String id;
    private String name;
    private String iconUrl;
    private String intro;
    private String identityIntro;
    /**
     * The boxed types here and below stay null when never set, so callers must check before
     * unboxing.
     */
    private Integer authStatus;
    /**
     * The accessors for this field are named isFocus and setFocus, not after the field name.
     */
    private Boolean isFocus;
    private Boolean hasNewInfo;
    /**
     * Kept as a reference to the object passed in; the setter stores it without copying.
     */
    private NNSubscribeNewestInfo newestInfo;
    private String recId;
    private String scene;
    private String alg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIdentityIntro() {
        return identityIntro;
    }

    public void setIdentityIntro(String identityIntro) {
        this.identityIntro = identityIntro;
    }

    public Integer getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(Integer authStatus) {
        this.authStatus = authStatus;
    }

    /**
     * Returns the boxed flag as it is, so null means the follow state was never set, not that the
     * account is unfollowed.
     */
    public Boolean isFocus() {
        return isFocus;
    }

    public void setFocus(Boolean focus) {
        this.isFocus = focus;
    }

    /**
     * Null here likewise means the value was never set.
     */
    public Boolean getHasNewInfo() {
        return hasNewInfo;
    }

    public void setHasNewInfo(Boolean hasNewInfo) {
        this.hasNewInfo = hasNewInfo;
    }

    public NNSubscribeNewestInfo getNewestInfo() {
        return newestInfo;
    }

    public void setNewestInfo(NNSubscribeNewestInfo newestInfo) {
        this.newestInfo = newestInfo;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }
}
