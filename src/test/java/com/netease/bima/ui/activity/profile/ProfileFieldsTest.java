package com.netease.bima.ui.activity.profile;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.bima.ui.fragment.EditProfileExperienceFragment;
import com.netease.bima.ui.fragment.SearchInfoFragment;
import com.netease.bima.ui.fragment.MyselfFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.texts;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The own profile's details: the industry picked from the server's list, saved there and shown on
 * return; a job added with its company, position and months, then shown in the profile's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFieldsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void editMyIndustryAndAddAJob() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        ActivityController<ProfileDetailActivity> detail = openMyDetails(phone);
        View screen = root(detail.get());
        waitUntil(() -> {
            layOut(screen);
            return findText(screen, string(R.string.my_industry)) != null;
        });

        tapIn(screen, string(R.string.my_industry));
        ActivityController<EditIndustryActivity> pick = openStarted(EditIndustryActivity.class);
        View list = root(pick.get());
        waitUntil(() -> {
            layOut(list);
            return findText(list, "教育") != null;
        });
        tapIn(list, "教育");
        waitUntil(() -> {
            JsonObject industry = (JsonObject) ApiState.get().user(amy.accid).data.get("industry");
            return industry != null && "教育".equals(industry.get("name").getAsString());
        });
        waitUntil(() -> pick.get().isFinishing());
        waitUntil(() -> {
            layOut(screen);
            return findText(screen, "教育") != null;
        });

        // a job: company and position typed, start and end month picked, saved
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_view);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil(() -> {
            layOut(screen);
            return findText(screen, "添加工作经历") != null;
        });
        tapIn(screen, "添加工作经历");
        View job = fragment(detail.get(), EditProfileExperienceFragment.class).getView();
        lay(job);
        type(job, R.string.coorperation, "网易");
        type(job, R.string.positon, "工程师");
        tapIn(job, string(R.string.start_time));
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        tapIn(job, string(R.string.end_time));
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        tapIn(job, string(R.string.save));
        waitUntil(() -> {
            Map<?, ?> jobs = (Map<?, ?>) ApiState.get().user(amy.accid).data.get("jobs");
            return jobs != null && jobs.size() == 1
                    && ((JsonObject) jobs.values().iterator().next()).get("company").getAsString().equals("网易")
                    && ((JsonObject) jobs.values().iterator().next()).get("position").getAsString().equals("工程师");
        });
        // back on the profile, its list shows the job on its timeline
        waitUntil(() -> {
            layOut(screen);
            return screen.findViewById(R.id.time_point) != null;
        });
        assertTrue(texts(screen).toString(), texts(screen).stream().anyMatch(t -> t.contains("网易")));
    }

    /** Signs the phone's account in and opens its own profile details from the Me tab. */
    static ActivityController<ProfileDetailActivity> openMyDetails(String phone) {
        ActivityController<WelcomeActivity> home = signedIn(phone);
        selectTab(home.get(), 4);
        tap(fragment(home.get(), MyselfFragment.class), R.id.my_profile_edit);
        return openStarted(ProfileDetailActivity.class);
    }

    /** Taps the experience field with this title and types the text on the search page it opens. */
    private static void type(View form, int field, String text) {
        tapIn(form, string(field));
        SearchInfoFragment search = fragment((FragmentActivity) form.getContext(), SearchInfoFragment.class);
        ((EditText) search.getView().findViewById(R.id.edit_content)).setText(text);
        tapIn(search.getView(), string(R.string.finish));
        lay(form);
    }

    /** A layout pass on a phone-sized screen after the main thread's work, so the form shows its rows. */
    private static void lay(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps the view with this text (or the row holding it); what it does happens on the main thread. */
    private static void tapIn(View root, String text) {
        View found = findText(root, text);
        assertNotNull("no '" + text + "'", found);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
