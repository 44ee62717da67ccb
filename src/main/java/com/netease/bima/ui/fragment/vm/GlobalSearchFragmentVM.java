/*
 * Base for a global search page that keeps the keyword, a type selection and a refresh event as
 * LiveData and turns them into search hooks. The search type comes from the "type" argument in
 * onCreate and is used both by the adapter and by suggestion queries. Each keyword value reaches
 * search twice: directly with false, and through LiveDatas.accumulate with true. The adapter built
 * by createAdapter receives typeSelection and refreshEvent, so values posted there rerun the
 * search by type or call onSearchChanged with the current keyword.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.model.SearchQuery;
import com.netease.bima.core.viewmodel.GlobalSearchViewModel;
import com.netease.bima.ui.adapter.GlobalSearchAdapter;

import im.yixin.aacex.LiveDatas;

public class GlobalSearchFragmentVM extends BMFragment {
    private final MutableLiveData<String> searchKeyword = new MutableLiveData<>();
    private final MutableLiveData<Integer> typeSelection = new MutableLiveData<>();
    private final MutableLiveData<Void> refreshEvent = new MutableLiveData<>();

    protected int searchType;

    protected GlobalSearchViewModel globalSearchViewModel;

    /**
     * Writes the three keys read back by getTypeArgument, getTextArgument and isAutoFocusDisabled;
     * the caller must set the bundle as arguments before onCreate runs.
     */
    protected static void putSearchArguments(Bundle bundle, int type, String text, boolean disableAutoFocus) {
        bundle.putInt("type", type);
        bundle.putString("text", text);
        bundle.putBoolean("disableAutoFocus", disableAutoFocus);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; a missing bundle or key gives type 0.
        searchType = getTypeArgument();
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        globalSearchViewModel = getActivityViewModel(GlobalSearchViewModel.class);

        // Both observers watch the same keyword, so one change calls search right away with false
        // and again with true from the accumulated stream.
        searchKeyword.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onTextChanged(s);
            }

            protected void onTextChanged(@Nullable String s) {
                search(s, false);
            }
        });

        LiveDatas.accumulate(getContext(), searchKeyword).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onTextChanged(s);
            }

            protected void onTextChanged(@Nullable String s) {
                search(s, true);
            }
        });

        typeSelection.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                onTypeChanged(type);
            }

            protected void onTypeChanged(Integer type) {
                // Uses whatever keyword is current when the type changes, which is null if none
                // has been set yet.
                searchByType(type, searchKeyword.getValue());
            }
        });

        refreshEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void Unused) {
                onRefresh(Unused);
            }

            protected void onRefresh(Void Unused) {
                // A refresh does not search by itself; it only hands the current keyword to the
                // onSearchChanged hook.
                onSearchChanged(searchKeyword.getValue());
            }
        });
    }

    protected void onSearchChanged(String keyword) { }

    protected void search(String keyword, boolean search) { }

    protected void searchByType(int type, String keyword) { }

    protected final MutableLiveData<String> getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * The only place where the two private LiveData fields are handed outside this class.
     */
    protected final GlobalSearchAdapter createAdapter() {
        return new GlobalSearchAdapter(getContext(), searchType, 3,
                typeSelection, refreshEvent);
    }

    protected final LiveData<SearchQuery> querySuggestions(String keyword) {
        // Needs onViewCreated to have set the view model; it returns whatever LiveData the view
        // model builds for this type and keyword.
        return globalSearchViewModel.search(searchType, 4, keyword);
    }

    protected final int getTypeArgument() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getInt("type", 0) : 0;
    }

    protected final String getTextArgument() {
        Bundle argument = getArguments();
        // Null when there are no arguments or no text was stored.
        return argument != null ? argument.getString("text") : null;
    }

    protected final boolean isAutoFocusDisabled() {
        Bundle argument = getArguments();
        return argument != null && argument.getBoolean("disableAutoFocus");
    }
}
