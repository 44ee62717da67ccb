/*
 * Runs a single-field input screen for one of four profile values: company, position, school or
 * major. Each factory passes a title, button labels, a hint and a type number from 1 to 4 through
 * the arguments. Each change to the typed text either cuts it to 256 characters, hides the
 * suggestion list after a pick, or sends a search to SearchViewModel chosen by the type. Results
 * come back through the model's LiveData into a TimelineAdapter, and picking a result copies its
 * text into the field. Finish hands the text to the InputCallback and pops the back stack.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.ui.adapter.TimelineAdapter;
import com.netease.bima.ui.adapter.holder.SearchInfoViewHolder;
import com.netease.bima.ui.viewmodel.SearchViewModel;

import im.yixin.aacex.ui.binding.TextWatchBinding;
import im.yixin.util.KeyboardUtil;

import java.util.List;

public class SearchInfoFragment extends TitleFragment {

    private EditText contentEdit;
    private RecyclerView searchList;

    private String titleText;
    private String cancelText;
    private String finishText;

    /**
     * Taken from the "TYPE" argument; values 1 to 4 each select one search call in onInputChanged,
     * and any other value runs none.
     */
    private int searchType;

    private InputCallback inputCallback;
    SearchViewModel viewModel;

    /**
     * Sits between contentEdit and the observer in setupInput; it is also seeded with "" at the
     * end of setupInput.
     */
    private final MutableLiveData<String> inputData = new MutableLiveData<>();

    private TimelineAdapter resultAdapter;
    /**
     * Set by an item click so the input change that click causes hides the list instead of
     * searching again; onInputChanged resets it.
     */
    boolean fromItemClick = false;

    /**
     * Uses type 1. The three factories below differ only in their strings and in types 2, 3 and 4.
     */
    public static SearchInfoFragment newCompanyFragment(Context context, InputCallback callback) {
        Resources res = context.getResources();
        return newInstance(res.getString(R.string.company_name),
                res.getString(R.string.cancel),
                res.getString(R.string.finish),
                res.getString(R.string.company_name_hint),
                1, callback);
    }

    public static SearchInfoFragment newPositionFragment(Context context, InputCallback callback) {
        Resources res = context.getResources();
        return newInstance(res.getString(R.string.position_name),
                res.getString(R.string.cancel),
                res.getString(R.string.finish),
                res.getString(R.string.position_hint),
                2, callback);
    }

    public static SearchInfoFragment newSchoolFragment(Context context, InputCallback callback) {
        Resources res = context.getResources();
        return newInstance(res.getString(R.string.school_name),
                res.getString(R.string.cancel),
                res.getString(R.string.finish),
                res.getString(R.string.school_name_hint),
                3, callback);
    }

    public static SearchInfoFragment newMajorFragment(Context context, InputCallback callback) {
        Resources res = context.getResources();
        return newInstance(res.getString(R.string.major_name),
                res.getString(R.string.cancel),
                res.getString(R.string.finish),
                res.getString(R.string.major_name_hint),
                4, callback);
    }

    /**
     * The callback is kept only in a field, not in the Bundle. A fragment re-created from its
     * arguments has none, and onRightAction checks for null.
     */
    public static SearchInfoFragment newInstance(String titleText, String cancelText, String finishiText, String hintText, int type, InputCallback callback) {
        SearchInfoFragment fragment = new SearchInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", titleText);
        bundle.putString("CANCEL", cancelText);
        bundle.putString("FINISH", finishiText);
        bundle.putString("HINT", hintText);
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        fragment.inputCallback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_content, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run first, because readArguments sets the hint on contentEdit and the
        // later steps use both views.
        findViews();
        readArguments();
        initToolBar();
        setupInput();
        // The model is fetched here, before initResultList creates resultAdapter. Results are
        // delivered to the observer only while the fragment is started, which comes after this
        // method has returned.
        observeResults();
        initResultList();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        titleText = bundle.getString("TITLE");
        cancelText = bundle.getString("CANCEL");
        finishText = bundle.getString("FINISH");
        String hintText = bundle.getString("HINT");
        searchType = bundle.getInt("TYPE");
        contentEdit.setHint(hintText);
    }

    private void initToolBar() {
        ToolbarOptions mOptions = new ToolbarOptions();
        mOptions.title = titleText;
        mOptions.rightText = finishText;
        initTitleBar(R.id.tool_bar, mOptions);
    }


    @Override
    protected void onTitleNavigationClick() {
        // Leaves without calling inputCallback, so Back discards whatever was typed.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onRightAction() {
        // The text is passed as it stands, even when empty; the value onInput returns is ignored.
        String inputContent = contentEdit.getText().toString();
        if (inputCallback != null) {
            inputCallback.onInput(inputContent);
        }
        getFragmentManager().popBackStack();
    }

    private void initResultList() {
        resultAdapter = new TimelineAdapter(getActivity());
        searchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchList.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new ItemClickListener2<ListItem>() {
            @Override
            public void onClick(View v, final int position, final ListItem item) {
                fromItemClick = true;
                // Assumes every item in the result list carries a SearchInfoItem as its content.
                SearchInfoViewHolder.SearchInfoItem searchInfoItem = (SearchInfoViewHolder.SearchInfoItem) item.getContent();
                String searchContent = searchInfoItem.text;
                contentEdit.setText(searchContent);
                // Moves the cursor to the end of the picked text; a pick of "abc" puts the cursor
                // at 3.
                contentEdit.setSelection(searchContent.length());

            }

            @Override
            public boolean onLongClick(View v, int position, ListItem item) {
                return false;
            }
        });

        // The keyboard is shown 200 ms after the list is set up rather than at once.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(contentEdit);
            }
        }, 200);
    }

    private void findViews() {
        contentEdit = (EditText) getView().findViewById(R.id.edit_content);
        searchList = (RecyclerView) getView().findViewById(R.id.search_list);
    }


    /**
     * Every list the model publishes replaces the adapter's data through updateDataAndNotify.
     */
    private void observeResults() {
        viewModel = getViewModel(SearchViewModel.class);
        viewModel.getResultItems().observe(this, new android.arch.lifecycle.Observer<List<ListItem>>() {
            @Override
            public void onChanged(@Nullable List<ListItem> data) {
                updateResults(data);
            }

            private void updateResults(@Nullable List<ListItem> items) {
                resultAdapter.updateDataAndNotify(items);
            }
        });
    }

    private void setupInput() {
        // The binding links contentEdit to inputData, and the observer below handles each value it
        // produces.
        TextWatchBinding.bindReplaceBlankOnly(contentEdit, inputData);
        inputData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String input) {
                onInputChanged(input);
            }

            private void onInputChanged(@Nullable String input) {
                boolean valid = !TextUtils.isEmpty(input);
                // Runs on every value, even one that is truncated or ignored after a pick, so the
                // visibility follows emptiness alone.
                dispatchVisibility(valid);
                int maxInputLength = 256;
                // For example, a 300-character value is cut to its first 256 characters and
                // written back to the field. This pass runs no search.
                if (input.length() > maxInputLength) {
                    String content = input.substring(0, maxInputLength);
                    contentEdit.setText(content);
                    contentEdit.setSelection(content.length());
                } else {
                    // An input caused by an item pick hides the list and clears the flag, so the
                    // next typed change searches again.
                    if (fromItemClick) {
                        searchList.setVisibility(View.GONE);
                        fromItemClick = false;
                    } else {
                        searchList.setVisibility(View.VISIBLE);
                        // Type 1 calls searchUsers, 2 searchTeams, 3 searchMessages and 4
                        // searchFiles, each given this fragment and the current input.
                        switch (searchType) {
                            case 1:
                                viewModel.searchUsers(SearchInfoFragment.this, input);
                                break;
                            case 2:
                                viewModel.searchTeams(SearchInfoFragment.this, input);
                                break;
                            case 3:
                                viewModel.searchMessages(SearchInfoFragment.this, input);
                                break;
                            case 4:
                                viewModel.searchFiles(SearchInfoFragment.this, input);
                                break;
                        }
                    }

                }
            }
        });

        // Gives the observer a first value. "" sets dispatchVisibility(false), leaves the list
        // visible and starts a search for the empty string by type.
        inputData.setValue("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses, whether it is leaving or another screen
        // is covering it.
        KeyboardUtil.hideKeyboard(contentEdit);
    }

    public interface InputCallback {
        /**
         * Called by onRightAction with the field text.
         */
        String onInput(String content);
    }

}
