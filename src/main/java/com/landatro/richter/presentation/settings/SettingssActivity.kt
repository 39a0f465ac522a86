/*
 * Settings screen that loads the province list and the user's saved alert settings through the
 * injected presenter, and lets the user change them before sending them back through the same
 * presenter. The `cities` list holds every province. The `selectedItems` list holds the chosen
 * ones. The province dialog, the city label and the save call all read these two lists. Loading is
 * chained: the province response fills `cities` and only then requests the subscribed cities,
 * which refill `selectedItems` and the switch and seek bar. A hidden gesture on the root layout
 * opens the company page.
 */
package com.landatro.richter.presentation.settings

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.SeekBar

import com.landatro.richter.R
import com.landatro.richter.domain.model.Response.Province
import com.landatro.richter.domain.model.Response.SuperProvince
import com.landatro.richter.presentation.AboutCompanyActivity
import com.landatro.richter.presentation.SelectCityDialog
import com.landatro.richter.presentation.about_us.AboutUsActivity
import com.landatro.richter.presentation.base.BaseActivity
import com.landatro.richter.presentation.base.BasePresenter
import com.landatro.richter.util.GlobalFunctions
import com.landatro.richter.util.getAppComponent

import javax.inject.Inject

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_setting.*

class SettingssActivity : BaseActivity(), View.OnClickListener, SettingsView {

    // Filled by the injection in onCreate, which has to run before `presenter` is bound or used.
    @Inject lateinit var presenter: SettingsPresenter
    override fun getPresenter(): BasePresenter<*>? = presenter

    private lateinit var progressDialog: ProgressDialog

    // Each assignment refreshes the intensity label, whether it comes from dragging the seek bar
    // or from loadPrevSettings.
    private var selectedIntensity: Double by Delegates.observable(0.0) { _, _, newValue ->
        tvIntensity.text = newValue.toString()
    }


    // Every province from the last successful province response; its size is the "all provinces"
    // total used by fillCityText and saveSetting.
    private val cities = ArrayList<Province>()
    // The chosen provinces; both an empty list and one as long as `cities` are treated as "all
    // provinces".
    private val selectedItems = ArrayList<Province>()

    private var pinchListener: ScaleGestureDetector? = null
    private var longPressListener: GestureDetector? = null
    // Milliseconds the finger must stay down after ACTION_DOWN before mLongPressed runs.
    private val TIME_WAITING_LONG_PRESS: Long = 3000
    // Set when a pinch ends and cleared by a single tap or once the company page has been opened.
    private var pinchOutOccurred: Boolean = false

    internal val handler = Handler()
    // A zoom-out pinch followed by a long press opens the company page
    internal val mLongPressed = Runnable {
        if (pinchOutOccurred) {
            var intent = Intent(this@SettingssActivity, AboutCompanyActivity::class.java)
            startActivity(intent)
            // Reset so that a second long press needs a new pinch before it opens the page again.
            pinchOutOccurred = false
        }
    }

    override fun getLayoutResId() = R.layout.activity_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first; reading the lateinit `presenter` before it would throw.
        appComponent?.inject(this@SettingssActivity)
        presenter.bind(this@SettingssActivity, this@SettingssActivity.getAppComponent())


        // initViews creates progressDialog, which getProvinceResponse dismisses, so it has to run
        // before the province request.
        initViews()
        initToolbar()
        getProvinceData()
        initGesture()
    }


    private fun initGesture() {
        pinchListener = ScaleGestureDetector(this@SettingssActivity, PinchListener())
        longPressListener = GestureDetector(this@SettingssActivity, LongPressGestureListener())

        // Returning true consumes every event, so the layout keeps getting the whole touch
        // sequence; both detectors see each event. The timer starts on ACTION_DOWN and is
        // cancelled on ACTION_UP, so only a hold of at least 3000 ms lets mLongPressed run.
        constraintLayout?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                handler.postDelayed(mLongPressed, TIME_WAITING_LONG_PRESS)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(mLongPressed)
            }
            pinchListener!!.onTouchEvent(event)
            longPressListener!!.onTouchEvent(event)
            true
        }

        pinchOutOccurred = false

    }


    private inner class PinchListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            super.onScaleEnd(detector)
            // A scale factor below 1, such as 0.8, means the fingers were moving together, so the
            // flag is set; a factor of 1.2 clears it.
            pinchOutOccurred = detector.scaleFactor < 1
        }
    }


    private inner class LongPressGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * A plain tap cancels a pinch that was waiting for its long press.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            pinchOutOccurred = false
            return super.onSingleTapUp(e)
        }
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        title = ""
        // The right-hand icon is cleared, and the left icon becomes a back arrow that closes the
        // screen.
        ivSetting.setImageBitmap(null)
        ivComment.setImageResource(R.drawable.ic_chevron_left_24dp)
        tvToolbar.text = resources.getString(R.string.setting)
        ivComment.setOnClickListener { finish() }
    }

    fun initViews() {
        tvCityShow.setOnClickListener(this)
        tvCity.setOnClickListener(this)
        tvShowAlarm.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        tvGoToNextProduction.setOnClickListener(this)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is mapped in steps of 0.1 starting at 1.0: progress 0 gives 1.0, 10
                // gives 2.0 and 15 gives 2.5.
                selectedIntensity = (progress.toDouble() + 10) / 10
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        // Set after the listener, so that selectedIntensity and its label start at 2.0 too.
        seekBar.progress = 10

        progressDialog = ProgressDialog(this@SettingssActivity)
        progressDialog.setTitle(resources.getString(R.string.get_information))
        progressDialog.setMessage(resources.getString(R.string.please_wait))
        progressDialog.setCancelable(false)

        // Set before the listener is attached, so the explicit checkAlarmStatus call is what
        // applies the disabled look at start-up.
        alarmSwitch.isChecked = false
        checkAlarmStatus(alarmSwitch.isChecked)
        alarmSwitch.setOnCheckedChangeListener { buttonView, isChecked -> checkAlarmStatus(isChecked) }

    }


    private fun fillCityText() {

        // With 3 of 31 provinces chosen the label reads "A, B, C"; with 0 or all 31 it shows the
        // all-provinces string.
        if (selectedItems.size != 0 && selectedItems.size != cities.size) {
            var text = ""
            for (i in 0 until selectedItems.size) {
                text += selectedItems[i].name
                if (i < selectedItems.size - 1)
                    text += ", "
            }
            tvCity.text = text
        } else {
            tvCity.text = resources.getString(R.string.all_provinces)
        }
    }


    private fun getPrevSelectedCity() {
        // The answer comes back in loadPrevSettings, or in errorLoadingPrevData on failure.
        presenter.getSubscribedCities()
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.tvShowAlarm -> {
                alarmSwitch.isChecked = !alarmSwitch.isChecked
            }

            R.id.tvCity,
            R.id.tvCityShow -> {
                showCityDialog()
            }

            // alarmSwitch is not registered with this listener in initViews; its changes arrive
            // through the checked-change listener instead.
            R.id.alarmSwitch -> {}

            R.id.btnSave -> {
                saveSetting()
            }

            R.id.tvGoToNextProduction -> {
                var intent = Intent(this@SettingssActivity, AboutUsActivity::class.java)
                intent.putExtra(AboutUsActivity.TAB_NUMBER, 0)
                startActivity(intent)
            }
        }

    }

    fun showCityDialog() {
        val dialog = SelectCityDialog()
        // addAll copies references only, so setting `selected` on these entries also changes the
        // Province objects held in `cities`.
        var mCities = ArrayList<Province>()

        mCities.addAll(cities)

        for (i in 0 until cities.size) {
            // contains relies on Province equality, so a city is marked when an equal one is in
            // selectedItems.
            mCities[i].selected = selectedItems.contains(cities[i])
        }


        var bundle = Bundle()
        // The dialog gets the marked list under "ItemCities"; onConfirmCityDialogClicked later
        // rebuilds the selection from the `selected` flags of its result.
        bundle.putSerializable("ItemCities", mCities)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "SelectCityDialog")
    }


    private fun getProvinceData() {
        presenter.getProvincesData()
    }

    override fun getProvinceResponse(superProvince: SuperProvince) {
        // A null province list adds nothing. The saved selection is requested only after this,
        // because fillCityText compares it against cities.size.
        superProvince.provinces?.let { cities.addAll(it) }
        progressDialog.dismiss()
        getPrevSelectedCity()
    }

    override fun getErrorOnFetchProvinces() {
        GlobalFunctions.showSnackbarWithRetryBtn(
                view = coordinatorLayout,
                message = getString(R.string.error_connection),
                labelRetry = getString(R.string.retry),
                retryClick = { getProvinceData() }
        )
    }

    override fun getErrorOnGettingSettings() {
        GlobalFunctions.showSnackbarWithRetryBtn(
                view = coordinatorLayout,
                message = getString(R.string.error_connection),
                labelRetry = getString(R.string.retry),
                retryClick = { presenter.getSettingsInfo(cities) }
        )
    }

    fun onConfirmCityDialogClicked(result: ArrayList<Province>) {

        // The selection is replaced as a whole and keeps the order of the dialog's list.
        selectedItems.clear()

        for (i in 0 until result.size) {
            if (result[i].selected)
                selectedItems.add(result[i])
        }

        fillCityText()
    }


    private fun saveSetting() {
        // Connectivity is checked first. When offline, the snackbar's retry calls saveSetting
        // again, which repeats the check.
        if (GlobalFunctions.isInternetConnected(this@SettingssActivity))
            presenter.saveSettings(
                    intensity = selectedIntensity,
                    isChecked = alarmSwitch.isChecked,
                    selectedItems = selectedItems,
                    allCitiesSize = cities.size
            )
        else {
            GlobalFunctions.showSnackbarWithRetryBtn(
                    view = coordinatorLayout,
                    message = getString(R.string.error_connection),
                    labelRetry = getString(R.string.retry),
                    retryClick = {
                        saveSetting()
                    }
            )
        }
    }

    override fun errorLoadingPrevData() {
        GlobalFunctions.showSnackbarWithRetryBtn(
                view = coordinatorLayout,
                message = getString(R.string.error_connection),
                labelRetry = getString(R.string.retry),
                retryClick = {
                    getPrevSelectedCity()
                }
        )
    }

    override fun loadPrevSettings(superProvince: SuperProvince) {

        selectedItems.clear()

        // The `!!` throws if the response has no province list.
        selectedItems.addAll(superProvince.provinces!!)
        // The view updates are posted to the UI thread, so this callback may arrive on another
        // thread; selectedItems is changed before the post.
        runOnUiThread {
            alarmSwitch.isChecked = superProvince.shouldReceiveNotification
            selectedIntensity = superProvince.intencity

            // Inverse of the seek bar mapping: 2.5 * 10 - 10 = 15. toInt truncates, so anything
            // past one decimal is dropped. Setting progress fires onProgressChanged, which
            // reassigns selectedIntensity from the new progress.
            seekBar.progress = (selectedIntensity * 10).toInt() - 10

            fillCityText()
        }

    }

    // Switching alerts off greys the related labels and locks the seek bar and the city row;
    // switching them on restores both.
    private fun checkAlarmStatus(isChecked: Boolean) {
        if (isChecked) {
            tvShowNotif.setTextColor(resources.getColor(R.color.text_primary))
            tvIntensity.setTextColor(resources.getColor(R.color.text_primary))
            tvShowIntensity.setTextColor(resources.getColor(R.color.text_primary))

            tvCity.setTextColor(resources.getColor(R.color.text_primary))
            tvCityShow.setTextColor(resources.getColor(R.color.text_primary))

            seekBar.isEnabled = true
            tvCityShow.isEnabled = true
        } else {
            tvShowNotif.setTextColor(resources.getColor(R.color.color_silver))
            tvIntensity.setTextColor(resources.getColor(R.color.color_silver))
            tvShowIntensity.setTextColor(resources.getColor(R.color.color_silver))

            tvCity.setTextColor(resources.getColor(R.color.color_silver))
            tvCityShow.setTextColor(resources.getColor(R.color.color_silver))

            seekBar.isEnabled = false
            tvCityShow.isEnabled = false
        }

    }

    override fun onSendingSettingsDone() {
        GlobalFunctions.showSnackbarSingleText(
                view = coordinatorLayout,
                message = getString(R.string.setting_has_been_saved)
        )
    }

    override fun onSendingSettingsFailed(error: String?) {
        // The server's message is shown when one is given, otherwise the generic connection error;
        // retry runs the whole save again.
        GlobalFunctions.showSnackbarWithRetryBtn(
                view = coordinatorLayout,
                message = error ?: getString(R.string.error_connection),
                labelRetry = getString(R.string.retry),
                retryClick = {
                    saveSetting()
                }
        )
    }

    override fun showSendingProgress() {
        showProgressDialog(content = getString(R.string.sending_settings))
    }

    override fun dismissSendingProgress() {
        dismissProgressDialog()
    }


}
