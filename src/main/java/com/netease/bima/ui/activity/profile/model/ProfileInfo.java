/*
 * Holds a user's profile values in a Serializable object, with plain getters and setters and no
 * logic between them. Gender, emotion state and industry are kept as ints whose meanings are not
 * defined here. Nickname has a setter but no getter in this class. Editable starts as true and has
 * no setter here, so isEditable returns true unless deserialization restores a stored value.
 */
package com.netease.bima.ui.activity.profile.model;

import java.io.Serializable;

public class ProfileInfo implements Serializable {

    private String name;
    private String nickname;
    private String bimaId;
    private String birthday;
    private String headImage;
    private int gender;
    private String intro;
    private int emotionState;
    /**
     * Stored as given; nothing here derives it from the other fields.
     */
    private boolean complete;
    private int industry;
    private boolean editable = true;
    private String hometown;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBimaId() {
        return bimaId;
    }

    public void setBimaId(String bimaId) {
        this.bimaId = bimaId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getEmotionState() {
        return emotionState;
    }

    public void setEmotionState(int emotionState) {
        this.emotionState = emotionState;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }
}
