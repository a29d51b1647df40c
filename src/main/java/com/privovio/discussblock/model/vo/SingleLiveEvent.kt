/*
 * Turns LiveData into a one-shot event channel: setValue raises a shared pending flag, and each
 * observer is wrapped so it forwards a change only if it can clear that flag first.
 */
package com.privovio.discussblock.model.vo

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MutableLiveData] that delivers each value set once, to one observer; a value set before
 * observation is delivered at the next observation.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Shared by all observers, so with several observers only the first one notified receives each
     * value.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, PendingObserver(observer))
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(PendingObserver(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        // Removal finds the registered wrapper through PendingObserver.equals, which compares the
        // wrapped observer; the first call covers a wrapper passed in directly.
        super.removeObserver(PendingObserver(observer))
    }

    @MainThread
    override fun setValue(value: T?) {
        // Raised before dispatch so the wrappers called inside super.setValue can clear it.
        pending.set(true)
        super.setValue(value)
    }

    private inner class PendingObserver(private val observer: Observer<in T>) : Observer<T> {
        override fun onChanged(value: T) {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }

        override fun equals(other: Any?): Boolean =
            other is SingleLiveEvent<*>.PendingObserver && other.observer == observer

        override fun hashCode(): Int = observer.hashCode()
    }
}
