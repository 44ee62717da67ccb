/*
 * Shows the related picture sets of a news item in six fixed item views. newInstance stores the
 * item id and an optional list in the arguments. onCreate gets the view model and either seeds its
 * LiveData with that list or asks the model to load by id. onCreateView then finds the six views,
 * makes this fragment their click listener, and observes the LiveData: a null value shows a
 * loading dialog, and any list hides the dialog and lets the model bind the views. A tap opens the
 * NNNewsInfo held in the tapped view's tag.
 */
package com.netease.nnfeedsui.module.picsets

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.netease.base.BaseFragment
import com.netease.bima.dialog.DialogMaker
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.feeds.NewsClickHandler
import com.netease.nnfeedsui.widget.NNPicSetItemView

class NNRelatedPicSetFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mModel: NNRelatedPicSetViewModel
    private lateinit var mNewsInfoId: String
    private val itemViews = ArrayList<NNPicSetItemView>()
    private val itemIds = intArrayOf(R.id.psiv_six_one, R.id.psiv_six_two, R.id.psiv_six_three,
            R.id.psiv_six_four, R.id.psiv_six_five, R.id.psiv_six_six)
    private var sixLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to this fragment, so each fragment instance has its own LiveData.
        mModel = ViewModelProviders.of(this).get(NNRelatedPicSetViewModel::class.java)
        // The arguments are read in onCreate, before onCreateView attaches the observer. If a list
        // was passed, LiveData already holds it and hands it to the observer as soon as the
        // fragment is active.
        readArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.nn_fragment_related_pic, container, false)
        initViews(v)
        return v
    }

    private fun readArguments(args: Bundle?) {
        args?.let {
            // This needs the bundle set by newInstance. Without arguments, nothing is read and no
            // load starts.
            mNewsInfoId = it.getString("KEY_NEWS_INFO_ID")
            val serializable = it.getSerializable("KEY_RELATED_NEWS_INFO")
            // A null list and an empty list both fall through to loading by id. For example,
            // newInstance("42", null) stores no list, so this branch calls loadRelated("42").
            val array = serializable as? ArrayList<NNNewsInfo>
            if (array != null && !array.isEmpty()) {
                // 有数据的情况
                mModel.relatedLiveData.value = array
            } else {
                mModel.loadRelated(mNewsInfoId)
            }
        }
    }

    private fun initViews(v: View) {
        sixLayout = v.findViewById<View>(R.id.nnf_related_pic_six_layout) as LinearLayout
        bindItems(v)
        // A null value means no data has arrived yet. Any non-null list, even an empty one, hides
        // the dialog and hands all six views to the model.
        mModel.relatedLiveData.observe(this, Observer {
            if (it == null) {
                showLoading()
            } else {
                hideLoading()
                mModel.bindItems(itemViews)
            }
        })
    }

    private fun bindItems(v: View) {
        // The list is cleared first because a recreated view runs this again; otherwise views from
        // the old hierarchy would remain. Afterwards the list holds six views in the order of
        // itemIds.
        itemViews.clear()
        val count = itemIds.size
        for (i in 0 until count) {
            val itemView = findItemView(v, itemIds[i])
            itemView.setOnClickListener(this)
            itemViews.add(itemView)
        }
        // sixLayout was assigned in initViews just before this call, so the non-null assertion
        // holds.
        sixLayout!!.visibility = View.VISIBLE
    }

    private fun findItemView(v: View, resId: Int): NNPicSetItemView {
        return v.findViewById<View>(resId) as NNPicSetItemView
    }

    override fun onClick(v: View) {
        // The tag must hold an NNNewsInfo. A view with any other tag or no tag, or a fragment with
        // no context, makes the click do nothing.
        val newsInfo = v.tag as? NNNewsInfo
        val context = context
        if (context != null && newsInfo != null) {
            NewsClickHandler.INSTANCE.openNews(context, newsInfo, "conrecommend", null)
        }
    }

    private fun showLoading() {
        // Checking isAdded keeps the dialog calls from running while the fragment is detached and
        // has no context.
        if (isAdded) {
            DialogMaker.showDefaultLoading(context)
        }
    }

    private fun hideLoading() {
        if (isAdded) {
            DialogMaker.dismissLoading()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory2 {
        fun newInstance(newsInfoId: String, relatedList: ArrayList<NNNewsInfo>?): NNRelatedPicSetFragment {
            val f = NNRelatedPicSetFragment()
            val args = Bundle()
            args.putString("KEY_NEWS_INFO_ID", newsInfoId)
            // Without a list the key is left out, so readArguments reads null and loads by id.
            relatedList?.let {
                args.putSerializable("KEY_RELATED_NEWS_INFO", relatedList)
            }
            f.arguments = args
            return f
        }
    }
}
