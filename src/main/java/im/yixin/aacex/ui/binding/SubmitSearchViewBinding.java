/*
 * Forwards every SearchView text change and every submit into one LiveData as a pair of the text
 * and a flag, which is true for a submit and false for a change.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.MutableLiveData;
import android.support.v7.widget.SearchView;
import android.util.Pair;

/**
 * SearchView单项，实时非阻塞绑定
 *
 */
public class SubmitSearchViewBinding implements SearchView.OnQueryTextListener {
    private final MutableLiveData<Pair<String, Boolean>> liveData;

    public SubmitSearchViewBinding(MutableLiveData<Pair<String, Boolean>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Typing "abc" and submitting posts ("abc", false) from the last change and then ("abc",
        // true); postValue may merge them, so observers can see only the latest.
        liveData.postValue(new Pair<>(query, true));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        liveData.postValue(new Pair<>(newText, false));
        return true;
    }

    public static void bind(SearchView target, MutableLiveData<Pair<String, Boolean>> data) {
        target.setOnQueryTextListener(new SubmitSearchViewBinding(data));
    }
}
