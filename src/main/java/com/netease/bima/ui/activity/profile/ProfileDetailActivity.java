/*
 * Shows a user's profile as a RecyclerView list. For the user's own profile, rows open editors,
 * pickers and dialogs whose results are committed through inherited commit methods. stateLiveData
 * carries the load state: loadData posts Loading, onDetailEvent posts Success or Error, and two
 * observers react to it, one toggling the list and a CommonLoadStateViewHelper driving the status
 * view, whose retry calls loadData again. initUid reads the isSelf field, so onCreate sets it
 * before setupContent builds the adapter. Text edited in ContentEditActivity comes back through
 * onActivityResult.
 */
package com.netease.bima.ui.activity.profile;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.WorkExperience;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.dialog.ConditionSelectDialog;
import com.netease.bima.dialog.TimeSelectDialog;
import com.netease.bima.media.FilePath;
import com.netease.bima.media.Title;
import com.netease.bima.media.Token;
import com.netease.bima.media.Url;
import com.netease.bima.picker.IndustryPickerCallback;
import com.netease.bima.picker.IndustryPickerDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.ContentEditActivity;
import com.netease.bima.ui.activity.vm.ProfileDetailActivityVM;
import com.netease.bima.ui.activity.profile.model.ProfileInfo;
import com.netease.bima.ui.fragment.EditProfileExperienceFragment;
import com.netease.bima.ui.helper.CommonLoadStateViewHelper;
import com.netease.bima.ui.search.LoadState;
import com.netease.bima.ui.viewmodel.ProfileDetailViewModel;
import com.netease.bima.util.ProfileFormatter;

import im.yixin.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path, so it can be opened by route as well as through
 * start(), which puts only the uid extra on the intent.
 */
@Route(path = "/Main/ProfileDetailPage")
public class ProfileDetailActivity extends ProfileDetailActivityVM {

    /**
     * Both views are injected by ProfileDetailActivity_ViewBinding when ButterKnife.bind runs and
     * are null before that.
     */
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    @BindView(R.id.common_status) public View common_status;

    /**
     * Created once in setupContent; onDetailEvent rebinds it with each successful detail result.
     */
    private ProfileDetailAdapter adapter;
    /**
     * Cached result of isSelf(), read by initUid and onResume; it must be assigned before
     * setupContent creates the adapter.
     */
    private boolean isSelf;
    /**
     * Both text views are looked up in setupTitleBar and updated again in onUserInfoLoaded when
     * user info arrives.
     */
    private TextView titleTv;
    private TextView perfectionPercentTv;
    /**
     * Single source of load state, observed by the list-visibility observer and by
     * CommonLoadStateViewHelper; values are set with postValue, so observers see them on the main
     * thread after the current call returns.
     */
    private MutableLiveData<LoadState> stateLiveData = new MutableLiveData<>();


    public static void start(Activity activity, String uid) {
        Intent intent = new Intent(activity, ProfileDetailActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);
        // Assigned before setupContent because initUid reads this field when it builds the
        // adapter's listener.
        isSelf = isSelf();
        // Binding must precede setupContent, which uses the injected recyclerView and
        // common_status.
        ButterKnife.bind(this);
        setupTitleBar();
        setupContent();
        // Starts the first load once the list and status views are wired.
        loadData();
    }


    private void setupContent() {
        // For someone else's profile initUid returns null, so the adapter is built without an
        // action listener.
        adapter = new ProfileDetailAdapter(initUid(), isSelf);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        stateLiveData.observe(this, new Observer() {
            public void updateVisibility(@Nullable LoadState loadState) {
                // The list is visible only in the Success state; Loading, Error and a null state
                // all hide it.
                recyclerView.setVisibility(loadState != null && loadState == LoadState.Success ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onChanged(@Nullable Object o) {
                updateVisibility((LoadState) o);
            }
        });

        // The helper watches the same stateLiveData for the status view; its error action retries
        // through loadData, which posts Loading again.
        new CommonLoadStateViewHelper(common_status, this, stateLiveData)
                .setErrorResources(R.drawable.ic_empty_load, R.string.network_is_not_available_check_later)
                .setErrorActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
    }

    /**
     * Sets the initial title and completeness label; for another user's profile the title is set
     * later, in onUserInfoLoaded, to their nickname.
     */
    private void setupTitleBar() {
        titleTv = ((TextView) findViewById(R.id.custom_title));
        perfectionPercentTv = ((TextView) findViewById(R.id.profile_perfectionPercent));
        if (isSelf()) {
            titleTv.setText(R.string.edit_profile);
            // The percentage is read from viewModel.getStateCode() at this moment and is read
            // again in onUserInfoLoaded.
            perfectionPercentTv.setText("完善度" + viewModel.getStateCode() + "%");
            perfectionPercentTv.setVisibility(View.VISIBLE);
        }
        View cancelAction = findViewById(R.id.cancel_action);
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onUserInfoLoaded(@Nullable UserInfo userInfo) {
        // The else branch reads getNick() only when userInfo is not null.
        // Someone else's profile shows their nickname as the title and hides the percentage.
        if (isSelf()) {
            perfectionPercentTv.setVisibility(View.VISIBLE);
            perfectionPercentTv.setText("完善度" + viewModel.getStateCode() + "%");
            perfectionPercentTv.setVisibility(View.VISIBLE);
        } else {
            if (userInfo != null) {
                titleTv.setText(userInfo.getNick());
            }
            perfectionPercentTv.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // Loading is posted before the request, so a retry from the error view hides the list
        // while loadDetail runs.
        stateLiveData.postValue(LoadState.Loading);
        loadDetail();
    }

    @Override
    protected void onDetailEvent(@Nullable ProfileDetailViewModel.ProfileDetails details) {
        // Incomplete details count as failure: a non-null result whose isIncomplete() is true
        // posts Error and leaves the adapter holding whatever it showed before.
        boolean success = details != null && !details.isIncomplete();
        stateLiveData.postValue(success ? LoadState.Success : LoadState.Error);
        if (success) {
            // Rebinds the whole detail and redraws every row with notifyDataSetChanged rather than
            // with per-item updates.
            adapter.bindDetail(details);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the row action listener only for the own profile and returns null for other users.
     * Most callbacks log a tracking event and then open the matching editor, dialog or picker. It
     * reads the isSelf field, not isSelf(), so that field must already be set.
     */
    public ProfileDetailAdapter.ProfileActionListener initUid() {

        return isSelf ? new ProfileDetailAdapter.ProfileActionListener() {

            @Override
            public void onJobEdit(UserInfo userInfo) {
                StatTracker.trackEventWithParams("prof_head_clk", "profile");
                if (userInfo != null) {
                    // Previews the current icon for this uid; a null userInfo skips the preview,
                    // but the click is still logged.
                    ProfileFormatter.openIconPreview(ProfileDetailActivity.this, uid, userInfo.getIcon());
                }
            }

            @Override
            public void onDeleteItem(UserInfo userInfo) {
                StatTracker.trackEventWithParams("prof_name_clk", "profile");
                if (userInfo == null) {
                    return;
                }
                // Only a resource whose data is true opens the nickname editor; a null resource or
                // false data shows the nick_modify_disable toast.
                getNickModifiable().observe(ProfileDetailActivity.this, new Observer() {

                    public void handleNickResult(@Nullable Resource<Boolean> booleanResource) {
                        if (booleanResource != null && booleanResource.getData()) {
                            Resources resources = getResources();
                            ProfileInfo intentProfile = new ProfileInfo();
                            intentProfile.setName(resources.getString(R.string.set_nick));
                            intentProfile.setNickname(resources.getString(R.string.cancel));
                            intentProfile.setBimaId(resources.getString(R.string.finish));
                            intentProfile.setBirthday(resources.getString(R.string.nick));
                            intentProfile.setHeadImage(userInfo.getNick());
                            intentProfile.setGender(20);
                            intentProfile.setIntro(resources.getString(R.string.nick_modify_tip));
                            intentProfile.setComplete(false);
                            intentProfile.setEmotionState(1);
                            intentProfile.setIndustry(1);
                            intentProfile.setHometown(resources.getString(R.string.nick_modify_confirm_tip));
                            ContentEditActivity.start(ProfileDetailActivity.this, intentProfile);
                        } else {
                            ToastUtil.showToast(ProfileDetailActivity.this, getString(R.string.nick_modify_disable));
                        }
                    }

                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleNickResult((Resource<Boolean>) o);
                    }
                });
            }

            @Override
            public void onToggleVisibility(UserInfo userInfo) {
                StatTracker.trackEventWithParams("prof_qqhao_clk", "profile");
                // The ID editor opens only while the bid is empty; once a bid is set, the click is
                // logged but does nothing else.
                if (userInfo != null && TextUtils.isEmpty(userInfo.getBid())) {
                    EditBimaActivity.launch(ProfileDetailActivity.this);
                }
            }

            @Override
            public void onAddItem(UserInfo userInfo) {
                StatTracker.trackEventWithParams("prof_signature_clk", "profile");
                if (userInfo != null) {
                    Resources resources = getResources();
                    ProfileInfo intentProfile = new ProfileInfo();
                    intentProfile.setName(resources.getString(R.string.set_intro));
                    intentProfile.setNickname(resources.getString(R.string.cancel));
                    intentProfile.setBimaId(resources.getString(R.string.finish));
                    intentProfile.setBirthday("");
                    intentProfile.setHeadImage(userInfo.getIntro());
                    intentProfile.setGender(60);
                    intentProfile.setIntro("");
                    intentProfile.setComplete(true);
                    intentProfile.setEmotionState(3);
                    intentProfile.setIndustry(3);
                    ContentEditActivity.start(ProfileDetailActivity.this, intentProfile);
                }
            }

            @Override
            public void onMoveUp(UserInfo userInfo) {
                StatTracker.trackEventWithParams("prof_sex_clk", "profile");
                showSexDialog(userInfo);
            }

            @Override
            public void onMoveDown(UserInfo userInfo) {
                StatTracker.trackEventWithParams("prof_birthday_clk", "profile");
                showBirthdayDialog(userInfo);
            }

            @Override
            public void onItemLongClick(UserInfo userInfo) {
                StatTracker.trackEventWithParams("prof_marriage_clk", "profile");
                showEmotionDialog(userInfo);
            }

            @Override
            public void onSchoolEdit(UserProfile userProfile) {
                // Opens the industry editor with the profile's current industry; no tracking event
                // is logged for this row.
                EditIndustryActivity.launch(ProfileDetailActivity.this, userProfile.getIndustry());
            }

            @Override
            public void onWorkClick(WorkExperience e) {
                if (e != null) {
                    // Work entries pass 1 and education entries pass 2 to
                    // EditProfileExperienceFragment; a null entry shows the disable_add toast
                    // instead of opening the fragment.
                    addFragmentToBackStack(R.id.add_container, EditProfileExperienceFragment.newInstance(uid, 1, e));
                } else {
                    ToastUtil.showToast(ProfileDetailActivity.this, R.string.disable_add);
                }
            }

            @Override
            public void onEducationClick(EducationExperience e) {
                if (e != null) {
                    addFragmentToBackStack(R.id.add_container, EditProfileExperienceFragment.newInstance(uid, 2, e));
                } else {
                    ToastUtil.showToast(ProfileDetailActivity.this, R.string.disable_add);
                }
            }

            @Override
            public void onRemarkClick(String tag) {
                // Passes 0 as the industry id and keeps the row's tag, so the picked value is
                // committed under that tag.
                showIndustryPicker(0, tag);
            }

            @Override
            public void onCustomAction(int id, String tag) {
                // The id and tag identify the experience to delete; nothing is deleted until the
                // action sheet below is confirmed.
                deleteExperience(id, tag);
            }

        } : null;
    }

    /**
     * Asks for confirmation in an action sheet with a single delete item, id 19. The sheet is
     * dismissed on any item click, and only id 19 calls deleteProfileItem with the given type and
     * pointer. Success is silent, a failed Resource shows delete_experience_fail_tip, and the list
     * is not reloaded here.
     */
    private void deleteExperience(int type, String pointer) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.addTitle(getString(R.string.delete_experience_tip));
        actionSheetDialog.addItem(19, getString(R.string.delete));
        actionSheetDialog.setItemClickListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int viewType, Object o) {
                handleItemClick(view, viewType, (ActionSheetDialog.ActionItem) o);
            }

            public void handleItemClick(View view, int viewType, ActionSheetDialog.ActionItem data) {
                actionSheetDialog.dismiss();
                switch (data.id) {
                    case 19:
                        deleteProfileItem(type, pointer).observe(ProfileDetailActivity.this, new Observer() {

                            public void handleDeleteResult(@Nullable Resource resource) {
                                if (!resource.isSuccess()) {
                                    ToastUtil.showToast(ProfileDetailActivity.this, R.string.delete_experience_fail_tip);
                                }
                            }

                            @Override
                            public void onChanged(@Nullable Object o) {
                                handleDeleteResult((Resource) o);
                            }
                        });
                        break;
                }
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Shows the options from R.array.emotion with the current value preselected by its text. An
     * unset marriage value of -1 is shown as value 1: getMarriageInt() of -1 preselects the text
     * for 1. A null userInfo shows nothing.
     */
    private void showEmotionDialog(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        Resources resources = getResources();
        List<String> stringList = Arrays.asList(resources.getStringArray(R.array.emotion));
        String selected = ProfileFormatter.getEmotionText(resources, userInfo.getMarriageInt() == -1 ? 1 : userInfo.getMarriageInt());

        ConditionSelectDialog dialog = ConditionSelectDialog.newInstance(stringList, new ConditionSelectDialog.OnOptionSelectedListener() {

            @Override
            public void onSelected(int index) {
                commitGender(index);
            }
        }, selected);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Same pattern for R.array.sex, preselected through ProfileFormatter.getSexText for
     * getGenderInt(), with no fallback for unset values; a null userInfo shows nothing.
     */
    private void showSexDialog(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        Resources resources = getResources();
        List<String> stringList = Arrays.asList(resources.getStringArray(R.array.sex));
        String selected = ProfileFormatter.getSexText(resources, userInfo.getGenderInt());

        ConditionSelectDialog dialog = ConditionSelectDialog.newInstance(stringList, new ConditionSelectDialog.OnOptionSelectedListener() {

            @Override
            public void onSelected(int index) {
                commitAge(index);
            }
        }, selected);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Opens a date picker bounded from January 1900 to now. It starts at the saved birth date, or
     * at 1 January 2000 when no date parses, and the picked date goes to commitBirthday. A null
     * userInfo shows nothing.
     */
    private void showBirthdayDialog(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        Calendar eighteenYears = Calendar.getInstance();//要设置时间线的时间，得有一个calendar的实例
        // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH, so the lower bound is January 1900,
        // keeping today's day of month and time.
        eighteenYears.set(1, 1900);
        eighteenYears.set(2, 0);
        Calendar currentDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // A null or malformed getBirthDate() makes parse throw; the catch leaves date null, so
            // the default below applies.
            date = formatter.parse(userInfo.getBirthDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            // Field 5 is DAY_OF_MONTH; with month 0, the default start is 1 January 2000.
            selectedDate.set(1, 2000);
            selectedDate.set(2, 0);
            selectedDate.set(5, 1);
        } else {
            selectedDate.setTime(date);
        }

        //时间选择器
        TimeSelectDialog pvCustomTime = TimeSelectDialog.newInstance(eighteenYears, currentDate, selectedDate, new boolean[]{true, true, true, false, false, false}
                , new TimeSelectDialog.OnTimeSelectedListener() {

                    @Override
                    public void onTimeSelected(Date date) {
                        commitBirthday(date);
                    }
                });
        pvCustomTime.show(getSupportFragmentManager(), "");
    }

    /**
     * Acts only on RESULT_OK results that carry data. The "content" extra is committed as the
     * nickname for request code 1 and as the signature for request code 3, and any other code or a
     * cancelled edit is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            String tag = data.getStringExtra("content");
            switch (requestCode) {
                case 1:
                    commitNickname(tag);
                    break;
                case 3:
                    commitSignature(tag);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // costTime is called with true here and with false in onPause, bracketing each period the
        // page is in the foreground.
        costTime("prof_time_sys", "profile", null, null, true);
        Map<String, String> params = new HashMap<>();
        // Logs a page exposure whose sourcepage is from_my for the own profile and from_hpage
        // otherwise.
        params.put("sourcepage", isSelf ? "from_my" : "from_hpage");
        StatTracker.trackEventWithMap("prof_exp", "profile", params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        costTime("prof_time_sys", "profile", null, null, false);
    }

    /**
     * Shows the industry picker and commits the picked parts under tagName, joined with "·". Every
     * non-null part except url adds a leading separator. For example, url "a", title "b", no
     * filePath and token "d" give "a·b·d", while without a url the string starts with the
     * separator, as "·b". The dialog is dismissed after commitTag is called.
     */
    private void showIndustryPicker(int industryId, final String tagName) {

        final IndustryPickerDialog dialog = new IndustryPickerDialog(this);
        dialog.setPickerCallback(new IndustryPickerCallback() {
            @Override
            public void onPicked(Url url, Title title, FilePath filePath, Token token) {
                StringBuilder builder = new StringBuilder();
                if (url != null) {
                    builder.append(url.url);
                }
                if (title != null) {
                    builder.append("·").append(title.text);
                }
                if (filePath != null) {
                    builder.append("·").append(filePath.path);
                }
                if (token != null) {
                    builder.append("·").append(token.token);
                }

                commitTag(tagName, builder.toString());
                dialog.dismiss();
            }

        });

        dialog.show();
    }

}
