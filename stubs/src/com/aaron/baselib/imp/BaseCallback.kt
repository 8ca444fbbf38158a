// Stand-in for com.aaron.baselib, the maker's base library (not served): the answer of a call.
package com.aaron.baselib.imp

interface BaseCallback<T> {
    fun onSuccess(result: T)

    fun onError(message: String)
}
