/*
 * Provides a screen of manual controls: text fields, a spinner of user ids, and buttons whose
 * handlers call view-model and repository methods. The layout is inflated in onCreateView, bound
 * to the annotated fields and click handlers in onViewCreated, and released in onDestroyView. The
 * handlers and field reads are therefore valid only between those two callbacks. Handlers read the
 * current text of the edit fields or the spinner selection at click time and forward it unchanged.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.netease.bima.R;
import com.netease.bima.app.leak.LeakActivity;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.model.Profile;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionResult;
import com.netease.bima.core.viewmodel.AuthViewModel;
import com.netease.bima.core.viewmodel.DefaultViewModel;

import java.lang.reflect.Field;

public class TestFragment extends BMFragment {

    /**
     * Assigned by the ButterKnife binding and set back to null when it is unbound; public because
     * the binding class writes these fields directly.
     */
    @BindView(R.id.mobile_text)
    public EditText etMobileText;
    @BindView(R.id.password_text)
    public EditText etPasswordText;
    @BindView(R.id.code_text)
    public EditText etCodeText;
    @BindView(R.id.at_query_text)
    public EditText etQueryText;
    @BindView(R.id.uids)
    public Spinner spinnerUids;

    private String accessToken;

    /**
     * Kept so onDestroyView can release the binding; null whenever no view is bound.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding fills the annotated fields and registers every click listener; it must run
        // before any handler reads a field.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling unbinder after unbinding prevents a second unbind call, which the binding
        // rejects with IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick(R.id.auth)
    public void auth() {
    }

    @OnClick(R.id.register)
    public void register() {
        // Sends the mobile and code field text together with accessToken, with empty strings as
        // the second and fifth arguments.
        getViewModel(AuthViewModel.class).bindAccount(etMobileText.getText().toString(), "", accessToken, etCodeText.getText().toString(), "");
    }

    @OnClick(R.id.auth_sms_code)
    public void authSmsCode() {
        // Reads the same mobile and code fields as register but calls loginWithPassword, with an
        // empty string as the second argument.
        getViewModel(AuthViewModel.class).loginWithPassword(etMobileText.getText().toString(), "", accessToken, etCodeText.getText().toString());
    }

    @OnClick(R.id.req_sms_code_reg)
    public void reqSmsCodeReg() {
    }

    @OnClick(R.id.req_sms_code_auth)
    public void reqSmsCodeAuth() {
    }

    @OnClick(R.id.req_sms_code_update_pwd)
    public void reqSmsCodeUpdatePwd() {
    }

    @OnClick(R.id.update_pwd)
    public void updatePwd() {
    }


    @OnClick(R.id.update_user_info)
    public void updateUInfo() {
        // Builds a profile with fixed account and nickname values and passes it to the session
        // repository's updateProfile.
        Profile profile = new Profile();
        profile.account = "BIMA";
        profile.nickname = "BIMA user";
        getViewModel(DefaultViewModel.class).getSessionRepository().updateProfile(profile);
    }


    @OnClick(R.id.invalidate_token)
    public void invalidate_token() {
        // Takes the latest value of the connection state and casts the session output to
        // Session.Account; a cast to the wrong type would throw ClassCastException.
        SessionResult sr = this.dispatchVisible().getConnectionManager().getStateLiveData().getValue();
        Session.Account account = (Session.Account) sr.getSession().getOutput();
        String previousAt = account.getToken();
        // Appending one character changes the token; for example "abc" becomes "abc0", so the
        // stored token no longer equals the one it held before.
        String newToken = previousAt + "0";
        try {
            // Overwrite the private token field so the current session token becomes invalid
            Class classz = account.getClass();
            Field field = classz.getDeclaredField("token");
            field.setAccessible(true);
            field.set(account, newToken);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @OnClick(R.id.at_query)
    public void at_query() {
    }

    @OnClick(R.id.at)
    public void at() {
    }

    @OnClick(R.id.follow)
    public void follow() {
        String uid = getSelectedUid();
        // TextUtils.isEmpty skips the repository call when the selected entry's text is empty.
        if (!TextUtils.isEmpty(uid)) {
            dispatchVisible().getBuddyRepository().followUser(uid);
        }
    }

    @OnClick(R.id.unfollow)
    public void unfollow() {
        String uid = getSelectedUid();
        if (!TextUtils.isEmpty(uid)) {
            dispatchVisible().getBuddyRepository().unfollowUser(uid);
        }
    }

    @OnClick(R.id.get_follows)
    public void get_follows() {
    }

    @OnClick(R.id.get_recommended)
    public void get_recommended() {
    }

    @OnClick(R.id.get_uinfos)
    public void get_uinfos() {
        String uid = getSelectedUid();
        // Requests the item view for the same uid twice, first with false and then with true;
        // unlike follow and unfollow, this handler has no empty check.
        dispatchVisible().getSessionRepository().getItemView(uid, false);
        dispatchVisible().getSessionRepository().getItemView(uid, true);
    }

    @OnClick(R.id.sync_info)
    public void sync_info() {
    }

    @OnClick(R.id.leak)
    public void leak() {
        // Opens LeakActivity with the fragment's context.
        LeakActivity.start(this.getContext());
    }

    private String getSelectedUid() {
        // Uses the string form of the selected spinner entry as the uid, so a selection must exist
        // for toString to be called.
        return spinnerUids.getSelectedItem().toString();
    }
}
