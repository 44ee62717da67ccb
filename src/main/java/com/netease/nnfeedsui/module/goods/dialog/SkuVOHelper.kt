package com.netease.nnfeedsui.module.goods.dialog

import com.netease.nnfeedsui.data.model.NNSkuVO
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * Selection state of the goods parameter dialog: the SKUs by id, the values of each spec in the
 * order the SKUs list them, the specs chosen so far and the stock known per SKU.
 */
class SkuVOHelper {
    val skuVOs: MutableMap<Long, NNSkuVO> = LinkedHashMap()
    val specValues: MutableMap<String, LinkedHashSet<String>> = LinkedHashMap()
    var selectedSpecs: HashMap<String, String> = HashMap()
    val skuStock: MutableMap<Long, Int> = HashMap()
    var minPrice: Float = 0f
        private set
    var maxPrice: Float = 0f
        private set

    fun initSkus(skus: List<NNSkuVO>) {
        skuVOs.clear()
        specValues.clear()
        skus.forEachIndexed { index, sku ->
            skuVOs[sku.skuId] = sku
            sku.specvalue.forEach { (name, value) ->
                specValues.getOrPut(name) { LinkedHashSet() }.add(value)
            }
            if (index == 0 || sku.channelPrice < minPrice) minPrice = sku.channelPrice
            if (index == 0 || sku.channelPrice > maxPrice) maxPrice = sku.channelPrice
        }
    }

    fun isAllSpecsSelected(): Boolean =
            specValues.keys.all { selectedSpecs.containsKey(it) }

    /**
     * The SKU whose specs are exactly the chosen ones, or null while the choice is incomplete or
     * matches no SKU. [changedSpec] is the spec that changed last.
     */
    fun findSkuIdBySpec(changedSpec: String): Long? {
        if (!isAllSpecsSelected()) return null
        return skuVOs.values.firstOrNull { sku ->
            specValues.keys.all { sku.specvalue[it] == selectedSpecs[it] }
        }?.skuId
    }
}
