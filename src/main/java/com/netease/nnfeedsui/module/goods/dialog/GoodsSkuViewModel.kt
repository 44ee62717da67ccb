package com.netease.nnfeedsui.module.goods.dialog

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.netease.base.common.util.LogUtil2
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.util.ioToMain
import com.netease.nnfeedsui.util.subscribeWithCallbacks

/** Stock of one SKU at a time for the goods parameter dialog; result carries the count. */
class GoodsSkuViewModel : ViewModel() {
    val result = MutableLiveData<Int>()
    /** The SKU whose stock is wanted; a reply for any other SKU is dropped. */
    var skuId: Long? = null

    fun fetchSkuStock(skuId: Long) {
        NNServerApi.get().getSkuStocks(skuId, skuId)
                .ioToMain()
                .subscribeWithCallbacks({ LogUtil2.verbose("GoodsSkuViewModel", "sku stock failed: ${it.message}") }) {
                    if (this@GoodsSkuViewModel.skuId == skuId) result.value = it
                }
    }

    companion object {
        @JvmStatic
        fun get(fragment: Fragment): GoodsSkuViewModel =
                ViewModelProviders.of(fragment).get(GoodsSkuViewModel::class.java)
    }
}
