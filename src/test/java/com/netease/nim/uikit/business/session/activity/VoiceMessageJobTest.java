package com.netease.nim.uikit.business.session.activity;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import standin.nos.NosServer;
import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.friendOf;
import static com.netease.nim.uikit.ChatScreens.history;
import static com.netease.nim.uikit.ChatScreens.openChat;
import static com.netease.nim.uikit.ChatScreens.shown;
import static com.netease.nim.uikit.ChatScreens.signUp;
import static com.netease.nim.uikit.ChatScreens.viewOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a voice message the friend sends reaches the chat, its clip is fetched from the file
 * store, a tap plays it (the remaining seconds count down), and once played it is read.
 * (Recording one has no code in the first commit: nothing records or builds an audio message.)
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageJobTest {

    @Test
    public void receiveAndPlayAVoiceMessage() throws Exception {
        String me = signUp();
        String friend = friendOf(me, "Bob");
        // Every byte is 7, so the fetched file can be compared byte for byte with this array.
        byte[] clip = new byte[2048];
        Arrays.fill(clip, (byte) 7);
        NosServer.put("voice", "clip.aac", clip);
        File source = new File(app().getCacheDir(), "clip.aac");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(clip);
        }
        IMMessage voice = MessageBuilder.createAudioMessage(me, SessionTypeEnum.P2P, source, 3000);
        ((AudioAttachment) voice.getAttachment()).setUrl(System.getProperty("bima.server") + "/nos/voice/clip.aac");
        ImServer.get().sendAs(friend, MsgConverter.toProperty((SearchQuery) voice, true));
        source.delete();

        ActivityController<P2PMessageActivity> chat = openChat(P2PMessageActivity.class, friend);
        View screen = root(chat.get());
        // A duration of 3000 ms is shown as 3".
        waitUntil(() -> shown(screen).contains("3\""));
        // The voice message is the only one in the history, so entry 0 is polled until its
        // attachment has been transferred.
        waitUntil(() -> history(friend, SessionTypeEnum.P2P).get(0).getAttachStatus() == AttachStatusEnum.transferred);
        String saved = ((AudioAttachment) history(friend, SessionTypeEnum.P2P).get(0).getAttachment()).getPath();
        assertArrayEquals(clip, java.nio.file.Files.readAllBytes(new File(saved).toPath()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.message_item_audio_unread_indicator).getVisibility());

        // the platform player knows the clip as a 3 s sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View bubble = viewOf(chat.get(), "3\"");
        // Climbs from the label to the first ancestor that has a click listener, since the label
        // itself need not carry one.
        while (!bubble.hasOnClickListeners()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performClick();
        // The unread dot hides at the tap itself, before any looper time passes.
        assertEquals(View.GONE, screen.findViewById(R.id.message_item_audio_unread_indicator).getVisibility());
        // the clip starts half a second after the tap; the bubble counts the seconds left down
        TextView left = screen.findViewById(R.id.message_item_audio_duration);
        // By the existing comment, playback starts 500 ms after the tap. After 1600 ms, 1100 ms
        // have played and 1900 ms are left, and the label reads 2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("2\"", left.getText().toString());
        // After 2000 ms more (3100 ms since the start), the 3 s clip is over and the label shows
        // the full duration again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("3\"", left.getText().toString());
        waitUntil(() -> history(friend, SessionTypeEnum.P2P).get(0).getStatus() == MsgStatusEnum.read);
    }
}
