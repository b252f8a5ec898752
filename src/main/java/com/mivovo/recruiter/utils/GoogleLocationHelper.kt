/*
 * Gets a single high-accuracy location fix through Google Play Services' fused provider and hands
 * it to the hosting activity through `ILocation.gotLocation`. `getLocation` first checks that the
 * GPS provider is on and that Play Services is available; either check may show a dialog. It then
 * starts updates and posts a 15-second timeout. Whichever happens first reports: the first
 * delivered fix, or null coordinates from the timeout. Both paths stop updates and echo the stored
 * event id. A companion method separately reverse-geocodes coordinates into one address string.
 */
package com.mivovo.recruiter.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import java.util.Locale

/**
 * Class to retrieve location from Google GPS service.
 *
 * Pre-Conditions: App must have ACCESS_FINE_LOCATION permission,
 * and the passed activity must implement [ILocation].
 */
class GoogleLocationHelper (private val mContext: Activity) {

    private val iLocation: ILocation
    private var mFusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Stays -1 until the first `getLocation` call. Each call overwrites it, so an earlier pending
     * request reports the newer id.
     */
    private var mEventId = -1

    /**
     * Bound to the constructing thread's looper. It holds only the timeout, so
     * `removeCallbacksAndMessages(null)` in the callback cancels it.
     */
    private val handler = Handler()

    init {
        // Throws `ClassCastException` at construction if the activity does not implement
        // `ILocation`.
        this.iLocation = this.mContext as ILocation
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
    }

    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val locations = locationResult.locations
            if (locations.size > 0) {
                // The last entry in a batch is the newest fix.
                val location = locations[locations.size - 1]
                // Stopping updates and cancelling the timeout before reporting keeps further fixes
                // and the timeout from calling the listener again.
                stopLocationUpdates()
                handler.removeCallbacksAndMessages(null)
                iLocation.gotLocation(location.latitude, location.longitude, mEventId)
            }
        }
    }


    /**
     * Call this function and `return` when only you get the location
     * in callback function gotLocation(lat, lng, eventId)
     */
    fun getLocation(eventId: Int): Boolean {
        // Short-circuits: with GPS off, only the settings alert appears and Play Services is not
        // checked. A false return means no `gotLocation` call will follow.
        if (isGPSenabled() && checkPlayServices()) {
            mEventId = eventId
            startLocationUpdates()

            // After 15000 ms without a fix, stops updates and reports null latitude and longitude
            // with the current event id.
            handler.postDelayed({
                stopLocationUpdates()
                iLocation.gotLocation(null, null, mEventId)
            }, 15000)//15 seconds
            return true
        }
        return false
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Asks for fixes about every 2 s, or as often as every 1 s. Only the first delivered batch
        // is used, since the callback stops updates.
        mLocationRequest.interval = 2000
        mLocationRequest.fastestInterval = 1000

        // Callbacks run on the calling thread's looper.
        mFusedLocationClient!!.requestLocationUpdates(
                mLocationRequest, mLocationCallback, Looper.myLooper()
        )
    }

    private fun stopLocationUpdates() {
        mFusedLocationClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Checks if the device has Google Play Services available
     *
     * @return true if has Play Services
     */
    private fun checkPlayServices(): Boolean {

        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext)
        // Any result other than `SUCCESS` makes location unavailable. The resolution dialog
        // appears only when the user can fix the error, using request code 9000.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(
                    mContext, resultCode,
                    PLAY_SERVICES_RESOLUTION_REQUEST
                ).show()
            }

            return false
        }
        return true
    }


    /* Function to check if google gps service is on or off */
    fun isGPSenabled(): Boolean {
        var GPS_status = false
        var manager: LocationManager =
            mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (manager != null) {
            GPS_status = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        // The alert only prompts; this call still returns false, and the caller must call
        // `getLocation` again once GPS is on.
        if (!GPS_status) {
            showSettingsAlert()
        }
        return GPS_status
    }

    /*Function to test if developer options is on/off*/
    private fun isDeveloperOptionsEnabled(): Boolean {
        val isDev = Settings.Secure.getInt(
                mContext.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED , 0
        ) == 1

        if (isDev) {
            UserInterfaceUtils.showToast(mContext, "Please turn off developer options to continue.")
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent)
            }
        }
        return isDev
    }

    private fun showSettingsAlert() {
        val alertDialog = AlertDialog.Builder(mContext)
        alertDialog.setTitle("GPS settings")
        // Not cancelable, so the user must choose Settings to leave the alert.
        alertDialog.setCancelable(false)
        alertDialog.setMessage("Please turn on GPS. Enable it in settings.")
        alertDialog.setPositiveButton("Settings") { _, _ ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            mContext.startActivity(intent)
        }

        alertDialog.show()
    }

    companion object {
        private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

        fun geocodeLocation(mContext : Context, lat: Double, lng: Double): String {

            // Create an instance of Geocoder decoding with respect to default Locale
            val geocoder = Geocoder(mContext, Locale.getDefault())
            try {
                val addresses: List<Address>
                // Requests at most one address for the coordinates.
                addresses = geocoder.getFromLocation(lat, lng, 1)

                // If the reverse geocode returned an address
                if (addresses != null && addresses.size > 0) {
                    // Get the first address
                    val address = addresses[0]

                    // This is -1 when the address has no lines, so the loop `0..-1` runs zero
                    // times and the result trims to an empty string.
                    val lastItem = address.maxAddressLineIndex
                    // Join all address lines, separated by spaces
                    val sb = StringBuilder()
                    for (i in 0..lastItem) {
                        sb.append(address.getAddressLine(i)).append(" ")
                    }

                    // Strip leading and trailing whitespace
                    // Drops the space appended after the last line.
                    return sb.toString().trim { it <= ' ' }

                }
            } catch (ex: Exception) {
                // Failures such as an I/O error from the geocoder are logged and fall through to
                // the empty-string result.
                Log.e("GEOCODE", ex.message)
            }
            // Returned when no address is found or geocoding fails.
            return ""
        }
    }
}
