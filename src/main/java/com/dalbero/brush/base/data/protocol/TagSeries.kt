package com.dalbero.brush.base.data.protocol

/**
 * Parcelled by ordinal (SensorData), so the order stays. The backend names a PRO tag by its device
 * name "PRO".
 */
enum class TagSeries {
    NORMAL, PRO
}
