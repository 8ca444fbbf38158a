// Stand-in for com.aaron.baselib, the maker's base library (not served): an amount field's filter.
package com.aaron.baselib.tools

import android.text.InputFilter
import android.text.Spanned

/** Refuses an edit that would leave more than [digits] decimals in the amount. */
class ZeroEditInputFilter(private val digits: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = dest.replaceRange(dstart, dend, source.subSequence(start, end))
        val dot = text.indexOf('.')
        return if (dot >= 0 && text.length - dot - 1 > digits) "" else null
    }
}
