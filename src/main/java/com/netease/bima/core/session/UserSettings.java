/*
 * Reads, observes and writes key-value user settings by sending each key to one of two backends.
 * Keys in a fixed set go to the NIM SDK settings service; all other keys go to local storage,
 * where the user flag picks between the per-user preferences store and the session database.
 * Boolean reads fall back to a per-key default table when the backend has no value. Writes return
 * a LiveData<Boolean> with the outcome: local writes post true straight away, while SDK writes
 * take their value from the SDK future.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.db.entity.Setting;
import com.netease.bima.core.login.NimLiveDataWrappers.BooleanCallbackLiveData;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.settings.SettingsService;

import im.yixin.aacex.LiveDatas;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserSettings extends BaseRepository {
    /**
     * Assigned in the constructor. For user=true, local observations go through its getDraftDao(),
     * while local reads and writes go through getSettingDao().
     */
    private final HomePreferences provider2;
    /**
     * Local backend: user=true uses the per-user HomePreferences store of the app session, false
     * uses the session database; values are kept as strings and converted on read and write.
     */
    private final SettingBackend localBackend = new SettingBackend() {
        @Override
        public LiveData<String> observeString(boolean user, String key) {
            return (user ? provider2.getDraftDao() : database.settingLiveDao(false)).getSetting(key);
        }

        @Override
        public LiveData<Boolean> observeBoolean(boolean user, String key) {
            // "ALLOW_SEARCH_ME" is stored inverted in the message repository
            if ("ALLOW_SEARCH_ME".equals(key)) {
                // For this key, reads, observations and writes all go through session flag 1L of
                // the session repository, so neither settings table is touched.
                return Converters.negateLiveData(provider.getSessionRepository().observeFlag(1L));
            } else {
                final LiveData<String> s = observeString(user, key);
                // An unset key's value also goes through the converter; if that yields null,
                // UserSettings.observeBoolean substitutes the per-key default.
                return Transformations.map(s, Converters.stringToBoolean);
            }
        }

        @Override
        public String getString(boolean user, String key) {
            return (user ? provider2.getSettingDao() : database.settingsDao()).getSetting(key);
        }

        @Override
        public Boolean getBoolean(boolean user, String key) {
            if ("ALLOW_SEARCH_ME".equals(key)) {
                return Converters.negate(provider.getSessionRepository().isSessionFlagSet(1L));
            } else {
                return Converters.stringToBoolean.apply(getString(user, key));
            }
        }

        @Override
        public Long getLong(boolean user, String key) {
            return Converters.stringToLong.apply(getString(user, key));
        }

        @Override
        public LiveData<Boolean> putString(boolean user, String key, String value) {
            (user ? provider2.getSettingDao() : database.settingsDao()).insert(new Setting(key, value));
            // The insert's outcome is not checked; true is posted regardless, so observers get it
            // on the main thread after the insert call has returned.
            return liveBoolean(true);
        }

        @Override
        public LiveData<Boolean> putBoolean(boolean user, String key, boolean value) {
            if ("ALLOW_SEARCH_ME".equals(key)) {
                // The session repository's own LiveData is returned, so the caller sees its real
                // outcome. The value is inverted, so passing true clears the flag.
                return provider.getSessionRepository().setFlag(1L, !value);
            } else {
                // Stored in string form so that getBoolean and observeBoolean read it back through
                // stringToBoolean.
                putString(user, key, Converters.boolToString.apply(value));
                return liveBoolean(true);
            }
        }

        @Override
        public LiveData<Boolean> putLong(boolean user, String key, long value) {
            putString(user, key, Converters.longToString.apply(value));
            return liveBoolean(true);
        }
    };

    private final SettingBackend nimBackend = new SettingBackend() {

        @Override
        public LiveData<String> observeString(boolean user, String key) {
            return null;
        }

        @Override
        public LiveData<Boolean> observeBoolean(final boolean user, String key) {
            LiveDatas.Loadable<String, Boolean> loadable = new LiveDatas.Loadable<>(new Function<String, Boolean>() {
                @Override
                public Boolean apply(String key) {
                    return getBoolean(user, key);
                }
            });
            // The Loadable runs getBoolean on the IO executor, which keeps the SDK query off the
            // caller's thread; its result becomes the LiveData's value.
            return loadable.load(dispatcher.getIoExecutor(), key);
        }

        @Override
        public String getString(boolean user, String key) {
            return null;
        }

        @Override
        public Boolean getBoolean(boolean user, String key) {
            SettingsService settingsService = NIMClient.getService(SettingsService.class);
            // A null here lets UserSettings fall back to the default, for example false for
            // HIDE_NOTIFY_DETAIL.
            if (settingsService == null) {
                return null;
            }
            if ("HIDE_NOTIFY_DETAIL".equals(key)) {
                return settingsService.isHideNotifyDetail();
            }
            // Any other key routed here yields null, so it resolves to its default, or to false.
            return null;
        }

        @Override
        public Long getLong(boolean user, String key) {
            return 0L;
        }

        @Override
        public LiveData<Boolean> putString(boolean user, String key, String value) {
            return liveBoolean(true);
        }

        @Override
        public LiveData<Boolean> putBoolean(boolean user, String key, boolean value) {
            LiveData<Boolean> liveData = null;
            SettingsService settingsService = NIMClient.getService(SettingsService.class);
            if (settingsService == null) {
                // Without the service, the write reports false at once.
                return liveBoolean(false);
            }
            InvocationFuture<Void> future = null;
            if ("HIDE_NOTIFY_DETAIL".equals(key)) {
                future = settingsService.updateHideNotifyDetail(value);
            }
            if (future != null) {
                // The returned LiveData is built from the SDK future instead of having a value
                // posted directly.
                liveData = new BooleanCallbackLiveData(future);
            }
            // A key with no matching SDK update call reports false.
            return liveData == null ? liveBoolean(false) : liveData;
        }

        @Override
        public LiveData<Boolean> putLong(boolean user, String key, long value) {
            return null;
        }
    };

    // keys handled by the NIM SDK instead of the local store
    private static final Set<String> specialKeys = new HashSet<String>(){
        {
            // This is the only key routed to the SDK backend. A key added here also needs branches
            // in nimBackend.getBoolean and putBoolean; otherwise its reads give null and its
            // writes report false.
            add("HIDE_NOTIFY_DETAIL");
        }
    };

    /**
     * Used when a boolean read gets null from the backend. Keys missing from this map have no
     * default.
     */
    private static final Map<String, Boolean> defaults;

    static {
        defaults = new HashMap<>();
        defaults.put("NEED_NOTIFY", true);
        defaults.put("HIDE_NOTIFY_DETAIL", false);
        defaults.put("NOTIFY_RING", true);
        defaults.put("NOTIFY_VIBRATE", true);
        defaults.put("EARPHONE_MODE", true);
        defaults.put("ALLOW_SEARCH_ME", true);
        defaults.put("FIRST_SAVE_ADDRESS", true);
    }

    public UserSettings(SessionManager provider) {
        super(provider, provider);
        // The anonymous backends above are created before this assignment, but they only read
        // provider2 when their methods are called, which happens after construction.
        provider2 = store.getPreferences();
    }

    /**
     * Routing depends only on the key; the user flag is passed through unchanged and only the
     * local backend uses it.
     */
    private SettingBackend backendFor(boolean user, String key) {
        return isSpecialKey(key) ? nimBackend : localBackend;
    }

    public final LiveData<String> observeString(boolean user, String key) {
        final SettingBackend backend = backendFor(user, key);
        return backend.observeString(user, key);
    }

    public final LiveData<Boolean> observeBoolean(boolean user, final String key) {
        final SettingBackend backend = backendFor(user, key);
        LiveData<Boolean> flags = backend.observeBoolean(user, key);
        return Transformations.map(flags, new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean input) {
                // Example: NEED_NOTIFY has never been stored, so the backend emits null and
                // observers receive true. For a key with no default, the null passes through.
                return input == null ? defaultValue(key) : input;
            }
        });
    }

    public final String getString(boolean user, String key) {
        final SettingBackend backend = backendFor(user, key);
        return backend.getString(user, key);
    }

    public final boolean getBoolean(boolean user, String key) {
        final SettingBackend backend = backendFor(user, key);
        Boolean boolObj = backend.getBoolean(user, key);
        if (boolObj == null) {
            boolObj = defaultValue(key);
        }
        // There are two levels of fallback: first the defaults map, then false. For example, an
        // unset FIRST_SAVE_ADDRESS gives true, while an unset key missing from the map gives
        // false.
        return boolObj != null ? boolObj : false;
    }

    public final boolean getBooleanOr(boolean user, String key, boolean defaultValue) {
        final SettingBackend backend = backendFor(user, key);
        Boolean value = backend.getBoolean(user, key);
        // This bypasses the defaults map, so the caller's value wins even for keys listed there.
        return value == null ? defaultValue : value;
    }

    public final long getLong(boolean user, String key) {
        final SettingBackend backend = backendFor(user, key);
        // The backend's Long is unboxed here, so a null from the backend would throw a
        // NullPointerException.
        return backend.getLong(user, key);
    }

    public final <T> T getMapped(boolean user, String key, Function<String, T> converter) {
        // The converter receives getString's raw result, which is always null for SDK-routed keys.
        return converter.apply(getString(user, key));
    }

    public final <T> LiveData<T> observeMapped(boolean user, String key, Function<String, T> converter) {
        // The converter runs on each emitted string, and only while the mapped LiveData has an
        // active observer.
        return Transformations.map(observeString(user, key), converter);
    }

    public final <T> LiveData<Boolean> putMapped(boolean user, String key, T value, Function<T, String> converter) {
        final SettingBackend backend = backendFor(user, key);
        // The value is converted to a string first, so it is stored exactly as putString would
        // store it. For SDK-routed keys, the string path ignores the value and reports true.
        return backend.putString(user, key, converter.apply(value));
    }

    public final LiveData<Boolean> putString(boolean user, String key, String value) {
        final SettingBackend backend = backendFor(user, key);
        return backend.putString(user, key, value);
    }

    public final LiveData<Boolean> putLong(boolean user, String key, long value) {
        final SettingBackend backend = backendFor(user, key);
        return backend.putLong(user, key, value);
    }

    public final LiveData<Boolean> putBoolean(boolean user, String key, boolean value) {
        final SettingBackend backend = backendFor(user, key);
        return backend.putBoolean(user, key, value);
    }

    private static boolean isSpecialKey(String key) {
        return specialKeys.contains(key);
    }

    private static Boolean defaultValue(String name) {
        return defaults.get(name);
    }

    private LiveData<Boolean> liveBoolean(boolean v) {
        MutableLiveData<Boolean> boolData = new MutableLiveData<>();
        // Using postValue lets backends call this from any thread. Because the value is delivered
        // later on the main thread, an immediate getValue() may still return null.
        boolData.postValue(v);
        return boolData;
    }

    /**
     * Implemented by the local and SDK backends above. A null from getBoolean means no stored
     * value and triggers the default lookup in UserSettings.
     */
    interface SettingBackend {
        LiveData<String> observeString(boolean user, String key);

        LiveData<Boolean> observeBoolean(boolean user, String key);

        String getString(boolean user, String key);

        Boolean getBoolean(boolean user, String key);

        Long getLong(boolean user, String key);

        LiveData<Boolean> putString(boolean user, String key, String value);

        LiveData<Boolean> putLong(boolean user, String key, long value);

        LiveData<Boolean> putBoolean(boolean user, String key, boolean value);
    }
}
