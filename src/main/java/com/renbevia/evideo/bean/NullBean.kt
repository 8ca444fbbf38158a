/*
 * Answer body for calls whose data carries at most a sta value, which stays null when absent.
 */
package com.renbevia.evideo.bean

class NullBean(val sta: Int? = null)
