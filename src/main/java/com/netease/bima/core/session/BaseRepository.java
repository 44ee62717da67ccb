/*
 * Holds the per-user dependencies that the session repositories share: context, store, executors,
 * requester, user id and database. A root instance is built from raw values and has no provider.
 * Derived repositories copy all six references from an existing instance and also keep the
 * provider they were built with.
 */
package com.netease.bima.core.session;

import android.content.Context;

import com.netease.bima.core.base.AppExecutors;
import com.netease.bima.core.base.Repository;
import com.netease.bima.core.db.UserDatabase;

public abstract class BaseRepository {
	protected final String userId;
	protected final Context context;
	protected final HomeComponent store;
	protected final AppExecutors dispatcher;
	public final Repository requester;
	protected final UserDatabase database;
	protected final RepositoryProvider provider;

	protected BaseRepository(
			Context context,
			HomeComponent store,
			AppExecutors dispatcher,
			Repository requester,
			String userId,
			UserDatabase database
			) {
		this.context = context;
		this.store = store;
		this.dispatcher = dispatcher;
		this.requester = requester;
		this.userId = userId;
		this.database = database;
		// Instances made by this constructor keep provider as null, so only instances made by the
		// copying constructor can reach other repositories through it.
		this.provider = null;
	}

	protected BaseRepository(
			BaseRepository base,
			RepositoryProvider provider
	) {
		this.context = base.context;
		this.store = base.store;
		this.dispatcher = base.dispatcher;
		this.requester = base.requester;
		this.userId = base.userId;
		this.database = base.database;
		this.provider = provider;
	}

	public final String getUserId() {
		return userId;
	}
}
