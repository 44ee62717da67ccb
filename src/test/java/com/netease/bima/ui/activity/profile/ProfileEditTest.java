/*
 * Opens Amy's own profile details through ProfileFieldsTest.openMyDetails and waits for her
 * nickname. It then edits the name in ContentEditActivity: new text is typed, finish is tapped and
 * the confirm dialog is accepted. The change is read from ApiState's nick for her accid. The
 * head-image row must then start PreviewIconActivity.
 */
package com.netease.bima.ui.activity.profile;

import android.view.View;
import android.widget.EditText;

import com.netease.bima.R;
import com.netease.bima.ui.activity.ContentEditActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.first;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;

/** The own profile's details from the Me tab: the nickname changed through its editor; the avatar's preview. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * Runs once, before the class's test.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void changeMyNickname() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        // openMyDetails signs the phone in and reaches the details through the Me tab, the same
        // path ProfileFieldsTest uses.
        ActivityController<ProfileDetailActivity> detail = ProfileFieldsTest.openMyDetails(phone);
        View screen = root(detail.get());
        waitUntil(() -> {
            layOut(screen);
            return findText(screen, "Amy") != null;
        });
        tapText(detail.get(), string(R.string.name));
        // first() takes the editor's first EditText. settle() runs between typing and finish, and
        // the confirm dialog that follows is answered with sure.
        onStartedScreen(detail.get(), ContentEditActivity.class, edit -> {
            first(root(edit), EditText.class).setText("Amelia");
            settle();
            tapText(edit, string(R.string.finish));
            choose(string(R.string.sure));
        });
        // Success is read from the server record, not from the screen.
        waitUntil(() -> "Amelia".equals(ApiState.get().user(amy.accid).nick()));

        // the avatar's row opens its preview
        tapText(detail.get(), string(R.string.head_image));
        // The avatar row's tap must start PreviewIconActivity.
        openStarted(PreviewIconActivity.class);
    }
}
