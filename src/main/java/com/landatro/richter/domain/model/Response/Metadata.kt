/*
 * Carries one isEnded flag, paired with an event list in SuperEvent.
 */
package com.landatro.richter.domain.model.Response

data class Metadata(var isEnded: Boolean)
