package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.netease.bima.appkit.TestApp;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.api.ApiState;
import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.texts;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the chat job tests: an account signed up through the app's session with a friend on
 * the stand-ins, the chat as the app opens it, what a person sees and does on it, and what the
 * IM stand-in delivered to the friend.
 */
public final class ChatScreens {

    private ChatScreens() {
    }

    /** Signs a new account up (its session and IM link open) and returns it. */
    public static String signUp() {
        String me = TestApp.signUp(newPhone());
        waitUntil(() -> ImServer.get().isOnline(me));
        return me;
    }

    /** A new account that is the friend of me. */
    public static String friendOf(String me, String nick) {
        String friend = ApiState.get().createUser(newPhone(), nick).accid;
        ApiState.get().addFriends(me, friend);
        return friend;
    }

    /** The friend sends a text to me through the IM stand-in. */
    public static void receive(String from, String to, String text) {
        ImServer.get().sendAs(from, MsgConverter.toProperty(
                (SearchQuery) MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), true));
    }

    /**
     * Opens the chat with account by the entry the contacts, the messages tab and search call, as
     * the system opens the screen that entry starts.
     */
    public static <A extends Activity> ActivityController<A> openChat(Class<A> type, String account) {
        final Intent[] opened = new Intent[1];
        Context from = new ContextWrapper(app()) {
            @Override
            public void startActivity(Intent intent) {
                opened[0] = intent;
            }
        };
        if (type.getSimpleName().startsWith("Team")) {
            CurrentAccount.startTeamSession(from, account, null);
        } else if (type.getSimpleName().startsWith("Pa")) {
            CurrentAccount.startPASession(from, account, null);
        } else {
            CurrentAccount.startP2PSession(from, account, null);
        }
        assertEquals(type.getName(), opened[0].getComponent().getClassName());
        ActivityController<A> screen = Robolectric.buildActivity(type, opened[0]).setup();
        settle();
        return screen;
    }

    /** The texts on screen after a layout pass (lists make their rows). */
    public static List<String> shown(View root) {
        layOut(root);
        return texts(root);
    }

    public static List<String> shown(Activity activity) {
        return shown(root(activity));
    }

    /** The view showing text, after a layout pass. */
    public static View viewOf(Activity activity, String text) {
        layOut(root(activity));
        View view = findText(root(activity), text);
        assertNotNull("no '" + text + "' on screen", view);
        return view;
    }

    /** What the IM stand-in holds for account: the messages' types and bodies ("0:hello"). */
    public static List<String> sentTo(String account) {
        List<String> messages = new ArrayList<>();
        for (PacketReader p : ImServer.get().keptFor(account)) {
            messages.add(p.getInteger(MsgConverter.TAG_TYPE) + ":" + p.getString(MsgConverter.TAG_BODY));
        }
        return messages;
    }

    public static PacketReader lastSentTo(String account) {
        List<PacketReader> kept = ImServer.get().keptFor(account);
        return kept.isEmpty() ? null : kept.get(kept.size() - 1);
    }

    /** A finger held on the view for ms, then lifted. */
    public static void press(View view, long ms) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void longPress(View view) {
        press(view, 800);
    }

    /** Two quick taps. */
    public static void doubleTap(View view) {
        press(view, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        press(view, 50);
        settle();
    }

    /** Taps the grid's item at position, as a finger on it does. */
    public static void tapItem(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
    }

    /** The messages the device keeps of the session, newest last. */
    public static List<IMMessage> history(String session, SessionTypeEnum type) {
        AtomicReference<List<IMMessage>> found = new AtomicReference<>();
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(session, type, 0),
                QueryDirectionEnum.QUERY_OLD, 100, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                found.set(result != null ? result : new ArrayList<IMMessage>());
            }
        });
        waitUntil(() -> found.get() != null);
        return found.get();
    }

    /** A long press on the row that shows text. */
    public static void longPressRow(Activity activity, String text) {
        View view = viewOf(activity, text);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle();
    }
}
