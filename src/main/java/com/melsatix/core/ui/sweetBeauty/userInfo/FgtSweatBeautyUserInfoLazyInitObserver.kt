/*
 * Listens for a Boolean black state and applies it to the string set stored under "black_list",
 * adding or removing the shown user's app key.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import android.content.SharedPreferences

import androidx.lifecycle.Observer

// Keeps the stored black list in step with the black state of the shown user.
class FgtSweatBeautyUserInfoLazyInitObserver<T>(
    private val sp: SharedPreferences,
    private val info: FgtSweatBeautyUserInfo
) : Observer<T> {
    override fun onChanged(t: T) {
        // Any value that is not a Boolean fails this cast.
        val isBlack = t as Boolean
        // The stored set is copied before it is changed, because the set returned by getStringSet
        // must not be modified in place.
        val set = HashSet(sp.getStringSet("black_list", HashSet())!!)
        if (isBlack) {
            try {
                set.add(info.otherUserInfoViewModel.userAppKey)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            set.remove(info.otherUserInfoViewModel.userAppKey)
        }
        // commit writes the set synchronously on the calling thread.
        sp.edit().putStringSet("black_list", set).commit()
    }
}
