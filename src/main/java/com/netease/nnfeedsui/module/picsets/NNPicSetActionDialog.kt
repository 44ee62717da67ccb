/*
 * Bottom sheet that offers to save one image, given by URL, or to cancel. show acts as a toggle:
 * if a dialog with its tag is already in the fragment manager, that dialog is dismissed, and
 * otherwise a new one is created with the URL in its arguments. The URL is read from the arguments
 * when the buttons are set up. Save loads and stores the bitmap on an IO thread while the dialog
 * closes at once, and a toast reports the outcome.
 */
package com.netease.nnfeedsui.module.picsets

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.base.common.util.ImageSaver
import com.netease.base.common.util.ToastUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.widget.NNBottomSheetDialogFragment
import im.yixin.media.BMImageLoader
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NNPicSetActionDialog : NNBottomSheetDialogFragment() {

    private lateinit var mImageUrl: String
    companion object {
        private var imageUrlKey = "IMAGE_URL"
        fun show(context: Context?, imageUrl: String?) {
            (context as? FragmentActivity)?.run {
                // Returns before touching the fragment manager, so a null or empty URL neither
                // dismisses nor shows anything.
                if (imageUrl.isNullOrEmpty()) return
                supportFragmentManager?.run {
                    // dismissAllowingStateLoss returns Unit, so let yields a non-null value and
                    // the ?: branch runs only when no tagged dialog exists.
                    findFragmentByTag("NNPicSetActionDialog")?.let {
                        (it as NNPicSetActionDialog).dismissAllowingStateLoss()
                    }?: run {
                        val dialog = NNPicSetActionDialog()
                        val bundel = Bundle()
                        bundel.putString(imageUrlKey, imageUrl)
                        dialog.arguments = bundel
                        dialog.show(this, "NNPicSetActionDialog")
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nn_dialog_picset_action, container, false).also {
            // The inflated root gets a black background before it is returned.
            it.setBackgroundColor(resources.getColor(R.color.nn_black))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    private fun loadArguments() {
        arguments?.let {
            // Requires the arguments from show; without them mImageUrl stays uninitialized and a
            // Save tap throws.
            mImageUrl = it[imageUrlKey] as String
        }
    }

    private fun setupButtons() {
        loadArguments()

        tv_save.setOnClickListener {
            context?.let { context ->
                Completable.fromAction {
                    // Both calls run inside fromAction on Schedulers.io(), off the main thread; an
                    // exception from either ends in onError.
                    val bitmap = BMImageLoader.loadBitmap(mImageUrl)
                    ImageSaver.saveBitmap(bitmap)
                }.subscribeOn(Schedulers.io())
                        .subscribeBy(
                                onError = {
                                    ToastUtils.showToast("保存失败：${it.message}")
                                },
                                onComplete = {
                                    ToastUtils.showToast("保存成功")
                                }
                        )

                // Dismisses without waiting for the save; the returned Disposable is not kept, so
                // the save continues after the dialog is gone.
                dismissAllowingStateLoss()
            }

        }

        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

// Views of R.layout.nn_dialog_picset_action, looked up by id as the kotlinx synthetic properties did.
private val NNPicSetActionDialog.tv_save: View get() = view!!.findViewById(R.id.tv_save)
/**
 * Both lookups throw through view!! if used while the dialog has no view.
 */
private val NNPicSetActionDialog.tv_cancel: View get() = view!!.findViewById(R.id.tv_cancel)
