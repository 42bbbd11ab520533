/*
 * Keeps one StickyLiveData per string key in a process-wide map, created on first request by
 * with(). Each StickyLiveData counts its setValue and postValue calls in mVersion. Observers are
 * wrapped in StickyObserver, which compares its own lastVersion with that counter, so non-sticky
 * subscribers skip the value already held when they subscribe, while sticky ones receive it.
 * Lifecycle-bound observers are removed on ON_DESTROY, optionally dropping the key as well.
 */
package solbevel.solution.event

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

/**
 * desc   : 事件通知，带黏性
 */
object LiveDataBus {

    private const val DEFAULT_VERSION: Int = 0

    private val eventMap: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    fun clearKey(key: String): Any? {
        return eventMap.remove(key)
    }

    fun clearAll() {
        eventMap.clear()
    }

    /** Drops every key, as the app does when it closes. */
    fun destroy() = clearAll()

    fun hasKey(key: String): Boolean {
        return eventMap.containsKey(key)
    }

    fun <T> with(eventKey: String): StickyLiveData<T> {
        // Returns the stored instance for the key, or creates and stores one, so callers using the
        // same key share one bus channel.
        var data = eventMap[eventKey]
        if (data == null) {
            data = StickyLiveData<T>(eventKey)
            eventMap[eventKey] = data
        }
        return data as StickyLiveData<T>
    }

    fun <T> with(clazz: Class<*>): StickyLiveData<T> {
        // Keys by the fully qualified class name, so this shares its entry with with(clazz.name).
        return with(clazz.name)
    }

    class StickyLiveData<T>(private val eventKey: String) : LiveData<T>() {

        internal var mVersion: Int = DEFAULT_VERSION

        /** The wrappers that observerSticky and observeForeverSticky registered for each observer. */
        private val wrappers = mutableMapOf<Observer<in T>, Observer<T>>()

        public override fun setValue(value: T?) {
            // Bumped before dispatch so StickyObserver.onChanged already sees the new version when
            // it compares.
            mVersion++
            super.setValue(value)
        }

        public override fun postValue(value: T?) {
            mVersion++
            super.postValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Plain observe goes through the non-sticky path, so a new observer does not get the
            // value already held.
            observerSticky(owner, false, observer)
        }

        fun observerSticky(
            owner: LifecycleOwner,
            isSticky: Boolean,
            observer: Observer<in T>,
            isNeedRemoveEventKeyAfterDestroy: Boolean = false
        ) {
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    with<T>(eventKey).removeObserver(observer)
                    if (isNeedRemoveEventKeyAfterDestroy) {
                        // After removal, the next with() builds a fresh instance whose version
                        // restarts at zero.
                        eventMap.remove(eventKey)
                    }
                }
            })
            super.observe(owner, StickyObserver(this, isSticky, observer).also { wrappers[observer] = it })
        }

        fun observeForeverSticky(isSticky: Boolean, observer: Observer<in T>) {
            super.observeForever(StickyObserver(this, isSticky, observer).also { wrappers[observer] = it })
        }

        /** Removes [observer] whether it was registered as it is or wrapped. */
        override fun removeObserver(observer: Observer<in T>) {
            // Falls back to the observer itself when no wrapper was recorded for it.
            val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
            super.removeObserver(wrapper)
        }
    }

    class StickyObserver<T>(
        private val stickyLiveData: StickyLiveData<T>,
        private val isSticky: Boolean,
        private val observer: Observer<in T>
    ) : Observer<T> {

        private var lastVersion: Int = DEFAULT_VERSION

        init {
            // Non-sticky observers skip values emitted before they subscribed
            if (!isSticky) {
                // Example: mVersion is 3 at subscription, so lastVersion is 3 and the held value
                // is skipped; the next setValue makes it 4 and is delivered. A sticky observer
                // starts at 0, so 3 is delivered.
                lastVersion = stickyLiveData.mVersion
            }
        }

        override fun onChanged(t: T) {
            // Also drops repeat dispatches of a version already delivered, such as when the owner
            // becomes active again.
            if (lastVersion >= stickyLiveData.mVersion) {
                return
            }
            lastVersion = stickyLiveData.mVersion
            observer.onChanged(t)
        }
    }
}
