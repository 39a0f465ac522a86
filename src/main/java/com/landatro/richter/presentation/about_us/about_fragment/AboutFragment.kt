/*
 * Shows a fixed layout and keeps no state.
 */
package com.landatro.richter.presentation.about_us.about_fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.landatro.richter.R

/**
 * The about-us tab of AboutUsActivity.
 */
class AboutFragment : Fragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; container may be null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_about_us, container, false)
}
