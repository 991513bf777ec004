// Stand-in for RxPermissions (not served by any registry): checks the permissions and, if any is missing, requests them through a headless fragment.
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable

/**
 * Emits true at once when all permissions are granted, false if the fragment manager is destroyed,
 * else asks through a tagged headless fragment whose request codes map callbacks; empty results
 * count as denied.
 */
class RxPermissions(private val activity: FragmentActivity) {

    /** Emits once: true if every permission is (or gets) granted, then completes. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val fm = activity.supportFragmentManager
        if (fm.isDestroyed) {
            emitter.onNext(false)
            emitter.onComplete()
            return@create
        }
        val fragment = fm.findFragmentByTag(TAG) as? PermissionsFragment
            ?: PermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
        fragment.request(arrayOf(*permissions)) { granted ->
            emitter.onNext(granted)
            emitter.onComplete()
        }
    }

    class PermissionsFragment : Fragment() {
        private val pending = HashMap<Int, (Boolean) -> Unit>()
        private var nextRequestCode = 42

        fun request(permissions: Array<String>, onResult: (Boolean) -> Unit) {
            val code = nextRequestCode++
            pending[code] = onResult
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code)
        }

        @Deprecated("Deprecated in Fragment")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            val onResult = pending.remove(requestCode) ?: return
            onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    private companion object {
        const val TAG = "RxPermissionsStandIn"
    }
}
