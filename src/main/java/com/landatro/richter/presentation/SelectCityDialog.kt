/*
 * Shows a dialog listing the cities passed in its arguments, each with a checkbox, plus a
 * select-all box that both drives the adapter and follows it. Confirm hands the adapter's selected
 * cities back to the hosting SettingssActivity and closes the dialog, while cancel just closes it.
 * The window is first stretched to full screen in onStart, then shrunk in onResume by two
 * dimension resources.
 */
package com.landatro.richter.presentation

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.landatro.richter.R
import com.landatro.richter.domain.model.Response.Province
import com.landatro.richter.presentation.adapter.SelectCityRecyclerAdapter
import com.landatro.richter.presentation.settings.SettingssActivity
import com.landatro.richter.util.GlobalFunctions

class SelectCityDialog : DialogFragment(), View.OnClickListener {

    private var cities: ArrayList<Province>? = null

    private lateinit var adapter: SelectCityRecyclerAdapter

    private lateinit var rvList: RecyclerView
    private lateinit var btnConfirm: Button
    private lateinit var btnCancel: Button
    private lateinit var tvCity: TextView
    private lateinit var allCheckBox: CheckBox

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_fragment_select_city, container, false)
        // Arguments must be set and must hold the list under "ItemCities". The cast is not checked
        // per element, so a wrong element type fails only when a city is read.
        cities = arguments!!.getSerializable("ItemCities") as ArrayList<Province>?
        initViews(view)
        return view

    }

    private fun initViews(v: View) {
        rvList = v.findViewById(R.id.recyclerView)
        btnConfirm = v.findViewById(R.id.btnConfirm)
        btnCancel = v.findViewById(R.id.btnCancel)
        tvCity = v.findViewById(R.id.tvCity)
        allCheckBox = v.findViewById(R.id.checkbox)

        val context = context!!
        // A null list becomes an empty one for the adapter. The lambda clears the select-all box
        // whenever the adapter calls it.
        adapter = SelectCityRecyclerAdapter(context, cities ?: ArrayList(), {
            allCheckBox.isChecked = false
        })
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = adapter

        btnConfirm.setOnClickListener(this)
        btnCancel.setOnClickListener(this)

        tvCity.text = context.resources.getString(R.string.select_all)
        allCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A CheckBox toggles before its click listener runs, so isChecked already holds
                // the new state.
                if (allCheckBox.isChecked) adapter.selectAll() else adapter.deSelectAll()
            }
        })
        // Setting isChecked directly does not fire the click listener, so this only reflects the
        // incoming selections and leaves the adapter untouched.
        if (allSelected()) {
            allCheckBox.isChecked = true
        }
    }

    fun allSelected(): Boolean {
        // With a null list, ends is -1 and the loop never runs, so null and empty lists both count
        // as all selected.
        val ends = (cities?.size ?: -1)
        for (i in 0 until ends) {
            if (!cities!!.get(i).selected) return false
        }
        return true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnConfirm -> {
                (activity as SettingssActivity).onConfirmCityDialogClicked(adapter.selectedCityList)
                close()
            }
            R.id.btnCancel -> close()
        }
    }

    fun close() {
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onStart, so this size replaces the full-screen layout. For example,
        // a 1080-pixel-wide screen and a 100-pixel width dimension give a 980-pixel-wide window.
        val height = GlobalFunctions.getScreenHeight(activity as AppCompatActivity) - resources.getDimensionPixelSize(R.dimen.map_popup_height)
        val width = GlobalFunctions.getScreenWidth(activity as AppCompatActivity) - resources.getDimensionPixelSize(R.dimen.map_popup_width)
        dialog!!.window!!.setLayout(width, height)
    }
}
