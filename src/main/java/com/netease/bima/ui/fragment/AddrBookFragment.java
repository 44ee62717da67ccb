/*
 * Shows one address-book contact's name and mobile and lets the user invite them by SMS. The
 * contact travels in the fragment arguments, is read back in onCreate and painted once the view is
 * bound. The invite button first asks the invite view model whether inviting is allowed, then
 * sends the invite text that model supplies to the contact's number.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.friend.InviteNoticeHelper;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.ui.viewmodel.InviteViewModel;
import com.netease.bima.util.IntentUtil;

import im.yixin.media.BMImageLoader;

public class AddrBookFragment extends BMFragment {

    @BindView(R.id.invite_friend_name) public TextView friendName;
    @BindView(R.id.invite_friend_phonenum) public TextView friendPhoneNum;
    @BindView(R.id.invite_friend_icon) public ImageView friendIcon;

    private AddrBook addrBook;

    /**
     * Storing the contact under the "addrBook" key lets it survive fragment recreation, since
     * onCreate reads the same key back.
     */
    public static AddrBookFragment newInstance(AddrBook addrBook) {
        AddrBookFragment fragment = new AddrBookFragment();
        Bundle args = new Bundle();
        args.putSerializable("addrBook", addrBook);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            addrBook = (AddrBook) args.getSerializable("addrBook");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invte_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        bindData();
    }

    private void bindData() {
        // Without a contact, the views keep their layout defaults.
        if (addrBook != null) {
            friendName.setText(addrBook.getName());
            friendPhoneNum.setText(addrBook.getMobile());

            BMImageLoader.displayAvatar100(friendIcon, "");
        }
    }

    @OnClick(R.id.invite_button)
    public void onClick() {
        InviteViewModel inviteViewModel = getViewModel(InviteViewModel.class);
        // When inviting is disabled only a notice is shown; nothing is tracked or sent.
        if (!inviteViewModel.canInvite()) {
            InviteNoticeHelper.showInviteDisabled(getContext());
        } else {
            trackEvent("unregi_invite_clk", "unregister");
            String phone = addrBook == null ? null : addrBook.getMobile();
            // An empty or missing phone number stops here, after the click has already been
            // tracked.
            if (!TextUtils.isEmpty(phone)) {
                // The invite text arrives through LiveData; each emitted value starts an SMS to
                // the captured number with that text.
                getViewModel(InviteViewModel.class).observeInviteText(getContext()).observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        onInviteTextChanged(s);
                    }

                    public void onInviteTextChanged(@Nullable String inviteText) {
                        IntentUtil.sendSms(getContext(), phone, inviteText);
                    }
                });
            }
        }
    }
}
