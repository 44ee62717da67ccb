/*
 * Models one feed event that Room stores as a row and Gson reads from and writes to JSON. It keeps
 * the event body twice: as a raw JSON string (content) and as parsed parts, namely text, text
 * source, media list, article and repost list. Rows and JSON supply the raw string, and
 * parseContent fills the parts, called from the column constructor and from the onPostRead hook.
 * The builder path goes the other way: it takes the parts and builds the string through
 * FeedEntityBuilder.buildContent. The eventTier and eventType numbers decide which parts are
 * parsed and which predicates hold, while likes and counters are looked up on each call through
 * the app session's home view model.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import com.netease.bima.core.message.ChatMessage;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.message.ShareContent;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.media.HasDuration;
import com.netease.bima.media.MediaItem;
import com.netease.bima.util.AppLog;

import im.yixin.app.AppProfile;
import im.yixin.geo.model.YXGPoi;
import im.yixin.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * 事件对象
 */
public class FeedEntity implements JsonUtils.PostReadAdapterFactory.PostReadable, HasDuration, Serializable, Cloneable {

    /**
     * Log tag used when content fails to parse.
     */
    private static final String TAG = FeedEntity.class.getSimpleName();

    @Expose(serialize = false, deserialize = false)
    private int state;
    // 事件发布者
    @Expose
    @SerializedName("account")
    private final String account;

    // 事件id，事件的唯一id
    @Expose
    @SerializedName("eventId")
    @ColumnInfo(name = "_id")
    @PrimaryKey
    private final long eventId;

    // 事件发布时间(毫秒)
    @Expose
    @SerializedName("eventTime")
    private final long eventTime;

    // 事件的类别
    @Expose
    @SerializedName("eventTier")
    private final int eventTier;
    // 事件的content真正的存储的类型
    @Expose
    @SerializedName("eventType")
    private final int eventType; /* eventTier=1, 则 eventType=[2]图片|[3]视频|[4]文章 */
    // 查看事件的权限，0为公开
    @Expose
    @SerializedName("privilege")
    private final long privilege;

    /**
     * Id this event relates to; isLiveWithCorrelation only tests whether it is above zero.
     */
    @Expose
    @SerializedName("correlation")
    private final long correlation;
    // 父事件id，转发时随事件上传
    @Expose
    @SerializedName("parent")
    private final long parent;
    // 转发链的原始事件id
    @Expose
    @SerializedName("origin")
    private final long origin;

    /**
     * Account paired with correlation; stored and read back, but writeToJson does not send it.
     */
    @Expose
    @SerializedName("correlationAccount")
    private final String correlationAccount;
    @Expose
    @SerializedName("parentAccount")
    private final String parentAccount; /* 父事件的account */
    /**
     * Kept as read from a row or JSON; writeToJson does not send it either.
     */
    @Expose
    @SerializedName("originAccount")
    private final String originAccount;

    /**
     * Any value above zero counts as deleted for hasDeleteTime, isOriginal and the like checks in
     * FeedMessage.
     */
    @Expose
    @SerializedName("deleteTime")
    private final long deleteTime; /* 删除时的时间 */

    // 位置信息
    @Expose
    @SerializedName("lat")
    private final double lat;
    /**
     * Stays 0.0, as lat does, on a built entity when no location is given, as in createFromPoi
     * with a null poi.
     */
    @Expose
    @SerializedName("lon")
    private final double lon;
    /**
     * Compared with a fixed value in getDisplayLocation to choose between the combined and the
     * address-only label.
     */
    @Expose
    @SerializedName("country")
    private final String country;
    /**
     * Stored and sent by writeToJson but not used by getDisplayLocation.
     */
    @Expose
    @SerializedName("province")
    private final String province;
    /**
     * Shown on its own by getDisplayLocation whenever address is empty.
     */
    @Expose
    @SerializedName("city")
    private final String city;
    /**
     * Preferred over city in getDisplayLocation whenever it is non-empty.
     */
    @Expose
    @SerializedName("address")
    private final String address;

    /**
     * Raw JSON body held by rows and JSON; parseContent derives text, textSource, article, medias
     * and repostContentList from it, while the builder constructor derives it from them, so the
     * two forms must be kept in step.
     */
    @Expose
    @SerializedName("content")
    private final String content;

    // 事件的文本内容
    @Ignore
    @Expose(serialize = false, deserialize = false)
    private String text;
    // 文本内容来源
    @Ignore
    @Expose(serialize = false, deserialize = false)
    private int textSource;
    // 事件的媒体内容(eventType==2图片 / 3视频), eventType==4 时内容解析为article
    @Ignore
    @Expose(serialize = false, deserialize = false)
    private List<Media> medias;
    /**
     * Set only when eventType is 4 and parsed from the whole content object, so the article's keys
     * sit at the top level next to media.
     */
    @Ignore
    @Expose(serialize = false, deserialize = false)
    private ShareContent article;
    /**
     * Parsed only when eventTier is 2; for other tiers it stays null on an entity made from a
     * content string.
     */
    @Ignore
    @Expose(serialize = false, deserialize = false)
    private List<ChatMessage> repostContentList;


    public int getState() {
        return state;
    }

    /**
     * State feeds equals and hashCode, so changing it while the entity is in a HashSet or is a map
     * key leaves it in the wrong bucket.
     */
    public void setState(int state) {
        this.state = state;
    }

    public FeedEntity(String account, long eventId, long eventTime, int eventTier, int eventType,
                      long privilege, long correlation, long parent, long origin,
                      String correlationAccount, String parentAccount, String originAccount,
                      long deleteTime, String content,
                      double lat, double lon, String country, String province, String city, String address, int state) {
        this.account = account;

        this.eventId = eventId;
        this.eventTime = eventTime;

        this.eventTier = eventTier;
        this.eventType = eventType;

        this.privilege = privilege;

        this.correlation = correlation;
        this.parent = parent;
        this.origin = origin;

        this.correlationAccount = correlationAccount;
        this.parentAccount = parentAccount;
        this.originAccount = originAccount;

        this.deleteTime = deleteTime;

        this.content = content;
        this.lat = lat;
        this.lon = lon;
        this.country = country;
        this.province = province;
        this.city = city;
        this.address = address;
        this.state = state;


        parseContent();
    }

    public void parseContent() {
        // Any exception in this block is caught at the end, logged with the raw content, and stops
        // parsing; parts assigned before the failure keep their new values, later ones keep their
        // old values, which are null on a fresh instance.
        try {
            JsonObject json = JsonUtils.parseObject(content);
            if (json.has("text")) {
                text = json.get("text").getAsString();
            } else {
                // A missing text key becomes an empty string rather than null.
                text = "";
            }

            // Article events (type 4) map the whole object onto ShareContent and skip textSource,
            // which keeps its current value, 0 on a fresh instance.
            if (getEventType() == 4) {
                article = JsonUtils.fromJsonElement(json, ShareContent.class);
            } else {
                if (json.has("textSource")) {
                    textSource = json.get("textSource").getAsInt();
                } else {
                    textSource = 0;
                }
            }
            // A media array that fails to convert is logged and replaced by an empty list inside
            // its own catch, so parsing still goes on to the repost list.
            if (json.has("media")) {
                try {
                    medias = JsonUtils.fromJsonArray(json.getAsJsonArray("media"), new TypeToken<List<Media>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    medias = new ArrayList<>();
                }
            } else {
                medias = new ArrayList<>();
            }

            // Only tier 2 reads the repost array; a missing array gives an empty list.
            if (getEventTier() == 2) {
                if (json.has("repost")) {
                    repostContentList = JsonUtils.fromJsonArray(json.getAsJsonArray("repost"), new TypeToken<List<ChatMessage>>() {
                    });
                } else {
                    repostContentList = new ArrayList<>(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(TAG, "invalid json string:" + this.content);
        }
    }

    /**
     * Reverse of the column constructor: it takes the parsed parts and serialises them into
     * content without calling parseContent, so text may be held as null here while getText still
     * returns an empty string.
     */
    protected FeedEntity(String account, long eventId, long eventTime, int eventTier, int eventType,
                         long privilege, long correlation, long parent, long origin,
                         String correlationAccount, String parentAccount, String originAccount,
                         long deleteTime,
                         double lat, double lon, String country, String province, String city, String address,
                         int state,
                         String text, int textSource, ShareContent article, List<Media> medias,
                         List<ChatMessage> repostContentList) {
        this.account = account;

        this.eventId = eventId;
        this.eventTime = eventTime;

        this.eventTier = eventTier;
        this.eventType = eventType;

        this.privilege = privilege;

        this.correlation = correlation;
        this.parent = parent;
        this.origin = origin;

        this.correlationAccount = correlationAccount;
        this.parentAccount = parentAccount;
        this.originAccount = originAccount;

        this.deleteTime = deleteTime;

        this.lat = lat;
        this.lon = lon;
        this.country = country;
        this.province = province;
        this.city = city;
        this.address = address;
        this.state = state;


        this.text = text;
        this.textSource = textSource;
        this.article = article;
        this.medias = medias;
        this.repostContentList = repostContentList;

        // Built from the arguments rather than the fields; for example text "hi", textSource 0 and
        // no article, media or repost give {"text":"hi"}.
        this.content = FeedEntityBuilder.buildContent(text, textSource, article, medias, repostContentList);
    }

    /**
     * Target of build(); passes every builder field, state included, to the protected constructor,
     * which produces content.
     */
    public FeedEntity(FeedEntityBuilder builder) {
        this(builder.account, builder.eventId, builder.eventTime,
                builder.eventTier, builder.eventType,
                builder.privilege, builder.correlation,
                builder.parent, builder.origin,
                builder.correlationAccount, builder.parentAccount,
                builder.originAccount,
                builder.deleteTime, builder.lat, builder.lon,
                builder.country, builder.province, builder.city, builder.address,
                builder.state,
                builder.text, builder.textSource, builder.article, builder.medias,
                builder.repostContentList);
    }

    public static FeedEntityBuilder builder() {
        return new FeedEntityBuilder();
    }

    /**
     * Copies every field except state and content, since the new entity rebuilds content from the
     * parts; the media and repost lists are passed by reference, so the copy and the source share
     * the same list objects.
     */
    public static FeedEntityBuilder toBuilder(FeedEntity feedEntity) {
        FeedEntityBuilder feedBuilder = new FeedEntityBuilder();
        feedBuilder.account = feedEntity.getAccount();
        feedBuilder.eventId = feedEntity.getEventId();
        feedBuilder.eventTime = feedEntity.getEventTime();
        feedBuilder.eventTier = feedEntity.getEventTier();
        feedBuilder.eventType = feedEntity.getEventType();
        feedBuilder.privilege = feedEntity.getPrivilege();
        feedBuilder.correlation = feedEntity.getCorrelation();
        feedBuilder.parent = feedEntity.getParent();
        feedBuilder.origin = feedEntity.getOrigin();
        feedBuilder.correlationAccount = feedEntity.getCorrelationAccount();
        feedBuilder.parentAccount = feedEntity.getParentAccount();
        feedBuilder.originAccount = feedEntity.getOriginAccount();
        feedBuilder.deleteTime = feedEntity.getDeleteTime();
        feedBuilder.lat = feedEntity.getLat();
        feedBuilder.lon = feedEntity.getLon();
        feedBuilder.country = feedEntity.getCountry();
        feedBuilder.province = feedEntity.getProvince();
        feedBuilder.city = feedEntity.getCity();
        feedBuilder.address = feedEntity.getAddress();

        // getText turns null into an empty string, so the copy never carries a null text and
        // buildContent then leaves the text key out.
        feedBuilder.text = feedEntity.getText();
        feedBuilder.textSource = feedEntity.getTextSource();
        feedBuilder.article = feedEntity.getArticle();
        feedBuilder.medias = feedEntity.getMedias();
        feedBuilder.repostContentList = feedEntity.getRepostContentList();

        return feedBuilder;
    }

    /**
     * Rebuilds JSON from the current parts, which can differ from the stored content string when a
     * parse stopped early.
     */
    public String buildContent() {
        return FeedEntityBuilder.buildContent(getText(), getTextSource(), getArticle(), getMedias(), getRepostContentList());
    }


    public String getAccount() {
        return account;
    }

    public long getEventId() {
        return eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getEventTier() {
        return eventTier;
    }

    public int getEventType() {
        return eventType;
    }

    public long getPrivilege() {
        return privilege;
    }

    public long getCorrelation() {
        return correlation;
    }

    public long getParent() {
        return parent;
    }

    public long getOrigin() {
        return origin;
    }

    public String getCorrelationAccount() {
        return correlationAccount;
    }

    public String getParentAccount() {
        return parentAccount;
    }

    public String getOriginAccount() {
        return originAccount;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }


    /**
     * Example: address "Y" and city "X" give "X·Y" with the fixed country and "Y" with any other;
     * an empty or null address gives the city, which may itself be null.
     */
    public String getDisplayLocation() {
        if (TextUtils.isEmpty(getAddress())) {
            return getCity();
        } else {
            if (TextUtils.equals(getCountry(), "\u4e2d\u56fd")) {
                return getCity() + "·" + getAddress();
            } else {
                return getAddress();
            }
        }
    }



    // 内容
    public String getText() {
        // Null and empty text both come back as an empty string.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public int getTextSource () { return textSource; }

    public List<Media> getMedias() {
        return medias;
    }

    public ShareContent getArticle() {
        return article;
    }

    public List<ChatMessage> getRepostContentList() {
        return repostContentList;
    }


    /**
     * Adds the event's writable fields to json; event id, account, time and the related account
     * fields are not written, and content is rebuilt through buildContent instead of copied from
     * the stored string.
     */
    public void writeToJson(JsonObject json) {
        json.addProperty("eventTier", getEventTier());
        json.addProperty("eventType", getEventType());
        json.addProperty("privilege", getPrivilege());
        json.addProperty("content", buildContent());
        json.addProperty("lat", getLat());
        json.addProperty("lon", getLon());
        json.addProperty("country", getCountry());
        json.addProperty("province", getProvince());
        json.addProperty("city", getCity());
        json.addProperty("address", getAddress());
        // Parent and origin ids are added only for reposts (tier 2).
        if (isRepost()) {
            json.addProperty("parent", getParent());
            json.addProperty("origin", getOrigin());
        }
    }

    /**
     * Hook run after a JSON read, when Gson has filled content but not the non-exposed parts, so
     * they are parsed here.
     */
    @Override
    public void onPostRead() {
        parseContent();
    }

    /**
     * Only state, event id and event type are compared, so two copies of one event with different
     * text or location are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedEntity)) return false;
        FeedEntity that = (FeedEntity) o;
        return getState() == that.getState() && getEventId() == that.getEventId() &&
                getEventType() == that.getEventType();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getState(), getEventId(), getEventType());
    }

    /**
     * The event id serves as the stable id.
     */
    @Override
    public long getStableId() {
        return getEventId();
    }

    /**
     * Fetches this event's likes through the app session on each call and scans them for a
     * matching account; a null or empty result gives false, and TextUtils.equals lets a null
     * account match a like whose account is null.
     */
    public boolean hasLikeFrom(String account) {
        Collection<FeedLike> list = ((AppBootstrap) AppProfile.get()).getSession().getEnvironment().getHomeViewModel()
                .getUserLikes(getEventId());
        if (null != list && list.size() > 0) {
            for (FeedLike feedBase : list) {
                if (TextUtils.equals(account, feedBase.getAccount())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isRepost() {
        return getEventTier() == 2;
    }

    public final boolean isTypeLive() {
        return getEventTier() == 101;
    }

    /**
     * Needs tier 101 and a correlation above zero; zero or negative correlation ids do not count.
     */
    public final boolean isLiveWithCorrelation() {
        return isTypeLive() && getCorrelation() > 0;
    }

    public final boolean isType102() {
        return getEventTier() == 102;
    }

    public final boolean isType10202() {
        return getEventTier() == 10202;
    }

    public final boolean isType10201() {
        return getEventTier() == 10201;
    }

    public void copyFrom(FeedEntity feedEntity) {

    }

    /**
     * Zero or negative delete times mean not deleted.
     */
    public final boolean hasDeleteTime() {
        return getDeleteTime() > 0;
    }

    // 本地草稿
    public final boolean isLocalDraft() {
        // Only negative ids mark drafts held locally; 0, the builder default, does not.
        return getEventId() < 0;
    }

    /**
     * Looked up by event id through the session's home view model on each call, not held in the
     * entity.
     */
    public FeedStat getStat() {
        return ((AppBootstrap) AppProfile.get()).getSession().getEnvironment().getHomeViewModel().getFeedStat(getEventId());
    }

    /**
     * Compares the session's account id with the poster's account; TextUtils.equals treats two
     * nulls as a match.
     */
    public boolean isOwnedByCurrentUser() {
        return TextUtils.equals(((AppBootstrap) AppProfile.get()).getSession().getAccountId(), getAccount());
    }

    //动态未删除且公开
    public final boolean isOriginal() {
        // Local drafts with negative ids fail this check as well.
        return !isLocalDraft() && !hasDeleteTime() && isPublic();
    }

    /**
     * Only privilege 0 counts as public.
     */
    public boolean isPublic() {
        return getPrivilege() == 0L;
    }

    /** A privilege other than the three a poster chooses from (0 public, 1 friends, 2 only me). */
    public boolean isPrivilegeFixed() {
        return getPrivilege() < 0L || getPrivilege() > 2L;
    }

    /**
     * Example: event 42 by account "a" gives "42@a"; a null account gives "42@null".
     */
    public final String getUniqueKey() {
        return String.format("%d@%s", getEventId(), getAccount());
    }

    /**
     * Builds a single-media post that has not been saved: tier 1, current time, privilege 0 and
     * event id 0, since no id is set.
     */
    public static FeedEntity createFromMedia(String account, MediaItem mediaItem) {
        FeedEntityBuilder builder = FeedEntity.builder();
        builder.setEventTier(1);
        builder.setAccount(account);
        builder.setEventTime(TimeUtil.getNow_millisecond());

        final List<Media> medias = new ArrayList<>(1);
        Media media = Media.fromUploadItem(mediaItem);
        medias.add(media);

        // A video gives event type 3; anything else gives type 2.
        if (media.isVideo()) {
            builder.setEventType(3);
        } else {
            builder.setEventType(2);
        }
        builder.setMedias(medias);

        // 默认公开
        builder.setPrivilege(0L);
        // build() also serialises the one-item media list into content.
        return builder.build();
    }

    /**
     * Builds a tier-1 article post (type 4) whose article holds alert, title, url and image, with
     * the given privacy value as privilege.
     */
    public static FeedEntity createFromPoi(String account, String alert, String title, String url, String image,
                                           YXGPoi poi, long privacy) {
        FeedEntityBuilder builder = FeedEntity.builder();
        builder.setEventTier(1);
        builder.setAccount(account);
        builder.setEventTime(TimeUtil.getNow_millisecond());
        builder.setEventType(4);
        builder.setPrivilege(privacy);
        // With a null poi the location strings stay null and lat and lon stay 0.0.
        if (poi != null) {
            builder.setAddress(poi.title);
            builder.setCity(poi.city);
            builder.setProvince(poi.province);
            builder.setCountry(poi.country);
            builder.setLat(poi.latitude);
            builder.setLon(poi.longitude);
        }
        // An article takes priority in buildContent, so content becomes the article's JSON and no
        // text key is added.
        ShareContent share = new ShareContent(alert, title, url, image);
        builder.setArticle(share);

        return builder.build();
    }



    @Override
    public String toString() {
        return "FeedEntity{" +
                "state=" + state +
                ", account='" + account + '\'' +
                ", eventId=" + eventId +
                ", eventTime=" + eventTime +
                ", eventTier=" + eventTier +
                ", eventType=" + eventType +
                ", privilege=" + privilege +
                ", correlation=" + correlation +
                ", parent=" + parent +
                ", origin=" + origin +
                ", correlationAccount='" + correlationAccount + '\'' +
                ", parentAccount='" + parentAccount + '\'' +
                ", originAccount='" + originAccount + '\'' +
                ", deleteTime=" + deleteTime +
                ", content='" + content + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", address='" + address + '\'' +
                ", text='" + text + '\'' +
                ", textSource=" + textSource +
                ", feedMedias=" + medias +
                ", feedArticle=" + article +
                ", repostContentList=" + repostContentList +
                '}';
    }



    /**
     * Mutable builder whose fields mirror the entity; unset fields keep Java defaults (null, 0,
     * 0.0), and build() serialises the parsed parts into content.
     */
    public static final class FeedEntityBuilder {
        private String account;
        private long eventId;
        private long eventTime;
        private int eventTier;
        private int eventType;
        private long privilege;
        private long correlation;
        private long parent;
        private long origin;
        private String correlationAccount;
        private String parentAccount;
        private String originAccount;
        private long deleteTime;

        private double lat;
        private double lon;
        private String country;
        private String province;
        private String city;
        private String address;
        /**
         * Passed to the entity by build(); toBuilder never sets it, so it stays 0 on copies.
         */
        private int state;

        private String text;
        private int textSource;
        private ShareContent article;
        private List<Media> medias;
        private List<ChatMessage> repostContentList;

        public FeedEntityBuilder setAccount(String account) {
            this.account = account;
            return this;
        }

        public FeedEntityBuilder setEventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public FeedEntityBuilder setEventTime(long eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public FeedEntityBuilder setEventTier(int eventTier) {
            this.eventTier = eventTier;
            return this;
        }

        public FeedEntityBuilder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public FeedEntityBuilder setPrivilege(long privilege) {
            this.privilege = privilege;
            return this;
        }

        public FeedEntityBuilder setCorrelation(long correlation) {
            this.correlation = correlation;
            return this;
        }

        public FeedEntityBuilder setParent(long parent) {
            this.parent = parent;
            return this;
        }

        public FeedEntityBuilder setOrigin(long origin) {
            this.origin = origin;
            return this;
        }

        public FeedEntityBuilder setCorrelationAccount(String correlationAccount) {
            this.correlationAccount = correlationAccount;
            return this;
        }

        public FeedEntityBuilder setLat(double lat) {
            this.lat = lat;
            return this;
        }

        public FeedEntityBuilder setLon(double lon) {
            this.lon = lon;
            return this;
        }

        public FeedEntityBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public FeedEntityBuilder setProvince(String province) {
            this.province = province;
            return this;
        }

        public FeedEntityBuilder setCity(String city) {
            this.city = city;
            return this;
        }

        public FeedEntityBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public FeedEntityBuilder setState(int state) {
            this.state = state;
            return this;
        }

        public FeedEntityBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public FeedEntityBuilder setTextSource (int textSource) {
            this.textSource = textSource;
            return this;
        }

        public FeedEntityBuilder setArticle(ShareContent article) {
            this.article = article;
            return this;
        }

        public FeedEntityBuilder setMedias(List<Media> medias) {
            this.medias = medias;
            return this;
        }

        public void setRepostContentList(
                List<ChatMessage> repostContentList) {
            this.repostContentList = repostContentList;
        }

        /**
         * Each call makes a new entity, and that entity shares the builder's list objects.
         */
        public FeedEntity build() {
            return new FeedEntity(this);
        }

        /**
         * Serialises the parts into content JSON: an article, when present, becomes the base
         * object and text is not written, otherwise text is written only when non-empty. Example:
         * null article, text "", textSource 3 and empty lists give {"textSource":3}.
         */
        public static final String buildContent(String text, int textSource, ShareContent shareContent,
                                                List<Media> videoMedia, List<ChatMessage> repostEntityList) {
            JsonObject jsonObject;

            if (shareContent != null) {
                jsonObject = JsonUtils.toJsonObject(shareContent);
            } else {
                jsonObject = new JsonObject();
                if (!TextUtils.isEmpty(text)) {
                    jsonObject.addProperty("text", text);
                }
            }
            // Zero or negative sources are left out; parseContent reads a missing key back as 0.
            if (textSource > 0) {
                jsonObject.addProperty("textSource", textSource);
            }

            // Null and empty lists both omit the key, which parseContent turns back into an empty
            // media list.
            if (videoMedia != null && videoMedia.size() > 0) {
                JsonArray mediaJsonArray = JsonUtils.toJsonArray(videoMedia);
                jsonObject.add("media", mediaJsonArray);
            }

            // Omitted when null or empty; parseContent reads it back only for tier 2.
            if (repostEntityList != null && repostEntityList.size() > 0) {
                JsonArray json = JsonUtils.toJsonArray(repostEntityList);
                jsonObject.add("repost", json);
            }
            return jsonObject.toString();
        }
    }

    /**
     * Gson type token for reading a JSON array as a list of entities.
     */
    public static final TypeToken<List<FeedEntity>> LIST_TYPE = new TypeToken<List<FeedEntity>>() {
    };

}
