// Stand-in for com.aaron.baselib, the maker's base library (not served): the answer of a backend call.
package com.aaron.baselib.client

class BaseResponse<T>(val code: Int = 0, val message: String = "", val data: T? = null)
