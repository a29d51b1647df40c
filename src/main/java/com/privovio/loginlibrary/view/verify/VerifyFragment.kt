/*
 * Runs the page where a user enters the SMS code sent to a cellphone number, then submits it for
 * checking through the activity's verifyManager. Inputs arrive through createFragment or
 * setMyArguments. They are kept in fields and in the arguments Bundle, read back in onCreate, and
 * written out in onSaveInstanceState. onResume attaches the input listeners and subtracts the time
 * spent paused. It then calls applyStyleSetting, which restyles the views and starts a one-second
 * countdown that lowers both the code's remaining validity and the resend wait. onPause stops the
 * countdown and detaches everything. Every dialog shown through the overridden showCustomDialog
 * methods records its EventCode, and the cancel and confirm callbacks branch on that code to leave
 * the page or request a new code.
 */
package com.privovio.loginlibrary.view.verify

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.callback.OnSmsMessageReceived
import com.privovio.loginlibrary.module.manager.VerifyManager
import com.privovio.loginlibrary.module.service.mobileservice.cellphone.CellphoneCheckVerifyCodeService
import com.privovio.loginlibrary.module.sms.SmsVerifyUtil
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.util.LoginLibraryCommandMethod
import com.privovio.loginlibrary.util.Tools
import com.privovio.loginlibrary.view.base.BaseFragment
import com.privovio.loginlibrary.view.registery.RegistryCellphoneDealBackPressed
import com.privovio.loginlibrary.view.visitbind.base.SmsViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class VerifyFragment: BaseFragment(), TextWatcher, OnSmsMessageReceived {

    /**
     * Each scheduled tick captures this holder. applyStyleSetting sets the old holder's flag to
     * false and installs a new one, so ticks from an earlier chain stop and only the newest chain
     * keeps counting.
     */
    private var countdownState = CountdownState(true)

    /**
     * Saved and restored with the other inputs; defaults to REGISTRY_CELLPHONE when no value is
     * present.
     */
    private var verifyType: Int = REGISTRY_CELLPHONE

    /**
     * Full validity of the code in seconds; only used to show whole minutes in the input hint. -1
     * means no value was given.
     */
    private var verifyCodeDurationNum: Int = -1

    /**
     * Seconds of validity left. The code counts as expired at zero or below, so the -1 default
     * already counts as expired.
     */
    private var remainingDuration: Int = -1

    /**
     * SystemClock.elapsedRealtime in milliseconds at the last onPause; -1 until the first pause.
     */
    private var pausedAt: Long = -1L

    /**
     * Seconds until resending is allowed. The countdown keeps lowering it past zero, and any value
     * of zero or below enables the resend button.
     */
    private var resendIntervalSeconds: Int = -1

    /**
     * Event code of the most recent dialog, set by the showCustomDialog overrides and read by
     * onCancelClick and onConfirmClick.
     */
    private var eventCode: EventCode? = null

    internal var cellphone = ""

    internal var showCountryCode = ""

    internal var password = ""

    internal var pageTitle = ""

    /**
     * When true, the dialog callbacks return at once, and the back-press handler is neither
     * installed nor cleared.
     */
    internal var isVerifyFinish = false

    /**
     * getSharedViewModel gives an instance scoped to the host activity, so this fragment sees the
     * same smsCode LiveData as the other screens using SmsViewModel.
     */
    private val smsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<SmsViewModel>()
    }

    /**
     * Bound to the main looper, so each tick runs on the UI thread and may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Mutable holder, so that an already-posted tick can still be switched off.
     */
    class CountdownState(var running: Boolean)

    /**
     * Drops the activity's back-press handler unless verification has finished.
     */
    internal fun cancelGiveUpDialog() {
        if (!isVerifyFinish) {
            parentActivity?.iDealBackPressed = null
        }
    }

    /**
     * If the code has expired, this disables submitting and shows the overtime dialog without
     * sending anything. Otherwise it sends the country code, the number and the typed code, with
     * success and failure callbacks bound to this fragment.
     */
    internal fun sendCheckRegistryVerifyCode() {
        if (isVerifyCodeExpired()) {
            requireView().findViewById<Button>(R.id.sendRequest_button).apply {
                isEnabled = false
            }
            // Records OPERATION_OVERTIME, so a later cancel leaves the page and a later confirm
            // asks for a new code.
            showCustomDialogOnUi(EventCode.OPERATION_OVERTIME, ApiAction.DEFAULT, false)

            return
        }

        // With no activity or manager, the request is skipped without any message.
        val verifyManager = parentActivity?.loginModule?.verifyManager
        val params =
                CellphoneCheckVerifyCodeService.Param(
                        showCountryCode.trimStart(*charArrayOf()),
                        cellphone,
                        requireView().findViewById<EditText>(R.id.verify_code_editText).text.toString()
                )

        verifyManager?.sendNewCheckVerifyCodeRequest(
                requireContext(),
                this@VerifyFragment,
                params,
                VerifyCodeSentCallback(
                        this@VerifyFragment
                ),
                VerifyCodeFailedCallback(
                        this@VerifyFragment
                )
        )
    }

    /**
     * Schedules a tick every 1000 ms, each lowering both counters by one. For example, with
     * remainingDuration 3, the ticks leave 2, then 1, then 0; at 0 the chain ends with the send
     * button disabled and the overtime dialog shown.
     */
    private fun startCountdown() {
        if (isVerifyCodeExpired()) {
            // Called with the code already expired, the chain never starts and the current holder
            // is marked stopped.
            countdownState.running = false
            return
        }
        // Captures the current holder rather than reading the field inside the tick, so a chain
        // replaced by applyStyleSetting sees its own false flag and ends.
        val state = countdownState
        handler.postDelayed({
            if (!state.running) {
                return@postDelayed
            }
            remainingDuration--
            resendIntervalSeconds--
            if (isVerifyCodeExpired()) {
                requireView().findViewById<Button>(R.id.sendRequest_button).apply {
                    isEnabled = false
                }
                showCustomDialogOnUi(EventCode.OPERATION_OVERTIME, ApiAction.DEFAULT, false)

                return@postDelayed
            }

            // Refreshes the resend label with the new number of seconds before the next tick is
            // scheduled.
            updateResendButton()
            startCountdown()
        }, 1000L)
    }

    /**
     * canDealEvent is turned off before onBackPressed, so the back press goes past the page's own
     * back-press handler instead of being handled by it again.
     */
    internal fun leaveVerifyPage() {
        (parentActivity?.iDealBackPressed as? RegistryCellphoneDealBackPressed)?.canDealEvent =
            false
        parentActivity?.onBackPressed()
    }

    /**
     * A null bundle changes nothing. A missing key overwrites the field with the default shown.
     */
    private fun restoreArguments(bundle: Bundle?) {
        bundle?.let { data ->
            verifyType =
                data.getInt(VERIFY_TYPE_KEY, REGISTRY_CELLPHONE)
            remainingDuration =
                data.getInt(VERIFY_CODE_DURATION_KEY, -1)
            verifyCodeDurationNum =
                data.getInt(
                    VERIFY_CODE_DURATION_NUM_KEY,
                    -1
                )
            resendIntervalSeconds =
                data.getInt(
                    VERIFY_CODE_RESEND_INTERVAL_KEY,
                    -1
                )
            // Bundle.getString with a default also returns that default when a null value is
            // stored, so a null password or title passed to bundleOf becomes an empty string.
            showCountryCode = data.getString(COUNTRY_CODE_KEY, "")
            cellphone =
                data.getString(CELLPHONE_KEY, "")
            password =
                data.getString(PASSWORD_KEY, "")
            pageTitle = data.getString(PAGE_TITLE_KEY, "")
        }
    }


    /**
     * Custom colors are applied only when the activity has a style setting that is not the
     * default. After that, the method always resets the countdown, fills the number and hint
     * texts, refreshes the resend button, hooks the resend click and starts a fresh countdown. It
     * is called from onResume and setMyArguments.
     */
    private fun applyStyleSetting() {

        (parentActivity?.verifyCodeStyleSetting)?.let { verifyCodeStyleSetting ->
            if (!verifyCodeStyleSetting.isDefault) {
                //title set
                requireView().findViewById<TextView>(R.id.toolbar_title_textView).also { titleTextView ->
                    titleTextView.setTextColor(
                            Tools.getXmlColorResource(
                                    verifyCodeStyleSetting.titleTextColor,
                                    requireContext()
                            )
                    )
                }
                //background
                requireView().findViewById<ConstraintLayout>(R.id.verify_page_constraintLayout).apply {
                    // setBackgroundResource takes the setting's value as a resource id directly,
                    // while the text colors go through Tools.getXmlColorResource first.
                    setBackgroundResource(verifyCodeStyleSetting.backgroundColor)
                }
                // message info
                requireView().findViewById<TextView>(R.id.verify_messageInfo_textView)
                        .also { messageTitleTextView ->
                            messageTitleTextView.setTextColor(
                                    Tools.getXmlColorResource(
                                            verifyCodeStyleSetting.verifyCodeSendHasDoneInfoTextColor,
                                            requireContext()
                                    )
                            )
                        }
                //verify account
                requireView().findViewById<TextView>(R.id.verify_account_textView)
                        .also { verifyAccountTextView ->
                            verifyAccountTextView.setTextColor(
                                    Tools.getXmlColorResource(
                                            verifyCodeStyleSetting.cellphoneTextColor,
                                            requireContext()
                                    )
                            )
                        }
                //edit text info
                requireView().findViewById<TextView>(R.id.verify_code_input_info_textView)
                        .also { inputInfoTextView ->
                            inputInfoTextView.setTextColor(
                                    Tools.getXmlColorResource(
                                            verifyCodeStyleSetting.editTextInputInfoTextColor,
                                            requireContext()
                                    )
                            )
                        }
                //edit text
                requireView().findViewById<EditText>(R.id.verify_code_editText)
                        .also { codeEditText ->
                            codeEditText.setTextColor(
                                    ColorStateList.valueOf(
                                            Tools.getXmlColorResource(
                                                    verifyCodeStyleSetting.editTextTextColor,
                                                    requireContext()
                                            )
                                    )
                            )
                        }
                // A second lookup of the same EditText, here for the hint color.
                requireView().findViewById<EditText>(R.id.verify_code_editText)
                        .also { codeEditText ->
                            codeEditText.setHintTextColor(
                                    Tools.getXmlColorResource(
                                            verifyCodeStyleSetting.editTextHintTextColor,
                                            requireContext()
                                    )
                            )
                        }

                // mutate() gives this view its own drawable state, so setColor does not recolor
                // other views that share the same background resource.
                requireView().findViewById<TextView>(R.id.verify_editText_background_textView)
                        .also { backgroundTextView ->
                            (backgroundTextView.background.mutate() as? GradientDrawable)?.setColor(
                                    Tools.getXmlColorResource(
                                            verifyCodeStyleSetting.editTextBackgroundColor,
                                            requireContext()
                                    )
                            )
                            // Border color and width are set on the same background view after its
                            // fill color.
                            Tools.setEditTextBorderColorAndWidth(
                                    resources,
                                    requireContext(),
                                    backgroundTextView,
                                    verifyCodeStyleSetting.editTextBorderColor,
                                    verifyCodeStyleSetting.editTextBorderWidth
                            )
                        }

                // Background and text color both come from the nested requestButtonStyleSetting.
                requireView().findViewById<Button>(R.id.sendRequest_button)
                        .also { requestButton ->
                            requestButton.background = Tools.getRequestButtonBackground(
                                    requireContext(),
                                    verifyCodeStyleSetting.requestButtonStyleSetting
                            )
                            requestButton.setTextColor(
                                    Tools.getRequestButtonTextColor(
                                            requireContext(),
                                            verifyCodeStyleSetting.requestButtonStyleSetting
                                    )
                            )
                        }
            }
        }

        // Stops any chain still running before a new holder is made; otherwise each call from
        // onResume or setMyArguments would add another chain and speed up the countdown.
        countdownState.running = false
        countdownState = CountdownState(true)

        // Leading zeros are stripped for display only; for example, a stored "0912345678" shows as
        // "912345678" after the country code.
        requireView().findViewById<TextView>(R.id.verify_account_textView).apply {
            text = getString(
                    R.string.loginlibrary_verify_cellphone_text,
                    showCountryCode,
                    cellphone.trimStart('0')
            )
        }

        // Integer division: 300 seconds shows 5, 90 shows 1 and the -1 default shows 0.
        requireView().findViewById<TextView>(R.id.verify_code_input_info_textView).apply {
            text =
                    getString(
                            R.string.loginlibrary_verify_code_editInfo_textView,
                            verifyCodeDurationNum / 60
                    )
        }
        updateResendButton()
        // Set again on every call; setOnClickListener replaces the old listener instead of adding
        // another.
        requireView().findViewById<Button>(R.id.reSend_verifyCode_button)
                .setOnClickListener {
                    requestVerifyCodeAgain()
                }
        startCountdown()
    }

    /**
     * Zero or below counts as expired, which includes the -1 default.
     */
    private fun isVerifyCodeExpired(): Boolean {
        return remainingDuration <= 0
    }

    /**
     * Reports to the register result listener only for a failed result that carries an error code.
     */
    private fun notifyVerifyFailed(
            isSuccess: Boolean,
            errorCode: ErrorCode?
    ) {
        // A null error code means nothing is reported, whatever isSuccess is.
        val code = errorCode ?: return
        if (!isSuccess) {
            parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onVerifyFailed(
                    errorCode = code
            )
        }
    }

    /**
     * Asks for a new code. If the activity has no verifyManager, nothing happens. A null
     * parentActivity returns from this whole method before the request is made. On failure, the
     * event code is shown in a dialog.
     */
    private fun requestVerifyCodeAgain() {
        (parentActivity?.loginModule?.verifyManager)?.let { verifyManager ->
            verifyManager.sendNewGetVerifyCodeRequest(
                    showCountryCode.trimStart(*charArrayOf()),
                    cellphone,
                    parentActivity ?: return,
                    this,
                    {
                        // Registers the SMS consent receiver again so the new message can be
                        // picked up.
                        parentActivity?.let { activity ->
                            SmsVerifyUtil.registerSmsConsentReceiver(activity)
                        }
                        // The new verifyCodeDuration is passed both as the full validity and as
                        // the time remaining. setMyArguments then restarts the countdown through
                        // applyStyleSetting.
                        setMyArguments(
                                type = VerifyFragment.REGISTRY_CELLPHONE,
                                verifyCodeDurationMaxNum =
                                it.verifyCodeDuration,
                                verifyCodeDuration =
                                it.verifyCodeDuration,
                                verifyCodeResendInterval =
                                it.verifyCodeResendInterval,
                                countryCode = showCountryCode,
                                cellphone = cellphone,
                                password = password,
                                pageTitle = pageTitle
                        )
                    }) {
                // Here it is the EventCode of the failure; the override records it for the dialog
                // callbacks.
                showCustomDialogOnUi(it, ApiAction.DEFAULT)
            }
        }
    }

    /**
     * Switches the resend button between a waiting state and a clickable state. In each state the
     * color comes from the activity's style setting, or from the library's default color when none
     * is set.
     */
    private fun updateResendButton() {
        if (resendIntervalSeconds > 0) {
            requireView().findViewById<Button>(R.id.reSend_verifyCode_button)
                    .also { resendButton ->
                        resendButton.setTypeface(Typeface.DEFAULT)                                    //button typeface不加粗
                        resendButton.paintFlags =
                                resendButton.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()                                    //button文字不包含底線
                        // Shows the seconds still to wait, for example 30 while
                        // resendIntervalSeconds is 30.
                        resendButton.text = getString(
                                R.string.loginlibrary_reSend_waitingTime_text,
                                resendIntervalSeconds
                        )
                        resendButton.setTextColor(
                                Tools.getXmlColorResource(
                                        parentActivity?.verifyCodeStyleSetting?.resendButtonUnableTextColor
                                                ?: R.color.loginlibrary_reSend_verifyCode_waiting_textColor, requireContext()
                                )
                        )
                        resendButton.isEnabled = false                                                       //button無法點選
                    }
        } else {
            requireView().findViewById<Button>(R.id.reSend_verifyCode_button)
                    .also { resendButton ->
                        resendButton.setTypeface(Typeface.DEFAULT_BOLD)              //button typeface 加粗
                        resendButton.paintFlags =
                                resendButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG                                //button文字包含底線
                        resendButton.text = getString(R.string.loginlibrary_reSend_verifyCode_text)
                        resendButton.setTextColor(
                                Tools.getXmlColorResource(
                                        parentActivity?.verifyCodeStyleSetting?.resendButtonEnableTextColor
                                                ?: R.color.loginlibrary_reSend_verifyCode_textColor, requireContext()
                                )
                        )
                        resendButton.isEnabled = true                                               //button可以點選
                    }
        }
    }

    /**
     * Submitting is allowed only while the field has text and the code is still valid. An expired
     * code keeps the button disabled even after typing.
     */
    override fun afterTextChanged(s: Editable?) {
        requireView().findViewById<Button>(R.id.sendRequest_button).apply {
            val verifyClickable = !s.isNullOrEmpty() && !isVerifyCodeExpired()
            isEnabled =
                    verifyClickable
        }
    }

    override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
    ) = Unit

    /**
     * Cancel on any dialog. After verification has finished it is ignored. Otherwise it reports a
     * failure, and after an overtime dialog it also leaves the page.
     */
    override fun onCancelClick(
            isSuccess: Boolean,
            errorCode: ErrorCode?,
            apiAction: ApiAction?
    ) {
        if (isVerifyFinish) {
            return
        }
        notifyVerifyFailed(
                isSuccess,
                errorCode
        )
        if (eventCode == EventCode.OPERATION_OVERTIME) {
            leaveVerifyPage()
        }
    }

    /**
     * Fills in a code delivered by SMS; blank codes are ignored. While the text watcher is
     * attached, setText also runs afterTextChanged, and the send button is then enabled directly.
     */
    override fun onCellphoneRegistryCodeReceived(verifyCode: String) {
        if (verifyCode.isBlank()) {
            return
        }
        requireView().findViewById<EditText>(R.id.verify_code_editText).setText(verifyCode)
        requireView().findViewById<Button>(R.id.sendRequest_button).apply {
            isEnabled = true
        }
    }

    /**
     * Confirm on any dialog. An already-registered number leaves the page, an overtime dialog
     * requests a fresh code, and every other code only reports the failure.
     */
    override fun onConfirmClick(
            isSuccess: Boolean,
            errorCode: ErrorCode?,
            apiAction: ApiAction?
    ) {
        if (isVerifyFinish) {
            return
        }
        notifyVerifyFailed(
                isSuccess,
                errorCode
        )
        when (eventCode) {
            EventCode.CELLPHONE_IS_ALREADY_REGISTRY, EventCode.ALREADY_REGISTRY_MOBILE -> {
                leaveVerifyPage()
            }
            EventCode.OPERATION_OVERTIME -> {
                requestVerifyCodeAgain()
            }
            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first, so values from a saved state read next take their place after
        // recreation, including the remaining seconds.
        restoreArguments(arguments)
        restoreArguments(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Not attached here; the fragment manager adds the view to the container itself.
        return inflater.inflate(
                R.layout.fragment_verify_loginlibrary,
                container,
                false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A dismissal only reports the failure; the page stays open.
     */
    override fun onDismiss(
            isSuccess: Boolean,
            errorCode: ErrorCode?,
            apiAction: ApiAction?
    ) {
        if (isVerifyFinish) {
            return
        }
        notifyVerifyFailed(
                isSuccess,
                errorCode
        )
    }

    /**
     * Stops the countdown and records the pause time for onResume. It detaches the text watcher
     * and the VerifyManager observer, drops the back-press handler unless verification has
     * finished, and closes the keyboard.
     */
    override fun onPause() {
        countdownState.running = false
        // elapsedRealtime also counts time the device spends asleep, so a screen-off period still
        // uses up the code's validity.
        pausedAt = SystemClock.elapsedRealtime()
        requireView().findViewById<EditText>(R.id.verify_code_editText)
                .apply {
                    removeTextChangedListener(this@VerifyFragment)
                }
        VerifyManager.removeObserver(this)
        if (!isVerifyFinish) {
            parentActivity?.iDealBackPressed = null
        }
        activity?.let { activity ->
            LoginLibraryCommandMethod.closeKeyBoard(
                    activity
            )

        }
        super.onPause()
    }

    /**
     * Reattaches the listeners that onPause removed, then charges the time spent paused against
     * both counters before applyStyleSetting restarts the countdown.
     */
    override fun onResume() {
        requireView().findViewById<EditText>(R.id.verify_code_editText).apply {
            addTextChangedListener(this@VerifyFragment)
            setOnEditorActionListener(VerifyEditorActionListener(
                    this@VerifyFragment
            ))
        }

        // The first resume (pausedAt -1) and an already expired code skip the adjustment.
        if (pausedAt >= 0 && !isVerifyCodeExpired()) {
            // The code keeps expiring while the page is away. One second is kept, so that the
            // next tick shows the expiry.
            val pausedSeconds = ((SystemClock.elapsedRealtime() - pausedAt) / 1000).toInt()
            // For example, with 120 seconds left and a 30.4-second pause, 30 is subtracted,
            // leaving 90. A 200-second pause leaves 1, and the next tick shows the overtime
            // dialog.
            remainingDuration = (remainingDuration - pausedSeconds).coerceAtLeast(1)
            // Not clamped; for example, a wait of 20 seconds after a 30-second pause becomes -10,
            // which updateResendButton treats as ready.
            resendIntervalSeconds -= pausedSeconds
        }
        applyStyleSetting()

        // Installs a back-press handler that wraps this fragment; onPause removes it again.
        if (!isVerifyFinish) {
            parentActivity?.iDealBackPressed =
                    RegistryCellphoneDealBackPressed(
                            canDealEvent = true,
                            callback = BackPressedCallback(this@VerifyFragment))
        }
        super.onResume()
    }

    /**
     * Stores the time remaining rather than the original duration, so a recreated page continues
     * from where it was. The same keys are read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putInt(
                    VERIFY_TYPE_KEY,
                    verifyType
            )
            putInt(
                    VERIFY_CODE_DURATION_NUM_KEY,
                    verifyCodeDurationNum
            )
            putInt(
                    VERIFY_CODE_DURATION_KEY,
                    remainingDuration
            )
            putInt(
                    VERIFY_CODE_RESEND_INTERVAL_KEY,
                    resendIntervalSeconds
            )
            putString(
                    COUNTRY_CODE_KEY,
                    showCountryCode
            )
            putString(
                    CELLPHONE_KEY,
                    cellphone
            )
            putString(
                    PASSWORD_KEY,
                    password
            )
            putString(
                    PAGE_TITLE_KEY,
                    pageTitle
            )
        }
    }

    override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
    ) = Unit

    /**
     * A tap on the page background closes the keyboard. The SMS code observer is tied to
     * viewLifecycleOwner, so it is removed along with the view.
     */
    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
                view,
                savedInstanceState
        )

        view.setOnClickListener {
            LoginLibraryCommandMethod.closeKeyBoard(
                    requireActivity()
            )
        }

        val activity = parentActivity
        LoginLibraryCommandMethod.setToolbar(
                pageTitle,
                activity,
                view.findViewById(R.id.normal_toolbar),
                view.findViewById(R.id.toolbar_title_textView)
        )

        view.findViewById<Button>(R.id.sendRequest_button).setOnClickListener {
            sendCheckRegistryVerifyCode()
        }

        smsViewModel.smsCode.observe(viewLifecycleOwner, SmsCodeObserver(this))
    }

    /**
     * Writes the new inputs to both the arguments bundle and the fields, then restyles and
     * restarts the countdown on the UI thread. Fragment.setArguments throws once the fragment's
     * state has been saved.
     */
    fun setMyArguments(
            type: Int,
            verifyCodeDurationMaxNum: Int,
            verifyCodeDuration: Int,
            verifyCodeResendInterval: Int,
            countryCode: String,
            cellphone: String,
            password: String?,
            pageTitle: String?
    ) {
        arguments = bundleOf(
                VERIFY_TYPE_KEY to type,
                VERIFY_CODE_DURATION_NUM_KEY to verifyCodeDurationMaxNum,
                VERIFY_CODE_DURATION_KEY to verifyCodeDuration,
                VERIFY_CODE_RESEND_INTERVAL_KEY to verifyCodeResendInterval,
                COUNTRY_CODE_KEY to countryCode,
                CELLPHONE_KEY to cellphone,
                PASSWORD_KEY to password,
                PAGE_TITLE_KEY to pageTitle
        )
        this.verifyType = type
        this.verifyCodeDurationNum = verifyCodeDurationMaxNum
        remainingDuration = verifyCodeDuration
        resendIntervalSeconds = verifyCodeResendInterval
        this.showCountryCode = countryCode
        this.cellphone = cellphone
        // A null password or title is kept as an empty string.
        this.password = password ?: ""
        this.pageTitle = pageTitle ?: ""

        // With no activity, the fields change but nothing is redrawn and no countdown starts.
        // applyStyleSetting calls requireView, which throws if the view does not exist yet.
        activity?.runOnUiThread {
            applyStyleSetting()
        }
    }

    /**
     * Records the event code for the dialog callbacks. ApiAction.DEFAULT is always passed on,
     * whatever apiAction was given.
     */
    override fun showCustomDialog(code: EventCode, apiAction: ApiAction, isSuccess: Boolean) {
        this.eventCode = code
        super.showCustomDialog(code, ApiAction.DEFAULT, isSuccess)
    }

    /**
     * Same as showCustomDialog: records the code and always passes ApiAction.DEFAULT.
     */
    override fun showCustomDialogOnUi(code: EventCode, apiAction: ApiAction, isSuccess: Boolean) {
        this.eventCode = code
        super.showCustomDialogOnUi(code, ApiAction.DEFAULT, isSuccess)
    }

    companion object {

        const val REGISTRY_CELLPHONE = 1

        const val BINDING_CELLPHONE = 2

        /**
         * Shared by the arguments bundle and the saved state, so restoreArguments can read either
         * one.
         */
        private const val VERIFY_TYPE_KEY =
                "VerifyTypeKey"

        private const val VERIFY_CODE_DURATION_NUM_KEY =
                "VerifyCodeDurationNumKey"

        private const val VERIFY_CODE_DURATION_KEY =
                "VerifyCodeDurationKey"

        private const val VERIFY_CODE_RESEND_INTERVAL_KEY =
                "VerifyCodeResendIntervalKey"

        private const val COUNTRY_CODE_KEY =
                "CountryCodeKey"

        private const val CELLPHONE_KEY =
                "CellphoneKey"

        private const val PASSWORD_KEY =
                "Password_Key"

        private const val PAGE_TITLE_KEY = "Vrify_Page_Title_Key"

        /**
         * createFragment looks up an existing instance by this tag, so it can only reuse a
         * fragment that was added with this tag.
         */
        const val TAG = "VerifyFragment"

        /**
         * An existing VerifyFragment found by TAG is updated through setMyArguments, which also
         * restarts its countdown. Otherwise a new instance gets only an arguments bundle, and its
         * fields are filled in onCreate.
         */
        fun createFragment(
                manager: FragmentManager,
                type: Int,
                verifyCodeDurationMaxNum: Int,
                verifyCodeDuration: Int,
                verifyCodeResendInterval: Int,
                countryCode: String,
                cellphone: String,
                password: String?,
                pageTitle: String?
        ): Fragment {
            return (manager.findFragmentByTag(TAG) as? VerifyFragment)?.apply {
                setMyArguments(
                        type,
                        verifyCodeDurationMaxNum,
                        verifyCodeDuration,
                        verifyCodeResendInterval,
                        countryCode,
                        cellphone,
                        password,
                        pageTitle
                )
            } ?: kotlin.run {
                // Same keys as setMyArguments, so onCreate reads a new instance exactly as it
                // reads one that was updated.
                VerifyFragment().apply {
                    arguments = bundleOf(
                            VERIFY_TYPE_KEY to type,
                            VERIFY_CODE_DURATION_KEY to verifyCodeDuration,
                            VERIFY_CODE_DURATION_NUM_KEY to verifyCodeDurationMaxNum,
                            VERIFY_CODE_RESEND_INTERVAL_KEY to verifyCodeResendInterval,
                            COUNTRY_CODE_KEY to countryCode,
                            CELLPHONE_KEY to cellphone,
                            PASSWORD_KEY to password,
                            PAGE_TITLE_KEY to pageTitle
                    )
                }
            }
        }
    }
}
