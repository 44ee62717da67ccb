/*
 * Keeps one process-wide registry mapping each plugin interface to one implementation built by
 * reflection; getPlugin returns null until registerPlugin has run for that interface.
 */
package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.log.Logger;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册逻辑实现
 */
public class InteractRegistry {

    /**
     * Keyed by interface class, so registering the same interface again replaces the earlier
     * instance.
     */
    private Map<Class<? extends InteractPlugin>, InteractPlugin> pluginInstances = new HashMap<>(2);

    public static InteractRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final InteractRegistry INSTANCE = new InteractRegistry();
    }

    /**
     * 加载扩展功能的实现
     */
    public synchronized <T> T getPlugin(Class<? extends InteractPlugin> clazz) {
        InteractPlugin instance = pluginInstances.get(clazz);
        if (instance == null) {
            return null;
        } else {
            // Unchecked cast: a wrong T surfaces as ClassCastException at the caller's assignment.
            return (T) instance;
        }
    }

    /**
     * 注册InteractPlugin的实现类
     *
     * @param clazz     InteractPlugin 接口
     * @param implClazz 具体实现类，通过反射实例化
     */
    public synchronized void registerPlugin(Class<? extends InteractPlugin> clazz, Class<? extends InteractPlugin> implClazz) {
        try {
            // newInstance needs an accessible no-argument constructor; on failure the error is
            // only logged and any earlier mapping stays.
            InteractPlugin instance = implClazz.newInstance();
            pluginInstances.put(clazz, instance);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError("can't new instance, e=" + e.getMessage());
        }
    }

}
