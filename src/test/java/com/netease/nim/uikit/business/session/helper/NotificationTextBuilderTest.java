/*
 * Checks what NotificationTextBuilder produces from team notification attachments parsed from
 * JSON. Each attachment's "id" picks the kind, and its "data" carries the team id plus either
 * "tinfo" fields or an "ids" list of target accounts. getNotificationText is given the team, the
 * sender, the attachment and the names map. Its plain text is compared with the expected sentence,
 * and its AccountLinkSpan ranges with the names they must cover. collectAccounts is checked for
 * the accounts whose names must be looked up. setUp runs before each test, so every case sees the
 * same current account and names.
 */
package com.netease.nim.uikit.business.session.helper;

import android.app.Application;
import android.text.Spanned;

import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The text of team notifications in a team chat, built from the attachment the IM server sends and
 * the members' names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationTextBuilderTest {
    /**
     * Maps account to display name and is passed to each getNotificationText call. It is refilled
     * for every test instance.
     */
    private final Map<String, String> names = new HashMap<>();

    @Before
    public void setUp() {
        // The current account "me" has no entry in the names map.
        CurrentAccount.setAccount("me");
        names.put("bob", "Bob");
        names.put("carol", "Carol");
    }

    private static NotificationAttachment attachment(String json) {
        return NotificationAttachment.parse(json);
    }

    @Test
    public void teamUpdatesNameTheChangeAndWhoMadeIt() {
        NotificationAttachment rename = attachment("{\"id\":3,\"data\":{\"tid\":\"t1\",\"tinfo\":{\"3\":\"Tea club\"}}}");
        assertEquals("Bob将群名称修改为\"Tea club\"",
                NotificationTextBuilder.getNotificationText("t1", "bob", rename, names).toString());

        // The same id with a different tinfo key gives another sentence, and this one names no
        // sender.
        NotificationAttachment intro = attachment("{\"id\":3,\"data\":{\"tid\":\"t1\",\"tinfo\":{\"14\":\"Welcome\"}}}");
        assertEquals("群介绍被更新为Welcome",
                NotificationTextBuilder.getNotificationText("t1", "bob", intro, names).toString());
    }

    @Test
    public void joiningByQrCodeLinksBothMembersToTheirPages() {
        NotificationAttachment pass = attachment("{\"id\":5,\"data\":{\"tid\":\"t1\",\"ids\":[\"carol\"]}}");
        // The sentence starts with the target's name and ends with the sender's name and a fixed
        // phrase.
        CharSequence text = NotificationTextBuilder.getNotificationText("t1", "bob", pass, names);

        String plain = text.toString();
        assertTrue(plain, plain.startsWith("Carol"));
        assertTrue(plain, plain.endsWith("Bob的二维码，加入了群聊"));
        NotificationTextBuilder.AccountLinkSpan[] spans = ((Spanned) text).getSpans(0, text.length(),
                NotificationTextBuilder.AccountLinkSpan.class);
        // Exactly two spans, returned in text order: the first covers Carol and the second Bob,
        // each over the whole name.
        assertEquals(2, spans.length);
        assertEquals("Carol", plain.substring(((Spanned) text).getSpanStart(spans[0]), ((Spanned) text).getSpanEnd(spans[0])));
        assertEquals("Bob", plain.substring(((Spanned) text).getSpanStart(spans[1]), ((Spanned) text).getSpanEnd(spans[1])));
    }

    @Test
    public void namesAreLookedUpForTheSenderAndEveryTarget() {
        NotificationAttachment invite = attachment("{\"id\":0,\"data\":{\"tid\":\"t1\",\"ids\":[\"carol\",\"me\"]}}");
        // The sender comes first, then each id in the order given, including the current account,
        // for example bob, carol, me.
        assertEquals(Arrays.asList("bob", "carol", "me"), NotificationTextBuilder.collectAccounts("bob", invite));
    }

    @Test
    public void anInviteNamesEveryInvitedMemberWholeWithALinkToTheirPage() {
        NotificationAttachment invite = attachment("{\"id\":0,\"data\":{\"tid\":\"t1\",\"ids\":[\"bob\",\"carol\"]}}");
        // The sender is the current account. Each invited member gets one span over their whole
        // name, in the order of "ids".
        CharSequence text = NotificationTextBuilder.getNotificationText("t1", "me", invite, names);

        String plain = text.toString();
        NotificationTextBuilder.AccountLinkSpan[] spans = ((Spanned) text).getSpans(0, text.length(),
                NotificationTextBuilder.AccountLinkSpan.class);
        assertEquals(2, spans.length);
        assertEquals("Bob", plain.substring(((Spanned) text).getSpanStart(spans[0]), ((Spanned) text).getSpanEnd(spans[0])));
        assertEquals("Carol", plain.substring(((Spanned) text).getSpanStart(spans[1]), ((Spanned) text).getSpanEnd(spans[1])));
    }
}
