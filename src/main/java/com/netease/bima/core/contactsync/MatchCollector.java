/*
 * Collects search hits into a ContactQueryParams without duplicates: friends go into contacts,
 * teams matched by name go into teams, and accounts matched through a team go into groups of team
 * id and account list.
 */
package com.netease.bima.core.contactsync;

import android.util.Pair;

import com.netease.bima.core.contact.ContactQueryParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class MatchCollector {

    private final ContactQueryParams result;

    MatchCollector(ContactQueryParams result) {
        this.result = result;
    }

    /**
     * Both halves must reach the limit. Example: with limit 3, 3 contacts, 1 team and 1 group, the
     * first test gives 3 >= 3 but the second gives 2 < 3, so the result is false.
     */
    public final boolean hasEnough() {
        return this.result.contacts.size() >= this.result.limit &&
                (this.result.teams.size() + this.result.groups.size() >= this.result.limit);
    }

    /**
     * A linear contains keeps each list free of repeats, at the cost of a scan on every add.
     */
    private static <T> void addUnique(List<T> v, T item) {
        if (!v.contains(item)) {
            v.add(item);
        }
    }

    public final void addFriend(String item) {
        addUnique(this.result.contacts, item);
    }

    public final void addTeam(String item) {
        addUnique(this.result.teams, item);
    }

    public final void linkNicks(String account, MultiValue<String> teams) {
        linkNick(account, teams.first);
        if (teams.extras != null) {
            for (String one : teams.extras) {
                linkNick(account, one);
            }
        }
    }

    public final void linkNick(String account, String id) {
        // Teams that already matched by name are not grouped again
        if (!this.result.teams.contains(id)) {
            Pair<String, List<String>> team = null;
            // Groups are searched linearly by team id; an existing group gains the account at most
            // once, and otherwise a new group starts with it.
            Iterator<Pair<String, List<String>>> iterator = this.result.groups.iterator();
            while (iterator.hasNext()) {
                Pair<String, List<String>> q = iterator.next();
                if (q.first.equals(id)) {
                    team = q;
                    break;
                }
            }
            if (team != null) {
                addUnique(team.second, account);
            } else {
                List<String> items = new ArrayList<>();
                items.add(account);
                this.result.groups.add(new Pair<>(id, items));
            }
        }
    }
}
