/*
 * Defines the single object that derived repositories receive. ProviderRepository casts it to
 * BaseRepository to copy the shared dependencies, so an implementation passed there must also be a
 * BaseRepository. Besides the getters, it starts loads of tokens, team members, records and
 * sessions as LiveData, and holds the master flag.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.OpenCode;
import com.netease.bima.core.proto.model.TokenInfo;

/**
 * Gives access to each session repository and to account loading. Each getter is named after the
 * type it returns.
 */
public interface RepositoryProvider {

	SessionRepository getSessionRepository();

	SettingsRepository getSettingsRepository();

	BuddyRepository getBuddyRepository();

	/**
	 * The fully qualified name separates this contact type from the ContactRepository of this
	 * package returned by getContactRepository.
	 */
	com.netease.bima.core.contact.ContactRepository getContactSearchRepository();

	ContactPresenter getContactPresenter();

	HomeViewModel getHomeViewModel();

	SyncRepository getSyncRepository();

	ChatInputPresenter getChatInputPresenter();

	ConnectionStatusHolder getConnectionStatusHolder();

	ProfileRepository getProfileRepository();

	NewFollowerManager getNewFollowerManager();

	AddrBookRepository getAddrBookRepository();

	QrCodeRepository getQrCodeRepository();

	TeamManager getTeamManager();

	RtcCallHandler getRtcCallHandler();

	DataRepository2 getDataRepository2();

	UserInfoViewModel2 getUserInfoViewModel2();

	UserSettings getUserSettings();

	ComplaintPresenter getComplaintPresenter();

	ListenerRepository getListenerRepository();

	ContactRepository getContactRepository();

	RealNameRepository getRealNameRepository();

	/**
	 * UserInfoViewModel2 passes account ids here, including the feedback key, not only tokens.
	 */
	LiveData<Resource<TokenInfo>> loadUser(String token);

	LiveData<FetchState> loadMember(String accid, String teamId);

	LiveData<Resource<OpenCode>> loadRecord(String token, String accid, String teamId);

	LiveData<Resource> loadSession(String token, boolean fromDb);

	/**
	 * Called by open and by SystemMessageManager on a master-set or master-cancel message.
	 */
	void setMaster(boolean master);

	boolean hasContentAccount();

	boolean isMaster();
}
