/*
 * Shows a list of InformationBrowse rows in a RecyclerView. ListAdapter diffs each submitted list
 * with InformationBrowseDiffCallback, every row is inflated from one layout, and
 * InformationBrowseViewHolder.onBind fills in the row.
 */
package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.privovio.chipkstockholder.R

class InformationBrowseAdapter(diffCallback: InformationBrowseDiffCallback = InformationBrowseDiffCallback()) :
    ListAdapter<InformationBrowse, InformationBrowseViewHolder>(diffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InformationBrowseViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app_base_information_browse_view_holder, parent, false)
        return InformationBrowseViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: InformationBrowseViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }
}
