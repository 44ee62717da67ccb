/*
 * Reads and writes rows of relation_configs through one RoomDatabase. Each finder builds a pooled
 * RoomSQLiteQuery and binds its strings with the null-aware bind helper. It then hands the query
 * to query, which maps every row to a RelationConfig, closes the cursor and releases the
 * statement. insertRelations writes a whole batch with a replacing insert inside one transaction.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.netease.bima.core.db.entity.RelationConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of RelationInsertDao: plain reads and replacing writes of relation_configs.
 */
public class RelationConfigDaoImpl implements RelationInsertDao {
    /**
     * Every method runs its query or transaction on this database synchronously, on the caller's
     * thread.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor. Its bind maps the six RelationConfig fields to the columns in
     * the order the INSERT lists them.
     */
    private final EntityInsertionAdapter __insertionAdapterOfRelationConfig;

    public RelationConfigDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRelationConfig = new EntityInsertionAdapter<RelationConfig>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that collides with an existing one on a unique key
                // replaces that row instead of failing the batch.
                return "INSERT OR REPLACE INTO `relation_configs`(`accid`,`fAccid`,`alias`,`bits`,`ct`,`ut`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RelationConfig value) {
                // The three string columns bind NULL for null fields. The numeric fields are bound
                // as longs, so they are never NULL.
                if (value.getAccid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccid());
                }
                if (value.getFAccid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFAccid());
                }
                if (value.getAlias() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAlias());
                }
                stmt.bindLong(4, value.getBits());
                stmt.bindLong(5, value.getCreateTime());
                stmt.bindLong(6, value.getUpdateTime());
            }
        };
    }

    @Override
    public RelationConfig findRelation(String accid, String fAccid) {
        // Two arguments: accid goes to index 1 and fAccid to index 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from relation_configs where accid = ? and fAccid = ?", 2);
        bind(_statement, 1, accid);
        bind(_statement, 2, fAccid);
        final List<RelationConfig> _result = query(_statement);
        // Returns only the first matching row, or null when no row matches.
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public List<RelationConfig> findRelationsIn(String accid, List<String> fAccids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from relation_configs where accid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and fAccid in (");
        // A null fAccids throws NullPointerException here. An empty list produces "in ()", which
        // SQLite accepts and which matches no row.
        final int _inputSize = fAccids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The argument count is one for accid plus one per fAccid. For example, accid a with
        // fAccids [b, c] gives "... accid = ? and fAccid in (?,?)", with a bound at 1, b at 2 and
        // c at 3.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + _inputSize);
        bind(_statement, 1, accid);
        int _argIndex = 2;
        for (String _item : fAccids) {
            bind(_statement, _argIndex, _item);
            _argIndex++;
        }
        // No ORDER BY is given, so rows need not follow the order of fAccids. An fAccid with no
        // row is simply absent from the result.
        return query(_statement);
    }

    @Override
    public void insertRelations(List<RelationConfig> relations) {
        // The batch shares one transaction, so if any row throws, endTransaction rolls back every
        // row of the call.
        __db.beginTransaction();
        try {
            __insertionAdapterOfRelationConfig.insert(relations);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * A null value binds SQL NULL. A column = NULL comparison never matches, so a null accid or
     * fAccid finds no rows.
     */
    private static void bind(RoomSQLiteQuery statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private List<RelationConfig> query(RoomSQLiteQuery _statement) {
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are resolved once by name, before the loop. A missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
            final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
            final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
            final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
            final List<RelationConfig> _result = new ArrayList<RelationConfig>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RelationConfig _item = new RelationConfig();
                _item.setAccid(_cursor.getString(_cursorIndexOfAccid));
                _item.setFAccid(_cursor.getString(_cursorIndexOfFAccid));
                _item.setAlias(_cursor.getString(_cursorIndexOfAlias));
                _item.setBits(_cursor.getLong(_cursorIndexOfBits));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both the cursor and the statement are freed on normal return and on exception. The
            // statement goes back to Room's pool, so it must not be used after query returns.
            _cursor.close();
            _statement.release();
        }
    }
}
