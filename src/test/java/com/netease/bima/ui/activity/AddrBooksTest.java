/*
 * Seeds two contacts in the phone book: one belongs to a user with an account and one does not.
 * The test then opens the address book from add friend. After waiting for the matched row to show
 * its add button and the other row to appear, it checks the layout of each row and the toolbar
 * title. It then taps invite on the unmatched row and looks for an SMS intent that carries the
 * signed-in user's invite code. Last, it taps add on the matched row. A static field is reset by
 * reflection around each test so that every run reads the contacts it installed.
 */
package com.netease.bima.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.core.PhoneContacts;
import com.netease.bima.core.session.AddrBookRepository;
import com.netease.bima.ui.activity.friend.AddFriendActivity;
import com.netease.bima.ui.activity.friend.VerifyFriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.InviteEndpoints;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openAddFriend;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.started;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address book from add friend: the phone's contacts are reported at sign-in, the one with an
 * account is matched (its nickname shown) and offered for adding, the other one is invited by SMS
 * with the user's invite code.
 */
@RunWith(RobolectricTestRunner.class)
public class AddrBooksTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class; the users that ApiState creates in the test are the accounts
        // that the contact numbers are matched against.
        StandIns.start();
    }

    /**
     * The app reads the phone's contacts once per process: this test's phone starts unread, and
     * leaves its contacts to no other test.
     */
    @Before
    @After
    public void newPhoneBook() throws Exception {
        // The field is static, so set(null, null) clears it on the class itself. Because of
        // @Before, the read that follows sign-in sees the contacts installed here; because of
        // @After, a later test never sees them.
        java.lang.reflect.Field read = AddrBookRepository.class.getDeclaredField("localContacts");
        read.setAccessible(true);
        read.set(null, null);
    }

    @Test
    public void contactsAreMatchedAndAnUnmatchedOneIsInvitedBySms() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        ApiState.User dan = ApiState.get().createUser(newPhone(), "Dan");
        String eve = newPhone();
        // Contacts are installed as alternating name and number pairs. Dan's entry uses his
        // account's number under a different name ("Dan at work"), and Eve's number has no
        // account.
        PhoneContacts.install("Dan at work", dan.mobile, "Eve", eve);

        ActivityController<WelcomeActivity> home = signedIn(phone);
        ActivityController<AddFriendActivity> add = openAddFriend(home);
        tap(root(add.get()), R.id.add_friend_addr_book);
        ActivityController<AddrBooksActivity> book = openStarted(AddrBooksActivity.class);
        View screen = root(book.get());
        // The matching finishes asynchronously, so the screen is laid out again on every poll. The
        // wait ends only once Dan's row has a visible add button and Eve's row exists.
        waitUntil(() -> {
            layOut(screen);
            View danRow = row(screen, "Dan");
            return danRow != null && danRow.findViewById(R.id.add).getVisibility() == View.VISIBLE
                    && row(screen, "Eve") != null;
        });
        // A matched contact shows only the add button; its invite button is gone.
        assertEquals(View.GONE, row(screen, "Dan").findViewById(R.id.invite).getVisibility());
        // the toolbar's title is drawn in a visible colour
        TextView title = screen.findViewById(R.id.toolbar_center_title_id);
        assertEquals(app().getString(R.string.fragment_addr_books_add_friend_title), title.getText().toString());
        // A text colour with an alpha of 0 would be fully transparent, so a non-zero alpha means
        // the title can be seen.
        assertNotEquals(0, Color.alpha(title.getCurrentTextColor()));

        View eveRow = row(screen, "Eve");
        assertEquals(View.VISIBLE, eveRow.findViewById(R.id.invite).getVisibility());
        tap(eveRow, R.id.invite);
        Intent sms = null;
        // Drains every queued started activity and keeps the last one whose action is
        // ACTION_SENDTO. The result is null if no such intent was queued.
        for (Intent next = shadowOf(app()).getNextStartedActivity(); next != null; next = shadowOf(app()).getNextStartedActivity()) {
            sms = Intent.ACTION_SENDTO.equals(next.getAction()) ? next : sms;
        }
        assertNotNull("no SMS is written", sms);
        // The SMS goes to Eve's number through an "smsto:" URI, for example "smsto:" followed by
        // the number from newPhone.
        assertEquals("smsto:" + eve, sms.getDataString());
        String text = sms.getStringExtra("sms_body");
        // The body must contain the invite code that InviteEndpoints derives for Amy in the
        // current ApiState; the assertion message prints the whole body.
        assertTrue(text, text.contains(InviteEndpoints.codeOf(ApiState.get(), amy)));

        tap(row(screen, "Dan"), R.id.add);
        assertNotNull("adding asks for no verify message", started(VerifyFriendActivity.class));
    }

    /** The list row that shows this name. */
    private static View row(View screen, String name) {
        // Begins at the view that shows the name and climbs its parents until a view contains an
        // R.id.invite descendant; findViewById also matches the view itself. The climb returns
        // null when the name is not on screen or no ancestor holds an invite button. For example,
        // starting from Dan's name label, the climb stops at the list item that holds both of
        // Dan's buttons.
        View row = findText(screen, name);
        while (row != null && row.findViewById(R.id.invite) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }
}
