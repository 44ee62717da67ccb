/*
 * Activity-scoped state shared by the home screen and its tab pages. It holds the "plus" action,
 * the latest primary and secondary tab selections as TabPosition pairs, and delegates the unread
 * badge to the new-follower manager. Pages observe these LiveData values instead of calling each
 * other.
 */
package com.netease.bima.appkit.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.netease.bima.appkit.ui.popup.PlusAction;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.badge.BadgeInfo;

import im.yixin.aacex.LiveDatas;

public class Home2ContentViewModel extends BMViewModel {

    /**
     * The plus action is set with postValue, so setPlusAction may be called from any thread.
     */
    private MediatorLiveData<PlusAction> plusAction = LiveDatas.newMediatorLiveData();
    private MediatorLiveData<TabPosition> primaryTabs = LiveDatas.newMediatorLiveData();
    private MediatorLiveData<TabPosition> secondaryTabs = LiveDatas.newMediatorLiveData();
    /**
     * A single TabPosition per tab row is mutated and re-emitted on every change. Observers
     * receive the same object each time and should read it at once rather than keep it.
     */
    private TabPosition secondaryPosition = new TabPosition();
    private TabPosition primaryPosition = new TabPosition();

    public Home2ContentViewModel(Application application) {
        super(application);
    }

    public LiveData<PlusAction> getPlusAction() {
        return plusAction;
    }

    /**
     * Reads from and writes to the repository's follower manager rather than a field here, so the
     * badge outlives this ViewModel.
     */
    public LiveData<BadgeInfo> getUnreadBadge() {
        return getRepositoryProvider().getNewFollowerManager().getUnreadLiveData();
    }

    public void setPlusAction(PlusAction action) {
        plusAction.postValue(action);
    }

    public void setUnreadBadge(BadgeInfo info) {
        getRepositoryProvider().getNewFollowerManager().postUnread(info);
    }

    /**
     * setValue requires the main thread. prev and now are set before emitting, so observers never
     * see half an update.
     */
    public void postPrimaryTabPosition(int curPos, int oldPos) {
        primaryPosition.setNow(curPos);
        primaryPosition.setPrev(oldPos);
        primaryTabs.setValue(primaryPosition);
    }

    /**
     * For example, (1, 1) means tab 1 was tapped again while selected; ArticleFragment treats
     * exactly that case as a request to scroll to the top.
     */
    public void postSecondaryTabPosition(int curPos, int oldPos) {
        secondaryPosition.setNow(curPos);
        secondaryPosition.setPrev(oldPos);
        secondaryTabs.setValue(secondaryPosition);
    }

    public LiveData<TabPosition> getSecondaryTabs() {
        return secondaryTabs;
    }

    /**
     * A mutable pair holding the previous and the current index of a tab bar.
     */
    public static class TabPosition {

        private int prev;
        private int now;

        public int getPrev() {
            return prev;
        }

        public void setPrev(int prev) {
            this.prev = prev;
        }

        public int getNow() {
            return now;
        }

        public void setNow(int now) {
            this.now = now;
        }

        @Override
        public String toString() {
            return "TabPosition{" +
                    "prev=" + prev +
                    ", now=" + now +
                    '}';
        }
    }
}
