package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * The single row of new-feed and message counts that the circle tab shows (table FeedNotify).
 * newFeed counts new posts, newMessage the new comments and unreadMessage the unread messages.
 */
@Entity(tableName = "FeedNotify")
public class CircleNotice {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private long id;
    private int newFeed;
    private int newMessage;
    private int unreadMessage;

    public CircleNotice(long id, int newFeed, int newMessage, int unreadMessage) {
        this.id = id;
        this.newFeed = newFeed;
        this.newMessage = newMessage;
        this.unreadMessage = unreadMessage;
    }

    /**
     * The one row, id 0, so that each insert replaces it.
     */
    @Ignore
    public CircleNotice(int newFeed, int newMessage, int unreadMessage) {
        this(0, newFeed, newMessage, unreadMessage);
    }

    public long getId() {
        return id;
    }

    public int getNewFeed() {
        return newFeed;
    }

    public int getNewMessage() {
        return newMessage;
    }

    public int getUnreadMessage() {
        return unreadMessage;
    }

    /** The timeline's names of the three counts. */
    public int getLikeCount() {
        return newFeed;
    }

    public int getRemarkCount() {
        return newMessage;
    }

    public int getMessageCount() {
        return unreadMessage;
    }

    /** New posts. */
    public int getCount() {
        return newFeed;
    }

    /** Whether there are new comments or unread messages. */
    public boolean hasUnread() {
        return newMessage > 0 || unreadMessage > 0;
    }
}
