package com.netease.nimlib.database.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A table and its schema versions: the create SQL of its newest version, and for each version the
 * SQL that upgrades an older one to it.
 */
public class Table {

    public abstract static class Version {
        private final int version;

        public Version(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }

        public abstract String[] getCreateSql();

        /**
         * SQL from the given older version to this one, or null when there is none.
         */
        public abstract String[] getUpgradeSql(Version option);
    }

    private final String name;
    private final List<Version> versions = new ArrayList<>();

    public Table(String name) {
        this.name = name;
    }

    public Table addVersion(Version version) {
        versions.add(version);
        return this;
    }

    public String getName() {
        return name;
    }

    public Version getLatest() {
        Version latest = null;
        for (Version v : versions) {
            if (latest == null || v.getVersion() > latest.getVersion()) {
                latest = v;
            }
        }
        return latest;
    }

    public List<Version> getVersions() {
        return versions;
    }
}
