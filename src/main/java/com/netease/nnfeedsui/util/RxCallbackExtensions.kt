/*
 * Kotlin extension wrappers that forward to the RxExtensionsKt helpers, so Kotlin callers write
 * stream.ioToMain() and can leave out any subscribe callback they don't need.
 */
package com.netease.nnfeedsui.util

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins

// The RxExtensionsKt helpers in the extension form and with the default callbacks that the
// Kotlin callers use.

fun <T> Observable<T>.ioToMain(): Observable<T> = RxExtensionsKt.ioToMain(this)

fun <T> Maybe<T>.ioToMain(): Maybe<T> = RxExtensionsKt.ioToMain(this)

/**
 * The default onError hands the error to RxJavaPlugins wrapped in OnErrorNotImplementedException,
 * as RxJava's own subscribe does when no error handler is given; the other two defaults do
 * nothing.
 */
fun <T> Observable<T>.subscribeWithCallbacks(onError: (Throwable) -> Unit = { RxJavaPlugins.onError(OnErrorNotImplementedException(it)) },
                                             onComplete: () -> Unit = {},
                                             onNext: (T) -> Unit = {}): Disposable =
        RxExtensionsKt.subscribeWithCallbacks(this, onError, onComplete, onNext)

fun subscribeCompletable(completable: Completable) = RxExtensionsKt.subscribeIo(completable)
