/*
 * Keeps a profile's work and education lists ordered as entries are added, replaced or removed,
 * and ends each change with a sort by begin month, latest first. Upserts and removals match
 * entries by record id. parseMonth turns a "yyyy-MM" begin into a Date and returns null for
 * anything it cannot read.
 */
package com.netease.bima.core.proto.model.profile;

import android.text.TextUtils;

import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.model.AccountInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ExperienceUtil {

    /**
     * A single instance is shared by every parseMonth call; "2015-09" parses to the first day of
     * that month.
     */
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * The session must not be null. The first entry whose id equals edu's id is dropped and edu is
     * appended; with a null id nothing matches, so edu is added next to the existing entries.
     */
    public static void upsertEducation(UserProfile session, EducationExperience edu) {
        if (session.getEducations() == null) {
            session.setEducations(new ArrayList<EducationExperience>());
        }

        List<EducationExperience> educations = session.getEducations();
        EducationExperience old = null;
        for (EducationExperience e : educations) {
            if (e.recordId != null && e.recordId.equals(edu.recordId)) {
                old = e;
                break;
            }
        }

        if (old != null) {
            educations.remove(old);
        }

        educations.add(edu);

        // Collections.sort is stable, so edu ends up after any other entries with the same begin
        // month.
        sortByBeginDesc(educations);
    }

    /**
     * Follows the same steps as upsertEducation on the jobs list: drop the first id match, append,
     * sort.
     */
    public static void upsertWork(UserProfile session, WorkExperience work) {
        if (session.getJobs() == null) {
            session.setJobs(new ArrayList<WorkExperience>());
        }

        List<WorkExperience> works = session.getJobs();

        WorkExperience old = null;
        for (WorkExperience e : works) {
            if (e.recordId != null && e.recordId.equals(work.recordId)) {
                old = e;
                break;
            }
        }

        if (old != null) {
            works.remove(old);
        }

        works.add(work);

        sortByBeginDesc(works);
    }

    /**
     * Type 1 targets jobs and type 2 educations. Any other type leaves list null, so both helpers
     * do nothing, and a null session is skipped as a whole.
     */
    public static void removeByType(UserProfile session, int type, String id) {
        if (session != null) {
            List<? extends AccountInfo> list = null;
            switch (type) {
                case 1:
                    list = session.getJobs();
                    break;
                case 2:
                    list = session.getEducations();
                    break;
            }

            removeById(list, id);
            sortByBeginDesc(list);
        }
    }

    private static void sortByBeginDesc(List<? extends AccountInfo> list) {
        if (list != null) {
            // The order is descending because r is compared to l: with lhs "2018-03" and rhs
            // "2015-09" the result is negative, so the 2018 entry comes first.
            Collections.sort(list, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {

                    return compareBegin((AccountInfo) lhs, (AccountInfo) rhs);
                }

                public int compareBegin(AccountInfo lhs, AccountInfo rhs) {
                    int result = 0;

                    // A null, empty, "now" or unparsable begin counts as latest and sorts first;
                    // two such begins compare as 0.
                    try {
                        Date l = parseMonth(lhs.getBegin());
                        Date r = parseMonth(rhs.getBegin());
                        if (l == null || r == null) {
                            result = l == null ? (r == null ? 0 : -1) : 1;
                        } else {
                            result = r.compareTo(l);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Removes every entry with that id, not just the first; a null or empty id leaves the list
     * unchanged. Matches are gathered first so the list is not changed while it is being iterated.
     */
    private static void removeById(List<? extends AccountInfo> list, String id) {
        if (list != null && !TextUtils.isEmpty(id)) {
            List<AccountInfo> old = new ArrayList<>();
            for (AccountInfo i : list) {
                if (id.equals(i.getRecordId())) {
                    old.add(i);
                }
            }

            list.removeAll(old);
        }
    }

    public static Date parseMonth(String s) {
        Date date = null;
        // "now", null and empty skip parsing and return null, and so does text that makes parse
        // throw ParseException.
        if (!"now".equals(s) && !TextUtils.isEmpty(s)) {
            SimpleDateFormat format = monthFormat;
            try {
                date = format.parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }
}
