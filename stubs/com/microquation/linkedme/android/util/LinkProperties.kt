// Stand-in for the LinkedME deep-link SDK (not served by any registry): the link's parameters, as a Parcelable written by hand.
package com.microquation.linkedme.android.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcels only controlParams, as a count followed by key and value strings, read back in that same
 * order.
 */
class LinkProperties() : Parcelable {
    val controlParams: HashMap<String, String> = HashMap()

    private constructor(parcel: Parcel) : this() {
        repeat(parcel.readInt()) {
            val key = parcel.readString()
            val value = parcel.readString()
            if (key != null && value != null) controlParams[key] = value
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(controlParams.size)
        for ((key, value) in controlParams) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkProperties> = object : Parcelable.Creator<LinkProperties> {
            override fun createFromParcel(source: Parcel): LinkProperties = LinkProperties(source)
            override fun newArray(size: Int): Array<LinkProperties?> = arrayOfNulls(size)
        }
    }
}
