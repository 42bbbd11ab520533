/*
 * Shares a single app-wide MutableLiveData of Int as an object.
 */
package com.melsatix.core.viewmodel

import androidx.lifecycle.MutableLiveData

object NewNotificationLiveData: MutableLiveData<Int>() {

}
