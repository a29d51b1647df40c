/*
 * Lets the member search stock tags and pick one for the post being drafted. onViewCreated first
 * asks the repository for the tag list, and each text change then asks it to filter. Both calls
 * hand a Result to show, which drops failures and gives the list to the adapter on the main
 * thread. A tap goes to the activity-scoped NewPostViewModel shared with the new-post screen, so
 * the choice reaches that screen without any return value. Both coroutines run in the view's
 * lifecycle scope and stop when the view is destroyed.
 */
package com.privovio.community.page.labelstock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.di.COMMUNITY_NEW_POST_VIEWMODEL
import com.privovio.community.model.labelstock.LabelStockRepository
import com.privovio.community.page.newpost.NewPostViewModel
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.integration.R
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Picks a stock to label the post being written with: the stocks used before at first, then the stocks whose
 * code or name holds what is typed. A tap labels the post (the new-post screen then closes this page).
 */
class LabelStockSearchFragment : Fragment() {

    private val labelStockRepository: LabelStockRepository by inject()

    /**
     * Scoped to the activity under a named qualifier, so this page and the screen that opened it
     * share one view model instance.
     */
    private val newPostViewModel: NewPostViewModel by activityViewModel(COMMUNITY_NEW_POST_VIEWMODEL)

    private val resultAdapter = ResultAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.community_fragment_label_stock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.label_stock_search_recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultAdapter
        }
        // The query is trimmed before filtering, and a null editable becomes an empty string.
        view.findViewById<EditText>(R.id.label_stock_search_editText).doAfterTextChanged { text ->
            viewLifecycleOwner.lifecycleScope.launch {
                labelStockRepository.filterTags(text?.toString().orEmpty().trim()) { show(it) }
            }
        }
        // The tags are read (from the cache, refreshed daily at 08:00, else from the server) before searching.
        viewLifecycleOwner.lifecycleScope.launch {
            // compare is today at 08:00:00.000 in the device's time zone. It is built on a clone,
            // so setting its fields leaves now unchanged. The repository gets both times plus the
            // user.
            val now = Calendar.getInstance()
            val compare = (now.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }
            labelStockRepository.getStockTags(now, compare, newPostViewModel.getUser()) { show(it) }
        }
    }

    private suspend fun show(result: Result<List<StockTag>>) {
        // A failed result is ignored, so the list keeps the rows it already had.
        val tags = result.getOrNull() ?: return
        // The adapter is changed on Main, whatever thread the repository calls back on, because
        // adapter changes must happen on the UI thread.
        withContext(Dispatchers.Main) { resultAdapter.submit(tags) }
    }

    /**
     * An inner class so its rows can reach the shared view model. It holds the last list only;
     * submit replaces that list whole and redraws every row.
     */
    private inner class ResultAdapter : RecyclerView.Adapter<ResultAdapter.Holder>() {
        private var tags: List<StockTag> = emptyList()

        fun submit(list: List<StockTag>) {
            tags = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = tags.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.community_layout_label_stock, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val tag = tags[position]
            holder.key.text = tag.stockKey
            holder.name.text = tag.stockName
            // Adds this row's tag to the draft through the shared view model.
            holder.itemView.setOnClickListener { newPostViewModel.addLabelStock(tag) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val key: TextView = view.findViewById(R.id.label_stock_key_textView)
            val name: TextView = view.findViewById(R.id.label_stock_name_textView)
        }
    }

    companion object {
        fun newInstance(): LabelStockSearchFragment = LabelStockSearchFragment()
    }
}
