/*
 * Forwards a SearchView's query text into a String MutableLiveData, either on every text change or
 * only when the query is submitted, as the submit flag chooses. The two-argument bind uses text
 * changes.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.MutableLiveData;
import android.support.v7.widget.SearchView;

/**
 * SearchView单项绑定,可以选择post数据的方式（是否等按下搜索键）。
 *
 */
public class SearchViewBinding implements SearchView.OnQueryTextListener {

    private final MutableLiveData<String> liveData;
    /**
     * When true, only submitted queries are posted; when false, only text changes are. The two
     * modes never both post.
     */
    private final boolean submit;

    public SearchViewBinding(MutableLiveData<String> liveData, boolean submit) {
        this.liveData = liveData;
        this.submit = submit;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (submit) {
            liveData.postValue(query);
        }
        // Returning true tells the SearchView the submit was handled, so it skips its default
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (!submit) {
            liveData.postValue(newText);
        }
        return true;
    }

    public static void bind(SearchView target, MutableLiveData<String> data) {
        bind(target, data, false);
    }

    public static void bind(SearchView target, MutableLiveData<String> data, boolean submit) {
        target.setOnQueryTextListener(new SearchViewBinding(data, submit));
    }
}
