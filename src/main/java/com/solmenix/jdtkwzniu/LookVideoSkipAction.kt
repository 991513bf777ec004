package com.solmenix.jdtkwzniu

class LookVideoSkipAction(val handler: LookVideoAdAction) : () -> Unit {

    override fun invoke() {
        // The skip path sends 0; LookVideoRewardAction sends 1 for the same data.
        handler.activity.answerLookVideoApi(handler.data, 0)
    }

}
