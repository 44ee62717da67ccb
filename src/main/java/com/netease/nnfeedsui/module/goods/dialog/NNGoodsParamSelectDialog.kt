/*
 * Shows a bottom-sheet dialog where the user picks spec values and a quantity for a product, then
 * reports the choice to a SelectListener when the dialog stops. onViewCreated reads the SKU list,
 * preselected specs and count from the arguments, seeds SkuVOHelper, builds one spec row per spec
 * name, and wires the buy, plus and minus buttons. Each pick goes through selectSku, which
 * resolves a SKU id and either posts a cached stock count or asks GoodsSkuViewModel to fetch one.
 * The stock observer then clamps the quantity and sets the button states. The fields skuId,
 * quantity, stockLimit and submitted carry state between these handlers and onStop.
 */
package com.netease.nnfeedsui.module.goods.dialog

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.base.common.util.ToastUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNSkuVO
import com.netease.nnfeedsui.module.goods.widget.NNGoodsSkuParamsLayout
import com.netease.nnfeedsui.module.goods.widget.SkuSelectCallback
import com.netease.nnfeedsui.util.NNImageLoader
import com.netease.nnfeedsui.widget.NNBottomSheetDialogFragment

class NNGoodsParamSelectDialog : NNBottomSheetDialogFragment() {

	/**
	 * Holds the SKU data, the chosen spec values and a per-SKU stock cache that fills as counts
	 * arrive.
	 */
	val selection = SkuVOHelper()
	/**
	 * Id of the SKU matched by the current choice; null before any match and set to -1 when a
	 * value is deselected.
	 */
	var skuId: Long? = null
	var quantity = 1

	/**
	 * Last stock count received for the matched SKU; the plus button disables when quantity
	 * reaches it, and it is cleared when the choice is only partial.
	 */
	var stockLimit: Int? = null

	/**
	 * Must be assigned before the dialog stops, because onStop calls it unconditionally.
	 */
	lateinit var listener: SelectListener
	lateinit var viewModel: GoodsSkuViewModel

	/**
	 * Becomes true only when the buy button passes its stock check, so the listener can tell a
	 * purchase from a plain close.
	 */
	var submitted: Boolean = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.nn_dialog_goods_params, null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Obtained before observing and before any selectSku call, since selectSku writes
		// viewModel.skuId.
		viewModel = GoodsSkuViewModel.get(this)

		// Runs for every count from selectSku or from the fetch. With stock 3 and quantity 5,
		// quantity drops to 3 and the buttons keep their state; with quantity 2 the buy and plus
		// buttons are re-enabled.
		viewModel.result.observe(this, Observer<Int> {
			stocksTv.visibility = View.VISIBLE
			it?.let {
				// Caches the count under the current SKU so a later selectSku for it posts the
				// cached value instead of fetching.
				if (skuId != null) {
					selection.skuStock[skuId!!] = it
					stockLimit = it
				}

				val span = SpannableStringBuilder(getString(R.string.nn_stocks))
				val foreColor = context!!.resources.getColor(R.color.nn_color_9999)
				// The span's end is inclusive, so the count and unit appended after it take the
				// same grey colour.
				span.setSpan(ForegroundColorSpan(foreColor), 0, span.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
				span.append(it.toString()).append("件")
				stocksTv.text = span

				if (it == 0) {
					buyTv.isClickable = false
					buyTv.text = getString(R.string.nn_goods_empty)
					buyTv.alpha = 0.4f
					addTv.setImageResource(R.mipmap.add_no_select)
					addTv.isClickable = false
				} else {

					if (quantity > it) {
						quantity = it
						numTv.text = quantity.toString()
					} else {
						buyTv.isClickable = true
						buyTv.text = getString(R.string.nn_buy)
						buyTv.alpha = 1f
						addTv.setImageResource(R.mipmap.add_select_icon)
						addTv.isClickable = true
					}
				}
			}
		})


		// The list must be non-empty, because its first SKU supplies the picture shown before any
		// match.
		val skuList = arguments!!.get(skuListKey) as ArrayList<NNSkuVO>
		val selectedSpecs = arguments!!.get(selectedSkuKey) as HashMap<String, String>?
		val selectedNum = arguments!!.get(selectedNumKey) as Int?
		quantity = selectedNum ?: 1

		numTv.text = quantity.toString()

		val selectedSkuVO = skuList[0]

		NNImageLoader.loadPlaceholder(goods_img, selectedSkuVO?.picUrl ?: "", R.drawable.img_small_default, object : RequestListener<Drawable> {
			override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
					isFirstResource: Boolean): Boolean {
				// The dialog's view is gone when the load fails after it was closed.
				if (view == null) return true
				// Falls back to CENTER_INSIDE for the placeholder; returning true keeps Glide from
				// passing the failure on to the target.
				val goodImg = goods_img
				goodImg.scaleType = ImageView.ScaleType.CENTER_INSIDE
				return true
			}

			override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
				// Returning false lets Glide put the loaded drawable into the view as usual.
				return false
			}
		})

		// Must run before minPrice, maxPrice and specValues are read.
		selection.initSkus(skuList)
		val minPrice = selection.minPrice
		val maxPrice = selection.maxPrice
		// Different extremes show a range, e.g. 19.9 and 29.9 give "19.9~29.9"; equal ones show a
		// single price.
		var priceContent = if (minPrice != maxPrice) {
			minPrice.toString() + "~" + maxPrice.toString()
		} else {
			minPrice.toString()
		}
		priceTv.text = priceContent

		// Buy stays disabled until selectSku matches a SKU.
		buyTv.isClickable = false

		//默认选择
		selectedSpecs?.let {
			selection.selectedSpecs = it
			// Takes the first key in the map's iteration order; since keys are non-null, the loop
			// stops at the first entry and that spec is passed to selectSku.
			var defaultSelect :String? = null
			for (entry in it) {
				defaultSelect = entry.key
				if (defaultSelect != null) {
					break
				}
			}

			defaultSelect?.let {
				selectSku(it)
			}
		}

		// One row per spec name; every row gets the same selectedSpecs map, so a choice in one row
		// is visible to the others.
		selection.specValues.forEach { entry ->
			val selectedStr = selection.selectedSpecs[entry.key]
			val singleData = NNGoodsSkuParamsLayout(context)
			singleData.setSelected(selectedStr)
			singleData.setSelectedMap(selection.selectedSpecs)
			singleData.setData(entry)
			singleData.setSelectListenner(object : SkuSelectCallback{
				override fun onDeselect(name: String) {

					selection.selectedSpecs.remove(name)
					buyTv.isClickable = false
					buyTv.alpha = 0.4f
					skuId = -1L
				}

				override fun onSelect(name: String) {
					selectSku(name)
				}
			})
			params_layout.addView(singleData, ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
			layouts.add(singleData)
		}

		buyTv.setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View?) {
				// Resolves the first selected spec, compares quantity with the cached stock (1
				// when none is cached), and either shows a toast or sets submitted and dismisses,
				// which leads to onStop reporting the purchase.
				selection.selectedSpecs. entries.iterator().forEach {entry ->
					val key = entry.key
					selection.findSkuIdBySpec(key)
					listener.run {

						val skuVo = selection.skuVOs[this@NNGoodsParamSelectDialog.skuId]
						val stock = selection.skuStock[this@NNGoodsParamSelectDialog.skuId] ?: 1

						if (quantity > stock) {
							ToastUtils.showToast("购买数量超出库存，请重新选择")
						} else {
							submitted = true
							dismiss()
						}
					}
					return
				}
			}
		})

		addTv.setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View?) {
				skuId?.let {

					// With a cached stock of 3 and quantity 3 the increment is refused and plus is
					// disabled; a missing cache entry counts as 0.
					if ((selection.skuStock[it] ?: 0) <= quantity) {
						ToastUtils.showToast("已超出库存")
						addTv.setImageResource(R.mipmap.add_no_select)
						addTv.isClickable = false
						return
					}
				}

				quantity++
				numTv.text = quantity.toString()
				if (quantity > 1) {
					minusTv.isClickable = true
					minusTv.setImageResource(R.mipmap.minus_select_icon)
				}

				// Reaching the limit, e.g. quantity going from 2 to 3 with limit 3, disables plus
				// ahead of the next press.
				if (stockLimit != null) {
					if (quantity == stockLimit) {
						addTv.isClickable = false
						addTv.setImageResource(R.mipmap.add_no_select)
					}
				}
			}
		})

		// The plus handler enables minus once quantity passes 1.
		minusTv.isClickable = false
		minusTv.setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View?) {
				// Quantity never drops below 1; a decrement re-enables plus, and reaching 1
				// disables minus.
				if (quantity > 1) {
					quantity--
					numTv.text = quantity.toString()
					if (!addTv.isClickable) {
						addTv.isClickable = true
						addTv.setImageResource(R.mipmap.add_select_icon)
					}
					if (quantity == 1) {
						minusTv.isClickable = false
						minusTv.setImageResource(R.mipmap.minus_no_select_icon)
					}
				}
			}
		})

	}

	/**
	 * Either a SKU matches, or every spec is chosen with no matching SKU (shown as zero stock), or
	 * the choice is partial and the stock line is hidden.
	 */
	fun selectSku(name: String) {
		val selectedSkuId = selection.findSkuIdBySpec(name)
		// Also written when null, so the view model never keeps a stale id.
		viewModel.skuId = selectedSkuId
		if (selectedSkuId != null) {
			this@NNGoodsParamSelectDialog.skuId = selectedSkuId
			buyTv.alpha = 1f
			buyTv.isClickable = true
			buyTv.text = getString(R.string.nn_buy)
			val stocks = selection.skuStock[selectedSkuId]
			if (stocks != null) {
				// postValue delivers through the observer later on the main thread, so the stock
				// UI updates after this method returns.
				viewModel.result.postValue(stocks)
			} else {
				viewModel.fetchSkuStock(selectedSkuId)
			}

			val selectedSkuVo = selection.skuVOs[selectedSkuId]
			noticeTv.text = selectedSkuVo?.displayString
			priceTv.text = selectedSkuVo?.channelPrice.toString()

			NNImageLoader.loadPlaceholder(goods_img, selectedSkuVo?.picUrl ?: "", R.drawable.img_small_default, object : RequestListener<Drawable> {
				override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
						isFirstResource: Boolean): Boolean {
					if (view == null) return true
					val goodImg = goods_img
					goodImg.scaleType = ImageView.ScaleType.CENTER_INSIDE
					return true
				}

				override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
					return false
				}
			})

		} else if (selection.isAllSpecsSelected()) {
			buyTv.alpha = 0.4f
			buyTv.isClickable = false
			stocksTv.visibility = View.VISIBLE
			val span = SpannableStringBuilder(getString(R.string.nn_stocks))
			val foreColor = context!!.resources.getColor(R.color.nn_color_9999)
			span.setSpan(ForegroundColorSpan(foreColor), 0, span.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
			span.append("0").append("件")
			stocksTv.text = span
			buyTv.text = getString(R.string.nn_goods_empty)
			addTv.setImageResource(R.mipmap.add_no_select)
			addTv.isClickable = false
		} else {
			stocksTv.visibility = View.GONE
			stockLimit = null
			buyTv.isClickable = false
			buyTv.alpha = 0.4f
		}
	}

	override fun onResume() {
		super.onResume()
		setupBottomSheetCallback()
	}

	private val layouts: ArrayList<NNGoodsSkuParamsLayout> = ArrayList()

	override fun onStop() {
		// Reports on every stop, purchased or not; skuVO is null when no SKU is matched.
		val skuVO = skuId?.run { selection.skuVOs[skuId!!] }
		listener.confirmSelection(skuVO, quantity, selection.selectedSpecs, submitted)
		super.onStop()
	}

	interface SelectListener {
		fun confirmSelection(skuVO: NNSkuVO?, quantity: Int, selectedSpecs: HashMap<String, String>, submitted: Boolean)
	}

	companion object {
		/**
		 * Argument keys under which callers pass the SKU list, preselected specs and count.
		 */
		private val skuListKey = "official"
		private val selectedSkuKey = "selected_sku"
		private val selectedNumKey = "selected_num"
	}
}

// Views of R.layout.nn_dialog_goods_params, looked up by id as the kotlinx synthetic properties did.
private val NNGoodsParamSelectDialog.addTv: ImageView get() = view!!.findViewById(R.id.addTv)
/**
 * Each access runs findViewById again and needs the view to exist, otherwise view!! throws.
 */
private val NNGoodsParamSelectDialog.buyTv: TextView get() = view!!.findViewById(R.id.buyTv)
private val NNGoodsParamSelectDialog.goods_img: ImageView get() = view!!.findViewById(R.id.goods_img)
private val NNGoodsParamSelectDialog.minusTv: ImageView get() = view!!.findViewById(R.id.minusTv)
private val NNGoodsParamSelectDialog.noticeTv: TextView get() = view!!.findViewById(R.id.noticeTv)
private val NNGoodsParamSelectDialog.numTv: TextView get() = view!!.findViewById(R.id.numTv)
private val NNGoodsParamSelectDialog.priceTv: TextView get() = view!!.findViewById(R.id.priceTv)
private val NNGoodsParamSelectDialog.stocksTv: TextView get() = view!!.findViewById(R.id.stocksTv)
private val NNGoodsParamSelectDialog.params_layout: LinearLayout get() = view!!.findViewById(R.id.params_layout)
