/*
 * Carries a user's push notification token together with device and app details.
 */
package com.dalbero.brush.app.data.protocol

data class PostPushTokenReq(
    var userid: String = "",
    var mobileid: String = "", // 机器码ID
    var notificationtokenid: String? = null,
    var platform: String? =null,
    var appversion: String? =null // app版本号
)
