/*
 * Groups a Metadata value with a mutable ArrayList of Event records; equality compares both.
 */
package com.landatro.richter.domain.model.Response

import java.util.ArrayList

data class SuperEvent(var _metadata: Metadata,
                      var events: ArrayList<Event>)
