/*
 * Pulls per-user and app-wide config strings from the server into user settings, parses them when
 * read, stores per-account app tokens, and issues small account requests. sync starts two config
 * fetches and a ConfigSyncer without ordering between them. Each fetch is observed once and a
 * non-empty value is saved under "USER_CONF" or "APP_CONF", which getUserConf and getAppConf read
 * back and parse. ConfigSyncer fetches the inviter only when beforeChangeAccount is true or
 * needsSync returns true; needsSync always returns false here. The inviter is saved with mode 2
 * and its accid is passed to the buddy repository's dropFollow.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.build.BuildInfo;
import com.netease.bima.core.base.Repository.Callback2;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.MuteSettings;
import com.netease.bima.core.model.PageLimit;
import com.netease.bima.core.proto.ClientConfigRequest;
import com.netease.bima.core.proto.CreateContentAccount;
import com.netease.bima.core.proto.GetInvite;
import com.netease.bima.core.proto.GetInviter;
import com.netease.bima.core.proto.GetUserConf;
import com.netease.bima.core.proto.GetUserSmsCode;
import com.netease.bima.core.proto.NickModifiableRequest;
import com.netease.bima.core.proto.model.CodeCount;
import com.netease.bima.core.proto.model.ConfigResponse;
import com.netease.bima.core.proto.model.TeamSizeInfo;
import com.netease.bima.core.proto.model.TokenInfo;

import im.yixin.aacex.LiveDatas;

public class SettingsRepository extends BaseRepository {

    /**
     * Any Throwable from parsing yields null, so getUserConf returns null when the stored text
     * cannot be turned into a PageLimit.
     */
    private static final Function<String, PageLimit> userConfParser = new Function<String, PageLimit>() {
        @Override
        public PageLimit apply(String s) {
            PageLimit limit = null;
            try {
                limit = new PageLimit(JsonUtils.fromJsonString(s, TeamSizeInfo.class));
            } catch (Throwable ignored) {
            }
            return limit;
        }
    };

    /**
     * Unlike the user conf parser, a parse failure falls back to settings built from a new
     * ConfigResponse, so getAppConf never returns null.
     */
    private static final Function<String, MuteSettings> appConfParser = new Function<String, MuteSettings>() {
        @Override
        public MuteSettings apply(String s) {
            MuteSettings settings;
            try {
                settings = new MuteSettings(JsonUtils.fromJsonString(s, ConfigResponse.class));
            } catch (Throwable ignored) {
                settings = new MuteSettings(new ConfigResponse());
            }
            return settings;
        }
    };

    /**
     * A null token is stored as an empty string, which tokenParser maps back to null.
     */
    private final Function<TokenInfo, String> tokenSerializer = new Function<TokenInfo, String>() {
        @Override
        public String apply(TokenInfo tokenInfo) {
            return tokenInfo == null ? "" : TokenInfo.toJson(tokenInfo);
        }
    };

    /**
     * Empty text gives null. Text that TokenInfo.fromJson cannot parse is kept as a raw token: a
     * stored value "abc" becomes a new TokenInfo whose token is "abc".
     */
    private final Function<String, TokenInfo> tokenParser = new Function<String, TokenInfo>() {
        @Override
        public TokenInfo apply(String s) {
            TokenInfo token;
            if (TextUtils.isEmpty(s)) {
                token = null;
            } else {
                token = TokenInfo.fromJson(s);
                if (token == null) {
                    token = new TokenInfo();
                    token.token = s;
                }
            }
            return token;
        }
    };

    public SettingsRepository(SessionManager provider) {
        super(provider, provider);
    }

    /**
     * The three syncs are started one after another, but none waits for the others to finish.
     */
    public final void sync(boolean beforeChangeAccount) {
        syncUserConf();
        syncAppConf();
        runSync(beforeChangeAccount);
    }

    private void runSync(boolean beforeChangeAccount) {
        // This anonymous subclass overrides the hook so the inviter's accid is passed to
        // dropFollow.
        new ConfigSyncer() {
            @Override
            void onConfigLoaded(String conf) {
                provider.getBuddyRepository().dropFollow(conf);
            }
        }.sync(beforeChangeAccount);
    }

    public final LiveData<Resource<Boolean>> isNickModifiable() {
        return Resource.fromRequest(requester, new NickModifiableRequest(), new Function<NickModifiableRequest, Boolean>() {
            @Override
            public Boolean apply(NickModifiableRequest response) {
                // Both a successful result and the modifiable flag are required, so any failure
                // maps to false.
                return response.getResult().isSuccess() && response.isModifiable();
            }
        });
    }

    public final LiveData<Resource<CodeCount>> getAccountInfo() {
        return fetchAccountInfo();
    }

    private LiveData<Resource<CodeCount>> fetchAccountInfo() {
        return Resource.fromRequest(requester, new GetInvite(), new Function<GetInvite, CodeCount>() {
            @Override
            public CodeCount apply(GetInvite input) {
                return input.getResult().isSuccess() ? input.getInvite() : null;
            }
        });
    }

    LiveData<Resource<UserInfo>> getCurrentSession() {
        // The callback saves the inviter through the session repository with mode 2. The mapping
        // returns the inviter whether or not the result succeeded.
        return Resource.fromRequest(requester, new GetInviter(), new Callback2<GetInviter>() {
            @Override
            public void onResult(GetInviter result) {
                //记录邀请人
                UserInfo inviter = result.getInviter();
                if (inviter != null) {
                    provider.getSessionRepository().saveItem(inviter, 2);
                }
            }
        }, new Function<GetInviter, UserInfo>() {
            @Override
            public UserInfo apply(GetInviter input) {
                return input.getInviter();
            }
        });
    }

    @Deprecated
    public final LiveData<Resource<String>> getConfigByType(int type) {
        return Resource.fromRequest(requester, new GetUserSmsCode(type), new Function<GetUserSmsCode, String>() {
            @Override
            public String apply(GetUserSmsCode input) {
                return input.getKey();
            }
        });
    }

    @Deprecated
    public final LiveData<Resource> checkContentAccount() {
        return Resource.fromRequest(requester, new CreateContentAccount(), new Callback2<CreateContentAccount>() {
            @Override
            public void onResult(CreateContentAccount result) {
                // HAS_CONTENT_ACCOUNT is written only after a successful request.
                if (result.getResult().isSuccess()) {
                    provider.getUserSettings().putBoolean(false, "HAS_CONTENT_ACCOUNT", true);
                }
            }
        });
    }

    final LiveData<TokenInfo> getAppToken(String forAccid) {
        UserSettings push = provider.getUserSettings();
        // Tokens are keyed per account by appending forAccid to "APP_TOKEN". Stored strings are
        // mapped through tokenParser as they are observed.
        return push.observeMapped(false, "APP_TOKEN" + forAccid, tokenParser);
    }

    final void setAppToken(String forAccid, TokenInfo token) {
        UserSettings push = provider.getUserSettings();
        push.putMapped(false, "APP_TOKEN" + forAccid, token, tokenSerializer);
    }

    public final PageLimit getUserConf() {
        String conf = loadUserConf();
        return userConfParser.apply(conf);
    }

    public final MuteSettings getAppConf() {
        String conf = loadAppConf();
        return appConfParser.apply(conf);
    }

    private void syncUserConf() {
        LiveData<String> id = getUserConfId();
        // Only the first emission is handled. A null or empty value is not saved, so the
        // previously stored USER_CONF stays.
        LiveDatas.observeOnce(id, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!TextUtils.isEmpty(s)) {
                    saveUserConf(s);
                }
            }
        });
    }

    private String loadUserConf() {
        return provider.getUserSettings().getString(false, "USER_CONF");
    }

    private void saveUserConf(String conf) {
        provider.getUserSettings().putString(false, "USER_CONF", conf);
    }

    private LiveData<String> getUserConfId() {
        return Resource.unwrapData(fetchUserConfId());
    }

    private LiveData<Resource<String>> fetchUserConfId() {
        return Resource.fromRequest(requester, new GetUserConf(), new Function<GetUserConf, String>() {
            @Override
            public String apply(GetUserConf input) {
                return input.getConf();
            }
        });
    }

    private void syncAppConf() {
        LiveData<String> id = getAppConfId();
        // Same one-shot rule as syncUserConf: a null or empty config value leaves the stored
        // APP_CONF unchanged.
        LiveDatas.observeOnce(id, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!TextUtils.isEmpty(s)) {
                    saveAppConf(s);
                }
            }
        });
    }

    private String loadAppConf() {
        return provider.getUserSettings().getString(false, "APP_CONF");
    }

    private void saveAppConf(String conf) {
        provider.getUserSettings().putString(false, "APP_CONF", conf);
    }

    private LiveData<String> getAppConfId() {
        return Resource.unwrapData(fetchAppConfId());
    }

    private LiveData<Resource<String>> fetchAppConfId() {
        return Resource.fromRequest(requester, new ClientConfigRequest(BuildInfo.getChannel()), new Function<ClientConfigRequest, String>() {
            @Override
            public String apply(ClientConfigRequest input) {
                return input.getConfigValue();
            }
        });
    }

    /**
     * onConfigLoaded is the hook that subclasses override to receive the inviter accid.
     */
    class ConfigSyncer {

        void onConfigLoaded(String accid) {
        }

        void sync(boolean beforeChangeAccount) {
            if (beforeChangeAccount) {
                prepareSync();
            }
            // Because needsSync returns false, the inviter fetch runs only when
            // beforeChangeAccount is true.
            if (beforeChangeAccount || needsSync()) {
                LiveData<Resource<UserInfo>> data = getCurrentSession();
                LiveDatas.observeOnce(data, new Observer<Resource<UserInfo>>() {
                    @Override
                    public void onChanged(Resource<UserInfo> response) {
                        handleAccountInfo(response);
                    }

                    private void handleAccountInfo(Resource<UserInfo> response) {
                        // finishSync runs only on success. onConfigLoaded runs whenever the data
                        // carries a non-empty accid, whatever the status.
                        if (response.isSuccess()) {
                            finishSync();
                        }
                        UserInfo usr = response.getData();
                        String accid = usr != null ? usr.getAccid() : null;
                        if (!TextUtils.isEmpty(accid)) {
                            onConfigLoaded(accid);
                        }
                    }
                });
            }
        }

        private void prepareSync() {

        }

        private void finishSync() {

        }

        private boolean needsSync() {
            return false;
        }
    }
}
