/*
 * Shows the application id, the version as its name followed by the code in brackets, and the API
 * base URL. It also hides the layout's settings icon.
 */
package com.landatro.richter.presentation

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.landatro.richter.BuildConfig
import com.landatro.richter.R

class AboutCompanyActivity : AppCompatActivity() {
    private lateinit var tvPackageName: TextView
    private lateinit var tvVersionNumber: TextView
    private lateinit var tvBaseUrl: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_version_number)
        tvPackageName = findViewById(R.id.tvPackageName)
        tvVersionNumber = findViewById(R.id.tvVersionNumber)
        tvBaseUrl = findViewById(R.id.tvBaseUrl)
        // The URL is a literal and is not read from the build. Keep it in step with NetworkModule
        // by hand.
        tvPackageName.text = BuildConfig.APPLICATION_ID
        // For version name 1.4 and code 12 this shows "1.4 (12)".
        tvVersionNumber.text = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        tvBaseUrl.text = "https://api.quakeapp.example/api/v1/"
        // GONE also frees the icon's space in the layout, unlike INVISIBLE.
        findViewById<ImageView>(R.id.ivSetting).visibility = View.GONE
    }
}
