/*
 * Callbacks the location service uses to deliver fixes and ask the host for user action.
 */
package com.landatro.richter.service

import android.location.Location

interface UserLocationInterface {
    fun handleNewLocation(location: Location)

    fun requestLocationPermissions()

    fun goToSettingToTurnOnLocation()
}
