/*
 * Defines the SQL schema for six tables and hands it out as Table objects, each holding a single
 * version numbered 1. getTables builds the array from one private factory per table, and each
 * factory registers an anonymous Table.Version whose getCreateSql gives the CREATE TABLE statement
 * followed by its index statements, while getUpgradeSql returns null. NimCacheDatabase passes this
 * array to the open method it inherits, so these statements are the schema that database is opened
 * with.
 */
package com.netease.nimlib.database;

import com.netease.nimlib.database.base.Table;

public class DatabaseTables {

    /**
     * Builds a new array with new Table objects on every call, always in the same order: team,
     * tuser, uinfo, friend, user_tag, robot.
     */
    public static Table[] getTables() {

        return new Table[]{
                teamTable(),
                tuserTable(),
                uinfoTable(),
                friendTable(),
                userTagTable(),
                robotTable()
        };
    }

    private static Table teamTable() {
        // Team rows are keyed by id, and name and creator are NOT NULL, so an insert without
        // either is rejected.
        return new Table("team")
                .addVersion(new Table.Version(1) {
                    @Override
                    public String[] getCreateSql() {
                        // The table statement is listed before its index because the index refers
                        // to the table; IF NOT EXISTS lets the whole array run again on an
                        // existing database without error.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS team(id Varchar(16) NOT NULL PRIMARY KEY, app_id Long, type Integer, name Varchar(32) NOT NULL, creator Varchar(32) NOT NULL, level Integer, valid_flag, Integer, count Integer, member_tt Integer, create_time Integer, update_time Integer, intro TEXT, bits Integer, icon Varchar(1024), custom TEXT, member_flag Integer)",
                                "CREATE INDEX IF NOT EXISTS team_id_index on team(id)"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(Table.Version option) {
                        // Returns null for any option, so version 1 of this table carries no
                        // upgrade statements.
                        return null;
                    }
                });
    }

    private static Table tuserTable() {
        return new Table("tuser")
                .addVersion(new Table.Version(1) {
                    @Override
                    public String[] getCreateSql() {
                        // The unique index on (tid, account) allows one row per pair, so inserting
                        // the same account under the same tid twice violates it; the second index
                        // serves lookups by tid alone. mute becomes 0 when an insert leaves it
                        // out.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS tuser(tid Varchar(16) NOT NULL, account Varchar(32) NOT NULL, invitor Varchar(32) NOT NULL, type Integer, nick Varchar(32), bits Integer, valid_flag Integer, create_time Integer, update_time Integer, custom Varchar(1024), mute Integer DEFAULT 0)",
                                "CREATE UNIQUE INDEX IF NOT EXISTS tuser_tid_account_index on tuser(tid, account)",
                                "CREATE INDEX IF NOT EXISTS tuser_tid_index on tuser(tid)"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(Table.Version option) {
                        return null;
                    }
                });
    }

    private static Table uinfoTable() {
        return new Table("uinfo")
                .addVersion(new Table.Version(1) {
                    @Override
                    public String[] getCreateSql() {
                        // Apart from the account key, only name is NOT NULL; omitted text columns
                        // become NULL, while gender and updatetime become 0. The index pairs
                        // account with updatetime.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS uinfo(account Varchar(32) PRIMARY KEY NOT NULL, name Varchar(32) NOT NULL, icon Varchar(256) DEFAULT NULL, sign Varchar(256) DEFAULT NULL, gender Integer DEFAULT 0, email Varchar(64) DEFAULT NULL, birth Varchar(16) DEFAULT NULL, mobile Varchar(32) DEFAULT NULL, ex Varchar(1024) DEFAULT NULL, updatetime LONG DEFAULT 0)",
                                "CREATE INDEX IF NOT EXISTS uinfo_account_updatetime_index on uinfo(account, updatetime)"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(Table.Version option) {
                        return null;
                    }
                });
    }

    private static Table friendTable() {
        return new Table("friend")
                .addVersion(new Table.Version(1) {
                    @Override
                    public String[] getCreateSql() {
                        // faccid is the primary key, so there is at most one row per faccid; accid
                        // and the other columns have no defaults and are NULL when omitted.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS friend(faccid Varchar(32) PRIMARY KEY NOT NULL, accid Varchar(32), alias Varchar(32), bits Long, flag Integer, beflag Integer, source Integer, rv Long, createtime Long, updatetime Long,ex Varchar(32) )",
                                "CREATE INDEX IF NOT EXISTS friend_account_index on friend(faccid)"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(Table.Version option) {
                        return null;
                    }
                });
    }

    private static Table userTagTable() {
        return new Table("user_tag")
                .addVersion(new Table.Version(1) {
                    @Override
                    public String[] getCreateSql() {
                        // One row per account, enforced by the primary key; mute, black and both
                        // times are NULL unless set.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS user_tag(account Varchar(32) PRIMARY KEY NOT NULL, mute Integer, black Integer, createtime Long, updatetime Long)",
                                "CREATE INDEX IF NOT EXISTS user_tag_account_index on user_tag(account)"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(Table.Version option) {
                        return null;
                    }
                });
    }

    private static Table robotTable() {
        return new Table("robot")
                .addVersion(new Table.Version(1) {
                    @Override
                    public String[] getCreateSql() {
                        // The index on (account, botid) is not unique, so only the account primary
                        // key limits duplicates; createtime and updatetime default to 0 and the
                        // text columns to NULL.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS robot(account Varchar(32) PRIMARY KEY NOT NULL, name Varchar(32) DEFAULT NULL, icon Varchar(256) DEFAULT NULL, intro Varchar(256) DEFAULT NULL, createtime LONG DEFAULT 0, updatetime LONG DEFAULT 0,botid Varchar(32) DEFAULT NULL)",
                                "CREATE INDEX IF NOT EXISTS robot_account_botid_index on robot(account, botid)"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(Table.Version option) {
                        return null;
                    }
                });
    }
}
