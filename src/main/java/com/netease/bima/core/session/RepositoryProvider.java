package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.OpenCode;
import com.netease.bima.core.proto.model.TokenInfo;

/**
 * Gives access to each session repository and to account loading. Choose a getter by its return
 * type, since the method names do not match the types returned.
 */
public interface RepositoryProvider {

	SessionRepository getMessageRepository();

	SettingsRepository getViewRepository();

	BuddyRepository getSettingsRepository();

	com.netease.bima.core.contact.ContactRepository getConnection();

	ContactPresenter getFriendRepository();

	HomeViewModel getGroupRepository();

	SyncRepository getChatRepository();

	ChatInputPresenter getNotifyRepository();

	ConnectionStatusHolder getSearchRepository();

	ProfileRepository getMediaRepository();

	NewFollowerManager getFileRepository();

	AddrBookRepository getCacheRepository();

	QrCodeRepository getSyncRepository();

	TeamManager getDraftRepository();

	RtcCallHandler getLocationRepository();

	DataRepository2 getStickerRepository();

	UserInfoViewModel2 getTokenRepository();

	UserSettings getPushRepository();

	ComplaintPresenter getRoomRepository();

	ListenerRepository getTagRepository();

	ContactRepository getPrefRepository();

	RealNameRepository getStatRepository();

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
