/*
 * Turns model objects into display text and images: provider records become name, address and
 * multi-line contact strings, sensor records become style names and battery status, and an
 * ImageView picks a provider avatar. Labels and battery texts come from string resources through
 * BaseApplication.context. The three address builders repeat the same city, state and zip joining
 * rule, so changing one usually means changing all three.
 */
package com.dalbero.brush.base.ext

import android.widget.ImageView
import com.dalbero.brush.base.R
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.TagSeries
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.utils.CommonUtils

/**
 * Sums durations into a Long and divides by the list size with integer division, dropping the
 * remainder: durations 100 and 101 give 201 / 2 = 100. A null or empty list returns 0 before the
 * division can see a zero size.
 */
fun WeekActivityData.getAveDuration(): Int {
    if (activityList.isNullOrEmpty()) { return 0 }
    var sum = 0L
    activityList?.forEach { sum += it.duration }
    return (sum / activityList!!.size).toInt()
}

/**
 * Joins title, first name and last name, each only when non-empty. The first two are always
 * followed by a space, so title "Dr." and name "A" with no last name give "Dr. A ". All empty
 * gives "".
 */
fun ProviderData.getDisplayName(): String {
    val builder = StringBuilder()
    if (providerTitle.isNotEmpty()){
        builder.append(providerTitle)
        builder.append(" ")
    }  //Dr.
    if (providerName.isNotEmpty()){
        builder.append(providerName)
        builder.append(" ")
    }
    if (providerLastName.isNotEmpty()){
        builder.append(providerLastName)
    }
    return builder.toString()
}

/**
 * Builds a one-line address. Nothing is written unless providerAddress1 is non-empty, so a record
 * with only a city or zip returns an empty string.
 */
fun ProviderData.getDisplayAddress(): String {
    val builder = StringBuilder()
    if ( providerAddress1.isNotEmpty() ) {  //address 1
        builder.append(providerAddress1)
        if ( providerAddress2.isNotEmpty() ) { //address 2
            builder.append(", ")
            builder.append(providerAddress2)
        }
        builder.append(", ")
        val containsState = providerState.isNotEmpty()
        val containsCity = providerCity.isNotEmpty()
        val containsZipCode = providerZipCode.isNotEmpty()

        // City, state and zip are joined with ", " only between parts that are present. The
        // separator after the city is written when a state or zip follows, and the one after the
        // state only when a zip follows: city "X" with zip "Y" gives "X, Y".
        if (containsState || containsCity || containsZipCode) {
            if (containsCity) {
                builder.append(providerCity)
                if (containsState || containsZipCode) {
                    builder.append(", ")
                }
            }
            if (containsState) {
                builder.append(providerState)
                if (containsZipCode) {
                    builder.append(", ")
                }
            }
            if (containsZipCode) {
                builder.append(providerZipCode)
            }
        }
    }
    return builder.toString()
}

/**
 * Builds multi-line office text in a fixed order: caption, office name, street line,
 * city/state/zip line, website, email, phone. Each present section ends in a newline, and the
 * contact lines are prefixed with resource labels.
 */
fun ProviderData.getDisplayMessage(): String {
    val builder = StringBuilder()
    if (providerCaption.isNotEmpty()) { // caption
        builder.append(providerCaption)
        builder.append("\n")
    }
    if ( providerOfficeName.isNotEmpty() ) { //office name
        builder.append(providerOfficeName)
        builder.append("\n")
    }
    if ( providerAddress1.isNotEmpty() ) {  //address 1
        builder.append(providerAddress1)
        if ( providerAddress2.isNotEmpty() ) { //address 2
            builder.append(", ")
            builder.append(providerAddress2)
        }
        builder.append("\n")
        val containsState = providerState.isNotEmpty()
        val containsCity = providerCity.isNotEmpty()
        val containsZipCode = providerZipCode.isNotEmpty()

        if (containsState || containsCity || containsZipCode) {
            if (containsCity) {
                builder.append(providerCity)
                if (containsState || containsZipCode) {
                    builder.append(", ")
                }
            }
            if (containsState) {
                builder.append(providerState)
                if (containsZipCode) {
                    builder.append(", ")
                }
            }
            if (containsZipCode) {
                builder.append(providerZipCode)
            }
            builder.append("\n")
        }
    }
    if (providerWebsite.isNotEmpty()) {
        builder.append(BaseApplication.context.getString(R.string.office_website))
        builder.append(providerWebsite)
        builder.append("\n")
    }

    // The email line is written only when the value contains "@". Any other non-empty value is
    // left out.
    if (providerEmail.isNotEmpty() && providerEmail.contains("@", true)) {
        builder.append(BaseApplication.context.getString(R.string.office_email))
        builder.append(providerEmail)
        builder.append("\n")
    }

    if (providerPhone.isNotEmpty()) {
        // The phone is printed as formatPhone returns it, not as stored.
        val phone = formatPhone(providerPhone)
        builder.append(BaseApplication.context.getString(R.string.office_phone))
        builder.append(phone)
        builder.append("\n")
    }

    return builder.toString()
}

/**
 * Has the sections of getDisplayMessage minus caption and office name, but the street and
 * city/state/zip share one line. A blank line follows it when any of city, state or zip is
 * present.
 */
fun ProviderData.getDisplayAddressAndContacts(): String {
    val builder = StringBuilder()

    if ( providerAddress1.isNotEmpty() ) {  //address 1
        builder.append(providerAddress1)
        if ( providerAddress2.isNotEmpty() ) { //address 2
            builder.append(", ")
            builder.append(providerAddress2)
        }
        builder.append(", ")
        val containsState = providerState.isNotEmpty()
        val containsCity = providerCity.isNotEmpty()
        val containsZipCode = providerZipCode.isNotEmpty()

        if (containsState || containsCity || containsZipCode) {
            if (containsCity) {
                builder.append(providerCity)
                if (containsState || containsZipCode) {
                    builder.append(", ")
                }
            }
            if (containsState) {
                builder.append(providerState)
                if (containsZipCode) {
                    builder.append(", ")
                }
            }
            if (containsZipCode) {
                builder.append(providerZipCode)
            }
            builder.append("\n")
            builder.append("\n")
        }
    }
    if (providerWebsite.isNotEmpty()) {
        builder.append(BaseApplication.context.getString(R.string.office_website))
        builder.append(providerWebsite)
        builder.append("\n")
    }

    if (providerEmail.isNotEmpty() && providerEmail.contains("@", true)) {
        builder.append(BaseApplication.context.getString(R.string.office_email))
        builder.append(providerEmail)
        builder.append("\n")
    }

    if (providerPhone.isNotEmpty()) {
        val phone = formatPhone(providerPhone)
        builder.append(BaseApplication.context.getString(R.string.office_phone))
        builder.append(phone)
        builder.append("\n")
    }

    return builder.toString()
}

/**
 * A non-empty avatar URL wins and is loaded from the network. Otherwise providerImageId picks a
 * bundled avatar, with ids 0 to 12 mapping to avatars 1 to 13 (id 4 shows icon_doctor_avatar_5).
 * Any other id leaves the current image unchanged.
 */
fun ImageView.loadProviderImage( providerData: ProviderData) {
    if (  ! providerData.providerAvatar.isNullOrEmpty() ) {
        //网络资源
        loadNetworkUrl(providerData.providerAvatar)
    } else {
        when (providerData.providerImageId) {
            0 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_1)
            }
            1 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_2)
            }
            2 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_3)
            }
            3 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_4)
            }
            4 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_5)
            }
            5 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_6)
            }
            6 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_7)
            }
            7 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_8)
            }
            8 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_9)
            }
            9 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_10)
            }
            10 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_11)
            }
            11 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_12)
            }
            12 -> {
                this.setImageResource(R.drawable.icon_doctor_avatar_13)
            }
        }
    }
}

fun SensorData.getDisplayName(): String {
    return style.getDisplayName()
}

/**
 * Returns chineseName when CommonUtils reports the Chinese flavor or a Chinese locale, otherwise
 * styleName.
 */
fun TagStyle.getDisplayName(): String {
    return if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) chineseName else styleName
}

/**
 * True only for PRO0 through PRO4.
 */
fun TagStyle.isProStyle(): Boolean {
    return when ( this ) {
        TagStyle.PRO0, TagStyle.PRO1, TagStyle.PRO2, TagStyle.PRO3, TagStyle.PRO4 -> true
        else -> false
    }
}

/**
 * A level of exactly 0.0 shows the default slash text, not "low". Otherwise the NORMAL series
 * counts 2.3 and above as ok and every other series needs 2.6, so 2.4 reads ok for NORMAL and low
 * for the rest.
 */
fun SensorData.getBatteryDisplay(): String {
    if (batteryLevel == 0.0) { return BaseApplication.context.getString(R.string.default_slash) }
    val threshold = if (tagSeries == TagSeries.NORMAL) 2.3 else 2.6
    return if (batteryLevel >= threshold) { BaseApplication.context.getString(R.string.battery_ok)} else { BaseApplication.context.getString(R.string.battery_low) }
}
