/*
 * Dagger factory that yields the HomeViewModel of a TimelineModule. get goes through
 * createRepository to provideChecked, which calls the module's provider and rejects a null result.
 */
package com.netease.bima.timeline;

import com.netease.bima.core.session.HomeViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TimelineModuleFactory implements Factory<HomeViewModel> {
    private TimelineModule module;

    public TimelineModuleFactory(TimelineModule module) {
        this.module = module;
    }

    @Override
    public HomeViewModel get() {
        return createRepository();
    }

    public static HomeViewModel createRepository(TimelineModule instance) {
        return provideChecked(instance);
    }

    public HomeViewModel createRepository() {
        return createRepository(module);
    }

    /**
     * A null instance throws on the provider call. A null result makes checkNotNull throw with the
     * given message instead of returning null.
     */
    public static HomeViewModel provideChecked(TimelineModule instance) {
        return Preconditions.checkNotNull(
                instance.provideRepository(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
