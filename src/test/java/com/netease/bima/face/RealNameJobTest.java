/*
 * Drives identity verification end to end from its route. It signs up an account, opens the route,
 * and builds the screen from the intent that route started. It then types a name and two ID
 * numbers in turn: the first must raise the not-correct toast, the second must reach the done
 * button with the success toast, and tapping done must finish the activity.
 */
package com.netease.bima.face;

import android.content.Intent;
import android.widget.EditText;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.face.activity.IdentityMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: real-name verification from its route: a malformed ID number is refused, the right one
 * verifies the account and the success screen closes the flow.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest {

    @Test
    public void nameAndIdNumberVerifyTheAccount() {
        TestApp.signUp("13811110008");
        BimaRouter.FaceRouter.openIdentityVerify();
        // The router only starts an activity, so the started intent is taken from the
        // application's shadow and the screen is built from it by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IdentityMainActivity screen = Robolectric.buildActivity(IdentityMainActivity.class, intent).setup().get();
        // The test waits for the name field to exist before typing into it.
        TestApp.waitUntil(() -> screen.findViewById(R.id.input_name) != null);
        ((EditText) screen.findViewById(R.id.input_name)).setText("张三");
        EditText id = screen.findViewById(R.id.input_identity);

        // the check character of this number is wrong
        id.setText("110105194912310021");
        screen.findViewById(R.id.next).performClick();
        // Only a toast whose text equals the not-correct string ends this wait; the screen stays
        // open, so the same ID field is reused below.
        TestApp.waitUntil(() -> screen.getString(R.string.id_not_correct).equals(ShadowToast.getTextOfLatestToast()));

        // The two numbers differ only in the last character: under the standard 18-digit ID
        // checksum the first seventeen digits give a weighted sum of 167, and 167 mod 11 = 2,
        // whose check character is X.
        id.setText("11010519491231002X");
        screen.findViewById(R.id.next).performClick();
        TestApp.waitUntil(() -> screen.findViewById(R.id.done_verify) != null);
        // The success toast is read after the done button appears, so it must still be the latest
        // toast at that point.
        assertEquals(screen.getString(R.string.identity_verify_success_tips), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.done_verify).performClick();
        TestApp.waitUntil(screen::isFinishing);
    }
}
