package com.dalbero.brush.base.data.protocol

/**
 * 注册设备的响应JSON类
 *
 * @param deviceid 设备id
 * @param userid 用户id
 * @param devicetype 设备类型
 * @param devicename 自定义设备名称
 * @param devicecolorinhex 设备颜色（十六进制）
 * @param devicedecoration 设备装饰
 * @param createdtime 创建时间
 * @param lastupdatedtime 最后一次更新时间
 * @param batterypercentage 该设备的电池百分比
 * @param temperatureoffset 温度偏移量
 */
data class RegisterDeviceResp(
    val deviceid: String,
    val userid: String,
    val devicetype: String,
    val devicename: String? = null,
    val devicecolorinhex: String? = null,
    val devicedecoration: String? = null,
    val createdtime: String? = null,
    val lastupdatedtime: String? = null,
    val batterypercentage: Double? = null,
    val temperatureoffset: Int? = null
)
