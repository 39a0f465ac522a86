/*
 * Shows an event's location on a Google map inside a dialog and fits the camera around that pin
 * and the user's position. onCreateView starts loading the map into a child SupportMapFragment,
 * reads the event from the arguments and creates a UserLocationService that reports back through
 * the UserLocationInterface callbacks. onMapReady keeps the map, vibrates briefly, adds the event
 * pin and fits the camera, then replays any location fix that arrived earlier. handleNewLocation
 * records the user's position and re-fits the camera, while permission requests and results pass
 * through this fragment back to the service.
 */
package com.landatro.richter.presentation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.landatro.richter.R
import com.landatro.richter.domain.model.Response.Event
import com.landatro.richter.service.UserLocationInterface
import com.landatro.richter.service.UserLocationService
import com.landatro.richter.util.GlobalFunctions

class ShowMapDialog : DialogFragment(), View.OnClickListener, OnMapReadyCallback,
	UserLocationInterface, GoogleMap.InfoWindowAdapter
{
	// Links the request made in requestLocationPermissions to its answer in
	// onRequestPermissionsResult.
	private val REQUEST_PERMISSION_LOCATION = 121
	
	private lateinit var txtClose: TextView
	
	private lateinit var googleMap: GoogleMap
	// Only onMapReady adds to this list, one pin for the event, and addMarkerAndZoom redraws every
	// entry after each clear.
	private val cityMarkers: ArrayList<MarkerOptions> = ArrayList()
	private var event: Event? = null
	
	private var userMarker: MarkerOptions? = null
	private lateinit var userLocation: UserLocationService
	// Counts camera re-fits caused by location fixes; handleNewLocation stops re-fitting once it
	// reaches 2.
	private var userHasShownTimes = 0
	// Stays false until the first deferred fit has run in the camera-idle listener.
	private var cameraFitted = false
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.dialog_fragment_show_map, container, false)
		
		txtClose = view.findViewById(R.id.txtClose)
		txtClose.setOnClickListener(this)
		
		loadMap(savedInstanceState)
		
		// The !! throws if the fragment was created without arguments.
		event = arguments!!.getSerializable("event") as Event?
		
		userLocation = UserLocationService(lifecycle, context!!, this)
		
		return view
	}
	
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		// A window feature must be requested before content is set, so this is done while the
		// dialog is created rather than in onStart.
		dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
		return dialog
	}
	
	override fun onStart() {
		super.onStart()
		
		val dialog = dialog
		if (dialog != null) {
			// Full screen at start; onResume then shrinks the window by the dimension margins.
			dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
			dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		}
	}
	
	override fun onClick(view: View) {
		when (view.id) {
			R.id.txtClose -> {
				close()
			}
		}
	}
	
	private fun close() {
		dismiss()
	}
	
	override fun onResume() {
		super.onResume()
		
		// Screen size minus a fixed margin, so with a 1920 px screen and a 200 px dimension the
		// window is 1720 px high.
		val height = GlobalFunctions.getScreenHeight(activity as AppCompatActivity) - resources.getDimensionPixelSize(R.dimen.map_popup_height)
		val width = GlobalFunctions.getScreenWidth(activity as AppCompatActivity) - resources.getDimensionPixelSize(R.dimen.map_popup_width)
		
		dialog.window!!.setLayout(width, height)
		dialog.window!!.setWindowAnimations(R.style.DialogTheme)
	}
	
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		when (requestCode) {
			REQUEST_PERMISSION_LOCATION -> {
				// grantResults[0] answers ACCESS_COARSE_LOCATION, the first entry requested, so
				// fine location is checked on its own before the service is told.
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						userLocation.onPermissionsGranted()
					}
				}
				return
			}
		}
	}
	
	@SuppressLint("MissingPermission")
	override fun onMapReady(mMap: GoogleMap?) {
		// Throws if the map arrives as null.
		googleMap = mMap!!
		googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
		
		val uiSettings: UiSettings = googleMap.uiSettings
		uiSettings.isCompassEnabled = false
		
		googleMap.setInfoWindowAdapter(this)
		
		// VibrationEffect exists from API 26; it gives a 150 ms pulse at amplitude 10 on the 1 to
		// 255 scale, and older devices get a plain 150 ms vibration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			(context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
				VibrationEffect.createOneShot(
					150,
					10
				)
			)
		} else {
			(context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(150)
		}
		
		// Add city to the markers' array
		if (event != null) {
			// The drawable is looked up by name at run time, not through an R field.
			val markerBitmap = BitmapFactory.decodeResource(
				resources,
				resources.getIdentifier(
					"map_pin_in"
					, "drawable", context!!.packageName
				)
			)
			// Scaled to 80 by 96 pixels without filtering.
			val smallBitmap = Bitmap.createScaledBitmap(markerBitmap, 80, 96, false)
			
			val markerOption = MarkerOptions()
				.position(LatLng(event!!.location.latitude, event!!.location.longitude))
				.icon(BitmapDescriptorFactory.fromBitmap(smallBitmap))
			
			cityMarkers.add(markerOption)
			addMarkerAndZoom()
		}
		// A fix that came before the map was ready is shown now.
		userLocation.userLastLocation?.let { handleNewLocation(it) }
	}
	
	private fun loadMap(savedInstanceState: Bundle?) {
		// Without Play services no map is loaded and onMapReady never runs, so googleMap stays
		// uninitialized; handleNewLocation checks for that.
		if (GlobalFunctions.checkPlayServices(context!!)) {
			val supportMapFragment = SupportMapFragment.newInstance()
			
			supportMapFragment.getMapAsync(this)
			
			childFragmentManager.beginTransaction().replace(R.id.mapView, supportMapFragment).commit()
			
			try {
				MapsInitializer.initialize(activity?.applicationContext)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
	
	private fun addMarkerAndZoom() {
		// Clearing removes every marker, so each call redraws the whole set from cityMarkers and
		// userMarker.
		googleMap.clear()
		
		var cameraUpdate: CameraUpdate
		val build = LatLngBounds.Builder()
		
		cityMarkers.forEach { markerOption ->
			googleMap.addMarker(markerOption)
			
			build.include(markerOption.position)
		}
		
		userMarker?.let { userLocationMarkerOption ->
			googleMap.addMarker(userLocationMarkerOption)
			
			build.include(userLocationMarkerOption.position)
		}
		
		// build throws if no point was included; each caller has added the event pin or set
		// userMarker first.
		val bounds = build.build()
		// 64 px on every side keeps the fitted markers off the map's edges.
		googleMap.setPadding(64, 64, 64, 64)
		
		cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 0)
		
		// Returning true suppresses the default click behaviour, so the info window opens without
		// the camera re-centering.
		googleMap.setOnMarkerClickListener { marker ->
			marker.showInfoWindow()
			true
		}
		
		// newLatLngBounds with zero padding needs the map to have been laid out, so the first move
		// waits for the first idle camera; once fitted, the map is laid out and later moves go at
		// once. The listener removes itself so that later panning is not snapped back.
		if (cameraFitted) googleMap.moveCamera(cameraUpdate)
		else googleMap.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
			override fun onCameraIdle() {
				// move camera
				googleMap.moveCamera(cameraUpdate)
				googleMap.setOnCameraIdleListener(null)
				cameraFitted = true
			}
		})
	}
	
	override fun handleNewLocation(location: Location) {
		// The marker is invisible and only widens the camera bounds; the user's dot itself comes
		// from the my-location layer.
		userMarker = MarkerOptions()
			.position(LatLng(location.latitude, location.longitude))
			.visible(false)
		
		// Only the first two location fixes re-fit the camera, once the map is ready. Later fixes
		// just replace userMarker, which is drawn at the next re-fit.
		if (userHasShownTimes < 2 && ::googleMap.isInitialized) {
			// The my-location layer needs a granted location permission, so it is only turned on
			// after this check.
			if (userLocation.checkPermission()) {
				googleMap.isMyLocationEnabled = true
				googleMap.uiSettings.isMyLocationButtonEnabled = true
				googleMap.uiSettings.isZoomControlsEnabled = false
				googleMap.uiSettings.isMapToolbarEnabled = false
			}
			
			addMarkerAndZoom()
			userHasShownTimes ++
		}
	}
	
	override fun goToSettingToTurnOnLocation() {
		startActivity(
			Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS
			)
		)
	}
	
	override fun requestLocationPermissions() {
		this.requestPermissions(
			arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION),
			REQUEST_PERMISSION_LOCATION)
	}
	
	// Called because getInfoWindow returns null; the view goes inside the default window frame and
	// shows the event magnitude followed by a fixed label, whichever marker was tapped.
	override fun getInfoContents(marker: Marker?): View {
		val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val v: View = inflater.inflate(R.layout.marker_map, null)
		
		val text: TextView = v.findViewById(R.id.tvMarker)
		text.text = "${event!!.magnitude.toString()} ریشتر "
		
		return v
	}
	
	// Null tells the map to keep its default frame and ask getInfoContents for the contents.
	override fun getInfoWindow(marker: Marker?): View? {
		return null
	}
}
