package com.solmenix.jdtkwzniu

class LookVideoRewardAction(val handler: LookVideoAdAction) : () -> Unit {

    override fun invoke() {
        // The reward path sends 1; LookVideoSkipAction sends 0 for the same data.
        handler.activity.answerLookVideoApi(handler.data, 1)
    }

}
