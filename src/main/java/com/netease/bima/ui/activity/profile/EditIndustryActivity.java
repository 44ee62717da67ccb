/*
 * Shows a single-choice list of industry names from the profile repository, marks the one held by
 * the Industry passed to launch, and saves the new choice. onCreate reads the passed Industry,
 * hooks a load-state view helper to loadState and starts loading, and the helper's error action
 * loads again. On success the names become options in a Pick1Fragment. Its selection callback
 * writes the chosen name into the Industry and saves it, and closes the screen only when the save
 * succeeds.
 */
package com.netease.bima.ui.activity.profile;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.Industry;
import com.netease.bima.ui.activity.profile.fragment.Pick1Fragment;
import com.netease.bima.ui.activity.profile.model.PickOption;
import com.netease.bima.ui.activity.profile.model.SimplePickOption;
import com.netease.bima.ui.helper.CommonLoadStateViewHelper;
import com.netease.bima.ui.search.LoadState;

import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EditIndustryActivity extends TitleActivity implements Pick1Fragment.OnOptionSelectedListener {

    private Industry industry;
    /**
     * Feeds the status view helper; loadIndustries sets it to Loading, then to Success or Error.
     */
    private MutableLiveData<LoadState> loadState = new MutableLiveData<>();

    public static void launch(Context context, Industry industry) {
        Intent intent = new Intent(context, EditIndustryActivity.class);
        // The Industry travels as a Serializable extra under "data". It may be null, which means
        // no industry has been chosen yet.
        intent.putExtra("data", industry);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_industry);
        initToolBar();
        industry = (Industry) getIntent().getSerializableExtra("data");
        new CommonLoadStateViewHelper(findViewById(R.id.common_status), this, loadState)
                .setErrorResources(R.drawable.ic_empty_load, R.string.network_is_not_available_check_later)
                .setErrorActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying from the error view calls loadIndustries again, which calls
                        // getIndustryNames once more and observes what it returns.
                        loadIndustries();
                    }
                });
        loadIndustries();
    }

    private void loadIndustries() {
        loadState.setValue(LoadState.Loading);
        getDefaultViewModel().getRepositoryProvider().getProfileRepository().getIndustryNames().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object resource) {
                handleResult((Resource<List<String>>) resource);
            }

            public void handleResult(@Nullable Resource<List<String>> result) {
                // Only a successful result with non-null data shows the picker. A null result or a
                // failure sets Error and shows a toast. An empty list still counts as success and
                // gives a picker with no options.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    loadState.setValue(LoadState.Success);
                    showPicker(result.getData());
                } else {
                    loadState.setValue(LoadState.Error);
                    ToastUtil.showToast(EditIndustryActivity.this, R.string.op_failed_try_later);
                }
            }
        });
    }

    private void showPicker(List<String> industryList) {
        // With no Industry passed in, the chosen name is null, so no option gets marked.
        final ArrayList<PickOption> options = buildOptions(industry != null ? industry.getIndustryName() : null, industryList);
        addFragment(R.id.fragment_container, "EditIndustryActivity", new BMActivity.FragmentProvider() {
            @Override
            public Fragment createFragment() {
                return Pick1Fragment.newInstance(options);
            }
        });
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.industry);
        initTitleBar(R.id.tool_bar, options);
    }

    private ArrayList<PickOption> buildOptions(String chosenIndustry, List<String> industryList) {
        final ArrayList<PickOption> options = new ArrayList<>();
        int index = 0;
        for (String str : industryList) {
            // Each index follows the list position. For example, ["IT","Finance"] with "Finance"
            // chosen gives (IT,0,false) and (Finance,1,true). Every entry equal to the chosen name
            // is marked.
            options.add(new SimplePickOption(str, index++, TextUtils.equals(str, chosenIndustry)));
        }
        return options;
    }

    @Override
    public void onOptionSelected(PickOption option) {
        if (industry == null) {
            // When no Industry was passed, a new one is created and only its name is set before
            // saving.
            industry = new Industry();
        }
        industry.setIndustryName(option.getTitle());
        getDefaultViewModel().getRepositoryProvider().getProfileRepository().saveIndustry(industry).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object resource) {
                handleSaveResult((Resource) resource);
            }

            public void handleSaveResult(@Nullable Resource result) {
                // The screen closes only on a successful save. Otherwise it shows a toast and
                // stays open, so the user can pick again.
                if (result != null && result.isSuccess()) {
                    finish();
                } else {
                    ToastUtil.showToast(EditIndustryActivity.this, R.string.op_failed_try_later);
                }
            }
        });
    }
}
