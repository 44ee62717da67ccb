/*
 * Implements Dagger's MembersInjector for SessionManager, filling its three public fields from
 * providers after the object has been constructed. Until inject runs, those fields stay null,
 * which is why SessionManager checks them before use.
 */
package com.netease.bima.core.session;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionManager_MembersInjector implements MembersInjector {

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<DataRepository2> dataRepository2Provider;

    private Provider<UserInfoViewModel2> userInfoViewModel2Provider;

    public SessionManager_MembersInjector(Provider<HomeViewModel> homeViewModelProvider,
                                          Provider<DataRepository2> dataRepository2Provider,
                                          Provider<UserInfoViewModel2> userInfoViewModel2Provider) {
        this.homeViewModelProvider = homeViewModelProvider;
        this.dataRepository2Provider = dataRepository2Provider;
        this.userInfoViewModel2Provider = userInfoViewModel2Provider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Casts without a check, so passing anything other than a SessionManager throws
        // ClassCastException.
        inject((SessionManager) instance);
    }

    /**
     * Calls each provider's get() once per inject, in this order, and assigns the results directly
     * to the public fields.
     */
    public void inject (SessionManager instance) {

        injectHomeViewModel(instance, homeViewModelProvider.get());

        injectDataRepository2(instance, dataRepository2Provider.get());

        injectUserInfoViewModel2(instance, userInfoViewModel2Provider.get());
    }

    /**
     * The static setters let a single field be injected without going through the providers.
     */
    public static void injectHomeViewModel(SessionManager instance, HomeViewModel homeViewModel) {
        instance.homeViewModel = homeViewModel;
    }

    public static void injectDataRepository2(SessionManager instance, DataRepository2 dataRepository2) {
        instance.dataRepository2 = dataRepository2;
    }

    public static void injectUserInfoViewModel2(SessionManager instance, UserInfoViewModel2 userInfoViewModel2) {
        instance.userInfoViewModel2 = userInfoViewModel2;
    }
}
