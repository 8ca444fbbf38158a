/*
 * Fragment for the task list screen. It inflates its layout, wires pull-down refresh to loadData
 * and reloads in onResume, so coming back from another screen refreshes the rows. Each load asks
 * MainModel for the task list and passes a TaskListCallback bound to this fragment, which handles
 * the answer.
 */
package com.renbevia.evideo.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.renbevia.evideo.R
import com.renbevia.evideo.manager.model.MainModel

/** The task center: loaded from the backend whenever it is shown and when pulled down. */
class TaskCenterFragment : Fragment() {
    val mMainModel = MainModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_task_center, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener is set on the newly created view, so a recreated view gets it again.
        view.findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(object :
            TwinklingRefreshLayout.RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                loadData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after first creation, so this call is the first load as well.
        loadData()
    }

    fun loadData() {
        // A new callback for each load; every reload triggered by a row's click reuses the
        // callback that row was given.
        mMainModel.getTaskList(TaskListCallback(this))
    }

    /** The fragment's view; throws IllegalStateException when it has none. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
}
