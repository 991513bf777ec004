/*
 * Zero-argument function object returning a new MainAnswerAdapter on every call.
 */
package com.solmenix.jdtkwzniu

import com.solmenix.jdtkwzniu.ui.adapter.MainAnswerAdapter

object AnswerAdapterFactory : () -> MainAnswerAdapter {
    override fun invoke(): MainAnswerAdapter {
        return MainAnswerAdapter()
    }
}
