/*
 * Hosts the coin feature's top screen: it watches the user's coin index and swaps a child fragment
 * into its container. While a welcome flag in user settings is set, the child is a
 * CoinWelcomeFragment built from the index; otherwise it is a single cached CoinHomeFragment. A
 * loading helper wraps the loading layout, and its retry click hides the helper and subscribes to
 * the index again. The repository and view model come from onCreate, the views from onViewCreated,
 * and observation starts in onActivityCreated, in that order.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.coin.helper.CoinLoadDataProcessHelper;
import com.netease.bima.coin.viewmodel.CoinViewModel;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.session.DataRepository2;

public class CoinIndexFragment extends BMFragment {

    @BindView(R2.id.coin_index_loading_layout)
    public View loadingParent;

    private DataRepository2 coinRepository;
    private CoinViewModel viewModel;
    private CoinHomeFragment homeFragment;
    private CoinLoadDataProcessHelper loadHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the repository and the account id used below come from this view model, so it must
        // be set before the index is observed.
        viewModel = getViewModel(CoinViewModel.class);
        coinRepository = viewModel.getRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coin_index, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The retry listener hides the helper and calls observeCoinHome again, which adds a
        // further observer to the index data each time it is tapped.
        loadHelper = new CoinLoadDataProcessHelper(loadingParent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHelper.hide();
                observeCoinHome();
            }
        });
        // The empty background stays on the loading layout until a child fragment is shown, which
        // sets it back to null.
        loadingParent.setBackgroundResource(R.drawable.coin_background_empty);
        loadHelper.hide();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observeCoinHome();
    }

    private void observeCoinHome() {
        coinRepository.observeIndex(viewModel.getAccid()).observe(this, new Observer<CoinIndex>() {
            @Override
            public void onChanged(@Nullable CoinIndex coinIndex) {
                // A null index only hides the loading helper. Because the welcome check needs a
                // non-null index, execution falls through to showContent(null).
                if (coinIndex == null) {
                    loadHelper.hide();
                }
                // The welcome screen comes first until its enter button clears the flag; it then
                // asks for showContent itself.
                if (coinIndex != null && getDefaultViewModel().getUserSettings().getBooleanOr(false, "COIN_NEED_SHOW_WELCOME", true)) {
                    showWelcome(coinIndex);
                    return;
                }
                showContent(coinIndex);
            }
        });
    }

    private void showWelcome(CoinIndex coinIndex) {
        CoinWelcomeFragment welcome = new CoinWelcomeFragment();
        Bundle args = new Bundle();
        args.putString("uid", viewModel.getAccid());
        args.putSerializable("coin_index", coinIndex);
        welcome.setArguments(args);
        // commitAllowingStateLoss lets the swap go ahead even after the fragment's state has been
        // saved, at the cost of the swap being lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, welcome)
                .commitAllowingStateLoss();
        loadingParent.setBackground(null);
    }

    /**
     * Public because the welcome fragment asks the host to show content when its enter button is
     * pressed.
     */
    public void showContent(@Nullable CoinIndex coinIndex) {
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, getHomeFragment(coinIndex))
                .commitAllowingStateLoss();
        loadingParent.setBackground(null);
    }


    /**
     * Only the first call creates the home fragment, so only the index passed then reaches
     * newInstance. Later calls return the same instance, and the index they pass is ignored here.
     */
    private CoinHomeFragment getHomeFragment(CoinIndex coinIndex) {
        if (homeFragment == null) {
            homeFragment = CoinHomeFragment.newInstance(viewModel.getAccid(), coinIndex);
        }
        return homeFragment;
    }

}
