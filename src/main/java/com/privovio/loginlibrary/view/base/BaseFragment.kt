/*
 * Base of the login library's pages. It keeps the services a page starts in serviceCollection and
 * cancels them all when the page is destroyed. It holds at most one dialog at a time: every dialog
 * method dismisses the previous one first. The message dialog from showCustomDialog reports its
 * buttons to the page's own OnCustomDialogDismissListener methods, which do nothing here, so a
 * subclass overrides the ones it needs.
 */
package com.privovio.loginlibrary.view.base

import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.callback.OnCustomDialogDismissListener
import com.privovio.loginlibrary.module.service.base.GetServiceContract
import com.privovio.loginlibrary.module.service.base.ServiceManager
import com.privovio.loginlibrary.module.variable.loginlibraryenum.ApiAction
import com.privovio.loginlibrary.module.variable.loginlibraryenum.EventCode
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.Tools

/**
 * A page of [LoginLibraryMainActivity]: it owns the services it starts (cancelled with the page)
 * and shows the library's message dialog, whose buttons it hears as an
 * [OnCustomDialogDismissListener].
 */
abstract class BaseFragment : Fragment(), ServiceManager, OnCustomDialogDismissListener {

    /**
     * Null when the page is detached or hosted by another activity, so every use below is skipped
     * quietly in those cases.
     */
    val parentActivity: LoginLibraryMainActivity?
        get() = activity as? LoginLibraryMainActivity

    override val serviceCollection: MutableList<GetServiceContract<*, *>> = mutableListOf()

    private var dialog: Dialog? = null

    override fun cancelServices() {
        // Iterates over a copy, so the list can change while services are being cancelled without
        // breaking the loop.
        serviceCollection.toList().forEach { it.cancelService() }
        serviceCollection.clear()
    }

    override fun onDestroy() {
        cancelServices()
        // Dismissing here keeps the dialog from outliving the page; this also fires the dialog's
        // dismiss listener.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    /** The dialog shown by this page, if any. */
    fun getDialog(): Dialog? = dialog

    /** Shows the message of [code]; its buttons report to this page. */
    open fun showCustomDialog(code: EventCode, apiAction: ApiAction, isSuccess: Boolean = false) {
        val context = context ?: return
        // Fragment resources and getString need an attached fragment, so a detached page shows
        // nothing.
        if (!isAdded) return
        // getIdentifier gives 0 when no string has that name; the message then falls back to the
        // enum constant's name.
        val resId = resources.getIdentifier(code.messageResName, "string", context.packageName)
        val message = if (resId != 0) getString(resId) else code.name
        val errorCode = code.toErrorCode()
        dialog?.dismiss()
        // Confirm calls onConfirmClick and back or outside touch calls onCancelClick; either way
        // onDismiss follows. It also follows when a newer dialog replaces this one.
        dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.loginlibrary_dialog_confirm) { _, _ ->
                onConfirmClick(isSuccess, errorCode, apiAction)
            }
            .setOnCancelListener { onCancelClick(isSuccess, errorCode, apiAction) }
            .setOnDismissListener { onDismiss(isSuccess, errorCode, apiAction) }
            .show()
    }

    /** [showCustomDialog] from any thread. */
    open fun showCustomDialogOnUi(code: EventCode, apiAction: ApiAction, isSuccess: Boolean = false) {
        // Runs at once on the main thread and is posted otherwise; nothing happens once the page
        // has no activity.
        activity?.runOnUiThread { showCustomDialog(code, apiAction, isSuccess) }
    }

    /**
     * Shows a question with a cancel and a confirm button, styled by [setting]; [onShow] runs
     * once it is shown.
     */
    fun showCustomDialog(
        parentFragmentManager: FragmentManager,
        setting: Tools.AlertDialogCustomSetting,
        title: String,
        message: String,
        errorCode: com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode?,
        cancelText: String,
        confirmText: String,
        listener: OnCustomDialogDismissListener,
        onShow: () -> Unit
    ) {
        val context = context ?: return
        // After the state is saved no dialog is shown and the listener is never called.
        if (parentFragmentManager.isStateSaved) return
        dialog?.dismiss()
        val alert = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(cancelText) { _, _ -> listener.onCancelClick(false, errorCode, null) }
            .setPositiveButton(confirmText) { _, _ -> listener.onConfirmClick(false, errorCode, null) }
            .setOnDismissListener { listener.onDismiss(false, errorCode, null) }
            .create()
        // Dialog buttons exist only once the dialog is shown, so their colours are set in the show
        // listener.
        alert.setOnShowListener {
            alert.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(setting.buttonTextColor)
            alert.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(setting.buttonTextColor)
            onShow()
        }
        dialog = alert
        alert.show()
    }

    /** The login module's work is shown as loading on the screen until it reports. */
    fun setModuleUiResponse() {
        // Nothing here hides it again; the activity hides it when the login module reports a
        // result.
        parentActivity?.showLoading(true)
    }

    fun setLoginType(type: LoginType) {
        parentActivity?.currentLoginType = type
    }

    /** Tells the member that the step is not offered. */
    fun showUnSupport() {
        // A step that is not offered ends the wait, so the loading view is hidden before the
        // notice.
        parentActivity?.showLoading(false)
        val context = context ?: return
        dialog?.dismiss()
        dialog = AlertDialog.Builder(context)
            .setMessage(R.string.loginlibrary_unsupported_message)
            .setPositiveButton(R.string.loginlibrary_dialog_confirm, null)
            .show()
    }

    /**
     * The defaults ignore dialog events; pages override the ones they react to.
     */
    override fun onCancelClick(isSuccess: Boolean, errorCode: com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode?, apiAction: ApiAction?) = Unit

    override fun onConfirmClick(isSuccess: Boolean, errorCode: com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode?, apiAction: ApiAction?) = Unit

    override fun onDismiss(isSuccess: Boolean, errorCode: com.privovio.loginlibrary.module.variable.loginlibraryenum.ErrorCode?, apiAction: ApiAction?) = Unit
}
