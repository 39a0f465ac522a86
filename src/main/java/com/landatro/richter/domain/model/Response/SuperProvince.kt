/*
 * Bundles a province list with a notification flag and an intencity value.
 */
package com.landatro.richter.domain.model.Response

import java.util.ArrayList

data class SuperProvince(var provinces: ArrayList<Province>,
                         var shouldReceiveNotification: Boolean,
                         var intencity: Double)
