/*
 * Lists six chart kinds; their declaration order fixes each constant's ordinal.
 */
package com.dalbero.brush.app.data.protocol

enum class LearnChartInfoType {
    WEEKLY_GOAL_ACHIEVEMENT,
    DAILY_BRUSH_COUNT,
    BRUSH_DURATION,
    MOVEMENT,
    TIME_OF_DAY,
    TEETH_COVERAGE,
}
