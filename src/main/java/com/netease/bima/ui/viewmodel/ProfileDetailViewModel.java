/*
 * Keeps one mutable ProfileDetails snapshot and republishes it on stateLiveData each time a
 * UserProfile arrives. Profiles come from observeProfile, for the signed-in account, or from
 * observeRemark, for any account id. Because the same instance is changed and reposted, observers
 * hold a live reference rather than a copy. Updates to remarks and cities are wrapped into Boolean
 * LiveData results. Deletes, the nick-modifiable setting and user state are passed straight
 * through from the repositories.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.model.Profile;
import com.netease.bima.core.proto.model.profile.BuddyDetail;
import com.netease.bima.core.proto.model.profile.CityEntry;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.LivingCities;
import com.netease.bima.core.proto.model.profile.WorkExperience;
import com.netease.bima.core.session.ProfileRepository;
import com.netease.bima.core.session.SessionRepository;
import com.netease.bima.core.session.SettingsRepository;

import java.util.ArrayList;
import java.util.List;

public class ProfileDetailViewModel extends BMViewModel {

    /**
     * The one instance every load changes; stateLiveData always carries this same object.
     */
    private ProfileDetails profileState = new ProfileDetails();
    private MutableLiveData<ProfileDetails> stateLiveData = new MutableLiveData<>();

    public ProfileDetailViewModel(Application application) {
        super(application);
        profileRepo = getRepositoryProvider().getProfileRepository();
        friendRepo = getRepositoryProvider().getSessionRepository();
        settingsRepo = getRepositoryProvider().getSettingsRepository();
    }

    private ProfileRepository profileRepo;
    private SessionRepository friendRepo;
    private SettingsRepository settingsRepo;

    public void observeProfile(LifecycleOwner owner, String accid, Observer<ProfileDetails> observer) {
        // Clears earlier observers for this owner first, so repeated calls do not stack observers
        // on stateLiveData.
        stateLiveData.removeObservers(owner);
        // Only the signed-in account's own id starts loading the initial profile. For other ids
        // the observer sees only what observeRemark or earlier loads post.
        if (getAccid().equals(accid)) {
            profileRepo.getInitialProfile().observe(owner, new Observer<UserProfile>() {
                @Override
                public void onChanged(@Nullable UserProfile value) {
                    onProfileLoaded(value);
                }
            });
        }
        stateLiveData.observe(owner, observer);
    }

    /**
     * Feeds any account's profile into the shared snapshot. Those values reach only the observer
     * registered through observeProfile.
     */
    public void observeRemark(LifecycleOwner owner, String accid) {
        LiveData<UserProfile> source1 = profileRepo.getProfileById(accid);
        source1.observe(owner, new Observer<UserProfile>() {
            @Override
            public void onChanged(@Nullable UserProfile value) {
                onProfileLoaded(value);
            }
        });
    }

    /**
     * A null profile leaves the previous state in place but still reposts it, so observers are
     * notified even when nothing new loaded.
     */
    private void onProfileLoaded(UserProfile userProfile) {
        if (null != userProfile) {
            profileState.load(userProfile);
        }
        stateLiveData.postValue(profileState);
    }

    /**
     * Posts true when the Resource reports success and false otherwise; each later emission from
     * the repository posts again.
     */
    public MutableLiveData<Boolean> updateFriendRemark(String accid, Profile mProfile) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        final LiveData<Resource> source1 = friendRepo.updateProfile(mProfile);
        source1.observeForever(new Observer<Resource>() {
            @Override
            public void onChanged(Resource resource) {
                if (resource.isSuccess()) {
                    result.postValue(true);
                } else {
                    result.postValue(false);
                }
            }
        });
        return result;
    }

    /**
     * Maps the repository's echo to a flag: a non-null CityEntry gives true, a null one gives
     * false.
     */
    public MutableLiveData<Boolean> updateCity(CityEntry city) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        final LiveData<CityEntry> source1 = profileRepo.updateCity(city);
        source1.observeForever(new Observer<CityEntry>() {
            @Override
            public void onChanged(@Nullable CityEntry value) {
                if (null != value) {
                    result.postValue(true);
                } else {
                    result.postValue(false);
                }
            }
        });
        return result;
    }

    /**
     * Same mapping as updateCity, but uses addCity.
     */
    public MutableLiveData<Boolean> addCity(CityEntry city) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        final LiveData<CityEntry> source1 = profileRepo.addCity(city);
        source1.observeForever(new Observer<CityEntry>() {
            @Override
            public void onChanged(@Nullable CityEntry value) {
                if (null != value) {
                    result.postValue(true);
                } else {
                    result.postValue(false);
                }
            }
        });
        return result;
    }

    /**
     * Forwards type and id unchanged; the repository decides which kind of item the type means.
     */
    public LiveData<Resource> deleteProfileItem(int type, String id) {
        return profileRepo.deleteProfileItem(type, id);
    }

    public LiveData<Resource<Boolean>> observeNickModifiable() {
        return settingsRepo.isNickModifiable();
    }

    public LiveData<Resource<UserInfo>> observeUserState(String accid) {
        return friendRepo.observeSessionsById(accid);
    }

    /**
     * Reads the current snapshot; it is 0 before the first profile load.
     */
    public int getStateCode() {
        return profileState.getStateCode();
    }

    /**
     * Null until a profile has been loaded, or if the loaded profile had no living cities.
     */
    public LivingCities getLivingCities() {
        return profileState.getLivingCities();
    }

    /**
     * Mutable view state built from a UserProfile. Its lists are cleared and refilled in place, so
     * references taken earlier see later loads.
     */
    public static class ProfileDetails {
        private int stateCode;
        private LivingCities livingCities;
        private List<WorkExperience> jobs = new ArrayList<>();
        private List<EducationExperience> educations = new ArrayList<>();
        private BuddyDetail detail = new BuddyDetail();

        /**
         * Copies the perfection percent into stateCode, hands the whole profile to detail, then
         * replaces jobs, educations and living cities.
         */
        private void load(UserProfile userProfile) {
            stateCode = userProfile.getPerfectionPercent();
            detail.setBuddyRecord(userProfile);
            setJobs(userProfile.getJobs());
            setEducations(userProfile.getEducations());
            setLivingCities(userProfile.getLivingCites());
        }

        private void setLivingCities(LivingCities livingCities) {
            this.livingCities = livingCities;
        }

        /**
         * Clear and addAll keep the same list object; a null input leaves the list empty rather
         * than null.
         */
        private void setJobs(List<WorkExperience> jobs) {
            this.jobs.clear();
            if (jobs != null) {
                this.jobs.addAll(jobs);
            }
        }

        private void setEducations(List<EducationExperience> educations) {
            this.educations.clear();
            if (educations != null) {
                this.educations.addAll(educations);
            }
        }

        /**
         * detail is set at construction and never reassigned, so in practice this depends on
         * whether detail.getProfile() returns null.
         */
        public boolean isIncomplete() {
            return detail == null || getUserInfo() == null;
        }

        public UserInfo getUserInfo() {
            return detail.getProfile();
        }

        public int getStateCode() {
            return stateCode;
        }

        public LivingCities getLivingCities() {
            return livingCities;
        }

        /**
         * Returns the internal list, which the next load clears and refills.
         */
        public List<WorkExperience> getJobs() {
            return jobs;
        }

        public List<EducationExperience> getEducations() {
            return educations;
        }

        public BuddyDetail getDetail() {
            return detail;
        }
    }
}
