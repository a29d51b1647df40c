/*
 * A dialog that lists a note's comments with a reply box. It reads the note id, the draft and the
 * starting count from its arguments and fills the list from CommentViewModel. When the list stops
 * at its bottom, it asks for more. It keeps its own comment count, raises it on each successful
 * post and saves it across recreation. On dismiss it hands the reply box's text and the count to
 * the listener set through setOnCloseClick.
 */
package com.privovio.community.page.writingdetail.comment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.extension.toast
import com.privovio.community.page.writingdetail.comment.data.CommentBundle
import com.privovio.community.page.writingdetail.comment.data.CreateCommentEvent
import com.privovio.integration.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A note's comments over the writing page, with a reply box that starts from the page's draft.
 * Closing it gives the draft and the comment count back ([setOnCloseClick]).
 */
class CommentDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "CommentDialogFragment"
        private const val ARG_COMMENT_BUNDLE = "arg_comment_bundle"
        private const val STATE_COMMENT_COUNT = "state_comment_count"

        /**
         * Unlike constructor values, arguments are restored when the system recreates the
         * fragment.
         */
        fun newInstance(noteId: Long, draft: String, commentCount: Int): CommentDialogFragment =
            CommentDialogFragment().apply {
                arguments = bundleOf(ARG_COMMENT_BUNDLE to CommentBundle(id = noteId, comment = draft, commentCount = commentCount))
            }
    }

    /**
     * Koin's viewModel ties the ViewModel to this fragment, so its list and events outlive a
     * configuration change.
     */
    private val viewModel: CommentViewModel by viewModel()
    private var onCloseClick: ((draft: String, commentCount: Int) -> Unit)? = null
    private var commentCount = 0
    /**
     * Kept so that onDismiss can read the draft; cleared in onDestroyView.
     */
    private var replyEditText: EditText? = null

    fun setOnCloseClick(listener: (draft: String, commentCount: Int) -> Unit) {
        onCloseClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.community_dialog_fragment_comment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the bundle, the view stays empty and nothing is observed or loaded.
        val bundle = requireArguments().getParcelable<CommentBundle>(ARG_COMMENT_BUNDLE) ?: return
        // After recreation the saved count wins, because it already includes comments posted here;
        // the bundle's count is only the starting value.
        commentCount = savedInstanceState?.getInt(STATE_COMMENT_COUNT, bundle.commentCount) ?: bundle.commentCount
        val countTitle = view.findViewById<TextView>(R.id.community_comment_count_title_textView)
        val noComment = view.findViewById<TextView>(R.id.reply_no_comment_textView)
        val list = view.findViewById<RecyclerView>(R.id.comment_recyclerView)
        val edit = view.findViewById<EditText>(R.id.reply_editText).also { replyEditText = it }
        val adapter = CommentAdapter()
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false at the bottom. Asking only once scrolling
                // settles gives one request per stop, and the ViewModel drops the request while a
                // page loads or after the last page.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    viewModel.loadNextPage()
                }
            }
        })
        edit.setText(bundle.comment)
        countTitle.text = getString(R.string.community_comment_total_count_name, commentCount)
        view.findViewById<View>(R.id.reply_send_imageView).setOnClickListener {
            val text = edit.text.toString()
            // Empty text is not sent, but text made only of spaces is.
            if (text.isNotEmpty()) viewModel.createComment(text)
        }

        viewModel.comments.observe(viewLifecycleOwner) { comments ->
            adapter.submitList(comments)
            noComment.isVisible = comments.isEmpty()
        }
        viewModel.loadError.observe(viewLifecycleOwner) {
            // A null value means there is no error to show.
            it ?: return@observe
            requireContext().toast(R.string.community_comment_get_failure_info)
        }
        // LiveData hands a new observer its last value. After recreation that value is an event
        // already handled, so the first delivery is skipped to avoid counting it twice or showing
        // the toast again.
        var isReplay = savedInstanceState != null && viewModel.createCommentEvent.value != null
        viewModel.createCommentEvent.observe(viewLifecycleOwner) { event ->
            if (isReplay) {
                isReplay = false
                return@observe
            }
            when (event) {
                is CreateCommentEvent.Success -> {
                    commentCount++
                    countTitle.text = getString(R.string.community_comment_total_count_name, commentCount)
                    edit.setText("")
                    // The ViewModel puts the new comment first, so the list is shown from its top.
                    list.scrollToPosition(0)
                }
                is CreateCommentEvent.Failure -> requireContext().toast(R.string.community_comment_add_failure_info)
            }
        }
        // After recreation the surviving ViewModel still holds its pages, so loading happens only
        // on first creation.
        if (savedInstanceState == null) viewModel.loadFirstPage(bundle.id)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_COMMENT_COUNT, commentCount)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // If the view is already gone, the draft handed back is empty.
        onCloseClick?.invoke(replyEditText?.text?.toString().orEmpty(), commentCount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view's EditText.
        replyEditText = null
    }
}
