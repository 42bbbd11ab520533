/*
 * Starts an activity for a result from anywhere, with the result handed to a callback: it finds or adds the
 * headless SimpleOnResultFragment to the activity and starts through it.
 */
package com.melsatix.core.utilities

import androidx.fragment.app.FragmentActivity

object SimpleOnActivityResult {
    private const val TAG = "SimpleOnActivityResult"

    fun simpleForResult(activity: FragmentActivity): SimpleOnActivityResultAsset.SimpleOnResultFragment {
        val manager = activity.supportFragmentManager
        return manager.findFragmentByTag(TAG) as? SimpleOnActivityResultAsset.SimpleOnResultFragment
            ?: SimpleOnActivityResultAsset.SimpleOnResultFragment().also {
                manager.beginTransaction().add(it, TAG).commitNow()
            }
    }
}
