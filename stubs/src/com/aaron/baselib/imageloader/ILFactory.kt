// Stand-in for com.aaron.baselib, the maker's base library (not served): the image loader.
package com.aaron.baselib.imageloader

import android.widget.ImageView

object ILFactory {
    fun getLoader() = ILoader

    fun getOption() = ILoader.Options()
}

object ILoader {
    class Options(val scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER)

    fun loadResource(target: ImageView, resId: Int, options: Options) {
        target.scaleType = options.scaleType
        target.setImageResource(resId)
    }
}
