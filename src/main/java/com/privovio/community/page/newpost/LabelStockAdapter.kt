/*
 * Shows the stocks a new post is labelled with, one row each. ListAdapter diffs each submitted
 * list with DIFF. A stock keeps its row while its stockKey matches, and the row is rebound when
 * anything else in the tag changes. Each bound row shows the stock name, a mark drawn with Glide
 * for the member's bull or bear view, and a close target. That target hands the row's StockTag to
 * the ICancelLabelStock held through a weak reference.
 */
package com.privovio.community.page.newpost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.model.newpost.ICancelLabelStock
import com.privovio.community.variable.forum.post.head.BullBear
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.integration.R
import java.lang.ref.WeakReference

/** The stocks the post being written is labelled with; each label's close button removes it. */
class LabelStockAdapter(
    private val onLabelStockCancel: WeakReference<out ICancelLabelStock>,
    private val glide: RequestManager
) : ListAdapter<StockTag, LabelStockAdapter.LabelStockViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelStockViewHolder =
        LabelStockViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.community_layout_new_post_label_stock, parent, false)
        )

    override fun onBindViewHolder(holder: LabelStockViewHolder, position: Int) {
        val stock = getItem(position)
        holder.name.text = stock.stockName
        // The view the member took on the stock, if any, as a rank-style mark.
        when (stock.bullBear) {
            // Rows are recycled, so the request must be cleared; otherwise a row reused from a
            // bull or bear stock would keep its old mark.
            BullBear.NONE -> glide.clear(holder.trend)
            BullBear.BULL -> glide.load(R.drawable.community_ic_rank_normal).into(holder.trend)
            BullBear.BEAR -> glide.load(R.drawable.community_ic_item_close).into(holder.trend)
        }
        // Captures this bind's stock; the listener is looked up at tap time, and the tap does
        // nothing once it has been collected.
        holder.cancel.setOnClickListener { onLabelStockCancel.get()?.cancelLabelStock(stock) }
    }

    class LabelStockViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val trend: ImageView = view.findViewById(R.id.stockTag_trend_imageView)
        val name: TextView = view.findViewById(R.id.stockTag_name_textView)
        val cancel: View = view.findViewById(R.id.cancel_label_stock_touch_view)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<StockTag>() {
            override fun areItemsTheSame(oldItem: StockTag, newItem: StockTag) = oldItem.stockKey == newItem.stockKey
            override fun areContentsTheSame(oldItem: StockTag, newItem: StockTag) = oldItem == newItem
        }
    }
}
