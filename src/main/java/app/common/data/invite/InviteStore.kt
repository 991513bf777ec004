/*
 * Stores and reads the inviter id under one LocalStore key, so it outlives the process. A later
 * save replaces the earlier one.
 */
package app.common.data.invite

import app.ads.LocalStore
import com.jallelin.common.ccc.base.BaseApplication

/**
 * The inviter's id from a deep link, sent as pid at login.
 */
object InviteStore {
    private const val masterIdKey = "invite_master_id"

    fun saveMasterId(masterId: String?) {
        LocalStore(BaseApplication.INSTANCE).putString(masterIdKey, masterId)
    }

    fun getMasterId(): String? = LocalStore(BaseApplication.INSTANCE).getString(masterIdKey)
}
