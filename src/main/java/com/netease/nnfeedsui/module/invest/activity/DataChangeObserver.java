/*
 * Adapts a LiveData observer to a Kotlin callback. Each non-null InvestItemData goes to the
 * callback, and the loading dialog is dismissed after it. A null value is ignored, so a shown
 * loading dialog stays up.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.arch.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import com.netease.bima.dialog.DialogMaker;
import com.netease.nnfeedsui.module.invest.model.InvestItemData;

final class DataChangeObserver<T> implements Observer {

    final Function1 onDataChange;

    @Override
    public void onChanged(Object data) {
        onDataChanged((InvestItemData) data);
    }

    public final void onDataChanged(InvestItemData data) {
        if (data != null) {
            onDataChange.invoke(data);
            DialogMaker.dismissLoading();
        }
    }

    DataChangeObserver(Function1 onDataChange) {
        this.onDataChange = onDataChange;
    }
}
