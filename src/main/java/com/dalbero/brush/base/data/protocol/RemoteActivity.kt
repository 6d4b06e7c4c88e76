package com.dalbero.brush.base.data.protocol

/**
 * 远程活动记录的实体类
 *
 * @param deviceiduserid 用户设备的 ID
 * @param deviceid 设备 ID
 * @param profileid 配置文件 ID
 * @param hubid 中心 ID
 * @param userid 用户 ID
 * @param verdict 判定结果
 * @param category verdict 对应的类别
 * @param createdtime 创建时间
 * @param measurementdataid 测量数据 ID
 * @param sessioncounter 会话计数
 * @param ticktimer 定时器计数
 * @param productid 产品标识
 * @param providerid 服务提供商标识
 * @param partial 部分标记
 * @param index 序号
 * @param detectionid 检测 ID
 * @param detectionname 检测名称
 * @param info 相关信息
 * @param manualentry 是否是手动输入条目（true or false）
 * @param datafileurl 数据文件的 URL
 */
data class RemoteActivity(
    val deviceiduserid: String? = null,
    val deviceid: String? = null,
    val profileid: String? = null,
    val hubid: String? = null,
    val userid: String? = null,
    val verdict: String? = null,
    val category: String? = null,
    val createdtime: String? = null,
    val measurementdataid: String? = null,
    val sessioncounter: Int? = null,
    val ticktimer: Long? = null,
    val productid: String? = null,
    val providerid: String? = null,
    val partial: Int? = null,
    val index: Int? = null,
    val detectionid: String? = null,
    val detectionname: String? = null,
    val info: String? = null,
    val manualentry: Boolean? = null,
    val datafileurl: String? = null
)
