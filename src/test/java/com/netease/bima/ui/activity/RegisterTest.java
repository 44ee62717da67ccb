/*
 * Registers a new number end to end. The test grants permissions, passes the guide, and opens the
 * register form. It picks a country through the search in SelectCountryActivity and fills in an
 * invite code taken from another user. It requests an SMS code and reads the issued code, then
 * checks that an empty code and a wrong code are both refused without creating a user. It submits
 * the right code, sets a nickname and an avatar from an album result it builds itself, and
 * confirms the permission page to reach home. Last, it checks the saved nick and icon in ApiState.
 */
package com.netease.bima.ui.activity;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;

import com.netease.bima.R;
import com.netease.bima.media.MediaItem;
import com.netease.bima.ui.fragment.GuideFragment;
import com.netease.bima.ui.fragment.HomeFragment;
import com.netease.bima.ui.fragment.PermFragment;
import com.netease.bima.ui.fragment.SetupInfoFragment;
import com.netease.bima.ui.fragment.auth.AuthEntryFragment;
import com.netease.bima.ui.fragment.auth.RegisterFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.AuthEndpoints;
import standin.api.InviteEndpoints;

import static com.netease.bima.ui.AppDriver.answerPermission;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.lastToast;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tapRow;
import static com.netease.bima.ui.AppDriver.type;
import static org.junit.Assert.assertNotNull;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.launch;
import static com.netease.bima.ui.AppDriver.logIn;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.shows;
import static com.netease.bima.ui.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering with a new phone number: the country picked (its code goes with the number), the
 * SMS code the API stand-in issued (a wrong or empty one is refused), nickname and avatar in the
 * profile setup, then home.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {


    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class, before ApiState users are created.
        StandIns.start();
    }

    @Test
    public void registerWithNewNumberSetUpProfileAndLandOnHome() throws Exception {
        // The storage, phone-state and contacts permissions are granted before launch, so the app
        // finds them already held.
        grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CONTACTS);
        String phone = newPhone();
        // The inviter is a separate user whose code goes into the form's invite field.
        String invite = InviteEndpoints.codeOf(ApiState.get(), ApiState.get().createUser(newPhone(), "Inviter"));

        final ActivityController<WelcomeActivity> welcome = launch();
        com.netease.bima.ui.AppDriver.passGuide(welcome.get());
        tap(fragment(welcome.get(), AuthEntryFragment.class), R.id.reg);
        RegisterFragment register = fragment(welcome.get(), RegisterFragment.class);

        tap(register, R.id.country_selector);
        // The search narrows the country list, and the test taps the first row, index 0, of the
        // filtered list.
        onStartedScreen(welcome.get(), SelectCountryActivity.class, new com.netease.bima.ui.AppDriver.OnScreen<SelectCountryActivity>() {
            @Override
            public void act(SelectCountryActivity screen) {
                ((SearchView) screen.findViewById(R.id.search_country)).setQuery("美国", false);
                settle();
                // settle runs first so the filtered list is in place before the row is tapped.
                tapRow(screen.getWindow().getDecorView(), R.id.country_list, 0);
            }
        });
        assertEquals("美国", com.netease.bima.ui.AppDriver.text(register.getView(), R.id.country_selector));
        // the number goes to the server with the picked country's code
        String mobile = "+1-" + phone;

        type(register, R.id.invite_code, invite);
        type(register, R.id.account, phone);
        tap(register, R.id.req_sms_code);
        // null is passed because no code had been issued for this number before the request.
        String code = com.netease.bima.ui.AppDriver.newSmsCode(mobile, null);

        // an empty or a wrong code is refused with the app's message
        tap(register, R.id.register);
        // An empty code is refused with a toast right after the tap, which is why no waiting is
        // needed here.
        assertEquals(string(R.string.verify_code_empty), lastToast());
        // The wrong code is chosen so it always differs from the real one: if the issued code is
        // 000000 the test types 111111, otherwise it types 000000.
        type(register, R.id.sms_code, code.equals("000000") ? "111111" : "000000");
        tap(register, R.id.register);
        // A wrong code is refused only after a request, so the test polls for the error toast.
        com.netease.bima.ui.AppDriver.waitUntil(() -> string(R.string.verify_code_error).equals(lastToast()));
        // A refused code must leave no account under the full number.
        assertEquals(null, ApiState.get().userByMobile(mobile));

        type(register, R.id.sms_code, code);
        tap(register, R.id.register);

        SetupInfoFragment setup = fragment(welcome.get(), SetupInfoFragment.class);
        type(setup, R.id.nick, "Alice");
        tap(setup, R.id.head_icon);
        // The album option starts an activity for a result. The test builds that result itself: a
        // list with one MediaItem, whose name is the test image's path, stored under
        // extra_result_items.
        choose(string(R.string.select_from_album));
        Intent picked = new Intent();
        ArrayList<MediaItem> images = new ArrayList<>();
        images.add(MediaItem.Builder.newBuilder().setName(photo().getPath()).setMimeType("image/png").build());
        picked.putExtra("extra_result_items", images);
        // The album request that the app started is taken from the shadow, and RESULT_OK with the
        // built intent is delivered back to the welcome activity, as the album would do.
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(welcome.get()).getNextStartedActivityForResult();
        shadowOf(welcome.get()).receiveResult(album.intent, Activity.RESULT_OK, picked);
        settle();
        tap(setup, R.id.done);

        // After profile setup, the permission page is confirmed to reach HomeFragment, the same
        // way as after a login.
        tap(fragment(welcome.get(), PermFragment.class), R.id.done);
        fragment(welcome.get(), HomeFragment.class);

        ApiState.User user = ApiState.get().userByMobile(mobile);
        assertEquals("Alice", user.info.get("nick").getAsString());
        // The icon must contain the /nos/ path segment, which ties the stored value to the
        // uploaded image rather than leaving it empty.
        assertTrue(user.info.get("icon").getAsString().contains("/nos/"));
    }

    /**
     * Writes an 8x8 ARGB bitmap as a PNG at quality 100 to photo.png in the app cache directory,
     * replacing any earlier file. The stream is closed by try-with-resources before the file is
     * returned, so the file is complete when the album result names its path.
     */
    private static File photo() throws Exception {
        File file = new File(com.netease.bima.ui.AppDriver.app().getCacheDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
