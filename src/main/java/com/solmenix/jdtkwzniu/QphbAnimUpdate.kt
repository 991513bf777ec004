/*
 * Forwards each animated value to the activity's qphbAnimNotify.
 */
package com.solmenix.jdtkwzniu

class QphbAnimUpdate(val factory: QphbAnimatorFactory) : (Float) -> Unit {

    override fun invoke(value: Float) {
        factory.activity.qphbAnimNotify(value)
    }
}
