/*
 * Builds a new AsyncPlayer with a null tag on each invocation.
 */
package com.solmenix.jdtkwzniu

import android.media.AsyncPlayer

object AsyncPlayerFactory : () -> AsyncPlayer {
    override fun invoke(): AsyncPlayer {
        return AsyncPlayer(null)
    }
}
