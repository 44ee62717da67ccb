package com.netease.nimlib.observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an observer service: each of its methods takes an observer and a register flag, and
 * NIMClient.getService answers it by (un)registering the observer for that method's events.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ObserveMarker {
}
