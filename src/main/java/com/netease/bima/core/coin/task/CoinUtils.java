/*
 * Turns a task's source, achieve status and job fields into the codes that StateChecks and
 * ActionChecks test. resolveCoin remaps the statuses of non-power "bima" tasks, and
 * resolveSocialCoin offsets their social job amounts, so the results line up with 88, 99, 0 and
 * 10001.
 */
package com.netease.bima.core.coin.task;

import android.text.TextUtils;

public class CoinUtils {
    static int resolveCoin(String taskSource, boolean powerTask, int status) {
        // Only non-power "bima" tasks map their achieve status to a reward state
        if (!powerTask && TextUtils.equals("bima", taskSource)) {
            // Trace: status 0 becomes 88 (isCoinState), 1 becomes 99 (isPendingState), and 2 or
            // any other value becomes 0 (isEmptyState).
            switch (status) {
                case 0:
                    status = 88;
                    break;
                case 1:
                    status = 99;
                    break;
                case 2:
                    status = 0;
                    break;
                default:
                    status = 0;
                    break;
            }
        }
        return status;
    }

    // Social jobs of "bima" tasks are offset by 10000
    static int resolveSocialCoin(String taskSource, String job, int amount) {
        if (TextUtils.equals("bima", taskSource) && TextUtils.equals("SOCIAL", job)) {
            // Example: jobType 1 gives 10001, which isSocialType matches.
            amount = amount + 10000;
        }
        return amount;
    }

    public static class StateChecks {

        public static boolean isEmptyState(int state) {
            return state == 0;
        }

        public static boolean isCoinState(int state) {
            return state == 88;
        }

        /**
         * Accepts both 99 and 1, so a status counts as pending whether or not it went through
         * resolveCoin's mapping.
         */
        public static boolean isPendingState(int state) {
            return state == 99 || state == 1;
        }

    }

    public static class ActionChecks {

        public static boolean isAchieveType(int actionType) {
            return actionType == 6;
        }

        public static boolean isSocialType(int actionType) {
            return actionType == 10001;
        }
    }
}
