/*
 * Reads and writes UserInfo records, combining the user database with server requests. Database
 * reads return LiveData straight from DAO queries. Server fetches go through the requester and, on
 * success, write their results to the database and fire changeSignal, so database observers also
 * see the change. Id lists of 300 or more are queried in batches whose results collect into one
 * list. The pipeline methods try one source first and fall back to another for what is missing, as
 * chosen by fromDb and a nullable fallback flag.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.Repository;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ModelFactory;
import com.netease.bima.core.model.ContactMerger.FilteredStringList;
import com.netease.bima.core.proto.GetUserInfo;
import com.netease.bima.core.proto.GetUserInfoList;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;

public class DataRepository extends BaseRepository {

	/**
	 * Receives a null value after each write that actually stores something; it carries no payload
	 * and only marks that records changed.
	 */
	protected final MutableLiveData<Void> changeSignal = new MutableLiveData<>();

	DataRepository(SessionManager accountRepository) {
		// The SessionManager serves both as the source of the shared dependencies and as the
		// provider.
		super(accountRepository, accountRepository);
	}

	public final LiveData<Void> getChangeSignal() {
		return changeSignal;
	}

	public final LiveData<UserInfo> getUserItem() {
		return observeItem(userId);
	}

	/**
	 * Queries the database directly and returns the record, so it runs on the caller's thread.
	 */
	public final UserInfo getUserItemNow() {
		return loadItem(userId);
	}

	void saveItem(UserInfo item, int type) {
		// A null item is ignored. Otherwise the record is inserted and changeSignal fires whatever
		// type is given; fetchItem passes 2.
		if (item != null) {
			if (type != 0 && type != 1 && (type == 2 || type == 3) && userId.equals(item.getAccid())) {

			}
			database.userInfoDao2().insert(item);
			changeSignal.postValue(null);
		}
	}

	private void storeItems(List<UserInfo> items) {
		// A null or empty list writes nothing and fires no signal.
		if (items != null && !items.isEmpty()) {
			database.userInfoDao2().insertAll(items);
			changeSignal.postValue(null);
		}
	}

	final LiveData<UserInfo> observeItem(String accid) {
		return database.userInfoDao(false).getUser(accid);
	}

	final UserInfo loadItem(String accid) {
		return database.userInfoDao2().queryByUid(accid);
	}

	final LiveData<List<UserInfo>> observeItems(List<String> ids) {
		// A null or empty id list returns an empty list at once and does not query the database.
		// For example, 299 ids take one query, while 300 ids take the batched path with a batch
		// size of 300.
		if (ids == null || ids.isEmpty()) {
			return LiveDatas.immediate(new ArrayList<UserInfo>());
		} else if (ids.size() < 300) {
			return observeItemsInDb(ids);
		} else {
			return observeItemsBatched(ids, 300);
		}
	}

	private LiveData<List<UserInfo>> observeItemsInDb(List<String> ids) {
		return database.userInfoDao(false).getUsers(ids);
	}

	private LiveData<List<UserInfo>> observeItemsBatched(final List<String> ids, int size) {
		// Each chunk gets one stage. A stage maps its chunk's query result into the same shared
		// ItemBatch, and LiveDatas.pipeline chains the stages starting from that batch. The final
		// map exposes the collected list.
		final List<List<String>> inputs = CollectionUtil.split(ids, size);
		final Function<ItemBatch, LiveData<ItemBatch>>[] sources = new Function[inputs.size()];

		for (int i = 0; i < inputs.size(); i++) {
			// Copied into a final local for each iteration, so each stage queries only its own
			// chunk.
			final List<String> ids0 = inputs.get(i);
			sources[i] = new Function<ItemBatch, LiveData<ItemBatch>>() {
				@Override
				public LiveData<ItemBatch> apply(ItemBatch batch) {
					return loadBatch(batch);
				}

				public LiveData<ItemBatch> loadBatch(final ItemBatch batch) {
					return Transformations.map(observeItemsInDb(ids0), new Function<List<UserInfo>, ItemBatch>() {
						@Override
						public ItemBatch apply(List<UserInfo> input) {
							return addItems(input);
						}

						public ItemBatch addItems(List<UserInfo> items) {
							// add changes the batch and returns the same instance, so every stage
							// appends to one shared accumulator.
							return batch.add(items);
						}
					});
				}
			};
		}

		ItemBatch batch = new ItemBatch();
		return Transformations.map(LiveDatas.pipeline(batch, sources), new Function<ItemBatch, List<UserInfo>>() {
			@Override
			public List<UserInfo> apply(ItemBatch input) {
				return getItems(input);
			}

			public List<UserInfo> getItems(ItemBatch batch) {
				return batch.getItems();
			}
		});
	}

	LiveData<UserInfo> fetchItem(String accid) {
		final GetUserInfo fetch = new GetUserInfo(accid);
		// On success, the callback writes the fetched record through saveItem, which also fires
		// changeSignal.
		LiveData<GetUserInfo> task = requester.loadWithCallback(fetch, new Repository.Callback2<GetUserInfo>() {
			@Override
			public void onResult(GetUserInfo httpResult) {
				if (httpResult.getResult().isSuccess()) {
					saveItem(httpResult.getUserInfo(), 2);
				}
			}
		});
		return Transformations.map(task, new Function<GetUserInfo, UserInfo>() {
			@Override
			public UserInfo apply(GetUserInfo input) {
				return toUserInfo(input);
			}

			public UserInfo toUserInfo(GetUserInfo accept) {
				// A failed request maps to null, so observers cannot tell a failure from a user
				// with no record.
				if (accept.getResult().isSuccess()) {
					return accept.getUserInfo();
				} else {
					return null;
				}
			}
		});
	}

	LiveData<List<UserInfo>> fetchItems(List<String> ids) {
		final GetUserInfoList request = new GetUserInfoList(ids);
		LiveData<GetUserInfoList> task = requester.loadWithCallback(request, new Repository.Callback2<GetUserInfoList>() {
			@Override
			public void onResult(GetUserInfoList httpResult) {
				if (httpResult.getResult().isSuccess()) {
					storeItems(httpResult.getUserInfos());
				}
			}
		});
		// Unlike fetchItem, a failure here maps to an empty list rather than null.
		return Transformations.map(task, new Function<GetUserInfoList, List<UserInfo>>() {
			@Override
			public List<UserInfo> apply(GetUserInfoList listResult) {
				return toUserInfos(listResult);
			}

			public List<UserInfo> toUserInfos(GetUserInfoList snsList) {
				if (snsList.getResult().isSuccess()) {
					return snsList.getUserInfos();
				} else {
					return new ArrayList<>();
				}
			}
		});
	}

	final void saveItems(final List<UserInfo> items) {
		storeItems(items);
	}

	final LiveData<UserInfo> getItem(String accid, boolean fromDb) {
		// When fromDb is true, the database is observed; when it is false, a server request is
		// made.
		return fromDb ? observeItem(accid) : fetchItem(accid);
	}

	final LiveData<List<UserInfo>> getItems(List<String> ids, boolean fromDb) {
		return fromDb ? observeItems(ids) : fetchItems(ids);
	}

	/**
	 * The cached record is read first, and the server is asked only when the record is missing or
	 * older than since. For example, with since 1000, a cached updateTime of 900 triggers a fetch,
	 * while 1200 makes fromServer return null, so no request is made. pick prefers the fetched
	 * record and keeps the cached one when the fetch yields null.
	 */
	public final LiveData<UserInfo> getFreshItem(final String accid, final long since) {
		return new LiveDatas.Pipeline2<String, UserInfo, UserInfo, UserInfo>() {
			@Override
			protected LiveData<UserInfo> mx(String input) {
				return fromCache(input);
			}

			@Override
			protected LiveData<UserInfo> my(UserInfo cached) {
				return fromServer(cached);
			}

			@Override
			protected UserInfo out(UserInfo cached, UserInfo fetched) {
				return pick(cached, fetched);
			}

			protected LiveData<UserInfo> fromCache(String accid) {
				return getItem(accid, true);
			}

			protected LiveData<UserInfo> fromServer(UserInfo cached) {
				if (cached == null || cached.getUpdateTime() < since) {
					return getItem(accid, false);
				} else {
					return null;
				}
			}

			protected UserInfo pick(UserInfo cached, UserInfo fetched) {
				return fetched == null ? cached : fetched;
			}
		}.getLiveData(accid);
	}

	/**
	 * The first read uses fromDb to choose its source. If it finds nothing and fallback is not
	 * null, fallback is passed to getItem as the second fromDb choice. For example, fromDb true
	 * with fallback false reads the database and asks the server on a miss, and a null fallback
	 * means no second attempt.
	 */
	LiveData<UserInfo> getItemWithFallback(final String accid,
											 final boolean fromDb, final Boolean fallback) {
		LiveDatas.Pipeline2<String, UserInfo, UserInfo, UserInfo> pipeline = new LiveDatas.Pipeline2<String, UserInfo, UserInfo, UserInfo>() {
			@Override
			protected LiveData<UserInfo> mx(String accid) {
				return fromCache(accid);
			}

			@Override
			protected LiveData<UserInfo> my(UserInfo info) {
				return fromServer(info);
			}

			@Override
			protected UserInfo out(UserInfo info, UserInfo fetched) {
				return pick(info, fetched);
			}

			protected LiveData<UserInfo> fromCache(String accid) {
				return getItem(accid, fromDb);
			}

			protected LiveData<UserInfo> fromServer(UserInfo info) {
				if (info == null && fallback != null) {
					return getItem(accid, fallback);
				} else {
					return null;
				}
			}

			protected UserInfo pick(UserInfo info, UserInfo fetched) {
				return fetched == null ? info : fetched;
			}
		};
		return pipeline.getLiveData(accid);
	}

	LiveData<List<UserInfo>> getItemsWithFallback(List<String> accids,
											 final boolean fromDb, final Boolean fallback) {
		// The first stage loads the ids returned by filter(true) from the fromDb source and adds
		// them with addUsers(true, ...). The second stage runs only when fallback is not null, and
		// does the same for filter(false) using the fallback source. A stage with no ids returns a
		// null task.
		LiveData<FilteredStringList> source = LiveDatas.pipeline(
				new FilteredStringList(accids),
				new Function<FilteredStringList, LiveData<FilteredStringList>>() {
					@Override
					public LiveData<FilteredStringList> apply(final FilteredStringList k1) {
						LiveData<FilteredStringList> task = null;
						List<String> accids = k1.filter(true);
						if (accids != null && !accids.isEmpty()) {
							task = Transformations.map(getItems(accids, fromDb), new Function<List<UserInfo>, FilteredStringList>() {
								@Override
								public FilteredStringList apply(List<UserInfo> input) {
									return attachItems(input);
								}

								public FilteredStringList attachItems(List<UserInfo> items) {
									return k1.addUsers(true, items);
								}
							});
						}

						return task;
					}
				},
				new Function<FilteredStringList, LiveData<FilteredStringList>>() {
					@Override
					public LiveData<FilteredStringList> apply(final FilteredStringList k1) {
						LiveData<FilteredStringList> task = null;
						if (fallback != null) {
							List<String> accids = k1.filter(false);
							if (accids != null && !accids.isEmpty()) {
								task = Transformations.map(getItems(accids, fallback), new Function<List<UserInfo>, FilteredStringList>() {
									@Override
									public FilteredStringList apply(List<UserInfo> input) {
										return attachItems(input);
									}

									public FilteredStringList attachItems(List<UserInfo> items) {
										return k1.addUsers(false, items);
									}
								});
							}
						}

						return task;
					}
				});

		return Transformations.map(source, new Function<FilteredStringList, List<UserInfo>>() {
			@Override
			public List<UserInfo> apply(FilteredStringList input) {
				return itemsOf(input);
			}

			public List<UserInfo> itemsOf(FilteredStringList input) {
				return input.getItems();
			}
		});
	}

	public final LiveData<BaseEntry> getItemView(String accid, boolean fromDb) {
		// getItem receives the negation of fromDb, so passing true here makes a server request,
		// and passing false reads the database.
		LiveData<UserInfo> task = getItem(accid, !fromDb);
		return mapToView(task);
	}

	protected static BaseEntry toView(UserInfo input) {
		return ModelFactory.userItem(input);
	}

	protected static LiveData<BaseEntry> mapToView(LiveData<UserInfo> task) {
		return Transformations.map(task, new Function<UserInfo, BaseEntry>() {
			@Override
			public BaseEntry apply(UserInfo input) {
				return convert(input);
			}

			public BaseEntry convert(UserInfo input) {
				return toView(input);
			}
		});
	}

	/**
	 * A mutable accumulator shared by all batch stages; getItems returns the list itself, not a
	 * copy.
	 */
	private static final class ItemBatch {
		final List<UserInfo> items = new ArrayList<>();

		final ItemBatch add(List<UserInfo> items) {
			this.items.addAll(items);
			return this;
		}

		final List<UserInfo> getItems() {
			return items;
		}
	}
}
