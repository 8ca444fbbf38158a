/*
 * Subclasses supply only a layout id and two optional hooks. Because bindEvent runs before
 * initData, listeners exist before the first request goes out. The class keeps a single
 * ProgressDialog reference for the loading helpers.
 */
package com.renbevia.evideo.base

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import com.renbevia.evideo.manager.ActivityStackManager

/** Sets the layout from initView(), then calls bindEvent() and initData(); keeps the activity stack. */
abstract class BaseAppActivity : Activity() {
    val mContext: Activity
        get() = this
    private var mLoadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.instances.add(this)
        setContentView(initView())
        bindEvent(savedInstanceState)
        initData()
    }

    abstract fun initView(): Int

    open fun bindEvent(savedInstanceState: Bundle?) {}

    open fun initData() {}

    fun showLoadingProgress(message: String) {
        // A second call replaces the reference, so cancelLoadingProgress dismisses only the latest
        // dialog.
        mLoadingDialog = ProgressDialog.show(this, null, message)
    }

    fun cancelLoadingProgress() {
        mLoadingDialog?.dismiss()
    }

    override fun onDestroy() {
        // Removing the activity before super.onDestroy keeps ActivityStackManager.finish from
        // reaching an activity that is being destroyed.
        ActivityStackManager.instances.remove(this)
        super.onDestroy()
    }
}
