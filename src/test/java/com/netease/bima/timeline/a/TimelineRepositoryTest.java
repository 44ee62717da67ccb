/*
 * Checks the timeline repository of a freshly logged-in session against the server that
 * StandIns.start brings up, while a second account acts on the server over HTTP through
 * TimelineSession.call. Server-side setup goes through ApiState or HTTP. The app's side goes
 * through the HomeViewModel or a FeedStreamDataSourceViewModel, whose LiveData results are drained
 * by await or answered, both of which run the main looper until a value arrives. Most checks read
 * the result back from the server with another HTTP call rather than trusting what the app
 * reports.
 */
package com.netease.bima.timeline.a;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.timeline.viewmodel.FeedStreamDataSourceViewModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.timeline.TimelineSession.await;
import static com.netease.bima.timeline.TimelineSession.call;
import static com.netease.bima.timeline.TimelineSession.post;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the circle tab rests on, through the signed-in session's timeline repository and the
 * API stand-in: the list merging new posts and paging back, who sees a post, uploads, and the
 * feed messages of the circle tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineRepositoryTest {

    /**
     * Repository of the signed-in session; posting, paging, message sync and message deletion all
     * go through it.
     */
    private HomeViewModel timeline;
    /**
     * Account id of the logged-in user, used as the key for follow, addFriends and ApiState.user.
     */
    private String me;
    /**
     * A second account created without a mobile number; it never logs into the app and only acts
     * through HTTP calls.
     */
    private ApiState.User other;

    /**
     * Runs once per class, before the first signIn, because signIn needs the server running.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Each test gets a newly created, logged-in account and a new other account.
     */
    @Before
    public void signIn() {
        timeline = TimelineSession.signIn();
        me = TimelineSession.session().getAccountId();
        other = ApiState.get().createUser(null, "other");
    }

    @Test
    public void newPostsMergeOnTopOfTheCircleTabsListAndOlderPagesFollow() {
        // The follow is needed for other's posts to appear in me's stream.
        ApiState.get().follow(me, other.accid);
        List<Long> posted = new ArrayList<>();
        // Each id is inserted at index 0, so posted ends newest-first: posted.get(0) is the id of
        // "post 24" and posted.get(24) that of "post 0". 25 posts is more than the 20 of one page.
        for (int i = 0; i < 25; i++) {
            posted.add(0, post(other, "post " + i, 0));
        }
        FeedStreamDataSourceViewModel stream = new FeedStreamDataSourceViewModel(RuntimeEnvironment.getApplication());
        // Keeps the Integer half of every emitted pair; the test uses the largest one as the count
        // of posts a fetch reported as new.
        final List<Integer> counts = new ArrayList<>();
        stream.getFeedsWithCount().observeForever(new Observer<Pair<List<FeedEntity>, Integer>>() {
            @Override
            public void onChanged(Pair<List<FeedEntity>, Integer> shown) {
                counts.add(shown.second);
            }
        });

        // The first refresh gives the newest 20 ids, all of them new, so the largest count is 20.
        answered(stream.refresh());
        assertEquals(posted.subList(0, 20), ids(stream.getDataSource().getItems()));
        assertEquals(20, (int) Collections.max(counts));
        // observeData loads the next page; the remaining 5 older ids must follow the first 20 in
        // order, with none repeated.
        answered(stream.observeData());
        assertEquals(posted, ids(stream.getDataSource().getItems()));

        // a pull fetches the newest page again: only the new post counts, none comes twice
        posted.add(0, post(other, "newest", 0));
        // Cleared so the largest count below comes from the second refresh alone and not the
        // earlier 20.
        counts.clear();
        answered(stream.refresh());
        assertEquals(posted, ids(stream.getDataSource().getItems()));
        // The list now holds 26 ids in newest-first order, and the refetched page adds only
        // "newest", so the count is 1.
        assertEquals(1, (int) Collections.max(counts));
    }

    /** Waits for the server's answer (a first value may come from the local store), which must succeed. */
    private static <T> void answered(LiveData<Resource<T>> data) {
        // Every emitted value is kept because the last one decides when to stop.
        final List<Resource<T>> got = new ArrayList<>();
        Observer<Resource<T>> observer = new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> value) {
                got.add(value);
            }
        };
        data.observeForever(observer);
        // Stops at the first moment the latest value has any status other than CANCELLED.
        waitUntil(() -> !got.isEmpty() && got.get(got.size() - 1).getStatus() != ApiStatus.CANCELLED);
        // Removing the observer keeps later emissions from growing the list after the check.
        data.removeObserver(observer);
        // The failure message of the last value becomes the assertion message.
        assertTrue(got.get(got.size() - 1).getMessage(), got.get(got.size() - 1).isSuccess());
    }

    @Test
    public void aFriendsOnlyPostReachesFriendsAlone() {
        // With follow alone, only the privilege 0 post is listed.
        ApiState.get().follow(me, other.accid);
        long open = post(other, "for everyone", 0);
        // The friends-only post is made last, so once it is visible it is first on the
        // newest-first page.
        long closed = post(other, "for friends", 1);

        assertEquals(ids(open), ids(page(null, null, true)));
        ApiState.get().addFriends(me, other.accid);
        // After addFriends, both posts are listed, with closed ahead of open.
        assertEquals(ids(closed, open), ids(page(null, null, true)));
    }

    @Test
    public void aPictureOfAPostIsUploadedBeforeThePostIsSent() throws Exception {
        // A small temporary file with a .png name, enough for the upload path to handle as a
        // picture.
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        MediaItem picked = MediaItem.Builder.newBuilder().setPath(picture.getPath()).setName(picture.getPath())
                .setMimeType("image/png").setSize(picture.length()).build();
        // Event type 2 with one media item, the same type PostFeedJobTest expects for a text with
        // a picture.
        FeedEntity feed = FeedEntity.builder().setEventTier(1).setEventType(2).setAccount(me)
                .setMedias(Collections.singletonList(Media.fromUploadItem(picked))).build();

        // postFeed must upload the file and then post; the returned entity carries the media URL
        // the server gave.
        Resource<FeedEntity> posted = await(timeline.postFeed(feed));
        assertTrue(posted.getMessage(), posted.isSuccess());
        String url = posted.getData().getMedias().get(0).getUrl();
        // The URL must lie under the /nos/ path of the server named by the bima.server property,
        // not on the local file path.
        assertTrue(url, url.startsWith(System.getProperty("bima.server") + "/nos/"));
        JsonObject query = new JsonObject();
        query.add("eventIds", new JsonArray());
        query.getAsJsonArray("eventIds").add(posted.getData().getEventId());
        // getEvents takes an array of event ids. The stored event's JSON must contain the uploaded
        // URL, which proves the upload finished before the post was sent.
        JsonObject stored = call(ApiState.get().user(me), "/feed/getEvents", query);
        assertTrue(stored.toString(), stored.toString().contains(url));
    }

    @Test
    public void likesAndCommentsOfAnotherAccountBecomeFeedMessages() {
        // A plain text post made through the app, so the like and comment below target the
        // signed-in account's own post.
        FeedEntity feed = FeedEntity.builder().setEventTier(1).setEventType(1).setAccount(me).setText("hello").build();
        Resource<FeedEntity> posted = await(timeline.postFeed(feed));
        assertTrue(posted.getMessage(), posted.isSuccess());
        long postId = posted.getData().getEventId();

        JsonObject like = new JsonObject();
        like.addProperty("eventId", postId);
        // The like and the comment come from other over HTTP; the app learns of them only later.
        call(other, "/feed/like/add", like);
        JsonObject comment = new JsonObject();
        comment.addProperty("parent", postId);
        comment.addProperty("eventType", 1);
        comment.addProperty("content", "{\"text\":\"nice\"}");
        call(other, "/feed/comment", comment);

        // the server tells the app through IM; the app syncs its feed messages and counts them
        CircleNotice notice = null;
        // Polls up to 1000 times, each round idling the looper twice around a 10 ms sleep; notice
        // is null until the app has stored one, and two remarks mean both the like and the comment
        // arrived.
        for (int i = 0; i < 1000 && (notice == null || notice.getRemarkCount() < 2); i++) {
            TimelineSession.idle();
            notice = timeline.getFeedDao().getNotify();
        }
        assertEquals(2, notice.getRemarkCount());
        assertEquals(2, notice.getMessageCount());
        assertTrue(notice.hasUnread());
        // read once, they don't come again
        assertEquals(null, await(timeline.syncMessages(true, true)).getData());

        // the message list, one message deleted, then emptied
        List<FeedMessage> listed = await(timeline.loadMessagesBefore(null)).getData();
        // The comment was made after the like and comes first, so the list runs newest-first.
        assertEquals(2, listed.size());
        assertTrue(listed.get(0).isComment());
        assertTrue(listed.get(1).isLike());
        // A like message carries the id of the liked post.
        assertEquals(postId, listed.get(1).getFeedId());
        // deleteMessage resolves to true on success; the server check then shows one message left.
        assertTrue(await(timeline.deleteMessage(listed.get(0))).getData());
        // /feed/message/check, asked as me, lists the messages still stored on the server under
        // "events".
        assertEquals(1, call(ApiState.get().user(me), "/feed/message/check", new JsonObject())
                .getAsJsonArray("events").size());
        // emptyMessages removes the rest, leaving zero on the server.
        assertTrue(await(timeline.emptyMessages()).getData());
        assertEquals(0, call(ApiState.get().user(me), "/feed/message/check", new JsonObject())
                .getAsJsonArray("events").size());
    }

    /**
     * With null top and bottom and edge set to true, this loads the newest page; the String half
     * of the pair is ignored, and a failed load fails the test.
     */
    private List<FeedEntity> page(FeedEntity top, FeedEntity bottom, boolean edge) {
        Resource<Pair<List<FeedEntity>, String>> page = await(timeline.loadPairedItems(top, bottom, edge, false));
        assertTrue(page.getMessage(), page.isSuccess());
        return page.getData().first;
    }

    /**
     * The two ids overloads let the expected ids and the loaded feeds be compared as List<Long>.
     */
    private static List<Long> ids(long... ids) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        return list;
    }

    /**
     * Keeps the order of feeds, so order is part of every comparison.
     */
    private static List<Long> ids(List<FeedEntity> feeds) {
        List<Long> list = new ArrayList<>();
        for (FeedEntity e : feeds) {
            list.add(e.getEventId());
        }
        return list;
    }
}
