/*
 * Wraps the app's preference files and a few package-manager tasks. Most getters and putters use
 * the "data" file and commit each write synchronously. Getters check contains() first and fall
 * back to null, false or 0. A separate login file holds one object: saveLoginResult stores it as
 * Java serialization turned into an uppercase hex string, and readLoginResult restores it through
 * hexToBytes, so the two hex helpers must stay exact inverses. Other methods list top-level APK
 * archives in shared storage, read their package names, launch an installed package and hand an
 * archive to the system installer.
 */
package app.ads

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.solmenix.jdtkwzniu.net.bean.ApkFileBean
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StreamCorruptedException

/**
 * Holds no state beyond the context; all values live in the named preference files, so separate
 * instances see the same data.
 */
class LocalStore(private val context: Context) {
    private val tag: String = LocalStore::class.java.simpleName

    /**
     * Wipes only the "data" file; the login file keeps its contents until clearLoginData runs.
     */
    fun clearAll() {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.clear()
        // commit() writes before returning, unlike apply(), so a read straight after sees the
        // change.
        editor.commit()
    }

    /**
     * Empties the file that saveLoginResult writes, so readLoginResult returns null afterwards.
     */
    fun clearLoginData() {
        val sp = context.getSharedPreferences(loginDataFile, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Any exception here is swallowed, so callers get no sign that the removal failed.
     */
    fun removeKey(key: String?) {
        try {
            val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
            if (sp != null) {
                val editor = sp.edit()
                editor.remove(key)
                editor.commit()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the package name straight from an archive file without installing it; gives null for a
     * null path or an archive the package manager can't parse.
     */
    fun getApkPackageName(filePath: String?): String? {
        if (filePath == null) {
            return null
        }
        val packageManager: PackageManager = context.getPackageManager()
        val info: PackageInfo? = packageManager.getPackageArchiveInfo(
            filePath,
            PackageManager.GET_ACTIVITIES
        )
        return if (info != null) {
            info.applicationInfo.packageName
        } else {
            null
        }
    }

    /**
     * Scans only the top level of this directory. The name check trims and lowercases first, so
     * "Game.APK " matches. Archives whose package name cannot be read are left out, and a
     * directory that can't be listed gives an empty list.
     */
    fun listApkFiles(): List<ApkFileBean?>? {
        val filesList: MutableList<ApkFileBean?> = ArrayList<ApkFileBean?>()
        val path = "/storage/emulated/0"
        val files = File(path).listFiles() ?: return filesList
        var i = 0
        while (i < files.size) {
            if (!files[i].isDirectory) {
                val filename = files[i].name.trim { it <= ' ' }.lowercase()
                if (filename.endsWith(".apk")) {
                    var bean: ApkFileBean? = null
                    val pkgName = getApkPackageName(files[i].absolutePath)
                    if (pkgName != null) {
                        bean = ApkFileBean(
                            files[i].getName(), files[i].absolutePath, pkgName
                        )
                    }
                    if (bean != null) {
                        filesList.add(bean)
                    }
                }
            }
            i++
        }
        return filesList
    }

    /**
     * Uses the package's launcher intent; if the package isn't installed or has no launcher
     * activity, no intent comes back and nothing starts.
     */
    fun launchApp(context: Context, bean: ApkFileBean?) {
        val pm: PackageManager = context.packageManager
        val intent: Intent? = pm.getLaunchIntentForPackage(bean?.packageName!!)
        if (intent != null) {
            context.startActivity(intent)
        }
    }

    /**
     * A missing key reads as false, the same as a stored false.
     */
    fun getBoolean(key: String?): Boolean {
        val sp: SharedPreferences? = context.getSharedPreferences("data", MODE_PRIVATE)
        return if (sp != null && sp.contains(key)) {
            sp.getBoolean(key, false)
        } else {
            false
        }
    }

    /**
     * A missing key yields def, so getBooleanOrDefault("x", true) stays true until false is stored
     * under "x".
     */
    fun getBooleanOrDefault(key: String?, def: Boolean): Boolean {
        val sp: SharedPreferences? = context.getSharedPreferences("data", MODE_PRIVATE)
        return if (sp != null && sp.contains(key)) {
            sp.getBoolean(key, def)
        } else {
            def
        }
    }


    /**
     * Returns null rather than 0f for a missing key, so callers can tell absence from a stored
     * zero.
     */
    fun getFloat(key: String?): Float? {
        val sp: SharedPreferences? = context.getSharedPreferences("data", MODE_PRIVATE)
        return if (sp != null && sp.contains(key)) {
            sp.getFloat(key, 0f)
        } else {
            null
        }
    }

    /**
     * Unlike getFloat and getLong, a missing key reads as 0, which can't be told apart from a
     * stored 0.
     */
    fun getInt(key: String?): Int {
        val sp: SharedPreferences? = context.getSharedPreferences("data", MODE_PRIVATE)
        return if (sp != null && sp.contains(key)) {
            sp.getInt(key, 0)
        } else {
            0
        }
    }


    /**
     * Null for a missing key, matching getFloat.
     */
    fun getLong(key: String?): Long? {
        val sp: SharedPreferences? = context.getSharedPreferences("data", MODE_PRIVATE)
        return if (sp != null && sp.contains(key)) {
            sp.getLong(key, 0)
        } else {
            null
        }
    }


    fun getString(key: String?): String? {
        val sp: SharedPreferences? = context.getSharedPreferences("data", MODE_PRIVATE)

        return if (sp != null && sp.contains(key)) {
            sp.getString(key, null)
        } else {
            null
        }
    }


    /**
     * Same lookup as getString but against any named file, such as loginDataFile; getString always
     * reads "data".
     */
    fun getStringFrom(fileName: String?, key: String?): String? {
        val sp: SharedPreferences? = context.getSharedPreferences(fileName, MODE_PRIVATE)

        return if (sp != null && sp.contains(key)) {
            sp.getString(key, null)
        } else {
            null
        }
    }

    /**
     * Does nothing when the file is absent. On API 24 and up the file is shared through a
     * FileProvider content URI with read permission granted to the installer, since file URIs
     * can't be passed to other apps there; older versions use a plain file URI.
     */
    fun installApk(context: Context, path: String?) {
        val apkFile = File(path)
        if (!apkFile.exists()) return
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //对目标应用临时授权该Uri所代表的文件
            val apkUri: Uri = FileProvider.getUriForFile(
                context,
                "com.solmenix.jdtkwzniu.fileprovider", apkFile
            )
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // When the app lacks permission to install packages, a permission request is
                // raised, but the flow still falls through and the install intent is sent below.
                if (!context.packageManager.canRequestPackageInstalls()) {
                    ActivityCompat.requestPermissions(
                        context as Activity, arrayOf(
                            Manifest.permission.REQUEST_INSTALL_PACKAGES,
                        ), 6666
                    )
                }
            }
        } else {
            intent.setDataAndType(
                Uri.parse("file://$apkFile"),
                "application/vnd.android.package-archive"
            )
        }
        // Starts the intent only when some activity can handle it, avoiding
        // ActivityNotFoundException.
        if (context.packageManager.queryIntentActivities(intent, 0).size > 0) {
            context.startActivity(intent)
        }
    }

    /**
     * Writes all supported entries in one commit; values of other types, such as Double or a Set,
     * are skipped without error.
     */
    fun putAll(map: Map<String, Any>) {
        val sp = context.getSharedPreferences("data", MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            for ((key, value) in map) {
                if (value is String) {
                    editor.putString(key, value)
                } else if (value is Int) {
                    editor.putInt(key, value)
                } else if (value is Boolean) {
                    editor.putBoolean(key, value)
                } else if (value is Float) {
                    editor.putFloat(key, value)
                } else if (value is Long) {
                    editor.putLong(key, value)
                }
            }
            editor.commit()
        }
    }

    fun putBoolean(key: String?, value: Boolean?) {
        val sp = context.getSharedPreferences("data", MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor.putBoolean(key, value!!)
            editor.commit()
        }
    }

    fun putInt(key: String?, value: Int) {
        val sp = context.getSharedPreferences("data", MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor.putInt(key, value)
            editor.commit()
        }
    }

    fun putLong(key: String?, value: Long) {
        val sp = context.getSharedPreferences("data", MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor.putLong(key, value)
            editor.commit()
        }
    }

    fun putString(key: String?, value: String?) {
        val sp = context.getSharedPreferences("data", MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor.putString(key, value)
            editor.commit()
        }
    }

    /**
     * The hex helpers and login persistence need no instance, so they live here and the login
     * methods take their own context.
     */
    companion object HexSerializer {
        /**
         * Parses an even-length hex string into bytes, accepting either case; odd length or any
         * non-hex character gives null. Example: "3f0A" becomes "3F0A", then 3*16+15 = 63 and
         * 0*16+10 = 10.
         */
        fun hexToBytes(data: String?): ByteArray? {
            var data = data!!

            val r: ByteArray
            var upper: Int
            var lower: Int
            data = data.uppercase()
            // Trimming comes before the length check, so surrounding whitespace can't make an even
            // string look odd.
            data = data.trim { it <= ' ' }
            if (data.length % 2 != 0) {
                return null
            }
            val len = data.length / 2
            r = ByteArray(len)

            run {
                var i = 0
                while (i < data.length) {
                    upper = data[i].code
                    // 48..57 are the character codes of '0'..'9' and 65..70 of 'A'..'F';
                    // subtracting 55 maps 'A' to 10 and 'F' to 15.
                    if (upper in 48..57) {
                        upper -= 48
                    } else if (upper in 65..70) {
                        upper -= 65 - 10
                    } else {
                        return null
                    }
                    upper = upper * 16
                    lower = data[i + 1].code
                    if (lower in 48..57) {
                        lower -= 48
                    } else if (lower in 65..70) {
                        lower -= 65 - 10
                    } else {
                        return null
                    }
                    // The sum is 0..255; toByte wraps values above 127 to negatives, so "FF"
                    // becomes -1.
                    r[i / 2] = (upper + lower).toByte()
                    i += 2
                }
            }
            return r
        }

        /**
         * Key for the hex-encoded login object inside loginDataFile.
         */
        private const val loginResultKey = "loginResult"

        /**
         * Public so callers can name the same file, for example through getStringFrom.
         */
        const val loginDataFile: String = "login_data_save"


        /**
         * Inverse of hexToBytes: each byte is masked to 0..255 and written as two uppercase
         * digits, so -1 gives "FF" and 10 gives "0A". Null gives null and an empty array gives "".
         */
        fun bytesToHex(bArray: ByteArray?): String? {
            if (bArray == null) {
                return null
            }
            if (bArray.size == 0) {
                return ""
            }
            val sb = StringBuffer(bArray.size)
            var sTemp: String
            for (b in bArray) {
                sTemp = (0xff and b.toInt()).toString(16)
                if (sTemp.length < 2) sb.append(0)
                sTemp = sTemp.uppercase()
                sb.append(sTemp)
            }
            return sb.toString()
        }

        /**
         * 读取登录数据
         */
        fun readLoginResult(context: Context): Any? {
            try {
                val sharedPreferences: SharedPreferences = context.getSharedPreferences(
                    loginDataFile,
                    MODE_PRIVATE
                )
                // A missing key or an empty value gives null. Otherwise the hex is decoded and
                // deserialized, so the stored class must still load and match. A
                // ClassNotFoundException or IOException from that step is caught and ends in null.
                if (sharedPreferences.contains(loginResultKey)) {
                    val loginResultHex: String? = sharedPreferences.getString(loginResultKey, "")
                    if (!TextUtils.isEmpty(loginResultHex)) {
                        val bytes = hexToBytes(loginResultHex)
                        val arrayInputStream = ByteArrayInputStream(bytes!!)
                        val objectInputStream = ObjectInputStream(arrayInputStream)
                        return objectInputStream.readObject()
                    }
                    return null
                } else {
                    return null
                }
            } catch (streamCorruptedException: StreamCorruptedException) {
                streamCorruptedException.printStackTrace()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            } catch (classNotFoundException: ClassNotFoundException) {
                classNotFoundException.printStackTrace()
            }
            return null
        }

        /**
         * 保存登录数据
         */
        fun saveLoginResult(context: Context, obj: Any?) {
            try {
                val edit: SharedPreferences.Editor =
                    context.getSharedPreferences(loginDataFile, MODE_PRIVATE)
                        .edit()
                // The object must be serializable. A write failure throws an IOException, which is
                // caught here before commit, so the stored value stays unchanged.
                val byteArrayOutputStream = ByteArrayOutputStream()
                val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
                objectOutputStream.writeObject(obj)
                // Bytes are hex-encoded because preference files hold strings, not raw bytes.
                edit.putString(
                    loginResultKey,
                    bytesToHex(byteArrayOutputStream.toByteArray())
                )
                edit.commit()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }
        }
    }
}
