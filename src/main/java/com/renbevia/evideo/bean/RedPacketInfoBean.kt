/*
 * Red packet details as parsed from the backend; every field is nullable, so missing keys stay
 * null.
 */
package com.renbevia.evideo.bean

class RedPacketInfoBean(val switch: Int? = null, val content: String? = null, val ad_extra: String? = null)
