/*
 * Hosts the screen for composing a question. Clicks and text edits go to AskQuestionViewModel. It
 * answers through a state LiveData, which redraws the input, the image preview and the anonymous
 * checkbox, and through an event stream, which opens dialogs, starts image picking, shows progress
 * and finishes the screen. Picking is handed to an injected ImagePickUseCase: its permission and
 * activity-result callbacks are routed back to it, and the picked path is passed on to the view
 * model. The stock id and origin arrive as extras written by createIntent and are read lazily when
 * the view model is built.
 */
package com.privovio.discussblock.view.ask

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ActivityAskQuestionBinding
import com.privovio.discussblock.extension.displayImage
import com.privovio.discussblock.model.event.EventObserver
import com.privovio.discussblock.model.usecase.forum.imagepick.ImagePickUseCase
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.ask.quickinput.QuickInputAdapter
import com.privovio.discussblock.view.ask.quickinput.createQuickInput
import com.privovio.discussblock.view.dialog.ProgressDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AskQuestionActivity : AppCompatActivity(R.layout.activity_ask_question) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate applies the constructor's layout, and this call replaces it with the
        // binding's root. All view access below must go through binding.
        binding = ActivityAskQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.quickQuestionRecyclerView.apply {
            // The cast requires the layout to give this RecyclerView a LinearLayoutManager; any
            // other manager throws here.
            val linearLayoutManager = layoutManager as LinearLayoutManager
            // The divider is added only when the drawable resolves, and its orientation follows
            // the layout manager's.
            ContextCompat.getDrawable(context, R.drawable.quick_input_divider)?.let {
                val divider = DividerItemDecoration(context, linearLayoutManager.orientation)
                    .apply { setDrawable(it) }
                addItemDecoration(divider)
            }
            // A tapped quick input is appended by the view model rather than typed into the field.
            // The combined text comes back through state and reaches the EditText in setInputText.
            adapter = QuickInputAdapter(object : QuickInputAdapter.OnClickListener {
                override fun onClick(input: String) {
                    viewModel.appendInput(input)
                }
            }).apply {
                submitList(createQuickInput())
            }
        }
        binding.backImageView.setOnClickListener {
            viewModel.clickBack()
        }
        binding.clearPickImageImageView.setOnClickListener {
            viewModel.clearSelectedImage()
        }
        binding.createQuestionTextView.setOnClickListener {
            viewModel.clickCreateQuestion()
        }
        binding.pickPictureLinearLayout.setOnClickListener {
            viewModel.pickPicture()
        }
        // Every edit is pushed to the view model, and a null Editable becomes an empty string.
        // Because setInputText writes only text that differs, the echo from this listener does not
        // loop.
        binding.questionInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.setInput(s?.toString() ?: "")
            }
        })
        // When setAnonymousCheckbox changes the box from state, this listener fires again and
        // sends the same value back.
        binding.anonymousCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setAnonymous(isChecked)
        }
        binding.askInfoImageView.setOnClickListener {
            showAskInfoDialog()
        }

        // Observed with this activity as lifecycle owner, so updates stop once the activity is
        // destroyed.
        viewModel.state.observe(this) {
            onViewStateChange(it)
        }
        viewModel.event.observe(this, EventObserver {
            onViewEvent(it)
        })
        if (isFirstEnterAskQuestion()) {
            showAskInfoDialog {

            }
        }
    }

    private fun isFirstEnterAskQuestion(): Boolean {
        return false
    }

    /**
     * Back goes through the view model instead of the default finish. The view model answers with
     * ShowBackDialog or FinishActivity.
     */
    override fun onBackPressed() {
        viewModel.clickBack()
    }

    /**
     * Results are handed to the use case first. On success, a null path becomes "" before
     * selectImage, and then focus returns to the input. Both onSuccess blocks run on the same
     * Result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pickImageUseCase.onActivityResult(requestCode, resultCode, data).onSuccess {
            viewModel.selectImage(
                it ?: ""
            )
        }.onSuccess {
            binding.questionInputEditText.requestFocus()
        }
    }

    /**
     * Each state emission redraws all three parts, whichever field changed.
     */
    private fun onViewStateChange(viewState: AskQuestionViewState) {
        setInputText(viewState)
        setSelectedImage(viewState.selectedImage)
        setAnonymousCheckbox(viewState.isAnonymous)
    }

    private fun showAskInfoDialog(dismissListener: DialogInterface.OnDismissListener? = null) {
        AlertDialog.Builder(this)
            .setView(R.layout.dialog_ask_question_info)
            .setOnDismissListener(dismissListener)
            .setPositiveButton(R.string.i_know, null)
            .show()
    }

    private fun setAnonymousCheckbox(isAnonymous: Boolean) {
        binding.anonymousCheckBox.isChecked = isAnonymous
    }

    /**
     * Setting text only when it differs keeps the user's own typing from being rewritten and the
     * cursor from resetting. Example: the field holds "abc" and a quick input makes the state
     * "abc?". The lengths are 4 > 3, so the text is replaced and the cursor moves to 4. A shorter
     * state is set without moving the cursor.
     */
    private fun setInputText(viewState: AskQuestionViewState) {
        val originInput = binding.questionInputEditText.text.toString()
        if (originInput != viewState.questionInput) {
            binding.questionInputEditText.setText(viewState.questionInput)
            if (viewState.questionInput.length > originInput.length) {
                binding.questionInputEditText.setSelection(
                    viewState.questionInput.length
                )
            }
        }
        // The create button's colour depends only on whether the state's input is empty.
        setCreateQuestionColor(viewState.questionInput.isEmpty())
    }

    private fun setCreateQuestionColor(inputEmpty: Boolean) {
        // color_a3a3a3 is used for empty input and ff7800 otherwise.
        val inputDefaultColor = ContextCompat.getColor(this, R.color.color_a3a3a3)
        val inputNormalColor = ContextCompat.getColor(this, R.color.ff7800)
        binding.createQuestionTextView.setTextColor(
            if (inputEmpty) {
                inputDefaultColor
            } else {
                inputNormalColor
            }
        )
    }

    /**
     * A null image hides the preview container. A null path inside a selected image is shown as an
     * empty string.
     */
    private fun setSelectedImage(selectedImage: SelectedImage?) {
        binding.previewPickedImageConstraintLayout.visibility =
            if (selectedImage == null) {
                View.GONE
            } else {
                View.VISIBLE
            }
        if (selectedImage != null) {
            selectedImage.path.orEmpty().let { path ->
                binding.previewPickedImageImageView.displayImage(path)
            }
        }
    }

    private fun onViewEvent(viewEvent: AskQuestionViewEvent) {
        when (viewEvent) {
            is AskQuestionViewEvent.Toast -> viewEvent.show(this)
            AskQuestionViewEvent.ShowBackDialog -> showBackDialog()
            AskQuestionViewEvent.FinishActivity -> finish()
            AskQuestionViewEvent.PickPicture -> pickImage()
            AskQuestionViewEvent.ShowCreateQuestionDialog -> showCreateQuestionDialog()
            // CreatingQuestion opens the progress dialog. Only the failed and success events close
            // it.
            AskQuestionViewEvent.CreatingQuestion -> showProcessingDialog()
            is AskQuestionViewEvent.CreateQuestionFailed -> {
                cancelProcessingDialog()
                viewEvent.show(this)
            }
            AskQuestionViewEvent.CreateQuestionSuccess -> {
                cancelProcessingDialog()
                // RESULT_OK tells the caller that a question was created before this screen
                // closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun showProcessingDialog() {
        // The fragment is built once and reused for later attempts.
        if (::progressDialogFragment.isInitialized.not()) {
            progressDialogFragment = ProgressDialogFragment.newInstance("發問中")
        }
        progressDialogFragment.show(supportFragmentManager)
    }

    private fun cancelProcessingDialog() {
        // The guard makes cancelling a no-op if no creation was ever started.
        if (::progressDialogFragment.isInitialized) {
            progressDialogFragment.dismiss()
        }
    }

    /**
     * Only the positive button starts creation. Cancel just closes the dialog.
     */
    private fun showCreateQuestionDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.ask_question_title)
            .setMessage(R.string.ask_question_message)
            .setPositiveButton(R.string.alert_dialog_confirm) { _, _ ->
                viewModel.createQuestion()
            }
            .setNegativeButton(R.string.alert_dialog_cancel, null)
            .show()
    }

    private fun pickImage() {
        pickImageUseCase.pickImage(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Permission results go to the use case, which made the request from pickImage.
        pickImageUseCase.onRequestPermissionResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Confirming finishes directly, without going back through the view model.
     */
    private fun showBackDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.leave_editing_warning)
            .setPositiveButton(R.string.alert_dialog_confirm) { _, _ ->
                finish()
            }
            .setNegativeButton(R.string.continue_editing, null)
            .show()
    }

    /**
     * A missing extra gives an empty stock id.
     */
    val stockId: String by lazy { intent.getStringExtra(ARG_STOCK_ID).orEmpty() }
    /**
     * A missing extra falls back to "NOT_DEFINE". valueOf throws if the string names no
     * DiscussFrom constant, so the extra should come from createIntent, which writes from.name.
     */
    val from: DiscussFrom by lazy {
        (intent.getStringExtra(ARG_FROM) ?: "NOT_DEFINE").let {
            DiscussFrom.valueOf(it)
        }
    }
    /**
     * Koin builds the view model on first access, passing stockId and from. The state observer in
     * onCreate is that first access, so the extras are read there.
     */
    val viewModel: AskQuestionViewModel by viewModel<AskQuestionViewModel> {
        parametersOf(stockId, from)
    }
    private val pickImageUseCase: ImagePickUseCase by inject()

    private lateinit var progressDialogFragment: ProgressDialogFragment
    /**
     * Assigned at the start of onCreate; every later access relies on that.
     */
    private lateinit var binding: ActivityAskQuestionBinding

    companion object {
        private const val ARG_STOCK_ID = "argStockId"
        private const val ARG_FROM = "argFrom"
        /**
         * Writes both extras under the same keys that stockId and from read, with the enum stored
         * by name.
         */
        fun createIntent(context: Context, stockId: String, from: DiscussFrom): Intent {
            return Intent(context, AskQuestionActivity::class.java).apply {
                putExtra(ARG_STOCK_ID, stockId)
                putExtra(ARG_FROM, from.name)
            }
        }
    }
}
