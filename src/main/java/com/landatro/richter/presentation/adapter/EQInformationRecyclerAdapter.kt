/*
 * Shows a list of earthquake events in a RecyclerView, with a header row at position 0, one row
 * per event at positions 1 through the list size, and a footer row last. Each event row shows
 * area, magnitude, depth, date, time, coordinates and the distance from the user, and is coloured
 * by magnitude. A row expands or collapses when clicked. Its open state is kept in the event's
 * isMoreEnable flag and in expandedItemIndex, so only one row stays open. Clicks go out through
 * the constructor callbacks. The footer switches between a load-more button and a progress bar
 * based on isEnded and showLoadingMoreInfo.
 */
package com.landatro.richter.presentation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.landatro.richter.R
import com.landatro.richter.domain.model.Response.Event
import com.landatro.richter.presentation.listener.OnSingleClickListener

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The public vars are read only when a row is bound, so a caller that changes them must notify the
 * adapter before the rows show the new values. onShowBtnClicked and onLocationClicked get a list
 * index; onLoadMoreClicked gets the footer's adapter position instead.
 */
class EQInformationRecyclerAdapter(
        var mContext: Context,
        var userLocation: Location?,
        var informationList: ArrayList<Event>,
        var isEnded: Boolean,
        var showLoadingMoreInfo: Boolean,
        var onShowBtnClicked: (Int) -> Unit,
        var onLoadMoreClicked: (Int) -> Unit,
        var onLocationClicked: (Int) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * These view-type codes are returned by getItemViewType and matched in onCreateViewHolder.
     */
    private var TYPE_HEADER = 0
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2



    // index of expanded item
    private var expandedItemIndex = -1

    /**
     * Any view type that is neither header nor footer gets an event-row holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == TYPE_HEADER -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.header_information_item, parent, false)
                ViewHolderHeader(view)
            }
            viewType == TYPE_FOOTER -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.footer_information_item, parent, false)
                ViewHolderFooter(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.information_item, parent, false)
                ViewHolderItem(view)
            }
        }
    }

    /**
     * The position argument is not used; each holder reads its own adapterPosition when it binds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderItem)
            holder.onBind()
        else if (holder is ViewHolderFooter)
            holder.onBind()
        else
            (holder as ViewHolderHeader).onBind()
    }

    /**
     * Two extra rows for the header and footer, so an empty list still gives 2 rows, with the
     * footer at position 1.
     */
    override fun getItemCount(): Int {
        return informationList.size + 2
    }

    /**
     * With 3 events, position 0 is the header, positions 1 to 3 are events and position 4 is the
     * footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return TYPE_HEADER
        if (position == informationList.size + 1) return TYPE_FOOTER
        return TYPE_ITEM

    }

    /**
     * The header binds no data; its layout is shown as inflated.
     */
    inner class ViewHolderHeader (itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun onBind() {

        }

    }

    /**
     * Clicks on the card and on the more/less text both go to onClick; the location icon uses
     * OnSingleClickListener.
     */
    inner class ViewHolderItem (itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constraint)
        private val llBottomLayout: ExpandableLayout = itemView.findViewById(R.id.llBottomLayout)

        private val txtShowLessMore: TextView = itemView.findViewById(R.id.txtShowLessMore)
        private val txtArea: TextView = itemView.findViewById(R.id.txtArea)
        private val txtIntensity: TextView = itemView.findViewById(R.id.txtIntensity)
        private val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        private val txtHours: TextView = itemView.findViewById(R.id.txtHours)
        private val txtLatitude: TextView = itemView.findViewById(R.id.txtLatitude)
        private val txtLongitude: TextView = itemView.findViewById(R.id.txtLongitude)
        private val txtDepth: TextView = itemView.findViewById(R.id.txtDepth)
        private val txtDistanceShow: TextView = itemView.findViewById(R.id.txtDistance)
        private val imgLocation: ImageView = itemView.findViewById(R.id.img_location)

        private val divider: View = itemView.findViewById(R.id.divider)

        init {
            constraintLayout.setOnClickListener(this)
            txtShowLessMore.setOnClickListener(this)
            imgLocation.setOnClickListener(object : OnSingleClickListener() {
                override fun onOneClick(view: View) {
                    // Subtracting 1 removes the header offset, so the callback gets the index into
                    // informationList.
                    onLocationClicked.invoke(adapterPosition - 1)
                }
            }
            )
        }

        @SuppressLint("SetTextI18n")
        fun onBind() {

            // set item position
            val index = adapterPosition - 1

            // index is adapterPosition minus the header, so adapter position 1 reads
            // informationList[0].
            val event = informationList[index]

            // event information
            txtArea.text = "${event.location.area}, ${event.location.province.name}"
            txtHours.text = event.time
            txtDate.text = event.date
            // Depth is truncated, not rounded, so 10.7 is shown as 10.
            txtDepth.text = "${event.depth.toInt()} ${mContext.resources.getString(R.string.kilometer)}"
            txtIntensity.text = "${event.magnitude} ${mContext.resources.getString(R.string.magnitude)}"
            txtLatitude.text = "${event.location.latitude}"
            txtLongitude.text = "${event.location.longitude}"

            // show info layout if it still in display process
            if (informationList[index].isMoreEnable) showConstraint(index)
            else hideConstraint(index)


            // Each branch sets all five views because holders are recycled; a branch that skipped
            // one would keep the previous event's colour or icon. For example, magnitude 5.5 fails
            // the first test and takes the second, with white icons.
            if (event.magnitude >= 6) {
                constraintLayout.setBackgroundColor(mContext.resources.getColor(R.color.xxx_danger_status))
                txtDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_calendar_white, 0)
                txtHours.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_clock_white, 0)
                divider.setBackgroundColor(mContext.resources.getColor(R.color.white))
                imgLocation.setImageResource(R.drawable.ic_v_map_pin_white)

            } else if (event.magnitude >= 5) {
                constraintLayout.setBackgroundColor(mContext.resources.getColor(R.color.xx_danger_status))
                txtDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_calendar_white, 0)
                txtHours.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_clock_white, 0)
                divider.setBackgroundColor(mContext.resources.getColor(R.color.white))
                imgLocation.setImageResource(R.drawable.ic_v_map_pin_white)

            } else if (event.magnitude >= 4) {
                constraintLayout.setBackgroundColor(mContext.resources.getColor(R.color.x_danger_status))
                txtDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_calendar_black, 0)
                txtHours.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_clock_black, 0)
                divider.setBackgroundColor(mContext.resources.getColor(R.color.white))
                imgLocation.setImageResource(R.drawable.ic_v_map_pin_black)

            } else if (event.magnitude >= 3) {
                constraintLayout.setBackgroundColor(mContext.resources.getColor(R.color.danger_status))
                txtDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_calendar_black, 0)
                txtHours.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_clock_black, 0)
                divider.setBackgroundColor(mContext.resources.getColor(R.color.white))
                imgLocation.setImageResource(R.drawable.ic_v_map_pin_black)

            } else {
                constraintLayout.setBackgroundColor(mContext.resources.getColor(R.color.white))
                txtDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_calendar_silver, 0)
                txtHours.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_clock_silver, 0)
                divider.setBackgroundColor(mContext.resources.getColor(R.color.divider_color))
                imgLocation.setImageResource(R.drawable.ic_v_map_pin_green)
            }

            // if location not exist then show answer as "-"
            if (userLocation != null) {
                // The event's coordinates go into a Location so Android's distanceTo can measure
                // the straight-line distance in metres from the user.
                informationList[index]?.location?.let { eventLocation ->
                    val location = Location("point")
                    location.latitude = eventLocation.latitude
                    location.longitude = eventLocation.longitude

                    // Metres are divided by 1000 and shown with one decimal, so 12345 m becomes
                    // "12.3".
                    val distance = "%.1f".format(userLocation!!.distanceTo(location) / 1000)
                    txtDistanceShow.text = "$distance ${mContext.resources.getString(R.string.kilometer)}"
                }
            } else {
                txtDistanceShow.text = "-"
            }

        }

        /**
         * onClick chooses expand or collapse by comparing the button's current text with the More
         * string. It then closes any other open row and updates expandedItemIndex.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.constraint, R.id.txtShowLessMore -> {

                    // set item position
                    val index = adapterPosition - 1


                    // button change text on click
                    if (txtShowLessMore.text.toString().contentEquals(mContext.resources.getString(R.string.More))) {
                        showConstraint(index)
                    } else {
                        hideConstraint(index)
                    }

                    // hide previous item
                    if (expandedItemIndex in 0 until informationList.size && expandedItemIndex != index) {
                        // The range check skips the -1 "none open" value and any stale index after
                        // the list shrinks. The +1 converts the list index back to an adapter
                        // position, and the rebind collapses that row through its cleared flag.
                        informationList[expandedItemIndex].isMoreEnable = false
                        notifyItemChanged(expandedItemIndex + 1)
                    }

                    // Clicking the open row again resets the index to -1. For example, opening
                    // index 2 stores 2, and clicking index 2 again stores -1.
                    expandedItemIndex = if (expandedItemIndex != index) index else -1

                    // The callback runs after the flags and expandedItemIndex are updated, so the
                    // caller sees the new state.
                    onShowBtnClicked.invoke(index)
                }
            }
        }

        /**
         * The chevron tests are strict, unlike the background tests, so magnitude 5.0 gets the
         * black chevron and 5.1 the white one.
         */
        private fun showConstraint(index: Int) {
            txtShowLessMore.text = mContext.resources.getString(R.string.Less)

            if (informationList[index].magnitude > 5) {
                txtShowLessMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_chevron_up_white, 0)

            } else if (informationList[index].magnitude > 3) {
                txtShowLessMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_chevron_up_black, 0)

            } else {
                txtShowLessMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_chevron_up_silver, 0)
            }

            llBottomLayout.expand()
            // Writing the flag back to the event lets a later rebind of a recycled holder restore
            // the expanded state.
            informationList[index].isMoreEnable = true
        }

        /**
         * Mirrors showConstraint: down chevrons use the same strict thresholds, and the event's
         * flag is cleared.
         */
        private fun hideConstraint(index: Int) {
            txtShowLessMore.text = mContext.resources.getString(R.string.More)
            if (informationList[index].magnitude > 5) {
                txtShowLessMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_chevron_down_white, 0)
            } else if (informationList[index].magnitude > 3) {
                txtShowLessMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_chevron_down_black, 0)
            } else {
                txtShowLessMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_chevron_down_silver, 0)
            }

            llBottomLayout.collapse()
            informationList[index].isMoreEnable = false

        }
    }

    /**
     * The footer lets the user request the next page and shows progress while it loads.
     */
    inner class ViewHolderFooter(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        @SuppressLint("SetTextI18n")
        private val txtShowMore: TextView = itemView.findViewById(R.id.txtShowMore)
        private val  showMoreProgress: ProgressBar = itemView.findViewById(R.id.showMoreProgress)

        init {
            txtShowMore.setOnClickListener(this)
        }

        /**
         * The second check overrides the text visibility that hideLoading set. When isEnded is
         * true and nothing is loading, both the button and the progress bar are hidden.
         */
        fun onBind() {

            // while the next page is loading
            if (showLoadingMoreInfo) {
                showLoading()
            } else {
                hideLoading()
            }

            // if all information has finished, or the next page is loading
            if (isEnded || showLoadingMoreInfo) txtShowMore.visibility = View.GONE
            else txtShowMore.visibility = View.VISIBLE
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                // adapterPosition here is the footer's position, which equals informationList.size
                // + 1.
                R.id.txtShowMore -> onLoadMoreClicked.invoke(adapterPosition)
            }
        }

        /**
         * Hides the button while the progress bar shows, so it can't be tapped again during
         * loading.
         */
        fun showLoading(){
            txtShowMore.visibility = View.GONE
            showMoreProgress.visibility = View.VISIBLE
        }

        /**
         * Shows the button and hides the progress bar; onBind may hide the button again right
         * after.
         */
        fun hideLoading(){
            txtShowMore.visibility = View.VISIBLE
            showMoreProgress.visibility = View.GONE
        }
    }
}
