/*
 * Holds one feed item, either an article or an ad, in three roles: a Room row in table news_feeds,
 * a Gson-mapped response object, and a Parcelable and Serializable carrier. Both constructors
 * first set the current user's id, empty image lists, the scene "invest", the current time as
 * showedTime and an unclicked state. The Parcel constructor then overwrites most of these fields,
 * reading them in exactly the order writeToParcel writes them. canInvest, canComment and isAd turn
 * int flags into booleans, and the key comes from infoId.
 */
package com.netease.nnfeedsui.data.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.netease.nnfeedsui.FeedsSdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "news_feeds")
public class NNNewsInfo implements  Parcelable,IPrimaryKeyPO, Serializable {

    /**
     * Reads the user id through FeedsSdk each time an object is built, so getUser() must return a
     * user whenever an instance is created.
     */
    public NNNewsInfo() {
        userId = FeedsSdk.getInstance().getUser().getUserId();
        imgList = new ArrayList<>();
        coverImgList = new ArrayList<>();
        _scene = "invest";
        showedTime = System.currentTimeMillis();
        isClicked = false;
    }

    public String userId;

    /**
     * Room assigns this row id on insert, so it is null before then. It is separate from infoId,
     * which serves as the interface key.
     */
    @PrimaryKey(autoGenerate = true)
    public Long dbId;

    public String id;
    public String infoId;
    public String title;
    public String subTitle;
    public int picNum;
    public List<NNThumbnailInfo> imgList;
    public List<NNThumbnailInfo> coverImgList;
    public int investNum;
    public String infoType;
    public int imgType;
    public String summary;
    public int isAllowInvestFlag;
    public int isAllowCommentFlag;
    public long publishTime;
    public boolean hasVideo;
    public float estimateYield;
    public NNSimpleUser author;
    public String adId;
    public List<NNVideoPlayInfo> videoList;
    public int readNum;
    public String channelName;
    public String _scene;
    public String _comment_scene;
    public String scene;
    public long showedTime;
    public boolean isClicked;
    public String productId;//项目ID
    public String alg;//算法
    public String recId;
    public String recReason;//推荐语
    /**
     * Gson fills this field from the JSON key recReaColour.
     */
    @SerializedName("recReaColour")
    public int recReaColor;//推荐语颜色

    public int adType;
    public int bottomType;
    public int isOriginalFlag;
    public String targetUrl;

    @Ignore
    public NNPicSetImage[] picset;
    //广告
    public int style;
    public String name;
    public String showTime;
    public String desc;
    public String period;//周期
    public long expiredTime;
    public String adSize;
    public String downloadAppName;
    public String downloadAppIcon;
    public String downloadSize;
    public List<String> clickUrls;
    public List<String> exposeUrls;
    public String deepLink;
    public String dsUrl;
    public String dfUrl;
    public String diUrl;
    public String doUrl;
    public String video;
    public int position;

    public String listPicUrl;

    /**
     * Each flag counts as true only when it equals 1, so 0, 2 or any other value gives false.
     */
    public Boolean canInvest(){
        return isAllowInvestFlag == 1;
    }

    public Boolean canComment(){
        return isAllowCommentFlag == 1;
    }

    /**
     * Only bottomType decides whether an item counts as an ad; adType is not consulted.
     */
    public Boolean isAd(){
        return bottomType == 1;
    }

    /**
     * Both getPrimaryKey and generatePrimaryKey return infoId unchanged. Two items with the same
     * infoId therefore share a key, and a null infoId gives a null key.
     */
    @Override
    public String getPrimaryKey() {
        return infoId;
    }

    @Override
    public void setPrimaryKey(String id) {

    }

    @Override
    public String generatePrimaryKey() {
        return infoId;
    }

    /**
     * Sets the same defaults as the no-arg constructor before reading, so any field missing from
     * the parcel keeps its default. userId is the reading process's current user, coverImgList
     * stays empty, and dbId and adId stay null.
     */
    protected NNNewsInfo(Parcel in) {
        userId = FeedsSdk.getInstance().getUser().getUserId();
        imgList = new ArrayList<>();
        coverImgList = new ArrayList<>();
        _scene = "invest";
        showedTime = System.currentTimeMillis();
        isClicked = false;
        id = in.readString();
        infoId = in.readString();
        infoType = in.readString();
        title = in.readString();
        summary = in.readString();
        imgType = in.readInt();
        // The author travels as a Java-serialized object rather than a Parcelable, so the value
        // written must be a Serializable NNSimpleUser for this cast to succeed.
        author = (NNSimpleUser) in.readSerializable();
        // Replaces the empty default list; a list that was written as null comes back as null, not
        // as an empty list.
        imgList = in.createTypedArrayList(NNThumbnailInfo.CREATOR);
        picset = in.createTypedArray(NNPicSetImage.CREATOR);
        publishTime = in.readLong();
        // Each boolean is stored as one byte, 1 for true and 0 for false, matching writeToParcel.
        hasVideo = in.readByte() != 0;
        picNum = in.readInt();
        videoList = in.createTypedArrayList(NNVideoPlayInfo.CREATOR);
        isAllowInvestFlag = in.readInt();
        isOriginalFlag = in.readInt();
        readNum = in.readInt();
        alg = in.readString();
        recId = in.readString();
        isAllowCommentFlag = in.readInt();
        estimateYield = in.readFloat();
        scene = in.readString();
        recReason = in.readString();
        recReaColor = in.readInt();
        _scene = in.readString();
        _comment_scene = in.readString();

        targetUrl = in.readString();

        subTitle = in.readString();
        adType = in.readInt();
        style = in.readInt();
        showTime = in.readString();
        desc = in.readString();
        expiredTime = in.readLong();
        adSize = in.readString();
        downloadAppName = in.readString();
        downloadAppIcon = in.readString();
        downloadSize = in.readString();
        clickUrls = in.createStringArrayList();
        exposeUrls = in.createStringArrayList();
        deepLink = in.readString();
        dsUrl = in.readString();
        dfUrl = in.readString();
        diUrl = in.readString();
        doUrl = in.readString();
        video = in.readString();
        position = in.readInt();
        name = in.readString();
        channelName = in.readString();
        listPicUrl = in.readString();
        productId = in.readString();
        period = in.readString();
        bottomType = in.readInt();

        // Overwrites the construction timestamp with the sender's value, so a copy keeps the
        // original showedTime instead of the time it was unparceled.
        showedTime = in.readLong();
        isClicked = in.readByte() != 0;
        investNum = in.readInt();
    }

    /**
     * Rebuilds items through the Parcel constructor whenever a parcel is unmarshalled.
     */
    public static final Creator<NNNewsInfo> CREATOR = new Creator<NNNewsInfo>() {
        @Override
        public NNNewsInfo createFromParcel(Parcel in) {
            return new NNNewsInfo(in);
        }

        @Override
        public NNNewsInfo[] newArray(int size) {
            return new NNNewsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(infoId);
        dest.writeString(infoType);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeInt(imgType);
        dest.writeSerializable(author);
        dest.writeTypedList(imgList);
        // flags is passed on to each NNPicSetImage; a null picset array is written as a marker and
        // read back as null.
        dest.writeTypedArray(picset, flags);
        dest.writeLong(publishTime);
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        dest.writeInt(picNum);
        dest.writeTypedList(videoList);
        dest.writeInt(isAllowInvestFlag);
        dest.writeInt(isOriginalFlag);
        dest.writeInt(readNum);
        dest.writeString(alg);
        dest.writeString(recId);
        dest.writeInt(isAllowCommentFlag);
        dest.writeFloat(estimateYield);
        dest.writeString(scene);
        dest.writeString(recReason);
        dest.writeInt(recReaColor);
        dest.writeString(_scene);
        dest.writeString(_comment_scene);

        dest.writeString(targetUrl);

        dest.writeString(subTitle);
        dest.writeInt(adType);
        dest.writeInt(style);
        dest.writeString(showTime);
        dest.writeString(desc);
        dest.writeLong(expiredTime);
        dest.writeString(adSize);
        dest.writeString(downloadAppName);
        dest.writeString(downloadAppIcon);
        dest.writeString(downloadSize);
        dest.writeStringList(clickUrls);
        dest.writeStringList(exposeUrls);
        dest.writeString(deepLink);
        dest.writeString(dsUrl);
        dest.writeString(dfUrl);
        dest.writeString(diUrl);
        dest.writeString(doUrl);
        dest.writeString(video);
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeString(channelName);
        dest.writeString(listPicUrl);
        dest.writeString(productId);
        dest.writeString(period);
        dest.writeInt(bottomType);

        dest.writeLong(showedTime);
        dest.writeByte((byte) (isClicked ? 1 : 0));
        dest.writeInt(investNum);
    }
}
