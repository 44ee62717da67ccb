/*
 * Tests the keyboard manager and the emoji keyboard without a real emoji panel. Panel builds a
 * bare view and keeps the callback it is opened with, so a test can feed it picks. runFor advances
 * the main looper's paused clock so the delayed showing of the emoji container can be watched. The
 * soft keyboard and the emoji keyboard are registered in that order, so switchTo(1) means the
 * emoji keyboard in both tests.
 */
package com.netease.bima.keyboard;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.netease.bima.keyboard.widget.ReplyPanelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the keyboard switcher and the emoji keyboard's inserter.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {

    /** An emoji panel whose picks the test makes. */
    private static class Panel extends ReplyPanelFactory {
        /**
         * Null until open is called; the second test reads it right after switchTo(1), so the
         * switch must have opened the panel.
         */
        ResultCallback callback;

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
            // A plain empty view is enough, since no test reads the panel's content.
            return new View(container.getContext());
        }

        @Override
        protected void onViewCreated(View view) {
        }

        @Override
        public void open(ResultCallback listener) {
            callback = listener;
        }
    }

    private static void runFor(long ms) {
        // Runs the main-looper tasks whose time falls within the next ms milliseconds of the
        // paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void onlyTheChosenKeyboardShowsAndTheCurrentIdFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setVisibility(View.GONE);
        activity.setContentView(container);
        final List<Integer> reported = new ArrayList<>();
        KeyboardManager manager = new KeyboardManager() {
            @Override
            protected void onCurrentChanged(int id) {
                reported.add(id);
            }
        };
        manager.register(new EditTextKeyboard(edit) {
            @Override
            protected void onEditTextClick() {
            }
        });
        manager.register(new EmojiKeyboard(container, edit, new Panel()));
        // Nothing is open yet, so closing reports false.
        assertFalse(manager.closeIfOpen());

        manager.switchTo(1);
        // The container is still hidden after 100 ms and visible after 300 ms in all, so the emoji
        // keyboard shows after a delay within that range.
        runFor(100);
        assertEquals(View.GONE, container.getVisibility());
        runFor(200);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, manager.getCurrentId());

        // to the soft keyboard and back: a hide within the show's delay wins
        manager.switchTo(0);
        runFor(300);
        assertEquals(View.GONE, container.getVisibility());
        manager.switchTo(1);
        // closeOthers(0) right after switchTo(1) must cancel the pending show, so the container
        // stays hidden even after a further 300 ms.
        manager.closeOthers(0);
        runFor(300);
        assertEquals(View.GONE, container.getVisibility());
        // Each switch reports -1 before the new id: -1,1 for the first switch, -1,0 for the soft
        // keyboard, -1,1 for the return, and a last -1 from closeOthers.
        assertEquals(java.util.Arrays.asList(-1, 1, -1, 0, -1, 1, -1), reported);

        manager.switchTo(1);
        assertTrue(manager.closeIfOpen());
        // -1 is the id reported when no keyboard is open.
        assertEquals(-1, manager.getCurrentId());
        try {
            // Switching to an id that was never registered must throw a RuntimeException.
            manager.switchTo(7);
            fail("no keyboard 7");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aPickReplacesTheSelectionAndTheDeleteMarkerDeletesOneCharacter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        Panel panel = new Panel();
        KeyboardManager manager = new KeyboardManager();
        manager.register(new EmojiKeyboard(new FrameLayout(activity), edit, panel));
        manager.switchTo(1);

        edit.setText("abcd");
        // The selection is given end first (3, 1); the pick still replaces chars 1 to 3, "bc", so
        // "abcd" becomes a, emoji, d.
        edit.setSelection(3, 1);
        panel.callback.onResult("😀");
        assertEquals("a😀d", edit.getText().toString());
        edit.setSelection(1);
        // With a bare cursor at 1, the pick is inserted before the earlier emoji.
        panel.callback.onResult("😂");
        assertEquals("a😂😀d", edit.getText().toString());
        // The delete marker removes the emoji just inserted before the cursor as one character,
        // although it spans two chars.
        panel.callback.onResult("/DEL");
        assertEquals("a😀d", edit.getText().toString());
    }
}
