/*
 * Places an event within a Province and named area by longitude and latitude; Serializable, since
 * Event embeds it.
 */
package com.landatro.richter.domain.model.Response

import java.io.Serializable

data class Location(var province: Province,
                    var area: String,
                    var longitude: Double,
                    var latitude: Double): Serializable
