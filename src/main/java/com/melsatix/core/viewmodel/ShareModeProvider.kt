/*
 * One store of view models for the whole process, so that screens which follow each other (registration, the
 * home screen and the uploads) share the same view models.
 */
package com.melsatix.core.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ShareModeProvider private constructor() : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    companion object {
        private val provider by lazy { ShareModeProvider() }

        @JvmStatic
        fun getInstance() = provider
    }
}
