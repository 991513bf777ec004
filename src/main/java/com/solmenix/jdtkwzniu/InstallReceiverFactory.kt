/*
 * Zero-argument function object that constructs a new InstallAppBroadcastReceiver each time it is
 * invoked.
 */
package com.solmenix.jdtkwzniu

import com.solmenix.jdtkwzniu.weight.InstallAppBroadcastReceiver

object InstallReceiverFactory : () -> InstallAppBroadcastReceiver {
    override fun invoke(): InstallAppBroadcastReceiver {
        return InstallAppBroadcastReceiver()
    }
}
