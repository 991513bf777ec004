/*
 * Calls answerLookVideoApi with the held answer data and flag 0.
 */
package com.solmenix.jdtkwzniu

class LookVideoSkipAction(val action: LookVideoAdAction) : () -> Unit {

    override fun invoke() {
        action.activity.answerLookVideoApi(action.data, 0)
    }

}
