// Stand-in for com.aaron.baselib, the maker's base library (not served): short toasts.
package com.aaron.baselib.tools

import android.content.Context
import android.widget.Toast

class EasyToast private constructor() {
    fun show(message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        val DEFAULT = EasyToast()
        private lateinit var mContext: Context

        fun init(context: Context) {
            mContext = context.applicationContext
        }
    }
}
