package com.netease.bima.core.session;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionManager_MembersInjector implements MembersInjector {

    private Provider<HomeViewModel> groupListenerProvider;

    private Provider<DataRepository2> contactListenerProvider;

    private Provider<UserInfoViewModel2> userListenerProvider;

    public SessionManager_MembersInjector(Provider<HomeViewModel> groupListenerProvider,
                                          Provider<DataRepository2> contactListenerProvider,
                                          Provider<UserInfoViewModel2> userListenerProvider) {
        this.groupListenerProvider = groupListenerProvider;
        this.contactListenerProvider = contactListenerProvider;
        this.userListenerProvider = userListenerProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        inject((SessionManager) instance);
    }

    /**
     * Provider names do not match their targets. groupListenerProvider fills userListener,
     * contactListenerProvider fills groupListener, and userListenerProvider fills contactListener.
     * The types line up.
     */
    public void inject (SessionManager instance) {

        injectUserListener(instance, groupListenerProvider.get());

        injectGroupListener(instance, contactListenerProvider.get());

        injectContactListener(instance, userListenerProvider.get());
    }

    public static void injectUserListener(SessionManager instance, HomeViewModel userListener) {
        instance.userListener = userListener;
    }

    public static void injectGroupListener(SessionManager instance, DataRepository2 groupListener) {
        instance.groupListener = groupListener;
    }

    public static void injectContactListener(SessionManager instance, UserInfoViewModel2 contactListener) {
        instance.contactListener = contactListener;
    }
}
