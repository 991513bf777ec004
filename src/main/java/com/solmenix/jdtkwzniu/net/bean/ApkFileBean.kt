/*
 * Holds an APK file's name, path and package name; only packageName is non-null.
 */
package com.solmenix.jdtkwzniu.net.bean

class ApkFileBean {
    /**
     * file name
     */
    var fileName: String? = null

    /**
     * file path
     */
    var filePath: String? = null

    /**
     * file packageName
     */
    var packageName: String

    /**
     * The only constructor, so every instance sets all three fields when created.
     */
    constructor(fileName: String?, filePath: String?, packageName: String) {
        this.fileName = fileName
        this.filePath = filePath
        this.packageName = packageName
    }
}
