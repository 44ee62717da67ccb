/*
 * Backs an edit form for one profile entry, where type 1 is work, 2 education and 3 city.
 * setExperience copies fields from an existing entry, or makes a placeholder from extraId, then
 * posts list rows and the save state. Each row edit comes back through updateField by its field
 * key, which validates time order, stores the value, rebuilds all rows and recomputes canSave.
 * save copies the form fields into the work or education entry, writes it through
 * ProfileRepository and posts to saveResult on a non-null result. The same type must be passed to
 * every call, since fields and rows are chosen by it.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.model.AccountInfo;
import com.netease.bima.core.proto.model.profile.CityRecord;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.WorkExperience;
import com.netease.bima.core.session.ProfileRepository;
import com.netease.bima.ui.adapter.holder.EditInfoViewHolder;
import com.netease.bima.ui.adapter.holder.SetToHomeViewHolder;
import com.netease.bima.util.ProfileFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * View model for editing work, education and city experience entries.
 */

public class EditProfileExperienceViewModel extends BMViewModel {

    /**
     * Holds the whole row list; every change rebuilds and posts a fresh list rather than updating
     * one row.
     */
    private final MutableLiveData<List<ListItem>> itemsLiveData = new MutableLiveData<>();
    /**
     * Emits null after each successful write; every save call returns this same instance.
     */
    private final MutableLiveData<Void> saveResult = new MutableLiveData<>();
    private ProfileRepository repository;
    private WorkExperience workExperience;
    private EducationExperience educationExperience;
    private CityRecord cityExperience;
    /**
     * Working copies of the form fields, kept apart from the entry objects until save copies them
     * in.
     */
    private String company;
    private String position;
    private String city;


    private String school;
    private String major;
    /**
     * A code rendered through ProfileFormatter.getEducationText; it stays 0 until set.
     */
    private int educationBackground;

    private boolean homeCity;
    /**
     * Raw time strings as shown in the rows; endTime may be the literal "now".
     */
    private String startTime;
    private String endTime;
    MutableLiveData<Boolean> canSave = new MutableLiveData<>();

    /**
     * Parsed times used only for the ordering checks; a "now" end becomes a far-future date
     * through parseDate.
     */
    private Date startDate, endDate;
    private AccountInfo profileEntry;

    public EditProfileExperienceViewModel(Application application) {
        super(application);
        repository = getSession().getEnvironment().getProfileRepository();
    }

    /**
     * fieldName must be one of the keys buildItems gives its rows, spelled exactly as there.
     * fieldValue must be a String, except an Integer for "education_background" and a Boolean for
     * "HOME_CITY"; otherwise the cast throws. An unknown key changes nothing but still counts as
     * valid and rebuilds the rows. The method returns false only when a time is rejected, and then
     * nothing is stored or posted.
     */
    public boolean updateField(String fieldName, Object fieldValue, int type) {
        boolean isValid = true;
        switch (fieldName) {
            case "coorperation":
                company = (String) fieldValue;
                break;
            case "positon":
                position = (String) fieldValue;
                break;
            case "start_time":
                // The parsed date is kept alongside the string so a later end time can be checked
                // against it.
                isValid = isStartTimeValid((String) fieldValue);
                if (isValid) {
                    startTime = (String) fieldValue;
                    startDate = ProfileFormatter.parseDate(getApplication(), startTime);
                }
                break;
            case "end_time":
                isValid = isEndTimeValid((String) fieldValue);
                if (isValid) {
                    endTime = (String) fieldValue;
                    endDate = parseDate(endTime);
                }
                break;
            case "school":
                school = (String) fieldValue;
                break;
            case "major":
                major = (String) fieldValue;
                break;
            case "education_background":
                educationBackground = (int) fieldValue;
                break;
            case "city":
                city = (String) fieldValue;
                break;
            case "HOME_CITY":
                homeCity = (boolean) fieldValue;
                break;
        }
        // type picks which rows are rebuilt; it is not checked against the field that changed.
        if (isValid) {
            refreshItems(type);
            updateSaveEnabled();
        }
        return isValid;
    }

    /**
     * A start equal to the end passes. A start that does not parse, or any start while no end date
     * is known, also passes, and an unparseable start leaves startDate null.
     */
    private boolean isStartTimeValid(String time) {
        Date startDate = ProfileFormatter.parseDate(getApplication(), time);
        return startDate == null || endDate == null || !startDate.after(endDate);
    }

    /**
     * "now" always passes. Any other end must parse and must not fall before startDate, so an
     * unparseable end is rejected, unlike an unparseable start.
     */
    private boolean isEndTimeValid(String time) {
        if ("now".equals(time)) {
            return true;
        }
        Date endDate = ProfileFormatter.parseDate(getApplication(), time);
        return endDate != null && (startDate == null || !endDate.before(startDate));
    }

    /**
     * Binding runs first so the rows and the save state reflect the loaded values.
     */
    public void setExperience(String extraId, int type, @Nullable AccountInfo data) {
        bindExperience(type, data, extraId);
        refreshItems(type);
        updateSaveEnabled();
    }

    /**
     * Each row pairs a label with its current value and the key that updateField receives back.
     * Start and end times are both rendered with getEndTimeText. Type 3 adds a home-city toggle
     * row, and any other type yields an empty list.
     */
    private List<ListItem> buildItems(int type) {
        List<ListItem> items = new ArrayList<>();

        Context context = getApplication();
        Resources resources = context.getResources();

        switch (type) {
            case 1:
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.coorperation), company, "coorperation")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.positon), position, "positon")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.start_time), ProfileFormatter.getEndTimeText(context, startTime), "start_time")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.end_time), ProfileFormatter.getEndTimeText(context, endTime), "end_time")));
                break;
            case 2:
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.school), school, "school")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.major), major, "major")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.education_background), ProfileFormatter.getEducationText(context, educationBackground), "education_background")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.start_time), ProfileFormatter.getEndTimeText(context, startTime), "start_time")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.end_time), ProfileFormatter.getEndTimeText(context, endTime), "end_time")));
                break;
            case 3:
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.city), city, "city")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.start_time), ProfileFormatter.getEndTimeText(context, startTime), "start_time")));
                items.add(new ListItem(52010, new EditInfoViewHolder.EditInfoItem(resources.getString(R.string.end_time), ProfileFormatter.getEndTimeText(context, endTime), "end_time")));
                items.add(new ListItem(52011, new SetToHomeViewHolder.SetToHomeItem(resources.getString(R.string.set_to_home_city), "HOME_CITY", homeCity)));
                break;
        }
        return items;
    }

    /**
     * postValue lets this run off the main thread; observers see only the latest list.
     */
    public void refreshItems(int type) {
        itemsLiveData.postValue(buildItems(type));
    }

    public MutableLiveData<List<ListItem>> getItems() {
        return itemsLiveData;
    }

    /**
     * With data, its runtime class decides which fields are filled and type is ignored. Without
     * data, only a placeholder of the given type is created, and earlier form fields are left as
     * they are.
     */
    private void bindExperience(int type, @Nullable AccountInfo data, String extraId) {

        profileEntry = data;
        if (data != null) {
            if (data instanceof WorkExperience) {
                workExperience = (WorkExperience) data;
                company = workExperience.company;
                position = workExperience.position;
            }
            if (data instanceof EducationExperience) {
                educationExperience = (EducationExperience) data;
                school = educationExperience.school;
                major = educationExperience.major;
                educationBackground = educationExperience.education;
            }
            if (data instanceof CityRecord) {
                cityExperience = (CityRecord) data;
                city = cityExperience.city;
                // Any non-zero home value counts as the home city.
                homeCity = cityExperience.getHome() != 0;

            }
        } else {
            switch (type) {
                case 1:
                    workExperience = WorkExperience.createPlaceholder(extraId);
                    break;
                case 2:
                    educationExperience = EducationExperience.createPlaceholder(extraId);
                    break;
                case 3:
                    cityExperience = CityRecord.createPlaceholder(extraId);
                    break;
            }
        }

        // Times come from the common AccountInfo accessors, so they load for every entry kind.
        if (data != null) {
            startTime = data.getBegin();
            endTime = data.getEnd();

            startDate = ProfileFormatter.parseDate(getApplication(), startTime);
            // parseDate is used for the end so that "now" maps to a comparable date.
            endDate = parseDate(endTime);
        }
    }

    /**
     * "now" becomes today's date with the year set to 2100 and the month to January, which is
     * later than any real start. Other strings go through ProfileFormatter.parseDate, which may
     * give null.
     */
    private Date parseDate(String endTime) {
        Date endDate;
        if ("now".equals(endTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2100);    // Out of the calendar; Always max
            calendar.set(Calendar.MONTH, 0);
            endDate = calendar.getTime();
        } else {
            endDate = ProfileFormatter.parseDate(getApplication(), endTime);
        }
        return endDate;
    }

    /**
     * setExperience must have run first with the same type, or the entry object is null. canSave
     * is posted false while the write runs and true again on any result, including null, but
     * saveResult fires only for a non-null result. Observation is tied to lifecycleOwner.
     */
    public LiveData<Void> save(LifecycleOwner lifecycleOwner, int type) {
        if (type == 1) {
            workExperience.company = company;
            workExperience.position = position;
            workExperience.begin = startTime;
            workExperience.end = endTime;
            canSave.postValue(false);
            repository.saveWork(workExperience).observe(lifecycleOwner, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    handleResult((WorkExperience) o);
                }

                public void handleResult(@Nullable WorkExperience result) {
                    canSave.postValue(true);
                    if (result != null) {
                        saveResult.postValue(null);
                    }
                }
            });
        }
        if (type == 2) {
            educationExperience.school = school;
            educationExperience.major = major;
            educationExperience.education = educationBackground;
            educationExperience.begin = startTime;
            educationExperience.end = endTime;
            canSave.postValue(false);
            repository.saveEducation(educationExperience).observe(lifecycleOwner, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    handleResult((EducationExperience) o);
                }

                public void handleResult(@Nullable EducationExperience result) {
                    canSave.postValue(true);
                    if (result != null) {
                        saveResult.postValue(null);
                    }
                }
            });
        }
        return saveResult;
    }

    public MutableLiveData<Boolean> getCanSave() {
        return canSave;
    }

    /**
     * Required fields per kind: company, position and both times for work; school, major and both
     * times for education; city and both times for city. Education level and home city are never
     * required. If more than one entry object is set, each posts in turn, and the city check,
     * posted last, is the value observers end up with.
     */
    private void updateSaveEnabled() {
        if (workExperience != null) {
            canSave.postValue(!TextUtils.isEmpty(company) && !TextUtils.isEmpty(position) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime));
        }
        if (educationExperience != null) {
            canSave.postValue(!TextUtils.isEmpty(school) && !TextUtils.isEmpty(major) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime));
        }
        if (cityExperience != null) {
            canSave.postValue(!TextUtils.isEmpty(city) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime));
        }

    }
}
