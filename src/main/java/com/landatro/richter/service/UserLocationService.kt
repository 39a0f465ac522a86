/*
 * Gets the device location through the fused location provider and passes each fix to a
 * UserLocationInterface. Connecting leads to onConnected, which either asks the host for
 * permission (at most once) or calls setLocationRequest. setLocationRequest reports a cached last
 * location if there is one and otherwise starts periodic updates, which onLocationChanged
 * forwards. hasRequestedUpdates is shared with onResume, so updates come back after a pause only
 * if they were started. When permission arrives after the client is connected,
 * onPermissionsGranted re-enters setLocationRequest.
 */
package com.landatro.richter.service

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.landatro.richter.R
import com.landatro.richter.presentation.ShowMapDialog

/**
 * Ties the Google API client to the lifecycle: connects on start, drops location updates on pause,
 * requests them again on resume and disconnects on stop. Results go to userLocationInterface.
 */
class UserLocationService(
    var lifecycle: Lifecycle,
    var mContext: Context,
    var userLocationInterface: UserLocationInterface
) :
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener, LifecycleObserver {

    private val TAG = ShowMapDialog::class.java.simpleName
    /**
     * Request code handed to startResolutionForResult; the host Activity receives it in its
     * activity result.
     */
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    private val mGoogleClient: GoogleApiClient
    /**
     * Assigned only in setLocationRequest. onResume reads it only once hasRequestedUpdates is
     * true, which is set after this assignment, so it is initialized by then.
     */
    private lateinit var mLocationRequest: LocationRequest
    private var enabled = false
    /**
     * Limits the permission prompt to once per instance, even though each ON_START reconnects and
     * runs onConnected again.
     */
    private var hasRequestedBefore = false
    /**
     * Set only when live updates were started and never cleared, so every later resume re-requests
     * them.
     */
    private var hasRequestedUpdates = false
    /**
     * Latest fix from any path; null until the first one arrives.
     */
    var userLastLocation: Location? = null

    init {
        mGoogleClient = GoogleApiClient.Builder(mContext)
            .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        // Registering with the lifecycle is what drives connect and disconnect; an observer added
        // late is brought up to the current state.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        mGoogleClient.connect()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mGoogleClient.disconnect()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Removing updates needs a connected client; ON_PAUSE comes before ON_STOP, so normally it
        // still is.
        if (mGoogleClient.isConnected)
            LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleClient, this
            )
    }

    @SuppressLint("MissingPermission")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // No updates are resumed when the earlier fix came from the cache, because
        // hasRequestedUpdates stays false in that case.
        if (hasRequestedUpdates && mGoogleClient.isConnected)
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleClient, mLocationRequest, this)
    }

    fun checkPermission(): Boolean {
        // True if either coarse or fine location is granted.
        return (ActivityCompat.checkSelfPermission(
            mContext,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                )
    }

    /**
     * Does nothing unless the client is already connected; otherwise onConnected handles the
     * request later.
     */
    fun onPermissionsGranted() {
        setLocationRequest()
    }

    override fun onConnected(bundle: Bundle?) {
        // Without permission it returns with no location, and the host is prompted only the first
        // time.
        if (checkPermission() == false) {
            if (hasRequestedBefore == false) {
                userLocationInterface.requestLocationPermissions()
                hasRequestedBefore = true
            }
            return
        }

        setLocationRequest()

        // setLocationRequest may already have reported this cached fix, so handleNewLocation can
        // see the same fix twice. This also runs after the location-off dialog was shown.
        val lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleClient)
        if (lastLocation != null) {
            userLastLocation = lastLocation
            userLocationInterface.handleNewLocation(lastLocation)

        }
    }


    @SuppressLint("MissingPermission")
    private fun setLocationRequest() {
        // Not connected: nothing happens. Location off: isLocationOn shows its dialog and no
        // request is made.
        if (mGoogleClient.isConnected)
            if (isLocationOn()) {
                // Interval 1*60*1000 = 60000 ms (one minute), fastest 1000 ms, at balanced-power
                // accuracy.
                mLocationRequest =
                    LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setInterval(1 * 60 * 1000).setFastestInterval(1 * 1000)
                val lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleClient)
                // A stream is started only when there is no cached fix; a cached fix is reported
                // once, with no updates after it.
                if (lastLocation == null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleClient, mLocationRequest, this
                    )
                    hasRequestedUpdates = true
                } else {
                    userLastLocation = lastLocation
                    userLocationInterface.handleNewLocation(lastLocation)
                }

            }

    }

    override fun onConnectionSuspended(cause: Int) {
    }

    /**
     * A failure is acted on only if it has a resolution and mContext is an Activity; any other
     * failure is dropped.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                if (mContext is Activity) {
                    connectionResult.startResolutionForResult(
                        mContext as Activity, CONNECTION_FAILURE_RESOLUTION_REQUEST
                    )
                }
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }

        }
    }

    override fun onLocationChanged(location: Location?) {
        // Null locations are ignored, and userLastLocation keeps its previous value.
        if (location != null) {
            userLastLocation = location
            userLocationInterface.handleNewLocation(location)
        }
    }

    /**
     * Counts location as on if any provider but the always-enabled passive one is enabled. As a
     * side effect it shows a dialog, so mContext must be able to host an AppCompat dialog.
     */
    private fun isLocationOn(): Boolean {
        var enabled = true
        val manager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The list minus the element removes the passive provider: [gps, passive] gives [gps],
        // size 1, location on; [passive] gives [], location off.
        val providers = manager.getProviders(true) - LocationManager.PASSIVE_PROVIDER
        if (providers.size > 0) {
            enabled = true
        } else {
            enabled = false
            // The positive button hands off to goToSettingToTurnOnLocation. The dialog can be
            // cancelled, in which case nothing further happens.
            val alertDialogBuilder = AlertDialog.Builder(mContext)
            alertDialogBuilder
                .setMessage(mContext.resources.getString(R.string.please_enable_location))
                .setCancelable(true)
                .setPositiveButton(
                    mContext.resources.getString(R.string.ok)
                ) { dialog, id ->
                    userLocationInterface.goToSettingToTurnOnLocation()
                }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
        return enabled
    }
}
