/*
 * Identifies a province by id and name; selected is transient and outside equality.
 */
package com.landatro.richter.domain.model.Response

import java.io.Serializable

data class Province(var id: String, var name: String): Serializable {

    @Transient
    var selected: Boolean  = false
}
