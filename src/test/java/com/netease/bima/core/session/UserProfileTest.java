/*
 * Signs in a new account and works through its user info and profile via the view models and
 * ProfileRepository. Each edit goes to the server and is then checked in the observed LiveData, on
 * the server's user or in a fresh read. The second test keeps one LiveData from getInitialProfile
 * across the edits to see each one arrive.
 */
package com.netease.bima.core.session;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.SignIn;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.Profile;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.proto.model.profile.WorkExperience;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.core.viewmodel.HomePageEditViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiState;

import static com.netease.bima.core.Await.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The signed-in account's user info and profile: loaded at login, shown through the view models'
 * LiveData, and updated through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void userInfoLoadsAndUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        ApiState.User ann = SignIn.newUser("Ann");
        SignIn.as(ann);
        DefaultViewModel core = new DefaultViewModel(app);
        // The current session can emit before the profile has loaded, so the wait is for an entry
        // that has a profile.
        assertEquals("Ann", value(core.observeCurrentSession(), e -> e.getProfile() != null).getName());

        HomePageEditViewModel edit = new HomePageEditViewModel(app);
        Profile profile = new Profile();
        profile.account = "Bea";
        profile.nickname = "hello";
        // The asserts below show account becoming the shown name and nickname becoming the
        // signature: Bea is the name and hello the signature.
        assertTrue(value(edit.loadPage(profile)).isSuccess());
        BaseEntry shown = value(edit.getPageData(), e -> "Bea".equals(e.getName()));
        assertEquals("hello", shown.getSignature());
        // The server's user and the view model's current nick have both changed to Bea.
        assertEquals("Bea", ann.nick());
        assertEquals("Bea", core.getCurrentNick());
    }

    @Test
    public void profileJobsAddAndDelete() {
        ApiState.User ann = SignIn.newUser("Ann");
        RepositoryProvider provider = SignIn.as(ann).getEnvironment();
        ProfileRepository profiles = provider.getProfileRepository();
        // A new account starts with no jobs.
        assertTrue(value(profiles.getProfileById(ann.accid)).getJobs().isEmpty());

        // the profile screen follows the edits from here on
        LiveData<UserProfile> shown = profiles.getInitialProfile();
        // A placeholder for Ann's account, filled in as one job. Saving it returns the record id
        // the job is stored under.
        WorkExperience job = WorkExperience.createPlaceholder(ann.accid);
        job.company = "Acme";
        job.position = "cook";
        job.begin = "2015-01";
        job.end = "2018-01";
        String id = value(profiles.saveWork(job)).recordId;
        // Waits until the observed profile shows exactly one job, then checks that its record id
        // matches the one the save returned.
        UserProfile mine = value(shown, p -> p.getJobs().size() == 1);
        assertEquals("Acme", mine.getJobs().get(0).company);
        assertEquals(id, mine.getJobs().get(0).recordId);
        assertEquals("Acme", value(profiles.getProfileById(ann.accid)).getJobs().get(0).company);

        // Deletes by the saved record id. Afterwards the observed profile and a fresh read both
        // have no jobs.
        Resource deleted = value(profiles.deleteProfileItem(1, id));
        assertTrue(deleted.isSuccess());
        assertTrue(value(shown, p -> p.getJobs().isEmpty()).getJobs().isEmpty());
        assertTrue(value(profiles.getProfileById(ann.accid)).getJobs().isEmpty());
    }
}
