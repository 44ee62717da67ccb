/*
 * View model for message screens. It exposes loading and refresh flags as LiveData and turns a
 * session into a display title plus an avatar or icon, held in a StringPair. getSessionInfo picks
 * its source by session type: the buddy contact entry for P2P, the team item for Team, PA info for
 * PA, and a fixed pair for any other type. Each source is mapped through Transformations.map, so
 * the result updates whenever the source emits. First-chat checks are passed straight to the chat
 * input presenter.
 */
package com.netease.nim.uikit.business.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.business.model.StringPair;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.aacex.LiveDatas;

public class MessageViewModel extends BMViewModel {
    /**
     * Only showLoading writes this, and it only ever sets true; nothing in this class resets it.
     */
    private MediatorLiveData<Boolean> loadingLiveData = LiveDatas.newMediatorLiveData();

    private MediatorLiveData<Boolean> refreshLiveData = LiveDatas.newMediatorLiveData();

    public MessageViewModel(Application application) {
        super(application);
    }

    /**
     * Returned as plain LiveData so callers can observe the flag but not set it.
     */
    public LiveData<Boolean> getLoadingLiveData(){
        return loadingLiveData;
    }

    public LiveData<Boolean> getRefreshLiveData(){
        return refreshLiveData;
    }

    public void showLoading(){
        // LiveData.setValue must be called on the main thread, so this method must be too; the
        // same holds for setRefreshing.
        loadingLiveData.setValue(true);
    }

    public void setRefreshing(boolean refreshing){
        refreshLiveData.setValue(refreshing);
    }

    public boolean isFirstChat(String sessionId){
        return getRepositoryProvider().getChatInputPresenter().isFirstChat(sessionId);
    }

    public void clearFirstChat(String sessionId){
        getRepositoryProvider().getChatInputPresenter().clearFirstChat(sessionId);
    }

    public LiveData<StringPair> getRecentSessionInfo(RecentContact contact){
        return getSessionInfo(contact.getContactId(), contact.getSessionType());
    }

    /**
     * Each call builds a new pair and a new mapped LiveData, so two calls for the same session
     * give two independent streams.
     */
    public LiveData<StringPair> getSessionInfo(String sessionId, SessionTypeEnum type) {
        // the same pair instance is updated on every emission
        final StringPair pair = new StringPair();
        LiveData<StringPair> observeLiveData;
        switch (type){
            case P2P:
                observeLiveData = Transformations.map(getRepositoryProvider().getBuddyRepository().observeContactEntry(sessionId), new Function<ContactEntry, StringPair>() {
                    @Override
                    public StringPair apply(ContactEntry contact) {
                        // A P2P session whose id is the signed-in account gets the my_computer
                        // title instead of a contact name; a null contact gives an empty title and
                        // avatar.
                        if(CurrentAccount.getAccount() != null && contact != null && CurrentAccount.getAccount().equals(contact.getId())){
                            pair.setTitle(getApplication().getString(R.string.my_computer));
                        }
                        else {
                            pair.setTitle(contact != null ? contact.getName() : "");
                        }
                        pair.setContent(contact != null ? contact.getAvatar() : "");
                        return pair;
                    }
                });
                break;
            case Team:
                observeLiveData = Transformations.map(getRepositoryProvider().getTeamManager().teamById(sessionId), new Function<TeamItem, StringPair>() {
                    @Override
                    public StringPair apply(TeamItem team) {
                        pair.setTitle(team != null ? team.getName() : "");
                        // A missing team yields null content here, while the P2P and PA branches
                        // use an empty string.
                        pair.setContent(team != null ? team.getIcon() : null);
                        return pair;
                    }
                });
                break;
            case PA:
                observeLiveData = Transformations.map(getRepositoryProvider().getContactRepository().getPaInfo(sessionId), new Function<TeamInfo, StringPair>() {
                    @Override
                    public StringPair apply(TeamInfo info) {
                        pair.setTitle(info != null ? info.getName() : "");
                        pair.setContent(info != null ? info.getIcon() : "");
                        return pair;
                    }
                });
                break;
            // For any other session type, the title is the raw session id and the content is
            // empty; the value is set once and the MediatorLiveData has no sources, so it never
            // updates.
            default:
                MediatorLiveData<StringPair> liveData = new MediatorLiveData<>();
                observeLiveData = liveData;
                pair.setTitle(sessionId);
                pair.setContent("");
                liveData.setValue(pair);
        }

        return observeLiveData;
    }
}
