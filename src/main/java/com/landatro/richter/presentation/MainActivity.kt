/*
 * Shows a paged list of events in a RecyclerView and loads older pages on demand. Every resume,
 * swipe-refresh or retry fetches the first page through ServiceHelper and replaces the adapter's
 * list. When the adapter's footer asks for more, the last item's timeStamp is sent as beforeDate
 * and the results are appended. The isLoading and isEnd fields gate pagination, and the adapter's
 * showLoadingMoreInfo and isEnded flags mirror them for the footer. Location and permission events
 * arrive from UserLocationService through the UserLocationInterface callbacks.
 */
package com.landatro.richter.presentation

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar

import com.landatro.richter.R
import com.landatro.richter.domain.model.Response.Event
import com.landatro.richter.domain.model.Response.SuperEvent
import com.landatro.richter.presentation.about_us.AboutUsActivity
import com.landatro.richter.presentation.adapter.EQInformationRecyclerAdapter
import com.landatro.richter.presentation.settings.SettingssActivity
import com.landatro.richter.service.ServiceHelper
import com.landatro.richter.service.UserLocationInterface
import com.landatro.richter.service.UserLocationService
import com.landatro.richter.util.GlobalFunctions

class MainActivity : AppCompatActivity(), View.OnClickListener,
    UserLocationInterface {

    /**
     * Request code checked in onRequestPermissionsResult; it must match the one passed in
     * requestLocationPermissions.
     */
    private val REQUEST_PERMISSION_LOCATION = 122
    /**
     * Footer position reported by the adapter, kept so a failed load-more redraws only that row.
     */
    private var lastItemFooter: Int = 0
    /**
     * True while a load-more request is in flight; loadMoreData refuses to start another until a
     * callback clears it.
     */
    private var isLoading: Boolean = false
    /**
     * Counts location pushes to the adapter; handleNewLocation stops after the first.
     */
    private var userHasShownTimes = 0

    // pagination
    private var isEnd = false
    /**
     * Page size sent with both first-page and older-page requests.
     */
    private val limit = 30

    private lateinit var rvList: RecyclerView
    private lateinit var btnRetry: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var adapter: EQInformationRecyclerAdapter
    private lateinit var userLocation: UserLocationService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initToolbar()
        initViews()
    }

    private fun initToolbar() {
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = ""

        findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
            val intent = Intent(this@MainActivity, SettingssActivity::class.java)
            this@MainActivity.startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivInformation).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                val intent = Intent(this@MainActivity, AboutUsActivity::class.java)
                this@MainActivity.startActivity(intent)
            }
        }
    }


    private fun initViews() {
        rvList = findViewById(R.id.recyclerView)
        btnRetry = findViewById(R.id.btnRetry)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        // The activity is both the context and the callback receiver, so location results come
        // back through handleNewLocation and the permission methods below.
        userLocation = UserLocationService(lifecycle, this, this)


        rvList.scheduleLayoutAnimation()
        // Starts with an empty list and whatever last location the service holds at this moment;
        // real data arrives from onResume, and a later location from handleNewLocation.
        adapter = EQInformationRecyclerAdapter(
            this@MainActivity,
            userLocation.userLastLocation,
            arrayListOf(),
            isEnd,
            showLoadingMoreInfo = false,
            onShowBtnClicked = {},
            onLoadMoreClicked = {
                if (it >= 0) {
                    // Saved before loading, so getErrorOnFetchMoreEvents can notify this footer
                    // row; negative positions are ignored.
                    lastItemFooter = it
                    loadMoreData()
                }
            },
            onLocationClicked = { position ->
                if (position >= 0) {
                    // The adapter position indexes informationList directly, so the list and the
                    // rows must stay aligned.
                    openMapDialog(this@MainActivity.adapter.informationList[position])
                }
            })

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        rvList.isNestedScrollingEnabled = true
        btnRetry.setOnClickListener(this)
        // While the swipe spinner is active, showLoading leaves the list visible, so the refresh
        // happens in place.
        swipeRefresh.setOnRefreshListener {
            this.getEventData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from settings or the about screen, so loaded
        // older pages are dropped and the first page is reloaded.
        getEventData()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_PERMISSION_LOCATION -> {
                // Both coarse and fine were requested, but only the first result is read, so fine
                // permission is rechecked before the service is told.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        userLocation.onPermissionsGranted()
                    }
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    private fun openMapDialog(event:Event){
        val mapDialog = ShowMapDialog()
        val bundle = Bundle()
        // The dialog receives the event as a Serializable under the "event" key.
        bundle.putSerializable("event", event)
        mapDialog.arguments = bundle
        mapDialog.show(supportFragmentManager, "MapFragment")
    }

    private fun getEventData() {
        showLoading()
        // Passes an empty beforeDate, while getEventMoreData passes the last item's timeStamp.
        ServiceHelper(this).getEvent(
            limit = limit,
            beforeDate = "", success = { model ->
                getEventResponse(model)
            }, error = { error ->
                getErrorOnFetchEvents(error)
            })
    }

    private fun getEventResponse(superEvent: SuperEvent) {
            isEnd = superEvent._metadata.isEnded
            // Clearing empties the old list object; the adapter then points at the response's
            // list, so later addAll calls append into that list.
            adapter.informationList.clear()
            adapter.informationList = superEvent.events
            adapter.isEnded = superEvent._metadata.isEnded
            adapter.showLoadingMoreInfo = false
            adapter.notifyDataSetChanged()
            hideLoading()
    }

    private fun getErrorOnFetchEvents(e: Throwable) {
        hideLoading()
        // Uses the same threshold of 2 as hideLoading: with fewer items the retry button is
        // already shown, so no snackbar appears.
        if (adapter.informationList.size >= 2) {
            GlobalFunctions.showSnackbarWithRetryBtn(
                findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                getString(R.string.error_connection),
                getString(R.string.retry)
            ) {
                // retry:
                this.getEventData()
            }
        }
    }

    fun loadMoreData() {
        if (!isLoading && !isEnd) {
            // The oldest loaded item's timeStamp is the cursor for the next page; a null timeStamp
            // falls back to an empty string.
            val beforeDate = adapter.informationList[adapter.informationList.size - 1].timeStamp
            getEventMoreData(beforeDate ?:  "")
        }
    }

    private fun getEventMoreData(paginationBeforeDate : String) {
        // Set before the request, so the footer shows its spinner and repeated taps are blocked
        // until a callback resets them.
        isLoading = true
        adapter.showLoadingMoreInfo = true
        adapter.notifyDataSetChanged()
        ServiceHelper(this).getEvent(
            limit = limit,
            beforeDate = paginationBeforeDate, success = { model ->
                getMoreEventResponse(model)
            }, error = { error ->
                getErrorOnFetchMoreEvents(error)
            })
    }

    private fun getMoreEventResponse(superEvent: SuperEvent) {
            isEnd = superEvent._metadata.isEnded
            // Appends rather than replaces; for example, 30 loaded plus 30 returned gives 60 rows.
            adapter.informationList.addAll(superEvent.events)
            adapter.isEnded = isEnd

            // Cleared only after the data is appended, so a load-more started from the refreshed
            // footer sees the new last item.
            isLoading = false
            adapter.showLoadingMoreInfo = false
            adapter.notifyDataSetChanged()
    }

    private fun getErrorOnFetchMoreEvents(e: Throwable) {
        isLoading = false
        adapter.showLoadingMoreInfo = false
        // Only the footer row is redrawn to drop its spinner; the loaded rows are unchanged.
        adapter.notifyItemChanged(lastItemFooter)
        GlobalFunctions.showSnackbarWithRetryBtn(
            findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
            getString(R.string.error_connection),
            getString(R.string.retry)
        ) {

            // retry:
            this.loadMoreData()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRetry -> {
                // showLoading, called through getEventData, hides the list again unless a swipe
                // refresh is in progress.
                findViewById<RecyclerView>(R.id.recyclerView).apply {
                    visibility = View.VISIBLE
                }
                btnRetry.visibility = View.GONE
                this.getEventData()
            }
        }
    }

    private fun showLoading() {
        // The spinner and hidden list are used only for non-swipe loads, so a refresh does not
        // blank the screen.
        if (!swipeRefresh.isRefreshing) {
            progressBar.visibility = View.VISIBLE
            btnRetry.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).apply {
                visibility = View.GONE
            }

        }
    }

    private fun hideLoading() {
        progressBar.visibility = View.GONE
        swipeRefresh.isRefreshing = false
        // Decides between list and retry button: with 1 item the retry button shows; with 2 or
        // more the list shows.
        if (adapter.informationList.size < 2) {
            findViewById<RecyclerView>(R.id.recyclerView).apply {
                visibility = View.GONE
            }
            btnRetry.visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).apply {
                visibility = View.VISIBLE
            }
            btnRetry.visibility = View.GONE
        }
    }

    override fun handleNewLocation(location: Location) {
        // Only the first location is applied; later fixes are ignored, so distances stay at the
        // first position.
        if (userHasShownTimes < 1) {
            adapter.userLocation = location
            adapter.notifyDataSetChanged()
            userHasShownTimes += 1
        }
    }

    override fun goToSettingToTurnOnLocation() {
        // Opens the system location settings screen; onResume reloads data when the user returns.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)
    }

    override fun requestLocationPermissions() {
        // The outcome arrives in onRequestPermissionsResult with REQUEST_PERMISSION_LOCATION.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ),
            REQUEST_PERMISSION_LOCATION
        )
    }
}
