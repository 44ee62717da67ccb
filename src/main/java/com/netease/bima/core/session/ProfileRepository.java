/*
 * Edits the signed-in user's profile on the server and mirrors each successful edit into the
 * session's cached UserProfile. Each save method sends a request through requester and registers a
 * callback. On success, that callback reads the current profile from the session repository,
 * patches it and writes it back with setContact. The method then returns the response mapped to
 * the saved item or to a Resource. Reads come straight from the session repository, and industry
 * names are also kept in memory after the first successful fetch. When no current profile exists,
 * a successful server change is not reflected locally.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.Industry;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.proto.AddLivingCityRequest;
import com.netease.bima.core.proto.DeleteProfileItem;
import com.netease.bima.core.proto.EducationEditRequest;
import com.netease.bima.core.proto.GetIndustryNames;
import com.netease.bima.core.proto.IndustryEditRequest;
import com.netease.bima.core.proto.JobEditRequest;
import com.netease.bima.core.proto.JobEduSearch;
import com.netease.bima.core.proto.UpdateLivingCityRequest;
import com.netease.bima.core.proto.model.NamedItem;
import com.netease.bima.core.proto.model.profile.CityEntry;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.ExperienceUtil;
import com.netease.bima.core.proto.model.profile.WorkExperience;

import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;

public class ProfileRepository extends BaseRepository {

    public ProfileRepository(SessionManager session) {
        super(session, session);
    }

    /**
     * Filled only by a successful getIndustryNames response and never cleared here, so later calls
     * on this instance reuse it.
     */
    private List<String> cachedNames;

    public LiveData<UserProfile> getInitialProfile() {
        // Observes the session repository's own-profile value wrapped by LiveDatas.initAware,
        // whereas getProfileById observes any account by id.
        return LiveDatas.initAware(provider.getSessionRepository().observeContactValue());
    }

    public final LiveData<UserProfile> getProfileById(String accid) {
        return provider.getSessionRepository().observeContact(accid);
    }

    public final LiveData<EducationExperience> saveEducation(EducationExperience exp) {
        // A placeholder entry has no server record yet, so it is sent as ADD. Any other entry is
        // sent as UPDATE.
        EducationEditRequest.EducationOp op = exp.isPlaceholder ? EducationEditRequest.EducationOp.ADD :
                EducationEditRequest.EducationOp.UPDATE;
        EducationEditRequest req = new EducationEditRequest(op, exp);
        LiveData<EducationEditRequest> res = requester.loadWithCallback(req,
                new Repository.Callback2<EducationEditRequest>() {
                    @Override
                    public void onResult(EducationEditRequest request) {
                        // The education returned by the server, not the argument, is cached, so
                        // fields filled in by the server land in the profile.
                        if (request.getResult().isSuccess()) {
                            cacheEducation(request.getEducation());
                        }
                    }
                });

        // The mapping does not check the result code, so observers receive whatever education the
        // response holds, even after a failure.
        return Transformations.map(res, new Function<EducationEditRequest, EducationExperience>() {
            @Override
            public EducationExperience apply(EducationEditRequest request) {
                return toEducation(request);
            }

            public EducationExperience toEducation(EducationEditRequest request) {
                return request.getEducation();
            }
        });
    }

    public final LiveData<WorkExperience> saveWork(WorkExperience exp) {
        // Same ADD or UPDATE choice as saveEducation, driven by isPlaceholder.
        JobEditRequest.JobOp op = exp.isPlaceholder ? JobEditRequest.JobOp.ADD :
                JobEditRequest.JobOp.UPDATE;
        JobEditRequest req = new JobEditRequest(op, exp);
        LiveData<JobEditRequest> res = requester.loadWithCallback(req, new Repository.Callback2<JobEditRequest>() {
            @Override
            public void onResult(JobEditRequest request) {
                if (request.getResult().isSuccess()) {
                    // On success the returned job is upserted into the cached profile and saved
                    // back.
                    cacheWork(request.getJob());
                }
            }
        });

        return Transformations.map(res, new Function<JobEditRequest, WorkExperience>() {
            @Override
            public WorkExperience apply(JobEditRequest request) {
                return toWork(request);
            }

            public WorkExperience toWork(JobEditRequest request) {
                return request.getJob();
            }
        });
    }

    /**
     * Sends UpdateLivingCityRequest, while addCity below sends AddLivingCityRequest. Both
     * patch the cached city on success.
     */
    public LiveData<CityEntry> updateCity(CityEntry city) {
        UpdateLivingCityRequest req = new UpdateLivingCityRequest(city);
        LiveData<UpdateLivingCityRequest> res = requester.loadWithCallback(req, new Repository.Callback2<UpdateLivingCityRequest>() {
            @Override
            public void onResult(UpdateLivingCityRequest request) {
                if (request.getResult().isSuccess()) {
                    // cacheCity routes by the city's homeFlag, so the same handler serves both
                    // updateCity and addCity.
                    cacheCity(request.getCity());
                }
            }
        });

        // Unlike the Resource-returning methods, the result is the raw city, with no success
        // check.
        return Transformations.map(res, new Function<UpdateLivingCityRequest, CityEntry>() {
            @Override
            public CityEntry apply(UpdateLivingCityRequest request) {
                return toCity(request);
            }

            public CityEntry toCity(UpdateLivingCityRequest request) {
                return request.getCity();
            }
        });
    }

    public LiveData<CityEntry> addCity(CityEntry city) {
        AddLivingCityRequest req = new AddLivingCityRequest(city);
        LiveData<AddLivingCityRequest> res = requester.loadWithCallback(req, new Repository.Callback2<AddLivingCityRequest>() {
            @Override
            public void onResult(AddLivingCityRequest request) {
                if (request.getResult().isSuccess()) {
                    cacheCity(request.getCity());
                }
            }
        });

        return Transformations.map(res, new Function<AddLivingCityRequest, CityEntry>() {
            @Override
            public CityEntry apply(AddLivingCityRequest request) {
                return toCity(request);
            }

            public CityEntry toCity(AddLivingCityRequest request) {
                return request.getCity();
            }
        });
    }

    public LiveData<Resource> deleteProfileItem(int type, String id) {
        // The request takes the id first and the type second, the reverse of this method's
        // parameters.
        DeleteProfileItem service = new DeleteProfileItem(id, type);

        return Resource.fromRequest(requester, service,
                new Repository.Callback2<DeleteProfileItem>() {
                    @Override
                    public void onResult(DeleteProfileItem request) {
                        if (request.getResult().isSuccess()) {
                            // type selects which profile collection removeByType edits, and id
                            // picks the entry within it.
                            removeCachedByType(type, id);
                        }
                    }
                });
    }

    public final LiveData<Resource> saveIndustry(Industry record) {
        // An industry id of 0 means there is no server record yet, so the industry is added. Any
        // other id is updated.
        IndustryEditRequest.IndustryOp op = record.getIndustryId() == 0 ?
                IndustryEditRequest.IndustryOp.ADD : IndustryEditRequest.IndustryOp.UPDATE;
        IndustryEditRequest request = new IndustryEditRequest(op, record);

        return Resource.fromRequest(requester, request,
                new Repository.Callback2<IndustryEditRequest>() {
                    @Override
                    public void onResult(IndustryEditRequest req) {
                        if (req.getResult().isSuccess()) {
                            // Replaces the profile's industry outright rather than merging fields.
                            cacheIndustry(req.getIndustry());
                        }
                    }
                });
    }


    public final LiveData<Resource<List<String>>> getIndustryNames() {
        // Served from memory once cached. For example, a second call after a successful fetch
        // returns an immediate success without any request.
        if (cachedNames != null) {

            Resource<List<String>> resource = Resource.success(cachedNames);

            return LiveDatas.immediate(resource);
        }

        GetIndustryNames service = new GetIndustryNames();
        return Resource.fromRequest(requester, service, new Repository.Callback2<GetIndustryNames>() {
                    @Override
                    public void onResult(GetIndustryNames getIndustryNames) {
                        if (getIndustryNames.getResult().isSuccess()) {
                            // A failure leaves the cache null, so the next call sends the request
                            // again.
                            cachedNames = getIndustryNames.getIndustryNames();
                        }
                    }
                },

                new Function<GetIndustryNames, List<String>>() {
                    @Override
                    public List<String> apply(GetIndustryNames getIndustryNames) {
                        return toIndustryNames(getIndustryNames);
                    }

                    public List<String> toIndustryNames(GetIndustryNames getIndustryNames) {
                        return getIndustryNames.getIndustryNames();
                    }
                });
    }

    public final LiveData<List<NamedItem>> searchJobEdu(int type, String keyword) {
        // loadDefault is used without a callback, so search results are never cached.
        LiveData<JobEduSearch> res = requester.loadDefault(new JobEduSearch(type, keyword));

        return Transformations.map(res, new Function<JobEduSearch, List<NamedItem>>() {
            @Override
            public List<NamedItem> apply(JobEduSearch jobEduSearch) {
                return toNamedItems(jobEduSearch);
            }

            public List<NamedItem> toNamedItems(JobEduSearch jobEduSearch) {
                // A failed search yields an empty list rather than null.
                return (jobEduSearch.getResult().isSuccess()) ? jobEduSearch.getResults() :
                        new ArrayList<NamedItem>();
            }
        });
    }

    private void cacheEducation(EducationExperience education) {
        // A null education or a missing current profile means nothing is patched or saved.
        if (education != null) {
            UserProfile profile = getCurrentUserProfile();

            if (profile != null) {
                ExperienceUtil.upsertEducation(profile, education);
                saveUserProfile(profile);
            }
        }
    }

    private void cacheWork(WorkExperience work) {
        if (work != null) {
            // Same guards as cacheEducation: a null work entry or a missing profile is skipped.
            UserProfile profile = getCurrentUserProfile();

            if (profile != null) {
                ExperienceUtil.upsertWork(profile, work);
                saveUserProfile(profile);
            }
        }
    }

    private void cacheCity(CityEntry city) {
        UserProfile profile = getCurrentUserProfile();

        if (profile != null) {
            // A homeFlag of 1 sets the home city and 2 sets the living city. Any other flag
            // changes nothing but still writes the profile back.
            if (city.homeFlag == 1) {
                profile.getLivingCites().home = city;
            } else if (city.homeFlag == 2) {
                profile.getLivingCites().living = city;
            }

            saveUserProfile(profile);
        }
    }

    private void removeCachedByType(int type, String id) {
        UserProfile profile = getCurrentUserProfile();

        if (profile != null) {
            // The profile is written back even if removeByType found no matching entry.
            ExperienceUtil.removeByType(profile, type, id);
            saveUserProfile(profile);
        }
    }

    private void cacheIndustry(Industry industry) {
        UserProfile profile = getCurrentUserProfile();

        if (profile != null) {
            profile.setIndustry(industry);
            saveUserProfile(profile);
        }
    }

    private UserProfile getCurrentUserProfile() {
        // Reads the session repository's current contact value synchronously. A null return makes
        // every cache helper skip its update.
        return provider.getSessionRepository().getContactValue();
    }

    private void saveUserProfile(UserProfile profile) {
        // setContact is the single write path, so every cache helper's change goes through the
        // session repository.
        provider.getSessionRepository().setContact(profile);
    }
}
