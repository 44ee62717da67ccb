/*
 * Shows an editable list of profile fields for one edit type and writes each change through
 * editProfileExperienceViewModel, which the superclass provides. onViewCreated first reads the
 * editType, uid and experience arguments. It then sets up the toolbar and its save-visibility
 * observer and builds the RecyclerView with a FeedAdapter. Only then does it observe the item list
 * and call setExperience. A click on a row is routed by the row's extra key to a search
 * sub-fragment, a month picker, an education list or an area picker. Each of these reports its
 * choice back through updateField(key, value, editType), and the view model's new item list
 * refreshes the adapter.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.core.model.AccountInfo;
import com.netease.bima.dialog.ConditionSelectDialog;
import com.netease.bima.dialog.SelectAreaDialog;
import com.netease.bima.dialog.TimeSelectDialog;
import com.netease.bima.dialog.TimeWithNowSelectDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.adapter.FeedAdapter;
import com.netease.bima.ui.adapter.holder.EditInfoViewHolder;
import com.netease.bima.ui.adapter.holder.SetToHomeViewHolder;
import com.netease.bima.ui.fragment.vm.EditIndividualInfoFragmentVM;
import com.netease.bima.util.ProfileFormatter;

import im.yixin.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditProfileExperienceFragment extends EditIndividualInfoFragmentVM {
    /**
     * Chooses the title (1 to 5) and the stat event (1 to 3), and is passed to the adapter and to
     * every updateField call.
     */
    private int editType;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    String uid;
    private AccountInfo experience;


    /**
     * Packs the three values into the arguments Bundle so they survive re-creation; AccountInfo
     * travels as a Serializable.
     */
    public static EditProfileExperienceFragment newInstance(String uid, int editType, AccountInfo info) {
        EditProfileExperienceFragment fragment = new EditProfileExperienceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("editType", editType);
        bundle.putString("uid", uid);
        bundle.putSerializable("experience", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile_experience, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        editType = bundle.getInt("editType");
        experience = (AccountInfo) bundle.getSerializable("experience");
        uid = bundle.getString("uid");
        // The order matters: observeData calls the adapter in its observer, so initRecyclerView
        // must create the adapter before it.
        initToolbar(view);
        initRecyclerView(view);
        observeData();

    }

    private void observeData() {
        editProfileExperienceViewModel.getItems().observe(this, new Observer<List<ListItem>>() {
            @Override
            public void onChanged(@Nullable List<ListItem> listItems) {
                onDataChanged(listItems);
            }

            public void onDataChanged(@Nullable List<ListItem> listItems) {
                adapter.updateDataAndNotify(listItems);
            }
        });

        // Called after the observer is attached, so the list built from these values reaches the
        // adapter.
        editProfileExperienceViewModel.setExperience(uid, editType, experience);
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter also receives editType, so the row layout can vary per type.
        adapter = new FeedAdapter(this, editType);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onClick(View view, int position, Object obj) {
                handleClick(view, position, (ListItem) obj);
            }

            @Override
            public boolean onLongClick(View view, int position, Object obj) {
                return handleLongClick(view, position, (ListItem) obj);
            }

            // Only rows whose data is an EditInfoItem are routed. The key comes from its extra
            // field and must match these literal strings exactly, including the "coorperation" and
            // "positon" spellings.
            public void handleClick(View view, int position, ListItem item) {
                if (item.getData() instanceof EditInfoViewHolder.EditInfoItem){
                    String key = ((EditInfoViewHolder.EditInfoItem) item.getData()).extra;
                    // Rows with no key do nothing on click.
                    if(key != null){
                        if(key.equals("coorperation") || key.equals("positon") || key.equals("school") || key.equals("education")){
                            showSearchInfo(position, key, item);
                        }
                        if(key.equals("start_time")){
                            showStartTimePicker(position, key, item);
                        }
                        if(key.equals("end_time") ){
                            showEndTimePicker(key, item);
                        }
                        if(key.equals("education_background")){
                            showEducationPicker(position, key, item);
                        }
                        if(key.equals("major")){
                            showSearchInfo(position, key, item);
                        }

                        if(key.equals("city")){
                            showAreaPicker(position, key, item);
                        }
                    }
                }

                // Writes the opposite of the row's current checked value to HOME_CITY; the view
                // model's new item list then redraws the row.
                if(item.getData() instanceof SetToHomeViewHolder.SetToHomeItem){
                    editProfileExperienceViewModel.updateField("HOME_CITY",
                            !Boolean.valueOf(((SetToHomeViewHolder.SetToHomeItem) item.getData()).checked), editType);
                }
            }

            // Long clicks are not consumed.
            public boolean handleLongClick(View view, int position, ListItem item) {
                return false;
            }
        });

    }

    private void initToolbar(View view) {
        ToolbarOptions toolbarOptions = new ToolbarOptions();
        toolbarOptions.title = getString(getTitleResId());
        toolbarOptions.rightText = getString(R.string.save);
        initTitleBar(R.id.tool_bar, toolbarOptions);

        // The save button's visibility follows the view model's canSave value.
        editProfileExperienceViewModel.getCanSave().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onEnabledChanged(aBoolean);
            }

            public void onEnabledChanged(@Nullable Boolean enabled) {
                dispatchVisibility(enabled);
            }
        });
    }

    @Override
    protected void onLeftClick() {
        // Leaves by popping the fragment manager's back stack, without saving.
        getFragmentManager().popBackStack();
    }

    @Override
    protected void onRightClick() {
        // Saving runs deleteExperience with the current editType, then logs the save click.
        deleteExperience(editType);

        StatTracker.trackEventWithParams("prof_save_clk", "profile");
    }


    /**
     * Maps editType to a title: 1 work, 2 education, 3 city, 4 emotion, 5 tag; other values return
     * 0.
     */
    protected int getTitleResId() {
        int id = 0;
        switch (editType) {
            case 1:
                id = R.string.edit_work;
                break;
            case 2:
                id = R.string.edit_education;
                break;
            case 3:
                id = R.string.edit_city;
                break;
            case 4:
                id = R.string.edit_emotion;
                break;
            case 5:
                id = R.string.edit_tag;
                break;
        }
        return id;
    }


    /**
     * The callback stores whatever the search screen reports under the same key and returns null.
     */
    private void showSearchInfo(int position, final String key, ListItem item){
        SearchInfoFragment.InputCallback callback = new SearchInfoFragment.InputCallback() {
            @Override
            public String onInput(String input) {
                editProfileExperienceViewModel.updateField(key, input, editType);
                return null;
            }
        };

        // One of the four branches picks the search fragment by key (coorperation, positon,
        // school, major).
        SearchInfoFragment f = null;
        if(key.equals("coorperation")){
            f = SearchInfoFragment.newCompanyFragment(getActivity(),callback);
        }
        if(key.equals("positon")){
            f = SearchInfoFragment.newPositionFragment(getActivity(),callback);
        }
        if(key.equals("school")){
            f = SearchInfoFragment.newSchoolFragment(getActivity(),callback);
        }
        if(key.equals("major")){
            f = SearchInfoFragment.newMajorFragment(getActivity(),callback);
        }
        // The fragment goes into add_container on the child manager and onto its back stack, named
        // by its class. commitAllowingStateLoss keeps the commit from throwing if the state has
        // already been saved.
        getChildFragmentManager().beginTransaction().add(R.id.add_container, f).addToBackStack(f.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    private void showAreaPicker(int position, final String key, ListItem item){
        SelectAreaDialog.loadAndShow(getActivity(), getChildFragmentManager(), new SelectAreaDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String p, @Nullable String c, @Nullable String a) {
                // Joins the non-empty parts with "-". For example, p "A", c "B" and a null give
                // "A-B", and an empty p with c "B" gives "-B".
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(p)) {
                    builder.append(p);
                }
                if (!TextUtils.isEmpty(c)) {
                    builder.append("-").append(c);
                }
                if (!TextUtils.isEmpty(a)) {
                    builder.append("-").append(a);
                }
                editProfileExperienceViewModel.updateField(key, builder.toString(), editType);
            }
        });
    }

    private void showEducationPicker(int position, final String key, ListItem item){
        // The dialog lists the entries of R.array.educations, and the row's current content is
        // passed along with them.
        List<String> educations = Arrays.asList(getResources().getStringArray(R.array.educations));

        String content = ((EditInfoViewHolder.EditInfoItem) item.getData()).content;

        ConditionSelectDialog dialog = ConditionSelectDialog.newInstance(educations, new ConditionSelectDialog.OnOptionSelectedListener() {
            @Override
            public void onSelected(int position) {
                // Stores the chosen index as an int, not the education text; this position shadows
                // the outer parameter.
                editProfileExperienceViewModel.updateField(key, position, editType);
            }
        }, content);
        dialog.show(getChildFragmentManager(),"");
    }

    private void showStartTimePicker(int position, final String key, ListItem item){
        // The range runs from January 1900 to now. Only year and month are changed, so day and
        // time keep their current values.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.YEAR, 1900);
        start.set(Calendar.MONTH, Calendar.JANUARY);
        Calendar end = Calendar.getInstance();

        String startTime = ((EditInfoViewHolder.EditInfoItem) item.getData()).content;
        Date startDate = ProfileFormatter.parseDate(getActivity(), startTime);
        final Calendar selectedDate = Calendar.getInstance();
        // When the row's content does not parse as a date, the picker opens at January 2018.
        if (startDate == null) {
            selectedDate.set(Calendar.YEAR, 2018);
            selectedDate.set(Calendar.MONTH, Calendar.JANUARY);
        } else {
            selectedDate.setTime(startDate);
        }

        final boolean[] types = {true, true, false, false, false, false};
        TimeSelectDialog dialog = TimeSelectDialog.newInstance(start, end, selectedDate, types, new TimeSelectDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(Date result) {
                // The chosen date is stored as year-month, e.g. a date in March 2015 becomes
                // "2015-03"; if updateField rejects it, a time_invalid toast is shown.
                String formatDate = "yyyy-MM";
                SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
                if (!editProfileExperienceViewModel.updateField(key, sdf.format(result), editType)) {
                    ToastUtil.showToast(getActivity(), R.string.time_invalid);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    private void showEndTimePicker(final String key, ListItem item){
        Calendar start = Calendar.getInstance();
        start.set(Calendar.YEAR, 1900);
        start.set(Calendar.MONTH, Calendar.JANUARY);

        String endTime = ((EditInfoViewHolder.EditInfoItem) item.getData()).content;
        Calendar selectedDate = Calendar.getInstance();
        boolean toNow;
        // "To now" is selected when the content equals the to_now string or cannot be parsed; in
        // both cases selectedDate stays at the current time.
        if (getString(R.string.to_now).equals(endTime)) {
            toNow = true;
        } else {
            Date endDate = ProfileFormatter.parseDate(getActivity(), endTime);
            if (endDate == null) {
                toNow = true;
            } else {
                toNow = false;
                selectedDate.setTime(endDate);
            }
        }
        // Only a lower bound is passed here, unlike the start picker, which also gets an end of
        // now.
        TimeWithNowSelectDialog dialog = TimeWithNowSelectDialog.newInstance(start, selectedDate, toNow, new TimeWithNowSelectDialog.TimeWithNowSelectListener() {
            @Override
            public void onTimeSelected(Date result) {
                String formatDate = "yyyy-MM";
                SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
                // Uses the same "yyyy-MM" form as the start picker; a false result from
                // updateField shows the time_invalid toast.
                if(!editProfileExperienceViewModel.updateField(key, sdf.format(result), editType)){
                    ToastUtil.showToast(getActivity(), R.string.time_invalid);
                }
            }

            @Override
            public void onNowSelected() {
                // Choosing "now" stores the literal "now" rather than a formatted date.
                editProfileExperienceViewModel.updateField(key, "now", editType);
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a view event on each resume; for editType values outside 1 to 3 the event name is
        // null.
        StatTracker.trackEventWithParams(getStatEvent(), "profile");
    }

    private String getStatEvent() {
        String eventName = null;
        switch (editType) {
            case 1:
                eventName = "prof_job_clk";
                break;
            case 2:
                eventName = "prof_education_clk";
                break;
            case 3:
                eventName = "prof_city_clk";
                break;
        }
        return eventName;
    }
}
