/*
 * Holds one earthquake event: id, magnitude, depth, date and time strings, a Location and a
 * timestamp string, and is Serializable so it can travel whole.
 */
package com.landatro.richter.domain.model.Response

import java.io.Serializable

data class Event(var id: String,
                 var magnitude: Double,
                 var depth: Double,
                 var date: String,
                 var time: String,
                 var location: Location,
                 var timeStamp: String): Serializable {

    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it; being
     * transient, Java serialization skips it and it comes back false.
     */
    @Transient
    var isMoreEnable = false
}
