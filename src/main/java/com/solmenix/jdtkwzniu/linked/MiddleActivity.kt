/*
 * Handles a LinkedME deep-link hand-off with no UI. It reads the LinkProperties extra, stores its
 * masterId control parameter in InviteStore, then closes.
 */
package com.solmenix.jdtkwzniu.linked

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.microquation.linkedme.android.util.LinkProperties

import app.common.data.invite.InviteStore

class MiddleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without the lmLinkProperties extra skips the save but still finishes.
        intent.getParcelableExtra<LinkProperties>("lmLinkProperties")?.also { linkProperties ->
            InviteStore.saveMasterId(linkProperties.controlParams["masterId"])
        }
        finish()
    }
}
