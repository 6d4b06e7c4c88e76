package com.dalbero.brush.app.data.protocol

/**
 * One day's bar of a combined bar chart entry (BrushCombinedBarChartData). Nothing reads its
 * members, so it has none.
 */
class BrushBarDataDay
