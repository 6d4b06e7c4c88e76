/*
 * Six mutable goal fields, all nullable and defaulting to null, so an empty instance can be built
 * and then filled in.
 */
package com.dalbero.brush.base.data.protocol

data class RemoteGoal(
    var epochweekindex:Int? = null,
    var count:Int? = null,
    var avgduration:Int? = null,
    var allowrance:Int? = null,
    var customgoal:String? = null,
    var profileid:String? = null
)
