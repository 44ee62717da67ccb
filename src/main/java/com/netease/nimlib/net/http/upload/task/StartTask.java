/*
 * Around-closure shaped like CancelTask, but it forwards to NosUploadTask.startBody and returns
 * that call's result.
 */
package com.netease.nimlib.net.http.upload.task;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartTask extends AroundClosure {

    public StartTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] event) {
        Object[] state = this.state;
        return NosUploadTask.startBody((NosUploadTask) state[0], (JoinPoint) state[1]);
    }
}
