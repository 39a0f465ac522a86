/*
 * Shows a list of Province entries as rows with a name and a check box, and each entry's selected
 * flag is the only record of its state. A tap on the row header or on the box flips that flag and
 * copies it onto the box, and binding reads the flag back whenever a row is redrawn. selectAll and
 * deSelectAll rewrite every flag in the same list object that was passed in, then redraw all rows.
 * When a row becomes unchecked, checkAllSelected is called so the owner can react.
 */
package com.landatro.richter.presentation.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.landatro.richter.R
import com.landatro.richter.domain.model.Response.Province

/**
 * checkAllSelected is called with an index taken from the clicked row, and only when that row
 * turns unchecked.
 */
class SelectCityRecyclerAdapter(var mContext: Context,
                                var selectedCityList: ArrayList<Province>,
                                var checkAllSelected: (Int) -> Unit)
    : RecyclerView.Adapter<SelectCityRecyclerAdapter.ViewHolderItem>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        val view = LayoutInflater.from(mContext).inflate(R.layout.select_city_item, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        holder.onBind()
    }

    override fun getItemCount(): Int = selectedCityList.size

    fun selectAll() {
        // This only writes the flags. notifyDataSetChanged is what makes the rebind push them onto
        // the visible check boxes.
        selectedCityList.indices.forEach { selectedCityList[it].selected = true }
        notifyDataSetChanged()
    }

    fun deSelectAll() {
        selectedCityList.indices.forEach { selectedCityList[it].selected = false }
        notifyDataSetChanged()
    }

    inner class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val tvCity: TextView = itemView.findViewById(R.id.tvCity)
        private val llHeader: LinearLayout = itemView.findViewById(R.id.llHeader)
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

        init {
            llHeader.setOnClickListener(this)
            checkBox.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val resId = v?.id
            if ((resId == R.id.llHeader) || (resId == R.id.checkbox)) {
                // The header layout and the box both arrive here, so tapping either one toggles
                // the row. The box's own click state is then overwritten from the flag, which
                // keeps the two in step.
                selectedCityList[adapterPosition].selected = !selectedCityList[adapterPosition].selected
                checkBox.isChecked = selectedCityList[adapterPosition].selected
                // The callback gets one less than the row's adapter position, so the row at 3
                // reports 2.
                if (!checkBox.isChecked) {
                    // deselect if any unChecked
                    checkAllSelected.invoke(adapterPosition - 1)
                }
            }
        }

        fun onBind() {
            // The row's data is read by adapterPosition, so it comes from the holder's current
            // position.
            tvCity.text = selectedCityList[adapterPosition].name
            checkBox.isChecked = selectedCityList[adapterPosition].selected
        }

    }
}
