/*
 * AspectJ around-closure that, when run, calls NosUploadTask.cancelBody with the task and join
 * point held in its state array and returns null.
 */
package com.netease.nimlib.net.http.upload.task;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelTask extends AroundClosure {

    public CancelTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] event) {
        Object[] state = this.state;
        // state[0] must be a NosUploadTask and state[1] a JoinPoint, or the casts throw.
        NosUploadTask.cancelBody((NosUploadTask) state[0], (JoinPoint) state[1]);
        return null;
    }
}
