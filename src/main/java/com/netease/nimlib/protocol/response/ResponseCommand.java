package com.netease.nimlib.protocol.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the service and the command ids (given as command or as types) whose packets a response
 * class parses. ResponseRegistry reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ResponseCommand {
    int service();

    String[] command() default {};

    String[] types() default {};
}
