/*
 * Drives RelayRouter.dispatch directly with hand-built intents and collects every result code the
 * router reports through the callback into one list, so each test checks both how many codes came
 * back and which ones. The first test sends one relay of each handled kind and expects three
 * codes, all 3. The second sends variants that must produce no callback at all. JUnit makes a new
 * instance for each test, so every test starts with an empty list.
 */
package com.netease.bima.ui.activity.router;

import android.app.Application;
import android.content.Intent;

import com.netease.bima.core.model.UrlParams;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Relays (a tapped notification, push or chat) land on the home screen's messages tab (code 3)
 * by their kind: sessions 101, pushes 201, system messages 301; other kinds and codes do nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RelayRouterTest {

    private final List<Integer> tabs = new ArrayList<>();
    /**
     * The callback only appends. A relay that reached the home screen twice would add a second
     * entry, and the size checks would catch it.
     */
    private final RelayCallback home = new RelayCallback() {
        @Override
        public void onResult2(int code) {
            tabs.add(code);
        }
    };

    @Test
    public void relaysReachTheMessagesTab() {
        relay(101, new Intent().putExtra("RELAY_DATA_MSG_SESSION_TYPE", SessionTypeEnum.P2P.getValue())
                .putExtra("RELAY_DATA_MSG_SESSION_ID", "100001"));
        relay(201, new Intent().putExtra("RELAY_DATA_PUSH", push("5")));
        SystemMessage apply = new SystemMessage();
        apply.setType(15);
        apply.setFromAccount("100002");
        relay(301, new Intent().putExtra("RELAY_DATA_SYS_MSG", apply));
        // The size is checked first. Without it, a relay that produced no callback would leave the
        // loop below with fewer codes to check, and the test would still pass.
        assertEquals(3, tabs.size());
        for (int code : tabs) {
            assertEquals(3, code);
        }
    }

    @Test
    public void otherRelaysDoNothing() {
        relay(201, new Intent().putExtra("RELAY_DATA_PUSH", push("9")));
        relay(202, new Intent().putExtra("RELAY_DATA_PUSH", push("1")));
        SystemMessage other = new SystemMessage();
        other.setType(20);
        relay(301, new Intent().putExtra("RELAY_DATA_SYS_MSG", other));
        // Action 0 and action 501 come with empty intents. They check that unknown codes are
        // ignored rather than throwing on missing extras.
        relay(0, new Intent());
        relay(501, new Intent());
        assertEquals(0, tabs.size());
    }

    private void relay(int action, Intent intent) {
        // Every relay goes through the Robolectric application as context, with the shared
        // recording callback.
        RelayRouter.dispatch(RuntimeEnvironment.getApplication(), action, intent, home);
    }

    private static UrlParams push(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("source", "100003");
        return new UrlParams(params);
    }
}
