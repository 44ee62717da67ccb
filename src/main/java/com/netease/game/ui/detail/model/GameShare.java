/*
 * Value object for share data made of name, des, icon and an int gameinvestId. All four are
 * private and read through getters, and all four take part in equals, hashCode and toString.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

public final class GameShare {
    private String des;
    private int gameinvestId;
    private String icon;
    private String name;

    public final String getName() {
        return this.name;
    }

    public final String getDes() {
        return this.des;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final int getGameinvestId() {
        return this.gameinvestId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof GameShare)) {
                return false;
            }
            // The three strings are compared null-safely and the id by value; any single mismatch
            // makes the objects unequal.
            if (!Intrinsics.areEqual(this.name, ((GameShare) obj).name) || !Intrinsics.areEqual(this.des, ((GameShare) obj).des) || !Intrinsics.areEqual(this.icon, ((GameShare) obj).icon) || this.gameinvestId != ((GameShare) obj).gameinvestId) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the polynomial ((name*31 + des)*31 + icon)*31 + gameinvestId, with null strings
        // counting as 0; for example, all null strings and id 5 give 5.
        String str = this.name;
        int i2 = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = this.des;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.icon;
        if (str != null) {
            i2 = str.hashCode();
        }
        // gameinvestId is added raw as the last term, so two shares differing only by id have
        // hashes differing by exactly that amount.
        return ((hashCode + i2) * 31) + this.gameinvestId;
    }

    @Override
    public String toString() {
        return "GCGameDetailShare(name=" + this.name + ", des=" + this.des + ", icon=" + this.icon + ", gameinvestId=" + this.gameinvestId + ")";
    }
}
