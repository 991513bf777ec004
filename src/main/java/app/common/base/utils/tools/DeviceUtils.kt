/*
 * Reads device and app facts on demand from Build, the package manager and system settings. It
 * uses the application instance, so callers pass no context. The only value it stores is the
 * generated device id, kept through LocalStore so that later calls return the same string.
 */
package app.common.base.utils.tools

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import app.ads.LocalStore
import com.jallelin.common.ccc.base.BaseApplication
import java.io.File
import java.util.UUID

object DeviceUtils {
    private const val KEY_UNIQUE_DEVICE_ID = "unique_device_id"

    /**
     * Locations where an su binary is commonly installed. isRooted() only checks whether any of
     * these files exists and runs nothing.
     */
    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/su/bin/su",
    )

    /**
     * A random UUID made on first call and kept in the "data" preferences, so it stays the same
     * until the app's data is cleared.
     */
    @Synchronized
    fun getUniqueDeviceId(): String? {
        // The method is synchronized, so two callers racing on first use can't each store a
        // different id.
        val store = LocalStore(BaseApplication.INSTANCE)
        val saved = store.getString(KEY_UNIQUE_DEVICE_ID)
        // An empty stored value counts as missing and is replaced with a new UUID.
        if (!saved.isNullOrEmpty()) {
            return saved
        }
        val id = UUID.randomUUID().toString()
        store.putString(KEY_UNIQUE_DEVICE_ID, id)
        return id
    }

    fun getPackageInfo(): PackageInfo? {
        val app = BaseApplication.INSTANCE
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // When the lookup fails, getVersionName() returns null and getVersionCode() returns 0.
            null
        }
    }

    fun getVersionName(): String? = getPackageInfo()?.versionName

    /**
     * PackageInfoCompat gives the long version code on every API level, including the major part
     * on newer releases.
     */
    fun getVersionCode(): Long = getPackageInfo()?.let { PackageInfoCompat.getLongVersionCode(it) } ?: 0L

    fun getAbis(): Array<String>? = Build.SUPPORTED_ABIS

    /**
     * true for a tablet: a screen of size class large or bigger.
     */
    fun deviceTypeFlag(): Boolean {
        val screenLayout = BaseApplication.INSTANCE.resources.configuration.screenLayout
        // The mask keeps only the size bits. Size classes rise from small through normal and large
        // to xlarge, so ">= large" also includes xlarge.
        return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isRooted(): Boolean = suPaths.any { File(it).exists() }

    /**
     * Apps can't read the MAC address on modern Android, which gives this same constant.
     */
    fun getMacAddress(): String = "02:00:00:00:00:00"

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? =
        Settings.Secure.getString(BaseApplication.INSTANCE.contentResolver, Settings.Secure.ANDROID_ID)

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getDeviceModel(): String = Build.MODEL

    fun isEmulator(): Boolean {
        // Any single match counts. These are common markers of emulator builds, so a real device
        // whose build fields match one of them is also reported.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
    }

    fun getDeviceName(): String = Build.DEVICE
}
