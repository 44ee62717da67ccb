/*
 * Hosts global search. onCreate shows GlobalSearchFragment.newInstance(), and each Pair posted to
 * the shared "searchMore" LiveData pushes a result page for one type onto the back stack. The
 * route annotation registers the screen under "/Main/GlobalSearch" for ARouter navigation.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.GlobalSearchFragment;

@Route(path = "/Main/GlobalSearch")
public class GlobalSearchActivity extends BMActivity {
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GlobalSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        getDefaultViewModel().getLiveData("searchMore").observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The value must be a non-null Pair whose first is an Integer type and whose
                // second is a String query; another type fails with a ClassCastException.
                handleSearchMore((Pair<Integer, String>) o);
            }

            public void handleSearchMore(Pair<Integer, String> o) {
                showMoreResults(o.first, o.second);
            }
        });

        replaceFragment(R.id.fragment_container, GlobalSearchFragment.newInstance());
    }

    private void showMoreResults(int type, String query) {
        // Example: Pair(2, "abc") becomes GlobalSearchFragment.newInstance(2, "abc", true), added
        // above the main search page.
        addFragmentToBackStack(R.id.fragment_container, GlobalSearchFragment.newInstance(type, query,true));
    }
}
