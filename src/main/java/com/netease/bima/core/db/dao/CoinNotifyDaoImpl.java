/*
 * Stores and reads coin notifications in the CoinNotifyEntity table for a RoomDatabase. Each write
 * runs in its own transaction, and the insert and delete adapters turn CoinNotify objects into
 * bound statement arguments. Each LiveData query builds one statement, re-runs it whenever the
 * tracker reports a change to CoinNotifyEntity, and maps every cursor row back into a CoinNotify.
 * The two synchronous queries run once on the calling thread and release their statement right
 * away.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.bima.core.db.entity.CoinNotify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class CoinNotifyDaoImpl implements CoinNotifyDao {
  /**
   * Database that owns every statement, transaction and invalidation tracker used below.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means a row whose id already exists is replaced as a whole, not merged.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCoinNotify;

  /**
   * Deletes by id only, so every other field of the passed object is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCoinNotify;

  /**
   * Shared statements are compiled once and handed out through acquire and release, so each caller
   * must release what it acquired.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfClearCountsBefore;

  public CoinNotifyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoinNotify = new EntityInsertionAdapter<CoinNotify>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is id, unread, count, type, title, content, timestamp, url, and bind
        // must use the indexes 1 to 8 in that same order.
        return "INSERT OR REPLACE INTO `CoinNotifyEntity`(`id`,`unread`,`count`,`type`,`title`,`content`,`timestamp`,`url`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoinNotify value) {
        // A null id binds SQL NULL rather than failing.
        if (value.getNotifyId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getNotifyId());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0 in the unread column, and the queries below read any
        // nonzero value back as true.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // The badge value goes into the count column that clearCountsBefore and
        // findUnreadOrCounted test.
        stmt.bindLong(3, value.getBadge());
        stmt.bindLong(4, value.getType());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContent());
        }
        stmt.bindLong(7, value.getTimestamp());
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
      }
    };
    this.__deletionAdapterOfCoinNotify = new EntityDeletionOrUpdateAdapter<CoinNotify>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CoinNotifyEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoinNotify value) {
        // With a null id the statement becomes id = NULL, which matches no row in SQL, so nothing
        // is deleted.
        if (value.getNotifyId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getNotifyId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CoinNotifyEntity";
        return _query;
      }
    };
    this.__preparedStmtOfClearCountsBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound is inclusive: with rows at 100 and 200, a call with 150 zeroes only the first,
        // and a call with 200 zeroes both.
        final String _query = "UPDATE CoinNotifyEntity set count = 0, unread = 0 where timestamp <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CoinNotify notify) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoinNotify.insert(notify);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Collection<CoinNotify> notifications) {
    __db.beginTransaction();
    try {
      // The whole collection shares one transaction, so a failure on any element leaves none of
      // them stored.
      __insertionAdapterOfCoinNotify.insert(notifications);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CoinNotify notify) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCoinNotify.handle(notify);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void clearCountsBefore(long timestamp) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCountsBefore.acquire();
    __db.beginTransaction();
    try {
      // The timestamp is bound again on every call because the shared statement is reused between
      // calls.
      _stmt.bindLong(1, timestamp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCountsBefore.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CoinNotify>> findAll() {
    // Newest rows come first.
    final String _sql = "select * from CoinNotifyEntity order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on a background executor once it is observed and again after
    // each invalidate().
    return new ComputableLiveData<List<CoinNotify>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CoinNotify> compute() {
        // The observer is created and registered only on the first compute. The field keeps it
        // reachable, because the tracker holds it only weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("CoinNotifyEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to CoinNotifyEntity marks this result stale, so the next compute re-runs
              // the same query.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The statement is not released after the query because later recomputes reuse it.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow fails at once if the table lacks a column the mapping needs.
          final int _cursorIndexOfNotifyId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfContentJson = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("url");
          final List<CoinNotify> _result = new ArrayList<CoinNotify>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoinNotify _item;
            final Integer _tmpNotifyId;
            // A NULL id becomes a null Integer, not 0.
            if (_cursor.isNull(_cursorIndexOfNotifyId)) {
              _tmpNotifyId = null;
            } else {
              _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
            }
            final boolean _tmpEnabled;
            _tmpEnabled = _cursor.getInt(_cursorIndexOfUnread) != 0;
            final int _tmpBadge;
            _tmpBadge = _cursor.getInt(_cursorIndexOfCount);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContentJson;
            _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            // Constructor order differs from column order: id, type, title, content, timestamp,
            // url, unread flag, count.
            _item = new CoinNotify(_tmpNotifyId,_tmpGroupId,_tmpTitle,_tmpContentJson,_tmpTimestamp,_tmpAvatar,_tmpEnabled,_tmpBadge);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each compute, even when mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this object is finalized, since every recompute
        // reuses it.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * UNION drops exact duplicate rows, and the final ORDER BY sorts the combined result, not only
   * the second select. Each non-2 type is represented by its latest row.
   */
  @Override
  public LiveData<List<CoinNotify>> findAllGroupedByType() {
    // Type 2 rows are listed one by one, all other types one row per type
    final String _sql = "select * from CoinNotifyEntity where type = 2 union \n"
            + "select * from CoinNotifyEntity where type != 2 and timestamp = (select max(n.timestamp) from CoinNotifyEntity n where n.type = CoinNotifyEntity.type) group by type order by timestamp desc";
    // Example: type 2 rows at times 5 and 3, type 1 rows at 4 and 1, and a type 3 row at 2 give 5
    // (type 2), 4 (type 1), 3 (type 2), 2 (type 3). If two rows of one type share its latest time,
    // group by keeps only one of them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<CoinNotify>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CoinNotify> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("CoinNotifyEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // The refresh works as in findAll: one lazily added weak observer per returned LiveData.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Rows are mapped to CoinNotify exactly as in findAll.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfNotifyId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfContentJson = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("url");
          final List<CoinNotify> _result = new ArrayList<CoinNotify>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoinNotify _item;
            final Integer _tmpNotifyId;
            if (_cursor.isNull(_cursorIndexOfNotifyId)) {
              _tmpNotifyId = null;
            } else {
              _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
            }
            final boolean _tmpEnabled;
            _tmpEnabled = _cursor.getInt(_cursorIndexOfUnread) != 0;
            final int _tmpBadge;
            _tmpBadge = _cursor.getInt(_cursorIndexOfCount);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContentJson;
            _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item = new CoinNotify(_tmpNotifyId,_tmpGroupId,_tmpTitle,_tmpContentJson,_tmpTimestamp,_tmpAvatar,_tmpEnabled,_tmpBadge);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int countTypeTwo() {
    // Runs at once on the calling thread and returns a plain int, so it does not follow later
    // changes.
    final String _sql = "select count(*) from CoinNotifyEntity where type = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) yields one row. The fallback to 0 covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after its single use, unlike the LiveData queries that keep theirs.
      _statement.release();
    }
  }

  @Override
  public List<CoinNotify> findOtherGroupedByType() {
    // There is no max-timestamp filter and no ORDER BY, so the row that stands for each type and
    // the order of the list are whatever SQLite returns.
    final String _sql = "select * from CoinNotifyEntity where type != 2 group by type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfNotifyId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContentJson = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("url");
      final List<CoinNotify> _result = new ArrayList<CoinNotify>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CoinNotify _item;
        final Integer _tmpNotifyId;
        if (_cursor.isNull(_cursorIndexOfNotifyId)) {
          _tmpNotifyId = null;
        } else {
          _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
        }
        final boolean _tmpEnabled;
        _tmpEnabled = _cursor.getInt(_cursorIndexOfUnread) != 0;
        final int _tmpBadge;
        _tmpBadge = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContentJson;
        _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item = new CoinNotify(_tmpNotifyId,_tmpGroupId,_tmpTitle,_tmpContentJson,_tmpTimestamp,_tmpAvatar,_tmpEnabled,_tmpBadge);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CoinNotify>> findUnreadOrCounted() {
    // Same shape as the grouped query, but the filter runs before grouping. A type is listed only
    // if it has a row with unread = 1 or count > 0, and the latest such row represents it.
    final String _sql = "select * from CoinNotifyEntity where type = 2 and (unread = 1 or count > 0) union \n"
            + "select * from CoinNotifyEntity where type != 2 and (unread = 1 or count > 0) and timestamp = (select max(n.timestamp) from CoinNotifyEntity n where n.type = CoinNotifyEntity.type and (n.unread = 1 or n.count > 0)) group by type order by timestamp desc";
    // Example: a type 1 row at time 9 that is read with count 0, and a type 1 row at time 6 that
    // is unread, give the type 1 entry from time 6.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<CoinNotify>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CoinNotify> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("CoinNotifyEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfNotifyId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfContentJson = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("url");
          final List<CoinNotify> _result = new ArrayList<CoinNotify>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoinNotify _item;
            final Integer _tmpNotifyId;
            if (_cursor.isNull(_cursorIndexOfNotifyId)) {
              _tmpNotifyId = null;
            } else {
              _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
            }
            final boolean _tmpEnabled;
            _tmpEnabled = _cursor.getInt(_cursorIndexOfUnread) != 0;
            final int _tmpBadge;
            _tmpBadge = _cursor.getInt(_cursorIndexOfCount);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContentJson;
            _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item = new CoinNotify(_tmpNotifyId,_tmpGroupId,_tmpTitle,_tmpContentJson,_tmpTimestamp,_tmpAvatar,_tmpEnabled,_tmpBadge);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<CoinNotify>> findSince(long timestamp) {
    // Both selects use a strict greater-than. The inner max is taken over all rows of the type, so
    // a non-2 type appears only if its latest row overall is newer than the bound. With bound 10,
    // type 1 rows at 12 and 15 give the row at 15, and a type 3 whose latest row is at 8 is left
    // out.
    final String _sql = "select * from CoinNotifyEntity where type = 2 and timestamp > ? union \n"
            + "select * from CoinNotifyEntity where type != 2 and timestamp > ? and timestamp = (select max(n.timestamp) from CoinNotifyEntity n where n.type = CoinNotifyEntity.type) group by type order by timestamp desc";
    // Two arguments, one for each placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both placeholders get the same timestamp. Binding happens once here, so every recompute
    // filters on this value.
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    return new ComputableLiveData<List<CoinNotify>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CoinNotify> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("CoinNotifyEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfNotifyId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfContentJson = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("url");
          final List<CoinNotify> _result = new ArrayList<CoinNotify>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoinNotify _item;
            final Integer _tmpNotifyId;
            if (_cursor.isNull(_cursorIndexOfNotifyId)) {
              _tmpNotifyId = null;
            } else {
              _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
            }
            final boolean _tmpEnabled;
            _tmpEnabled = _cursor.getInt(_cursorIndexOfUnread) != 0;
            final int _tmpBadge;
            _tmpBadge = _cursor.getInt(_cursorIndexOfCount);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContentJson;
            _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item = new CoinNotify(_tmpNotifyId,_tmpGroupId,_tmpTitle,_tmpContentJson,_tmpTimestamp,_tmpAvatar,_tmpEnabled,_tmpBadge);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
