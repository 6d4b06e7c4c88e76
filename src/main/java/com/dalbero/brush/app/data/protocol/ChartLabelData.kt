/*
 * Wraps a single Joda DateTime for use as a chart label.
 */
package com.dalbero.brush.app.data.protocol

import org.joda.time.DateTime

data class ChartLabelData (val dateTime: DateTime)
