/*
 * Produces share text for inviting others from the account's invite code and the official URL,
 * formatted with the invite_template string. observeInviteText maps the settings repository's
 * account info to that text. canInvite and getInviteInfo pass repository values straight through.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.text.TextUtils;

import com.netease.bima.R;
import com.netease.bima.build.WebUrls;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.model.CodeCount;
import com.netease.bima.core.session.SessionRepository;
import com.netease.bima.core.session.SettingsRepository;

public class InviteViewModel extends BMViewModel {

    private final SessionRepository inviteRepository;
    private final SettingsRepository shareRepository;

    public InviteViewModel(Application application) {
        super(application);
        inviteRepository = getRepositoryProvider().getSessionRepository();
        shareRepository = getRepositoryProvider().getSettingsRepository();
    }

    public final boolean canInvite() {
        return shareRepository.getAppConf().isBlocked();
    }

    public final LiveData<Resource<CodeCount>> getInviteInfo() {
        return shareRepository.getAccountInfo();
    }

    public final String getInviteText(Context context, String inviteCode) {
        return formatInviteText(context, inviteCode, WebUrls.getOfficialUrl());
    }

    /**
     * Makes a new mapping per call; the context is captured for formatting.
     */
    public final LiveData<String> observeInviteText(final Context context) {
        return Transformations.map(shareRepository.getAccountInfo(), new Function<Resource<CodeCount>, String>() {
            @Override
            public String apply(Resource<CodeCount> input) {
                return toText(input);
            }

            public String toText(Resource<CodeCount> resource) {
                // The resource must be non-null, but its data may be null. A missing or empty code
                // gives "" rather than a sentence with an empty code.
                final CodeCount codeCount = resource.getData();
                String inviteCode = codeCount != null ? codeCount.code : null;
                if (TextUtils.isEmpty(inviteCode)) {
                    return "";
                }
                return getInviteText(context, inviteCode);
            }
        });
    }

    private static String formatInviteText(Context context, String inviteCode, String url) {
        // The template takes the code as its first argument and the URL as its second.
        return context.getString(R.string.invite_template, inviteCode, url);
    }
}
