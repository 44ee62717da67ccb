/*
 * Wraps the platform TelephonyManager so callers can read SIM, subscriber, device and operator
 * values without checking the permission themselves. Every getter obtains the manager through
 * getTelephonyManager, which hands it out only when PermissionManager reports READ_PHONE_STATE as
 * granted. Each getter returns null when no manager comes back, except getDataState, which returns
 * DATA_DISCONNECTED.
 */
package im.yixin.util.sys;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import im.yixin.permission.PermissionManager;
import im.yixin.util.log.LogUtil;

public class TelephonyUtil {
    public static final String TAG = "TelephonyUtil";

    /**
     * Returns null for a null context, when the permission is not granted, or when the check or
     * the service lookup throws. Exceptions are logged and not rethrown, so callers see only a
     * manager or null.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }

        try {
            boolean granted = PermissionManager.getInstance().check(context, Manifest.permission.READ_PHONE_STATE);
            if (granted) {
                return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
        } catch (SecurityException ex) {
            LogUtil.e(TAG, ex.getMessage());
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
        }
        return null;
    }

    public static String getSubscriberId(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getSubscriberId();
        }
        return null;
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getSimCountryIso();
        }
        return null;
    }

    public static String getLine1Number(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getLine1Number();
        }
        return null;
    }

    public static String getImei(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getDeviceId();
        }
        return null;
    }

    /**
     * Reads the same subscriber ID as getSubscriberId, so both methods return identical values for
     * the same context.
     */
    public static String getImsi(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getSubscriberId();
        }

        return null;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getSimOperator();
        }

        return null;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getNetworkOperator();
        }
        return null;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getNetworkOperatorName();
        }
        return null;
    }

    public static int getDataState(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            return manager.getDataState();
        }
        // Without a manager, the data state is reported as disconnected instead of as an error, so
        // a missing permission looks to callers the same as having no mobile data.
        return TelephonyManager.DATA_DISCONNECTED;
    }
}
