/*
 * Gives Retrofit a ResponseCallAdapter for each return type the RxJava 2 factory handles, wrapping
 * that factory's own adapter. When the delegate returns null, this factory also returns null, so
 * Retrofit moves on to its next registered factory.
 */
package com.netease.nnfeedsui.data;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class ResponseCallAdapterFactory extends CallAdapter.Factory {
  private final RxJava2CallAdapterFactory delegate;

  public ResponseCallAdapterFactory(RxJava2CallAdapterFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public CallAdapter get(Type type, Annotation[] annotations,
          Retrofit retrofit) {

    CallAdapter callAdapter = delegate.get(type, annotations,
            retrofit);
    return callAdapter == null
            ? null
                : new ResponseCallAdapter(callAdapter);
  }

}
