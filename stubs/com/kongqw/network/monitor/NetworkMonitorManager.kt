// Stand-in for the kongqw network monitor (not served by any registry): keeps the registered objects (weakly, so registered activities can go).
package com.kongqw.network.monitor

import java.lang.ref.WeakReference

class NetworkMonitorManager private constructor() {
    private val refs = mutableListOf<WeakReference<Any>>()

    /** The registered objects still alive, in registration order. */
    val registered: List<Any>
        @Synchronized get() = refs.mapNotNull { it.get() }

    @Synchronized
    fun register(any: Any) {
        refs.removeAll { it.get() == null }
        if (refs.none { it.get() === any }) refs.add(WeakReference(any))
    }

    companion object {
        private val sharedInstance = NetworkMonitorManager()

        @JvmStatic
        fun getInstance(): NetworkMonitorManager = sharedInstance
    }
}
