/*
 * Answer of getVideo; url is null when the backend sends none.
 */
package com.renbevia.evideo.bean

class VideoBean(val url: String? = null)
