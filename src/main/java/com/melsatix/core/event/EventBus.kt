/*
 * The app's events, by key, on solbevel's bus: with(key) is the key's live data, which a new observer that
 * observes forever gets the last value of; withCleanPre(key) is the same data seen without its previous value,
 * so that only what comes after observing is delivered; withPay(key) carries payment results.
 */
package com.melsatix.core.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import solbevel.solution.event.LiveDataBus.StickyLiveData

class EventBus private constructor() {

    companion object {
        @JvmField
        val instance = EventBus()

        @JvmStatic
        fun getInstance() = instance
    }

    fun <T> with(key: String): StickyLiveData<T> = LiveDataBus.with(key)

    fun <T> withCleanPre(key: String): LiveData<T> = CleanPre(with(key))

    fun withPay(key: String): StickyLiveData<Boolean> = with(key)

    /** Stops [owner] observing [key] and forgets the key's value. */
    fun clearKey(key: String, owner: LifecycleOwner) {
        with<Any>(key).removeObservers(owner)
        LiveDataBus.clearKey(key)
    }

    fun clearAll() = LiveDataBus.clearAll()

    private class CleanPre<T>(private val source: StickyLiveData<T>) : LiveData<T>() {
        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) = source.observerSticky(owner, false, observer)

        override fun observeForever(observer: Observer<in T>) = source.observeForeverSticky(false, observer)

        override fun removeObserver(observer: Observer<in T>) = source.removeObserver(observer)

        override fun removeObservers(owner: LifecycleOwner) = source.removeObservers(owner)

        override fun getValue(): T? = source.value
    }
}
