/*
 * The user's profile; the binding flag is private and is read through is_bindin_wx(), a method
 * with the same name.
 */
package com.renbevia.evideo.bean

class UserBean(private val is_bindin_wx: Int? = null, val invite_code: String? = null) {
    fun is_bindin_wx() = is_bindin_wx
}
