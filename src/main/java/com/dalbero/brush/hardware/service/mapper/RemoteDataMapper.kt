/*
 * Converts server responses for hubs, tags, profiles, weekly activity, brushing sessions,
 * providers, messages and referrals into the app's own data classes. Each mapper builds a new
 * target object from the remote id, then copies a remote field only when it is present; for most
 * strings an empty value is also skipped, so the target keeps its default. Some remote fields hold
 * JSON text, which Gson parses into a second remote type before its values are copied. The week
 * mapper passes each activity to mapRemoteToBrushActivity, which fills scores through one of the
 * two mapRemoteInfoToBrushInfo overloads. The object holds no fields; the provider mapper draws a
 * random number and the profile mapper reads string arrays from the application resources.
 */
package com.dalbero.brush.hardware.service.mapper

import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.Engagement
import com.dalbero.brush.base.data.protocol.GetDeviceListItem
import com.dalbero.brush.base.data.protocol.GetOnGoingSessionListItem
import com.dalbero.brush.base.data.protocol.HubData
import com.dalbero.brush.base.data.protocol.MessageData
import com.dalbero.brush.base.data.protocol.MessageSubType
import com.dalbero.brush.base.data.protocol.MessageType
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.ProfileGoal
import com.dalbero.brush.base.data.protocol.ProfileTips
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.data.protocol.ReferItemData
import com.dalbero.brush.base.data.protocol.ReferralData
import com.dalbero.brush.base.data.protocol.RegisterDeviceResp
import com.dalbero.brush.base.data.protocol.RemoteActivity
import com.dalbero.brush.base.data.protocol.RemoteActivityInfo
import com.dalbero.brush.base.data.protocol.RemoteActivityInfoWithOutEngagement
import com.dalbero.brush.base.data.protocol.RemoteGoal
import com.dalbero.brush.base.data.protocol.RemoteMessage
import com.dalbero.brush.base.data.protocol.RemoteProfile
import com.dalbero.brush.base.data.protocol.RemoteProfileInfo
import com.dalbero.brush.base.data.protocol.RemoteProfileWeek
import com.dalbero.brush.base.data.protocol.RemoteProvider
import com.dalbero.brush.base.data.protocol.RemoteReferral
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.SessionData
import com.dalbero.brush.base.data.protocol.Sex
import com.dalbero.brush.base.data.protocol.TagSeries
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.data.protocol.ToothBrushType
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.hardware.R
import com.google.gson.Gson

import java.util.Random

import org.joda.time.DateTime

import timber.log.Timber

/**
 * Most mappers first log the string form of their whole input at debug level through Timber, then
 * build the result; nothing is cached between calls.
 */
object RemoteDataMapper {

    /**
     * Builds a HubData keyed by deviceid. The outer let skips null and the inner isNullOrEmpty
     * check skips empty strings, so an empty devicename keeps HubData's default hubName. The
     * firmware text goes through DeviceUtils.hexToDecimal and is stored as the decimal text of
     * that result. hardwareversion is stored as productId without conversion. seensensors is
     * copied with toList, which makes a new list, so later changes to the remote collection do not
     * reach hubData.
     */
    fun mapRemoteToHubData(remoteData: GetDeviceListItem): HubData {
        Timber.d("mapRemoteToHubData: remoteData $remoteData")
        val hubData = HubData(remoteData.deviceid)
        remoteData.devicename?.let {
            if (remoteData.devicename.isNullOrEmpty().not()) {
                hubData.hubName = remoteData.devicename!!
            }
        }

        remoteData.fwversion?.let {
            if (remoteData.fwversion.isNullOrEmpty().not()) {
                hubData.firmwareVersion = DeviceUtils.hexToDecimal(remoteData.fwversion).toString()
            }
        }

        remoteData.seensensors?.let {
            if (remoteData.seensensors.isNullOrEmpty().not()) {
                hubData.seenSensors = remoteData.seensensors!!.toList()
            }
        }

        remoteData.hardwareversion?.let {
            if (remoteData.hardwareversion.isNullOrEmpty().not()) {
                hubData.productId = remoteData.hardwareversion!!
            }
        }
        return hubData
    }

    /**
     * Maps a registration response into a SensorData. Only the exact name "PRO" selects
     * TagSeries.PRO; any other non-empty name gives NORMAL, and a null or empty name leaves the
     * default series. Decorations are checked against a shorter name table than in
     * mapRemoteToTagData, so FLAG, TRUCK, NFL, BASEBALL, PANDA, SURFING, PENGUIN and FOXCREAM fall
     * to DEFAULT here.
     */
    fun mapRegisterResponseToTagData(remoteData: RegisterDeviceResp): SensorData {
        Timber.d("mapRegisterResponseToTagData: remoteData $remoteData")
        val tagData = SensorData(remoteData.deviceid)
        remoteData.devicename?.let {
            if (remoteData.devicename.isNullOrEmpty().not()) {
                if (remoteData.devicename == "PRO") {
                    tagData.tagSeries = TagSeries.PRO
                } else {
                    tagData.tagSeries = TagSeries.NORMAL
                }
            }
        }
        remoteData.devicedecoration?.let {
            if (remoteData.devicedecoration.isNullOrEmpty().not()) {
                val decoration = remoteData.devicedecoration!!

                // Matching is exact and case-sensitive against the enum constant names. For
                // example, "UNICORN" gives UNICORN, while "unicorn" or any unknown name gives
                // DEFAULT. A null or empty decoration skips the block and leaves the SensorData
                // default style.
                when {
                    decoration == TagStyle.FLAMINGO.name -> tagData.style = TagStyle.FLAMINGO
                    decoration == TagStyle.SOCCER.name -> tagData.style = TagStyle.SOCCER
                    decoration == TagStyle.FOOTBALL.name -> tagData.style = TagStyle.FOOTBALL
                    decoration == TagStyle.UNICORN.name -> tagData.style = TagStyle.UNICORN
                    decoration == TagStyle.CAR.name -> tagData.style = TagStyle.CAR
                    decoration == TagStyle.PEACOCK.name -> tagData.style = TagStyle.PEACOCK
                    decoration == TagStyle.ORANGE.name -> tagData.style = TagStyle.ORANGE
                    decoration == TagStyle.DRAGON.name -> tagData.style = TagStyle.DRAGON
                    decoration == TagStyle.ASTRONAUT.name -> tagData.style = TagStyle.ASTRONAUT
                    decoration == TagStyle.HEART.name -> tagData.style = TagStyle.HEART
                    decoration == TagStyle.PEACE.name -> tagData.style = TagStyle.PEACE
                    decoration == TagStyle.PRO0.name -> tagData.style = TagStyle.PRO0
                    decoration == TagStyle.PRO1.name -> tagData.style = TagStyle.PRO1
                    decoration == TagStyle.PRO2.name -> tagData.style = TagStyle.PRO2
                    decoration == TagStyle.PRO3.name -> tagData.style = TagStyle.PRO3
                    decoration == TagStyle.PRO4.name -> tagData.style = TagStyle.PRO4
                    else -> tagData.style = TagStyle.DEFAULT
                }
            }
        }

        // The offset is stored as an Int and the battery percentage as a Double. Each is copied
        // only when the remote value is non-null.
        remoteData.temperatureoffset?.let {
            tagData.temperatureOffset = it.toInt()
        }

        remoteData.batterypercentage?.let {
            tagData.batteryPercentage = it.toDouble()
        }

        // Both timestamps are copied only when non-null, so an absent value keeps the SensorData
        // default.
        remoteData.createdtime?.let {
            tagData.createdTime = remoteData.createdtime!!
        }
        remoteData.lastupdatedtime?.let {
            tagData.lastUpdatedTime = remoteData.lastupdatedtime!!
        }
        Timber.d("tagData: $tagData")
        return tagData
    }

    /**
     * Maps a device-list entry into a SensorData with more fields than the registration mapper:
     * profile id, temperature, a battery voltage decoded from hex, notification flags and the
     * AM/PM alarm hours. Series and style follow the same exact-name rules, with eight more
     * decoration names recognised.
     */
    fun mapRemoteToTagData(remoteData: GetDeviceListItem): SensorData {
        Timber.d("mapRemoteToTagData: remoteData $remoteData")
        val tagData = SensorData(remoteData.deviceid)
        remoteData.devicename?.let {
            if (remoteData.devicename.isNullOrEmpty().not()) {
                if (remoteData.devicename == "PRO") {
                    tagData.tagSeries = TagSeries.PRO
                } else {
                    tagData.tagSeries = TagSeries.NORMAL
                }
            }
        }
        remoteData.devicedecoration?.let {
            if (remoteData.devicedecoration.isNullOrEmpty().not()) {
                val decoration = remoteData.devicedecoration!!

                // Same exact, case-sensitive match as in mapRegisterResponseToTagData, plus FLAG
                // through FOXCREAM. Anything unmatched but non-empty becomes DEFAULT.
                when {
                    decoration == TagStyle.FLAMINGO.name -> tagData.style = TagStyle.FLAMINGO
                    decoration == TagStyle.SOCCER.name -> tagData.style = TagStyle.SOCCER
                    decoration == TagStyle.FOOTBALL.name -> tagData.style = TagStyle.FOOTBALL
                    decoration == TagStyle.UNICORN.name -> tagData.style = TagStyle.UNICORN
                    decoration == TagStyle.CAR.name -> tagData.style = TagStyle.CAR
                    decoration == TagStyle.PEACOCK.name -> tagData.style = TagStyle.PEACOCK
                    decoration == TagStyle.ORANGE.name -> tagData.style = TagStyle.ORANGE
                    decoration == TagStyle.DRAGON.name -> tagData.style = TagStyle.DRAGON
                    decoration == TagStyle.ASTRONAUT.name -> tagData.style = TagStyle.ASTRONAUT
                    decoration == TagStyle.HEART.name -> tagData.style = TagStyle.HEART
                    decoration == TagStyle.PEACE.name -> tagData.style = TagStyle.PEACE
                    decoration == TagStyle.PRO0.name -> tagData.style = TagStyle.PRO0
                    decoration == TagStyle.PRO1.name -> tagData.style = TagStyle.PRO1
                    decoration == TagStyle.PRO2.name -> tagData.style = TagStyle.PRO2
                    decoration == TagStyle.PRO3.name -> tagData.style = TagStyle.PRO3
                    decoration == TagStyle.PRO4.name -> tagData.style = TagStyle.PRO4
                    decoration == TagStyle.FLAG.name -> tagData.style = TagStyle.FLAG
                    decoration == TagStyle.TRUCK.name -> tagData.style = TagStyle.TRUCK
                    decoration == TagStyle.NFL.name -> tagData.style = TagStyle.NFL
                    decoration == TagStyle.BASEBALL.name -> tagData.style = TagStyle.BASEBALL
                    decoration == TagStyle.PANDA.name -> tagData.style = TagStyle.PANDA
                    decoration == TagStyle.SURFING.name -> tagData.style = TagStyle.SURFING
                    decoration == TagStyle.PENGUIN.name -> tagData.style = TagStyle.PENGUIN
                    decoration == TagStyle.FOXCREAM.name -> tagData.style = TagStyle.FOXCREAM
                    else -> tagData.style = TagStyle.DEFAULT
                }
            }
        }

        // The profile id links this tag to a profile; it is only overwritten when the server sends
        // one.
        remoteData.profileid?.let {
            tagData.profileId = remoteData.profileid!!
        }

        remoteData.temperatureinc?.let {
            tagData.temperature = it.toDouble()
        }

        remoteData.temperatureoffset?.let {
            tagData.temperatureOffset = it.toInt()
        }

        remoteData.battery?.let {
            // Battery hex is two big-endian bytes in millivolts; pad a 3-digit value to 4
            val battery = if (it.length == 3) "0$it" else it
            // Only a three-character string is padded, so "bb8" becomes "0bb8". Strings of any
            // other length pass through unchanged, and the next line reads b[0] and b[1], so the
            // decoded array needs at least two entries.
            val b = DeviceUtils.hexStringToBytes(battery)
            // Bytes are signed in Kotlin, so each is masked with 0xFF before combining; without
            // the mask 0xB8 would read as -72. Worked example: b[0] = 0x0B and b[1] = 0xB8 give
            // (11 shl 8) or 184 = 3000, and 3000 / 1000.0 = 3.0 is stored as batteryLevel.
            tagData.batteryLevel = (((b[0].toInt() and 0xFF) shl 8) or (b[1].toInt() and 0xFF)) / 1000.0
            // Logs the raw combined integer before the division by 1000, so the log shows 3000
            // where batteryLevel holds 3.0.
            Timber.d("battery hex: $it, result: ${(((b[0].toInt() and 0xFF) shl 8) or (b[1].toInt() and 0xFF))}")
        }

        remoteData.batterypercentage?.let {
            tagData.batteryPercentage = it.toDouble()
        }

        // The three notification settings are copied unchanged whenever the server sends them.
        remoteData.notification?.let {
            tagData.notification = remoteData.notification!!
        }

        remoteData.perconsumptionnotification?.let {
            tagData.perConsumptionNotification = remoteData.perconsumptionnotification!!
        }

        remoteData.idlenotification?.let {
            tagData.idleNotification = remoteData.idlenotification!!
        }

        // Alarm hours are widened to Long for the SensorData fields.
        remoteData.alarmamfullhour?.let {
            tagData.alarmAmFullHour = it.toLong()
        }

        remoteData.alarmpmfullhour?.let {
            tagData.alarmPmFullHour = it.toLong()
        }

        // Unlike every other optional field in this method, createdtime is assigned without a null
        // check, so the remote value replaces the default as it is.
        tagData.createdTime = remoteData.createdtime
        remoteData.lastupdatedtime?.let {
            tagData.lastUpdatedTime = remoteData.lastupdatedtime!!
        }
        Timber.d("tagData: $tagData")
        return tagData
    }

    /**
     * Maps a remote profile into ProfileData. profileid!! throws a NullPointerException when the
     * id is missing, so only profiles with an id may be passed. Each call reads the tips_title and
     * tips_content arrays through BaseApplication.context, which must therefore be set up first.
     * These arrays are used when tips arrive as numeric indexes.
     */
    fun mapRemoteToProfileData(remoteData: RemoteProfile): ProfileData {
        Timber.d("mapRemoteToProfileData: remoteData $remoteData")
        val profileData = ProfileData(remoteData.profileid!!)
        val tips_title = BaseApplication.context.resources.getStringArray(R.array.tips_title)
        val tips_content = BaseApplication.context.resources.getStringArray(R.array.tips_content)

        remoteData.firstname?.let {
            if (remoteData.firstname.isNullOrEmpty().not()) {
                profileData.firstName = remoteData.firstname!!
            }
        }
        remoteData.avatarid?.let {
            if (remoteData.avatarid.isNullOrEmpty().not()) {
                profileData.profileImageUrl = remoteData.avatarid!!
            }
        }
        // Only an explicit true is copied. False or null leave leftHanded at whatever ProfileData
        // starts with.
        if (remoteData.lefthand == true) {
            profileData.leftHanded = true
        }
        // Only lowercase "m" and "f" are recognised. For example, "M" or "x" leaves sex at its
        // default.
        remoteData.sex?.let {
            if (remoteData.sex == "m") {
                profileData.sex = Sex.MALE
            } else if (remoteData.sex == "f") {
                profileData.sex = Sex.FEMALE
            }
        }

        remoteData.age?.let {
            profileData.age = remoteData.age!!
        }
        remoteData.birthday?.let {
            profileData.day = remoteData.birthday!!
        }
        remoteData.birthmonth?.let {
            profileData.month = remoteData.birthmonth!!
        }
        remoteData.birthyear?.let {
            profileData.year = remoteData.birthyear!!
        }
        remoteData.buzzertimer?.let {
            profileData.buzzerTimer = remoteData.buzzertimer!!
        }
        // Any non-null value other than exactly "manual", an empty string included, selects
        // ELECTRIC.
        remoteData.toothbrushtype?.let {
            if (remoteData.toothbrushtype == "manual") {
                profileData.toothBrushType = ToothBrushType.MANUAL
            } else {
                profileData.toothBrushType = ToothBrushType.ELECTRIC
            }
        }
        remoteData.lastactivitytime?.let {
            if (remoteData.lastactivitytime.isNullOrEmpty().not()) {
                profileData.lastActivityTime = remoteData.lastactivitytime!!
            }
        }

        // The notification switches and the AM/PM hours are copied as they arrive. amhr and pmhr
        // fill amNotification and pmNotification.
        remoteData.notification?.let {
            profileData.isTurnOnNotification = remoteData.notification!!
        }
        remoteData.emailnotification?.let {
            profileData.isTurnOnEmail = remoteData.emailnotification!!
        }
        remoteData.idlenotification?.let {
            profileData.isTurnOnIdle = remoteData.idlenotification!!
        }
        remoteData.perconsumptionnotification?.let {
            profileData.isTurnOnConsumption = remoteData.perconsumptionnotification!!
        }
        remoteData.amhr?.let {
            profileData.amNotification = remoteData.amhr!!
        }
        remoteData.pmhr?.let {
            profileData.pmNotification = remoteData.pmhr!!
        }
        remoteData.createdtime?.let {
            profileData.createdTime = remoteData.createdtime!!
        }

        // info holds JSON text that Gson parses into RemoteProfileInfo. Malformed JSON makes Gson
        // throw, and the exception leaves this mapper uncaught.
        remoteData.info?.let {
            if (remoteData.info.isNullOrEmpty().not()) {
                val infoBean = Gson().fromJson(remoteData.info, RemoteProfileInfo::class.java)
                infoBean.ranking?.let {
                    profileData.rankScore = infoBean.ranking!!
                }
                infoBean.consistencyscore?.let {
                    profileData.consistencyScore = infoBean.consistencyscore!!
                }
                infoBean.countscore?.let {
                    profileData.countScore = infoBean.countscore!!
                }
                // The remote movementscore is stored as techniqueScore; the remote and local names
                // differ.
                infoBean.movementscore?.let {
                    profileData.techniqueScore = infoBean.movementscore!!
                }
                infoBean.efficiencyscore?.let {
                    profileData.efficiencyScore = infoBean.efficiencyscore!!
                }
                infoBean.quadrantscore?.let {
                    profileData.quadrantScore = infoBean.quadrantscore!!
                }
                infoBean.durationscore?.let {
                    profileData.durationScore = infoBean.durationscore!!
                }

                // Tips are either "title|content|extra" strings or 1-based indexes into the tips arrays
                val tips = mutableListOf<ProfileTips>()
                // tip1 decides the format for all five tips. If it contains '|', every tip is read
                // as a piped string; otherwise every tip is read as a number. When tip1 is null,
                // no tip is read at all, even if tip2 to tip5 are set.
                infoBean.tip1?.let {
                    if (infoBean.tip1!!.contains('|')) {
                        if (infoBean.tip1.isNullOrEmpty().not()) {
                            // Each piped tip is expected to hold at least three '|'-separated
                            // parts, passed in order as the three ProfileTips arguments. For
                            // example, "Brush longer|Aim for two minutes|x" gives
                            // ProfileTips("Brush longer", "Aim for two minutes", "x"). In this
                            // branch empty tips are skipped.
                            val splits = infoBean.tip1!!.split("|")
                            tips.add(ProfileTips(splits[0], splits[1], splits[2]))
                        }
                        if (infoBean.tip2.isNullOrEmpty().not()) {
                            val splits = infoBean.tip2!!.split("|")
                            tips.add(ProfileTips(splits[0], splits[1], splits[2]))
                        }
                        if (infoBean.tip3.isNullOrEmpty().not()) {
                            val splits = infoBean.tip3!!.split("|")
                            tips.add(ProfileTips(splits[0], splits[1], splits[2]))
                        }
                        if (infoBean.tip4.isNullOrEmpty().not()) {
                            val splits = infoBean.tip4!!.split("|")
                            tips.add(ProfileTips(splits[0], splits[1], splits[2]))
                        }
                        if (infoBean.tip5.isNullOrEmpty().not()) {
                            val splits = infoBean.tip5!!.split("|")
                            tips.add(ProfileTips(splits[0], splits[1], splits[2]))
                        }
                    } else {
                        if (infoBean.tip1 != null) {
                            // In index mode the value is 1-based, so "3" reads entry 2 of
                            // tips_title and tips_content. Only null is skipped here. Non-numeric
                            // text makes toInt throw NumberFormatException, and a number outside
                            // 1..array size throws an index exception.
                            val tip1Index = infoBean.tip1!!.toInt() - 1
                            tips.add(ProfileTips(tips_title[tip1Index], tips_content[tip1Index]))
                        }
                        if (infoBean.tip2 != null) {
                            val tip2Index = infoBean.tip2!!.toInt() - 1
                            tips.add(ProfileTips(tips_title[tip2Index], tips_content[tip2Index]))
                        }
                        if (infoBean.tip3 != null) {
                            val tip3Index = infoBean.tip3!!.toInt() - 1
                            tips.add(ProfileTips(tips_title[tip3Index], tips_content[tip3Index]))
                        }
                        if (infoBean.tip4 != null) {
                            val tip4Index = infoBean.tip4!!.toInt() - 1
                            tips.add(ProfileTips(tips_title[tip4Index], tips_content[tip4Index]))
                        }
                        if (infoBean.tip5 != null) {
                            val tip5Index = infoBean.tip5!!.toInt() - 1
                            tips.add(ProfileTips(tips_title[tip5Index], tips_content[tip5Index]))
                        }
                    }
                }
                // Runs whenever info is non-empty. If tip1 was absent, an empty list still
                // replaces the default tips.
                profileData.tips = tips
            }
        }

        return profileData
    }

    /**
     * Maps one week of a profile into WeekActivityData. The goal, activities and vacations are
     * nested values that are converted or copied here. Empty week start and end strings are
     * ignored.
     */
    fun mapRemoteToWeekActivityData(remoteData: RemoteProfileWeek): WeekActivityData {
        Timber.d("mapRemoteToWeekActivityData: remoteData $remoteData")
        val weekData = WeekActivityData(remoteData.profileid)
        remoteData.week?.let {
            weekData.weekIndex = remoteData.week!!
        }
        remoteData.weekstarttimeutc?.let {
            if (remoteData.weekstarttimeutc.isNullOrEmpty().not()) {
                weekData.weekStartTime = remoteData.weekstarttimeutc!!
            }
        }
        remoteData.weekendtimeutc?.let {
            if (remoteData.weekendtimeutc.isNullOrEmpty().not()) {
                weekData.weekEndTime = remoteData.weekendtimeutc!!
            }
        }
        // Builds a new ProfileGoal and copies each goal field only when it is non-null; missing
        // fields keep the ProfileGoal defaults.
        remoteData.goal?.let {
            val profileGoal = ProfileGoal()
            if (remoteData.goal!!.count != null) {
                profileGoal.count = remoteData.goal!!.count!!
            }
            if (remoteData.goal!!.avgduration != null) {
                profileGoal.avgDuration = remoteData.goal!!.avgduration!!
            }
            // Allowance is copied only when greater than zero. For example, 0 or -1 keeps the
            // ProfileGoal default, whereas mapRemoteToProfileGoal copies any non-null allowance,
            // including 0.
            if (remoteData.goal!!.allowrance != null && remoteData.goal!!.allowrance!! > 0) {
                profileGoal.allowance = remoteData.goal!!.allowrance!!
            }
            if (remoteData.goal!!.customgoal != null) {
                profileGoal.customGoal = remoteData.goal!!.customgoal!!
            }
            if (remoteData.goal!!.epochweekindex != null) {
                profileGoal.weekIndex = remoteData.goal!!.epochweekindex!!
            }
            weekData.goal = profileGoal
        }
        remoteData.meetgoal?.let {
            weekData.meetGoal = remoteData.meetgoal!!
        }
        // Each remote activity is converted with mapRemoteToBrushActivity, keeping the server's
        // order. An empty list leaves the default activityList.
        remoteData.activities?.let {
            if (remoteData.activities.isNullOrEmpty().not()) {
                val activityList =
                    remoteData.activities!!.map { mapRemoteToBrushActivity(it) }
                weekData.activityList = activityList
            }
        }
        // Vacations are stored without conversion, and only when the list is non-empty.
        remoteData.vacations?.let {
            if (remoteData.vacations.isNullOrEmpty().not()) {
                weekData.vacations = remoteData.vacations
            }
        }
        return weekData
    }

    /**
     * Writes the parsed info into the given brushActivity and returns that same instance, so
     * callers may ignore the result. A null info changes nothing. This overload copies
     * quadrantscore and has no engagement or tip fields.
     */
    fun mapRemoteInfoToBrushInfo(
        remoteActivityInfo: RemoteActivityInfoWithOutEngagement?,
        brushActivity: BrushActivity
    ): BrushActivity {
        // Remote lengths and positions come in tenths
        remoteActivityInfo?.brushinglength?.let {
            brushActivity.duration = remoteActivityInfo.brushinglength!! / 10
        }
        remoteActivityInfo?.loglength?.let {
            brushActivity.logDuration = remoteActivityInfo.loglength!! / 10
        }
        remoteActivityInfo?.start?.let {
            brushActivity.start = remoteActivityInfo.start!! / 10
        }
        remoteActivityInfo?.end?.let {
            brushActivity.end = remoteActivityInfo.end!! / 10
        }
        // The scores and movement values are copied unchanged. leftright fills horizontal and
        // updown fills vertical.
        remoteActivityInfo?.consistencyscore?.let {
            brushActivity.consistencyScore = remoteActivityInfo.consistencyscore!!
        }
        remoteActivityInfo?.circular?.let {
            brushActivity.circular = remoteActivityInfo.circular!!
        }
        remoteActivityInfo?.leftright?.let {
            brushActivity.horizontal = remoteActivityInfo.leftright!!
        }
        remoteActivityInfo?.updown?.let {
            brushActivity.vertical = remoteActivityInfo.updown!!
        }
        // Zone values map from in_/out_ plus up/down and left/right; the remote "down" becomes
        // "Bottom" in the local names.
        remoteActivityInfo?.in_up_left?.let {
            brushActivity.inUpLeft = remoteActivityInfo.in_up_left!!
        }
        remoteActivityInfo?.in_up_right?.let {
            brushActivity.inUpRight = remoteActivityInfo.in_up_right!!
        }
        remoteActivityInfo?.in_down_left?.let {
            brushActivity.inBottomLeft = remoteActivityInfo.in_down_left!!
        }
        remoteActivityInfo?.in_down_right?.let {
            brushActivity.inBottomRight = remoteActivityInfo.in_down_right!!
        }
        remoteActivityInfo?.out_up_left?.let {
            brushActivity.outUpLeft = remoteActivityInfo.out_up_left!!
        }
        remoteActivityInfo?.out_up_right?.let {
            brushActivity.outUpRight = remoteActivityInfo.out_up_right!!
        }
        remoteActivityInfo?.out_down_left?.let {
            brushActivity.outBottomLeft = remoteActivityInfo.out_down_left!!
        }
        remoteActivityInfo?.out_down_right?.let {
            brushActivity.outBottomRight = remoteActivityInfo.out_down_right!!
        }

        // quadrantColor is copied as is; this mapper does not interpret it.
        remoteActivityInfo?.quadrantColor?.let {
            brushActivity.quadrantColor = remoteActivityInfo.quadrantColor!!
        }

        remoteActivityInfo?.quadrantscore?.let {
            brushActivity.quadrantScore = remoteActivityInfo.quadrantscore!!
        }
        return brushActivity
    }

    /**
     * Same copying as the other overload, plus engagement data and four tip fields, but without
     * quadrantscore. The overload is chosen by the static type of the first argument, so a bare
     * null literal would be ambiguous and fail to compile.
     */
    fun mapRemoteInfoToBrushInfo(
        remoteActivityInfo: RemoteActivityInfo?,
        brushActivity: BrushActivity
    ): BrushActivity {
        // Remote lengths and positions come in tenths
        remoteActivityInfo?.brushinglength?.let {
            brushActivity.duration = remoteActivityInfo.brushinglength!! / 10
        }
        remoteActivityInfo?.loglength?.let {
            brushActivity.logDuration = remoteActivityInfo.loglength!! / 10
        }
        remoteActivityInfo?.start?.let {
            brushActivity.start = remoteActivityInfo.start!! / 10
        }
        remoteActivityInfo?.end?.let {
            brushActivity.end = remoteActivityInfo.end!! / 10
        }
        remoteActivityInfo?.consistencyscore?.let {
            brushActivity.consistencyScore = remoteActivityInfo.consistencyscore!!
        }
        remoteActivityInfo?.circular?.let {
            brushActivity.circular = remoteActivityInfo.circular!!
        }
        remoteActivityInfo?.leftright?.let {
            brushActivity.horizontal = remoteActivityInfo.leftright!!
        }
        remoteActivityInfo?.updown?.let {
            brushActivity.vertical = remoteActivityInfo.updown!!
        }
        remoteActivityInfo?.in_up_left?.let {
            brushActivity.inUpLeft = remoteActivityInfo.in_up_left!!
        }
        remoteActivityInfo?.in_up_right?.let {
            brushActivity.inUpRight = remoteActivityInfo.in_up_right!!
        }
        remoteActivityInfo?.in_down_left?.let {
            brushActivity.inBottomLeft = remoteActivityInfo.in_down_left!!
        }
        remoteActivityInfo?.in_down_right?.let {
            brushActivity.inBottomRight = remoteActivityInfo.in_down_right!!
        }
        remoteActivityInfo?.out_up_left?.let {
            brushActivity.outUpLeft = remoteActivityInfo.out_up_left!!
        }
        remoteActivityInfo?.out_up_right?.let {
            brushActivity.outUpRight = remoteActivityInfo.out_up_right!!
        }
        remoteActivityInfo?.out_down_left?.let {
            brushActivity.outBottomLeft = remoteActivityInfo.out_down_left!!
        }
        remoteActivityInfo?.out_down_right?.let {
            brushActivity.outBottomRight = remoteActivityInfo.out_down_right!!
        }

        remoteActivityInfo?.quadrantColor?.let {
            brushActivity.quadrantColor = remoteActivityInfo.quadrantColor!!
        }

        // An Engagement is built only when engagement data is present. Window size and thresholds
        // that are missing keep the Engagement defaults. engagement_green_upper_lmt becomes yMax.
        remoteActivityInfo?.engagement?.let {
            val engagement = Engagement()
            engagement.engagementData = it
            remoteActivityInfo.engagement_sliding_window_sz?.let {
                engagement.xStep = remoteActivityInfo.engagement_sliding_window_sz!!
            }
            remoteActivityInfo.engagement_red_upper_lmt?.let {
                engagement.redMax = remoteActivityInfo.engagement_red_upper_lmt!!
            }
            remoteActivityInfo.engagement_yellow_upper_lmt?.let {
                engagement.yellowMax = remoteActivityInfo.engagement_yellow_upper_lmt!!
            }
            remoteActivityInfo.engagement_green_lmt1?.let {
                engagement.greenMax1 = remoteActivityInfo.engagement_green_lmt1!!
            }
            remoteActivityInfo.engagement_green_lmt2?.let {
                engagement.greenMax2 = remoteActivityInfo.engagement_green_lmt2!!
            }
            remoteActivityInfo.engagement_green_upper_lmt?.let {
                engagement.yMax = remoteActivityInfo.engagement_green_upper_lmt!!
            }
            brushActivity.engagement = engagement
        }

        // The four tip texts are copied only when present; each has its own field on
        // BrushActivity.
        remoteActivityInfo?.tip_duration?.let {
            brushActivity.tipDuration = remoteActivityInfo.tip_duration!!
        }
        remoteActivityInfo?.tip_engagement?.let {
            brushActivity.tipEngagement = remoteActivityInfo.tip_engagement!!
        }
        remoteActivityInfo?.tip_movement?.let {
            brushActivity.tipMovement = remoteActivityInfo.tip_movement!!
        }
        remoteActivityInfo?.tip_area?.let {
            brushActivity.tipArea = remoteActivityInfo.tip_area!!
        }
        return brushActivity
    }

    /**
     * Maps a remote activity into a new BrushActivity. The created time also sets the day/evening
     * flags. The info JSON is filled in through the overload that has no engagement fields.
     */
    fun mapRemoteToBrushActivity(remoteActivity: RemoteActivity): BrushActivity {
        Timber.d("mapRemoteToBrushActivity: remoteActivity $remoteActivity")
        val brushActivity = BrushActivity()

        remoteActivity.profileid?.let {
            brushActivity.profileId = remoteActivity.profileid!!
        }
        remoteActivity.createdtime?.let {
            brushActivity.createTime = remoteActivity.createdtime!!
            // The created time goes into a Joda DateTime and is printed with FormatterUtils' hour
            // formatter. The result is parsed with toInt, so that formatter must produce digits
            // only.
            val hourText = FormatterUtils.getHourFormatterForZoneId()
                .print(DateTime(remoteActivity.createdtime))
            val hour = hourText.toInt()
            // 3..11 counts as daytime; 0..2 belongs to the previous day's evening
            brushActivity.isDay = hour in 3..11
            // Worked cases: hour 10 gives isDay true; hour 1 gives isDay false and isLastDayPm
            // true; hour 15 gives isDay false and leaves isLastDayPm unchanged. isLastDayPm is
            // only ever set to true here.
            if (hour <= 2) {
                brushActivity.isLastDayPm = true
            }
        }

        remoteActivity.deviceid?.let {
            brushActivity.deviceId = remoteActivity.deviceid!!
        }
        remoteActivity.manualentry?.let {
            brushActivity.isManual = remoteActivity.manualentry!!
        }
        // The JSON is parsed as RemoteActivityInfoWithOutEngagement. Gson ignores JSON fields the
        // class lacks, so engagement data is not read here. The call resolves to the first
        // overload, which also copies quadrantscore.
        remoteActivity.info?.let {
            if (remoteActivity.info.isNullOrEmpty().not()) {
                val infoBean =
                    Gson().fromJson(
                        remoteActivity.info!!,
                        RemoteActivityInfoWithOutEngagement::class.java
                    )
                mapRemoteInfoToBrushInfo(infoBean, brushActivity)
            }

        }
        // The data-file URL is kept as infoUrl only when non-empty.
        remoteActivity.datafileurl?.let {
            if (remoteActivity.datafileurl.isNullOrEmpty().not()) {
                brushActivity.infoUrl = remoteActivity.datafileurl!!
            }
        }
        return brushActivity
    }


    /**
     * Copies every non-null goal field as is. Unlike the goal handling in
     * mapRemoteToWeekActivityData, an allowance of 0 or less is stored here.
     */
    fun mapRemoteToProfileGoal(remoteData: RemoteGoal): ProfileGoal {
        Timber.d("mapRemoteToProfileGoal: remoteData $remoteData")
        val profileGoal = ProfileGoal()

        remoteData.count?.let {
            profileGoal.count = it
        }
        remoteData.avgduration?.let {
            profileGoal.avgDuration = it
        }
        remoteData.allowrance?.let {
            profileGoal.allowance = it
        }
        remoteData.customgoal?.let {
            profileGoal.customGoal = it
        }
        remoteData.epochweekindex?.let {
            profileGoal.weekIndex = it
        }
        return profileGoal
    }

    /**
     * All three fields are copied directly, without the null checks the other mappers use. The
     * serving count is converted with toInt.
     */
    fun mapRemoteToSessionData(remoteData: GetOnGoingSessionListItem): SessionData {
        Timber.d("mapRemoteToSessionData: remoteData $remoteData")
        val sessionData = SessionData(remoteData.deviceid)

        sessionData.createdTime = remoteData.createdtime
        sessionData.activityCounter = remoteData.activitycounter
        sessionData.productDepletingServingCount = remoteData.productdepletingservingcount.toInt()
        return sessionData
    }

    /**
     * Maps a provider record into ProviderData. Each non-null field is copied as is, empty strings
     * included, which differs from the empty-string checks in the other mappers.
     */
    fun mapRemoteToProviderData(remoteData: RemoteProvider): ProviderData {
        Timber.d("mapRemoteToProviderData: remoteData $remoteData")
        val providerData = ProviderData(remoteData.providerid)

        remoteData.providername?.let {
            providerData.providerName = it
        }
        remoteData.providerlastname?.let {
            providerData.providerLastName = it
        }
        remoteData.providertitle?.let {
            providerData.providerTitle = it
        }
        remoteData.provideremail?.let {
            providerData.providerEmail = it
        }
        remoteData.providerofficephone?.let {
            providerData.providerPhone = it
        }
        remoteData.providerdescription?.let {
            providerData.providerDescription = it
        }
        remoteData.providercaption?.let {
            providerData.providerCaption = it
        }
        remoteData.providerofficename?.let {
            providerData.providerOfficeName = it
        }
        remoteData.providerwebsite?.let {
            providerData.providerWebsite = it
        }
        remoteData.providerofficeaddress1?.let {
            providerData.providerAddress1 = it
        }
        remoteData.providerofficeaddress2?.let {
            providerData.providerAddress2 = it
        }
        remoteData.providerofficecity?.let {
            providerData.providerCity = it
        }
        remoteData.providerofficestate?.let {
            providerData.providerState = it
        }
        remoteData.providerofficezipcode?.let {
            providerData.providerZipCode = it
        }
        // The let lambda ends with an assignment, so it returns Unit, and the elvis branch runs
        // only when provideravatar is null. An empty avatar string is stored and no image id is
        // chosen.
        remoteData.provideravatar?.let {
            providerData.providerAvatar = it
        } ?: let {
            // No avatar: pick a random built-in image
            providerData.providerImageId = Random().nextInt(13)
        }
        return providerData
    }

    /**
     * Maps a remote message into MessageData. Type and subtype numbers are turned into enum
     * constants by position. Every string field is copied only when non-empty.
     */
    fun mapRemoteToMessageData(remoteData: RemoteMessage): MessageData {
        Timber.d("mapRemoteToMessageData: remoteData $remoteData")
        val messageData = MessageData(remoteData.messageid)

        remoteData.type?.let {
            if (remoteData.type.isNullOrEmpty().not()) {
                // Linear search by ordinal; the type text is parsed with toInt on every pass, and
                // non-numeric text throws NumberFormatException. A number with no matching
                // constant, such as -1, falls back to SYSTEM_TO_CUSTOMER. Reordering or inserting
                // MessageType constants changes which stored number maps to which type.
                val list = MessageType.values()
                var result: MessageType? = null
                for (index in list.indices) {
                    val t = list[index]
                    if (t.ordinal == remoteData.type!!.toInt()) {
                        result = t
                        break
                    }
                }
                messageData.type = result ?: MessageType.SYSTEM_TO_CUSTOMER
            }
        }

        remoteData.subtype?.let {
            // The subtype is compared to ordinals directly. With no match, null is assigned to
            // subType, replacing any default, because unlike type there is no fallback constant.
            var subType: MessageSubType? = null
            val list = MessageSubType.values()
            for (index in list.indices) {
                val t = list[index]
                if (t.ordinal == remoteData.subtype) {
                    subType = t
                    break
                }
            }
            messageData.subType = subType
        }
        remoteData.fromname?.let {
            if (remoteData.fromname.isNullOrEmpty().not()) {
                messageData.senderName = remoteData.fromname!!
            }
        }
        // The sender avatar is stored in the field named avantar.
        remoteData.fromavatar?.let {
            if (remoteData.fromavatar.isNullOrEmpty().not()) {
                messageData.avantar = remoteData.fromavatar!!
            }
        }
        remoteData.title?.let {
            if (remoteData.title.isNullOrEmpty().not()) {
                messageData.title = remoteData.title!!
            }
        }
        remoteData.body?.let {
            if (remoteData.body.isNullOrEmpty().not()) {
                messageData.body = remoteData.body!!
            }
        }
        remoteData.createdtime?.let {
            if (remoteData.createdtime.isNullOrEmpty().not()) {
                messageData.createTime = remoteData.createdtime!!
            }
        }
        remoteData.lastupdatedtime?.let {
            if (remoteData.lastupdatedtime.isNullOrEmpty().not()) {
                messageData.lastUpdatedTime = remoteData.lastupdatedtime!!
            }
        }

        // The sub-recipient id and extra are carried over as plain strings when non-empty.
        remoteData.subreceipientid?.let {
            if (remoteData.subreceipientid.isNullOrEmpty().not()) {
                messageData.subReceipientId = remoteData.subreceipientid!!
            }
        }
        remoteData.extra?.let {
            if (remoteData.extra.isNullOrEmpty().not()) {
                messageData.extra = remoteData.extra!!
            }
        }

        return messageData
    }

    /**
     * Maps referral page data and its entries into ReferralData. Every string is copied only when
     * non-empty, so missing texts keep the ReferralData defaults.
     */
    fun mapRemoteToReferralData(remoteData: RemoteReferral): ReferralData {
        Timber.d("mapRemoteToReferralData: remoteData $remoteData")
        val referralData = ReferralData()

        remoteData.learnmore?.let {
            if (remoteData.learnmore.isNullOrEmpty().not()) {
                referralData.learnMore = remoteData.learnmore!!
            }
        }
        remoteData.learnmore?.let {
            if (remoteData.learnmore.isNullOrEmpty().not()) {
                referralData.learnMore = remoteData.learnmore!!
            }
        }
        remoteData.referral_url?.let {
            if (remoteData.referral_url.isNullOrEmpty().not()) {
                referralData.referralUrl = remoteData.referral_url!!
            }
        }
        remoteData.h1?.let {
            if (remoteData.h1.isNullOrEmpty().not()) {
                referralData.h1 = remoteData.h1!!
            }
        }
        remoteData.h2?.let {
            if (remoteData.h2.isNullOrEmpty().not()) {
                referralData.h2 = remoteData.h2!!
            }
        }
        remoteData.h3?.let {
            if (remoteData.h3.isNullOrEmpty().not()) {
                referralData.h3 = remoteData.h3!!
            }
        }

        // Each remote entry yields one ReferItemData, even when its date and name are both empty,
        // so the count of entries always matches the remote list. An empty list leaves referList
        // at its default.
        remoteData.referral_list?.let {
            if (remoteData.referral_list.isNullOrEmpty().not()) {
                val list = mutableListOf<ReferItemData>()
                remoteData.referral_list?.forEach {
                    val referData = ReferItemData()
                    if (it.date.isNullOrEmpty().not()) {
                        referData.date = it.date!!
                    }
                    if (it.name.isNullOrEmpty().not()) {
                        referData.name = it.name!!
                    }
                    // redeemed is copied only when non-null; otherwise ReferItemData's default
                    // stays.
                    it.redeemed?.let { redeemed ->
                        referData.redeemed = redeemed
                    }
                    list.add(referData)
                }
                referralData.referList = list
            }
        }
        return referralData
    }


}
