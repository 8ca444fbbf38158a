// Stand-in for com.lcodecore.tkrefreshlayout (not served): holds its content and, pulled down while
// the content is at its top, calls its refresh listener; finishRefreshing() ends the refresh.
package com.lcodecore.tkrefreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class TwinklingRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    open class RefreshListenerAdapter {
        open fun onRefresh(refreshLayout: TwinklingRefreshLayout) {}
    }

    private var mListener: RefreshListenerAdapter? = null
    private var mDownY = 0f
    private var mRefreshing = false
    private val mHeadHeight = 60 * resources.displayMetrics.density

    fun setOnRefreshListener(listener: RefreshListenerAdapter) {
        mListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) mDownY = ev.y
        return ev.action == MotionEvent.ACTION_MOVE && ev.y - mDownY > ViewConfiguration.get(context).scaledTouchSlop
                && !getChildAt(0).canScrollVertically(-1)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val content = getChildAt(0)
        if (mRefreshing) return true
        when (ev.action) {
            // Only the content moves here, by half the drag and at most 60 dp, and no header is
            // drawn; the library shows its refresh header in that space.
            MotionEvent.ACTION_MOVE -> content.translationY = ((ev.y - mDownY) / 2).coerceIn(0f, mHeadHeight)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mRefreshing = content.translationY == mHeadHeight
                if (mRefreshing) mListener?.onRefresh(this) else content.translationY = 0f
            }
        }
        return true
    }

    fun finishRefreshing() {
        mRefreshing = false
        getChildAt(0).translationY = 0f
    }
}
