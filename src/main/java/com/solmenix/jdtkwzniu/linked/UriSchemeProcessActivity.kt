/*
 * Relays URI-scheme launches to the app's own launcher activity, passing along this intent's
 * flags. On resume it turns on LinkedME immediate mode if the task was brought to front, then
 * finishes.
 */
package com.solmenix.jdtkwzniu.linked

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.microquation.linkedme.android.LinkedME

class UriSchemeProcessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        
        intent?.flags = getIntent().flags
        
        startActivity(intent)
    }
    
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without this, onResume would keep checking the flags of the first intent instead of the
        // newest one.
        setIntent(intent)
    }
    
    override fun onResume() {
        super.onResume()
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            LinkedME.getInstance().setImmediate(true)
        }
        finish()
    }
}
