package com.netease.cg.center.sdk.config;

/**
 * <pre>
 * desc   : 组件信息
 * </pre>
 */
public interface ModuleInfo {
    /**
     * Describes a component; getTargetClass gives the class it maps to.
     */
    String getName();
    String getDescription();
    int getVersionCode();
    Class getTargetClass();
}
