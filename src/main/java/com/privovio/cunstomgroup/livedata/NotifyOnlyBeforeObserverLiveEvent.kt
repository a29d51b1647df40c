package com.privovio.cunstomgroup.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * A LiveData whose values reach only the observers that were already observing when the value was
 * set: an observer added later does not get the former value.
 */
open class NotifyOnlyBeforeObserverLiveEvent<T> : LiveData<T>() {

    private var version = 0

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val startVersion = version
        super.observe(owner, VersionObserver(startVersion, observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(VersionObserver(version, observer))
    }

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    private inner class VersionObserver(private val startVersion: Int, private val observer: Observer<in T>) : Observer<T> {
        override fun onChanged(value: T) {
            if (version > startVersion) observer.onChanged(value)
        }

        override fun equals(other: Any?): Boolean =
            other === this || observer == other ||
                (other is NotifyOnlyBeforeObserverLiveEvent<*>.VersionObserver && observer == other.observer)

        override fun hashCode(): Int = observer.hashCode()
    }
}

/**
 * The [NotifyOnlyBeforeObserverLiveEvent] its owner sets.
 */
class NotifyOnlyBeforeObserverMutableLiveEvent<T> : NotifyOnlyBeforeObserverLiveEvent<T>() {
    public override fun setValue(value: T?) {
        super.setValue(value)
    }

    public override fun postValue(value: T?) {
        super.postValue(value)
    }
}
