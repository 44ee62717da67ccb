/*
 * Stores, deletes and looks up buddy rows in the `buddys` table through Room, mapping each row's
 * eight columns to and from a Buddy entity. The constructor builds two statement adapters over the
 * same database. The insert-or-replace adapter serves insert and insertAll, and the delete
 * adapter, keyed on the accid and fAccid pair, serves delete. Writes run inside a database
 * transaction. The two finders build pooled queries, read the cursor by column name, and close the
 * cursor and release the query in a finally block.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class BuddyDao2 implements BuddyDao {
    // Used by every method: the adapters compile their statements against it, writes open
    // transactions on it, and the finders run their queries through it.
    private final RoomDatabase database;
    // Reused for every insert; its statement writes all eight columns in the order that
    // createQuery lists them.
    private final EntityInsertionAdapter insertionAdapter;
    // Matches rows on accid and fAccid only, so the other fields of the entity passed to delete
    // have no effect.
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    // Both adapters are built once here, and each binds parameter positions that must match the
    // column order in its own SQL string.
    public BuddyDao2(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<com.netease.bima.core.db.entity.Buddy>(database) {
            @Override
            public String createQuery() {
                // When a row conflicts on a unique or primary key constraint, SQLite deletes the
                // existing row and inserts this one, so inserting a known buddy overwrites all its
                // columns.
                return "INSERT OR REPLACE INTO `buddys`(`accid`,`fAccid`,`flag`,`sourceType`,`source`,`bits`,`ct`,`ut`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.netease.bima.core.db.entity.Buddy value) {
                final com.netease.bima.core.db.entity.Buddy reference=value;

                // Positions start at 1; string columns bind NULL when unset, while the numeric
                // fields below are bound directly as longs.
                if (reference.getAccid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, reference.getAccid());
                }


                if (reference.getFAccid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, reference.getFAccid());
                }


                stmt.bindLong(3, reference.getFlag());


                stmt.bindLong(4, reference.getSourceType());


                if (reference.getSource() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, reference.getSource());
                }


                stmt.bindLong(6, reference.getBits());


                // createTime and updateTime go to the `ct` and `ut` columns at positions 7 and 8.
                stmt.bindLong(7, reference.getCreateTime());


                stmt.bindLong(8, reference.getUpdateTime());

            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<com.netease.bima.core.db.entity.Buddy>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `buddys` WHERE `accid` = ? AND `fAccid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.netease.bima.core.db.entity.Buddy value) {
                final com.netease.bima.core.db.entity.Buddy reference=value;

                // A null id binds NULL, and because `= NULL` is never true in SQL, such an entity
                // matches no row and nothing is deleted.
                if (reference.getAccid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, reference.getAccid());
                }


                if (reference.getFAccid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, reference.getFAccid());
                }

            }
        };
    }

    @Override
    public void insert(com.netease.bima.core.db.entity.Buddy member) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back; on success, endTransaction commits.
        database.beginTransaction();
        try {
            this.insertionAdapter.insert(member);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<com.netease.bima.core.db.entity.Buddy> members) {
        database.beginTransaction();
        try {
            // Every row of the list is written in this one transaction, so either all rows are
            // stored or, on an exception, none are.
            this.insertionAdapter.insert(members);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(com.netease.bima.core.db.entity.Buddy member) {
        database.beginTransaction();
        try {
            // handle returns the number of deleted rows, which is dropped here, so a Buddy with no
            // matching row is not treated as an error.
            this.deletionAdapter.handle(member);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public com.netease.bima.core.db.entity.Buddy findBuddy(final String memberId, final String buddyId){
        // acquire takes a query from Room's pool sized for two arguments; it must be released, as
        // the finally block does, and not used afterwards.
        final RoomSQLiteQuery _statement=RoomSQLiteQuery.acquire("select * from buddys where accid = ? and fAccid = ?", 2);
        int _argIndex = 1;
        if (memberId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, memberId);
        }
        _argIndex = 2;
        if (buddyId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, buddyId);
        }
        final Cursor _cursor=database.query(_statement);
        try{

            final int _cursorIndexOfAccid=_cursor.getColumnIndexOrThrow("accid");
            final int _cursorIndexOfFAccid=_cursor.getColumnIndexOrThrow("fAccid");
            final int _cursorIndexOfFlag=_cursor.getColumnIndexOrThrow("flag");
            final int _cursorIndexOfSourceType=_cursor.getColumnIndexOrThrow("sourceType");
            final int _cursorIndexOfSource=_cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfFlags=_cursor.getColumnIndexOrThrow("bits");
            final int _cursorIndexOfCt=_cursor.getColumnIndexOrThrow("ct");
            final int _cursorIndexOfUt=_cursor.getColumnIndexOrThrow("ut");
            final com.netease.bima.core.db.entity.Buddy _result;
            // Only the first row is read; when no row matches, the method returns null rather than
            // an empty Buddy.
            if(_cursor.moveToFirst()){

                final String _tmpAccid;
                _tmpAccid=_cursor.getString(_cursorIndexOfAccid);
                final String _tmpFAccid;
                _tmpFAccid=_cursor.getString(_cursorIndexOfFAccid);
                _result=new com.netease.bima.core.db.entity.Buddy();
                _result.setAccid(_tmpAccid);
                _result.setFAccid(_tmpFAccid);
                _result.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _result.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
                _result.setSource(_cursor.getString(_cursorIndexOfSource));
                _result.setBits(_cursor.getLong(_cursorIndexOfFlags));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCt));
                _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUt));
            }else{
                _result=null;
            }
            return _result;
        }finally{
            // Closing and releasing in finally also runs when a column lookup throws, so neither
            // the cursor nor the pooled query is left open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<com.netease.bima.core.db.entity.Buddy> findBuddys(final String memberId, final List<String> buddyIds){
        // The IN list varies in size from call to call, so the SQL is built with one placeholder
        // per id. For memberId "m" and buddyIds ["a","b"] it reads `select * from buddys where
        // accid = ? and fAccid in (?,?)`, with m, a and b bound at positions 1, 2 and 3.
        final StringBuilder _stringBuilder=StringUtil.newStringBuilder();
        _stringBuilder.append("select * from buddys where accid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and fAccid in (");
        // A null list throws NullPointerException here; an empty list appends no placeholders and
        // leaves a single argument.
        final int _inputSize=buddyIds.size();
        StringUtil.appendPlaceholders(_stringBuilder,_inputSize);
        _stringBuilder.append(")");
        final String _sql=_stringBuilder.toString();
        final int _argCount=1+_inputSize;
        RoomSQLiteQuery _statement=RoomSQLiteQuery.acquire(_sql,_argCount);
        int _argIndex=1;

        if(memberId==null){
            _statement.bindNull(_argIndex);
        }else{
            _statement.bindString(_argIndex,memberId);
        }
        _argIndex=2;
        // Ids are bound in list order starting at position 2, right after memberId; a null id
        // binds NULL, which no fAccid can match through IN.
        for(String _item:buddyIds){
            if(_item==null){
                _statement.bindNull(_argIndex);
            }else{
                _statement.bindString(_argIndex,_item);
            }
            _argIndex++;
        }
        final Cursor _cursor=database.query(_statement);
        try{

            final int _cursorIndexOfAccid=_cursor.getColumnIndexOrThrow("accid");
            final int _cursorIndexOfFAccid=_cursor.getColumnIndexOrThrow("fAccid");
            final int _cursorIndexOfFlag=_cursor.getColumnIndexOrThrow("flag");
            final int _cursorIndexOfSourceType=_cursor.getColumnIndexOrThrow("sourceType");
            final int _cursorIndexOfSource=_cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfFlags=_cursor.getColumnIndexOrThrow("bits");
            final int _cursorIndexOfCt=_cursor.getColumnIndexOrThrow("ct");
            final int _cursorIndexOfUt=_cursor.getColumnIndexOrThrow("ut");
            // Sized to the row count. The list is empty, not null, when nothing matches, and
            // because the query has no ORDER BY, row order is whatever SQLite returns.
            final List<com.netease.bima.core.db.entity.Buddy> _result=new ArrayList<com.netease.bima.core.db.entity.Buddy>(_cursor.getCount());
            while(_cursor.moveToNext()){
                final com.netease.bima.core.db.entity.Buddy _item_1;

                final String _tmpAccid;
                _tmpAccid=_cursor.getString(_cursorIndexOfAccid);
                final String _tmpFAccid;
                _tmpFAccid=_cursor.getString(_cursorIndexOfFAccid);
                _item_1=new com.netease.bima.core.db.entity.Buddy();
                _item_1.setAccid(_tmpAccid);
                _item_1.setFAccid(_tmpFAccid);
                _item_1.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _item_1.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
                _item_1.setSource(_cursor.getString(_cursorIndexOfSource));
                _item_1.setBits(_cursor.getLong(_cursorIndexOfFlags));
                _item_1.setCreateTime(_cursor.getLong(_cursorIndexOfCt));
                _item_1.setUpdateTime(_cursor.getLong(_cursorIndexOfUt));
                _result.add(_item_1);
            }
            return _result;
        }finally{
            _cursor.close();
            _statement.release();
        }
    }
}
