package com.netease.nimlib.invocation;

import com.netease.nimlib.service.Transaction;

/**
 * Base of the service implementations: each call runs with its own transaction, through which an
 * asynchronous method replies (now, or when its request's response arrives).
 */
public abstract class AbstractService {

    protected Transaction getTransaction() {
        return Transaction.current();
    }
}
