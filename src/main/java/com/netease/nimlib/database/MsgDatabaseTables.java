/*
 * Declares the schema of the message database as a single version 1 for each of the four tables,
 * which BaseDatabase.open runs as create SQL on a new file. Each table's statements run in the
 * given order, so its indexes are created after the table itself.
 */
package com.netease.nimlib.database;

import com.netease.nimlib.database.base.Table;

/**
 * Tables of the message database: the messages (msghistory), the recent sessions (lstmsg), the
 * system messages (system_msg) and the acknowledged time of each session (session_ack).
 */
public class MsgDatabaseTables {

    public static Table[] getTables() {
        // BaseDatabase.insert uses CONFLICT_REPLACE, so inserting a message whose uuid exists
        // replaces that row through the unique uuid index, and the composite primary keys of
        // lstmsg and session_ack keep one row per session id and type.
        return new Table[]{
                table("msghistory",
                        "CREATE TABLE IF NOT EXISTS msghistory(id INTEGER PRIMARY KEY AUTOINCREMENT, uuid Varchar(64) NOT NULL, serverid Long, session_id Varchar(32) NOT NULL, session_type Integer, from_account Varchar(32), from_nick Varchar(64), msg_type Integer, direct Integer, status Integer, attach_status Integer, time Long, content TEXT, attach TEXT, remote_ext TEXT, local_ext TEXT, push_content TEXT, push_payload TEXT, config TEXT, bima_id Long, from_client Integer, fetch_mode Integer)",
                        "CREATE UNIQUE INDEX IF NOT EXISTS msghistory_uuid_index on msghistory(uuid)",
                        "CREATE INDEX IF NOT EXISTS msghistory_session_index on msghistory(session_id, session_type, time)"),
                table("lstmsg",
                        "CREATE TABLE IF NOT EXISTS lstmsg(session_id Varchar(32) NOT NULL, session_type Integer NOT NULL, msg_uuid Varchar(64), from_account Varchar(32), content TEXT, msg_type Integer, msg_status Integer, time Long, unread Integer DEFAULT 0, tag Long DEFAULT 0, tag_time Long DEFAULT 0, extension TEXT, attach TEXT, PRIMARY KEY(session_id, session_type))"),
                table("system_msg",
                        "CREATE TABLE IF NOT EXISTS system_msg(id INTEGER PRIMARY KEY AUTOINCREMENT, bima_id Long, type Integer, from_account Varchar(32), target_id Varchar(32), time Long, content TEXT, attach TEXT, status Integer, unread Integer)",
                        "CREATE INDEX IF NOT EXISTS system_msg_type_index on system_msg(type)"),
                table("session_ack",
                        "CREATE TABLE IF NOT EXISTS session_ack(session_id Varchar(32) NOT NULL, session_type Integer NOT NULL, time Long, PRIMARY KEY(session_id, session_type))")
        };
    }

    /**
     * The first statement is the CREATE TABLE and the rest its indexes; with version 1 as the only
     * version, a file already at version 1 is left as it is.
     */
    private static Table table(String name, final String... createSql) {
        return new Table(name).addVersion(new Table.Version(1) {
            @Override
            public String[] getCreateSql() {
                return createSql;
            }

            @Override
            public String[] getUpgradeSql(Table.Version option) {
                // Null means no upgrade steps; execAll in BaseDatabase skips a null array.
                return null;
            }
        });
    }
}
