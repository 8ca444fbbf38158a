// Stand-in for com.aaron.baselib, the maker's base library (not served): the app's preferences.
package com.aaron.baselib.manager

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesManager {
    private lateinit var mPreferences: SharedPreferences

    fun init(context: Context) {
        mPreferences = context.getSharedPreferences("baselib", Context.MODE_PRIVATE)
    }

    fun loadString(key: String, defValue: String): String = mPreferences.getString(key, defValue) ?: defValue
}
