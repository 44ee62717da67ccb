/*
 * Tracks one service call from invocation to reply and hands the outcome to the caller's callback
 * on the main thread. A thread-local publishes the transaction to the service method running on
 * the invoking thread. reply and abort each set replied under the instance lock, so whichever
 * comes first wins. The callback may be set before or after the reply, and deliver takes and
 * clears it, so one posted delivery runs it once.
 */
package com.netease.nimlib.service;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

import java.lang.reflect.Method;

/**
 * One call of a service method: its arguments, and its result once a request or the service
 * itself replies. setResult(int) sets the result code (200 is success), setResult(Object) the
 * value. The caller's future gets the reply on the main thread.
 */
public class Transaction {

    /**
     * Per-thread current transaction; setCurrent(null) removes the entry rather than storing null.
     */
    private static final ThreadLocal<Transaction> current = new ThreadLocal<>();
    /**
     * Created lazily under the class lock on the first post, bound to the main looper.
     */
    private static Handler mainHandler;

    private final Method method;
    private final Object[] args;
    /**
     * Starts at success, so a reply with no setResult(int) counts as success with a null value.
     */
    private int code = 200;
    private Object result;
    private Throwable exception;
    private boolean replied;
    private boolean aborted;
    private RequestCallback callback;
    private Runnable abortAction;

    private final AbortableFuture<Object> future = new AbortableFuture<Object>() {
        @Override
        public boolean abort() {
            return Transaction.this.abort();
        }

        @Override
        public void setCallback(RequestCallback<Object> requestCallback) {
            boolean deliver;
            synchronized (Transaction.this) {
                callback = requestCallback;
                // Reads replied under the same lock that stores the callback, so a racing reply
                // either sees the callback or is seen here; post runs outside the lock.
                deliver = replied;
            }
            if (deliver) {
                post();
            }
        }
    };

    public Transaction(Method method, Object[] args) {
        this.method = method;
        // Null args become an empty array, so getArgs never returns null.
        this.args = args != null ? args : new Object[0];
    }

    public static Transaction current() {
        return current.get();
    }

    public static void setCurrent(Transaction transaction) {
        if (transaction == null) {
            current.remove();
        } else {
            current.set(transaction);
        }
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }

    public Transaction setResult(int resultCode) {
        this.code = resultCode;
        return this;
    }

    public Transaction setResult(Object value) {
        this.result = value;
        return this;
    }

    public Transaction setException(Throwable throwable) {
        this.exception = throwable;
        return this;
    }

    public int getCode() {
        return code;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Runs when the caller aborts before the reply, e.g. to cancel a transfer.
     */
    public void setAbortAction(Runnable action) {
        this.abortAction = action;
    }

    public AbortableFuture getFuture() {
        return future;
    }

    public synchronized boolean isReplied() {
        return replied;
    }

    /**
     * Delivers the result; only the first reply counts.
     */
    public void reply() {
        synchronized (this) {
            // A second reply, or one after an abort, is dropped.
            if (replied) {
                return;
            }
            replied = true;
            // With no callback yet, the reply is only marked; setCallback posts it later.
            if (callback == null) {
                return;
            }
        }
        post();
    }

    private boolean abort() {
        Runnable action;
        synchronized (this) {
            // Marks replied as well, so a later reply is ignored; the abort action runs outside
            // the lock.
            if (replied || aborted) {
                return false;
            }
            aborted = true;
            replied = true;
            action = abortAction;
        }
        if (action != null) {
            action.run();
        }
        return true;
    }

    private void post() {
        synchronized (Transaction.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver() {
        RequestCallback target;
        synchronized (this) {
            // An abort after posting but before this runs suppresses delivery.
            if (aborted || callback == null) {
                return;
            }
            target = callback;
            callback = null;
        }
        // The exception wins over the code: when both are set, only onException is called;
        // otherwise code 200 means onSuccess and any other code goes to onFailed.
        if (exception != null) {
            target.onException(exception);
        } else if (code == 200) {
            target.onSuccess(result);
        } else {
            target.onFailed(code);
        }
    }
}
