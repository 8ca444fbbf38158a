/*
 * Launcher activity that shows activity_main and places a TaskCenterFragment into its flContent
 * container.
 */
package com.renbevia.evideo.activity

import android.os.Bundle
import com.renbevia.evideo.R
import com.renbevia.evideo.base.BaseAppActivity
import com.renbevia.evideo.fragment.TaskCenterFragment

/** The launcher: hosts the task center. */
class MainActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_main
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // On re-creation the framework restores the fragment that was already added, so adding
        // only when there is no saved state keeps a single copy.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.flContent, TaskCenterFragment()).commit()
        }
    }
}
