package com.netease.bima.notification;

import android.app.Notification;
import android.app.NotificationManager;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.session.UserSettings;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.api.ApiState;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a friend's message that arrives while the app is in the background is posted as a
 * notification on the message channel, with the ring and vibration settings of the account; its
 * text starts with the friend's nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationJobTest {

    @Test
    public void aFriendsMessageIsNotifiedWithTheChannelSettings() {
        String me = TestApp.signUp("13811110004");
        String friend = ApiState.get().createUser("13811110005", "小林").accid;
        ApiState.get().addFriends(me, friend);
        // as the notification settings screen stores them: no ring, no vibration
        UserSettings settings = TestApp.repositories().getUserSettings();
        settings.putBoolean(false, "NOTIFY_RING", false);
        settings.putBoolean(false, "NOTIFY_VIBRATE", false);
        TestApp.waitUntil(() -> ImServer.get().isOnline(me));

        ImServer.get().sendAs(friend, MsgConverter.toProperty(
                (SearchQuery) MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "今晚一起吃饭吗"), true));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        TestApp.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("小林：今晚一起吃饭吗", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationChannelType.MESSAGE.getChannelId(), notification.getChannelId());
        assertEquals(0, notification.defaults);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(notification.getChannelId()).getImportance());

        // custom notifications that are not JSON or have no type are dropped; a coin notice after them is still shown
        ImServer.get().pushCustomNotification(me, friend, "晚上好");
        ImServer.get().pushCustomNotification(me, friend, "{\"msg\":\"在吗\"}");
        ImServer.get().pushCustomNotification(me, friend, "{\"type\":" + CoinMessageType.NOTIFICATION
                + ",\"badge\":1,\"title\":\"星钻\",\"content\":\"有新任务\"}");
        TestApp.waitUntil(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(
                n -> "有新任务".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
    }
}
