/*
 * Calls answerLookVideoApi with the held answer data and flag 1.
 */
package com.solmenix.jdtkwzniu

class LookVideoRewardAction(val action: LookVideoAdAction) : () -> Unit {

    override fun invoke() {
        action.activity.answerLookVideoApi(action.data, 1)
    }

}
