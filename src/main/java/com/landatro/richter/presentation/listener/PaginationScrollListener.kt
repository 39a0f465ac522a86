/*
 * Watches a RecyclerView's scroll events and asks a LoadData callback for more items whenever the
 * last item is in view, reading the counts from the LinearLayoutManager it was given.
 */
package com.landatro.richter.presentation.listener

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class PaginationScrollListener(var layoutManager:LinearLayoutManager,
                               var loadDataInterface:LoadData
):RecyclerView.OnScrollListener(){

  override fun onScrolled(recyclerView:RecyclerView, dx:Int, dy:Int){
    super.onScrolled(recyclerView, dx, dy)
    val visibleItemCount = layoutManager.childCount
    val  totalItemCount = layoutManager.itemCount
    val firstVisibleItemPosition = layoutManager.
            findFirstVisibleItemPosition()
    // Example: 5 children shown from position 15 gives 20, so a 20-item list triggers loading;
    // this repeats on each scroll event while the end stays visible, and lists under 4 items never
    // trigger it.
    val startedLoadingLimit = visibleItemCount + firstVisibleItemPosition
    // load more once the end of the list is visible
    if (startedLoadingLimit >= totalItemCount && firstVisibleItemPosition >=
            0 && totalItemCount >= 4){
      loadDataInterface.loadMoreData()
    }
  }

  interface LoadData{
    fun loadMoreData()
  }

}
