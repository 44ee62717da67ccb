/*
 * Wraps an ErrorInfo under the field name error.
 */
package com.netease.bima.core.proto.model;

public class ErrorHolder {

    public ErrorInfo error;

}
