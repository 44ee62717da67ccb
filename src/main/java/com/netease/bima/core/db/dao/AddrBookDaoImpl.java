/*
 * Implements AddrBookDao2 by hand in Room's style, mapping the addrbooks table to AddrBook objects
 * over one RoomDatabase. Writes go through one of two prepared insertion adapters, each wrapped in
 * a database transaction. The adapters differ only in whether a key conflict replaces the existing
 * row or skips the new one. Reads acquire a pooled RoomSQLiteQuery, run it through the database
 * and copy every cursor row into a new AddrBook by column name. Every read closes the cursor and
 * releases the query in a finally block. The object holds no state beyond the database and the two
 * adapters.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.netease.bima.core.db.entity.AddrBook;

import java.util.ArrayList;
import java.util.List;

public class AddrBookDaoImpl implements AddrBookDao2 {
    private final RoomDatabase database;

    /**
     * Adapter whose statement replaces a conflicting row; only saveAddrBooks uses it.
     */
    private final EntityInsertionAdapter insertOrReplaceAdapter;

    /**
     * Adapter whose statement skips a conflicting row and leaves the stored row untouched; only
     * insertAddrBooksReturnIds uses it.
     */
    private final EntityInsertionAdapter insertOrIgnoreAdapter;

    /**
     * Both adapters are built eagerly against the same database, so their SQL and binding stay
     * fixed for the lifetime of this object.
     */
    public AddrBookDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // The adapter is untyped, so the entity is cast here; passing anything other than
                // an AddrBook throws ClassCastException.
                bindAddrBook(statement, (AddrBook)entity);
            }

            @Override
            public String createQuery() {
                // The seven placeholders follow this column order, and bindAddrBook must match it
                // index for index.
                return "INSERT OR REPLACE INTO `addrbooks`(`mobile`,`name`,`accid`,`reported`,`read`,`deleted`,`time`) VALUES (?,?,?,?,?,?,?)";
            }

            // Binds one AddrBook to the 1-based placeholders. The string columns and time bind SQL
            // NULL when absent. Example: mobile "x" with name and time null binds ("x", NULL,
            // accid, reported, read, deleted, NULL).
            public void bindAddrBook(SupportSQLiteStatement stmt, AddrBook value) {
                if (value.getMobile() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMobile());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getAccid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAccid());
                }
                // reported, read and deleted come back as primitive ints, so they are always bound
                // as numbers and never as NULL.
                stmt.bindLong(4, value.getReported());
                stmt.bindLong(5, value.getRead());
                stmt.bindLong(6, value.getDeleted());
                // time is a boxed Long; checking it before unboxing avoids a NullPointerException
                // and stores NULL instead.
                if (value.getTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getTime());
                }
            }
        };
        // Binds exactly as the replace adapter does and differs only in the conflict clause, so
        // any column change must be made in both copies.
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindAddrBook(statement, (AddrBook)entity);
            }

            @Override
            public String createQuery() {
                // OR IGNORE turns a conflicting row into a no-op instead of an error, so the batch
                // carries on past duplicates.
                return "INSERT OR IGNORE INTO `addrbooks`(`mobile`,`name`,`accid`,`reported`,`read`,`deleted`,`time`) VALUES (?,?,?,?,?,?,?)";
            }

            public void bindAddrBook(SupportSQLiteStatement stmt, AddrBook value) {
                if (value.getMobile() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMobile());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getAccid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAccid());
                }
                stmt.bindLong(4, value.getReported());
                stmt.bindLong(5, value.getRead());
                stmt.bindLong(6, value.getDeleted());
                if (value.getTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getTime());
                }
            }
        };
    }

    @Override
    public void saveAddrBooks(List<AddrBook> accountInfos) {
        // All inserts share one transaction, and setTransactionSuccessful runs only after every
        // row is written. endTransaction in finally then commits, or rolls back the whole batch if
        // an insert threw. Example: with three books where the second fails, none of the three is
        // stored.
        this.database.beginTransaction();
        try {
            // Each element is bound and executed in turn. Under REPLACE, SQLite deletes any
            // existing row that clashes on a unique key before inserting the new one.
            this.insertOrReplaceAdapter.insert(accountInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insertAddrBooksReturnIds(List<AddrBook> accountInfos) {
        // The same transaction pattern as saveAddrBooks, so a failure part way leaves no rows
        // inserted and no IDs returned.
        this.database.beginTransaction();
        long[] _result;
        try {
            // Gives one row ID per input in input order, with -1 where OR IGNORE skipped the row.
            // Example: [new book, duplicate] yields [its rowid, -1].
            _result = this.insertOrIgnoreAdapter.insertAndReturnIdsArray(accountInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        // The IDs are returned only after endTransaction has closed the transaction.
        return _result;
    }

    @Override
    public List<AddrBook> getAddrBooksByMobiles(List<String> mobiles) {
        // The IN list has a variable length, so the SQL is built per call with one placeholder per
        // mobile. Example: three mobiles give "select * from addrbooks where mobile in (?,?,?)",
        // with arguments bound at indexes 1 to 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from addrbooks where mobile in (");
        final int _inputSize = mobiles.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The query is acquired with exactly as many arguments as there are placeholders, so the
        // two counts must stay equal.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : mobiles) {
            // A null mobile binds NULL, which matches nothing under IN, so it adds no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are resolved once by name, before the loop. A missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
            final int _cursorIndexOfReported = _cursor.getColumnIndexOrThrow("reported");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // The cursor's row count sets the list's initial capacity.
            final List<AddrBook> _result = new ArrayList<AddrBook>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AddrBook _item_1;
                _item_1 = new AddrBook();
                final String _tmpMobile;
                _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                _item_1.setMobile(_tmpMobile);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpAccid;
                _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                _item_1.setAccid(_tmpAccid);
                final int _tmpReported;
                _tmpReported = _cursor.getInt(_cursorIndexOfReported);
                _item_1.setReported(_tmpReported);
                final int _tmpRead;
                _tmpRead = _cursor.getInt(_cursorIndexOfRead);
                _item_1.setRead(_tmpRead);
                final int _tmpDeleted;
                _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
                _item_1.setDeleted(_tmpDeleted);
                final Long _tmpTime;
                // time is tested for NULL first, so an absent timestamp stays null in the entity
                // instead of becoming 0.
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                }
                _item_1.setTime(_tmpTime);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released back to Room's pool; the query
            // must not be touched after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AddrBook> getUnreportedAddrBooks() {
        // Fixed SQL with no arguments, so the query is acquired with a count of 0. Only rows whose
        // reported column is exactly 0 are returned.
        final String _sql = "select * from addrbooks where reported = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
            final int _cursorIndexOfReported = _cursor.getColumnIndexOrThrow("reported");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final List<AddrBook> _result = new ArrayList<AddrBook>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AddrBook _item;
                _item = new AddrBook();
                final String _tmpMobile;
                _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                _item.setMobile(_tmpMobile);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpAccid;
                _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                _item.setAccid(_tmpAccid);
                final int _tmpReported;
                _tmpReported = _cursor.getInt(_cursorIndexOfReported);
                _item.setReported(_tmpReported);
                final int _tmpRead;
                _tmpRead = _cursor.getInt(_cursorIndexOfRead);
                _item.setRead(_tmpRead);
                final int _tmpDeleted;
                _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
                _item.setDeleted(_tmpDeleted);
                final Long _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AddrBook> getAddrBooksWithAccid() {
        // SQLite reads the postfix "not null" as a NOTNULL test, so rows with a NULL accid are
        // excluded.
        final String _sql = "select * from addrbooks where accid not null";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
            final int _cursorIndexOfReported = _cursor.getColumnIndexOrThrow("reported");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // The row mapping is identical to the other two readers, so a new column must be added
            // in all three loops.
            final List<AddrBook> _result = new ArrayList<AddrBook>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AddrBook _item;
                _item = new AddrBook();
                final String _tmpMobile;
                _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                _item.setMobile(_tmpMobile);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpAccid;
                _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                _item.setAccid(_tmpAccid);
                final int _tmpReported;
                _tmpReported = _cursor.getInt(_cursorIndexOfReported);
                _item.setReported(_tmpReported);
                final int _tmpRead;
                _tmpRead = _cursor.getInt(_cursorIndexOfRead);
                _item.setRead(_tmpRead);
                final int _tmpDeleted;
                _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
                _item.setDeleted(_tmpDeleted);
                final Long _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
