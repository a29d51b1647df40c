/*
 * Shows the signed-in member's profile screen, filling the nickname, account text and circular
 * avatar from the profile cache when it is created. A nickname edit swaps the read-only label for
 * an edit field and sends the new name to the view model; the label changes only when the observed
 * result comes back valid. An avatar change goes from a gallery pick to an avatar-editing screen,
 * and both return through onActivityResult. Accepted nickname and avatar changes collect in one
 * shared bundle, which onBackPressed hands back to the caller as extras with RESULT_OK. Logout
 * resets the user scope, clears group data and restarts the task at the login screen.
 */
package com.privovio.chipkstockholder.view.more.profile

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityAppProfileBinding
import com.privovio.chipkstockholder.ext.showToast
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.buildLoginIntent
import com.privovio.chipkstockholder.view.more.profile.editavatar.EditAvatarContract
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.MoreAction
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.discussblock.extension.hideKeyboard
import com.privovio.discussblock.extension.needPermission
import com.privovio.discussblock.extension.requestPermission
import com.privovio.discussblock.model.speakpermission.MemberPermissionType
import com.privovio.discussblock.utils.MemberPermissionData
import com.privovio.loginlibrary.module.service.base.GetServiceContract
import com.privovio.loginlibrary.module.service.base.ServiceManager
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.tools_android.extension.showKeyBoard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * As a ServiceManager it keeps the service contracts added through addService and cancels each of
 * them in cancelServices.
 */
class ProfileActivity : AppCompatActivity(), ServiceManager {

    companion object {
        /**
         * Bundle keys under which the new avatar path and nickname go back to the caller when the
         * screen closes.
         */
        const val NEW_AVATAR_REQUEST_KEY = "newAvatar"
        const val NICKNAME_REQUEST_KEY = "nickName"
        // 檢查權限請求代碼
        private const val PERMISSION_REQUEST_CODE = 6542

        /**
         * Marks the gallery pick in onActivityResult; any other request code leaves that method
         * after EditAvatarContract has parsed it.
         */
        private const val GALLERY_REQUEST_CODE = 1002

        fun createIntent(context: Context): Intent {
            return Intent(context, ProfileActivity::class.java)
        }
    }

    private lateinit var binding: ActivityAppProfileBinding

    private val profileViewModel: ProfileViewModel by viewModel()

    private val memberProfileCache: MemberProfileCache by inject()
    private val loginSharedPreferences: LoginLibrarySharedPreferenceManager by inject()
    private val sharedPreferences: AppPreferences by inject()
    private val analyticsLogger: AnalyticsLogger by inject()
    private val memberPermissionData: MemberPermissionData by inject()
    private val customGroupProvider: ICustomGroupProvider by inject()

    /**
     * Collects the changes accepted on this screen; while it stays empty, onBackPressed sets no
     * result.
     */
    private val bundle: Bundle by lazy { Bundle() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The views are filled from the cache before the listeners and the nickname observer are
        // attached.
        initUserInfo()
        initUserAction()
        subscribeUi()
        initView()
    }

    private fun initView() {
        // The oval runs from -height to height, so its centre sits on the top edge, and a
        // 180-degree clockwise sweep from 0 draws its lower half inside the bounds; a 100x40 view
        // gets a half-ellipse 100 wide and 40 deep hanging from its top edge.
        binding.appMoreProfileAvatarChangeView.background = ShapeDrawable(object : Shape() {
            override fun draw(canvas: Canvas?, paint: Paint?) {
                paint?.let {
                    it.color = getColor(R.color.app_d8d8d8_white)
                    canvas?.drawArc(
                        0f,
                        -height,
                        width,
                        height,
                        0f,
                        180f,
                        false,
                        it
                    )
                }
            }
        })
    }

    private fun subscribeUi() {
        profileViewModel.changeNickNameResult.observe(this) { result ->
            if (result == null) return@observe
            // A result is invalid unless isSuccess is exactly true and a nickname is present:
            // isSuccess null or false, or true with an empty name, shows the error toast and
            // leaves the label unchanged.
            val isInvalid = if (result.isSuccess == true) {
                result.nickname.isNullOrEmpty()
            } else {
                true
            }
            if (isInvalid) {
                this@ProfileActivity.showToast(
                    getString(R.string.app_profile_change_nick_name_error)
                )
                return@observe
            }
            binding.appMoreProfileNickNameTextView.text = result.nickname
            // Records the accepted name so that the caller receives it on back.
            bundle.putString(NICKNAME_REQUEST_KEY, result.nickname)
        }
    }

    private fun initUserAction() {
        binding.appMoreProfileLogOut.setOnClickListener {
            analyticsLogger.logEvent(MoreAction.SignOut)
            memberPermissionData.setMemberPermissionDataType(MemberPermissionType.UnConfirmed)
            logOut()
        }
        binding.appMoreProfileBackImageView.setOnClickListener {
            onBackPressed()
        }
        binding.appMoreProfileNickNameEditImageView.setOnClickListener {
            // Enters edit mode by hiding the label and pencil and showing the field with its
            // buttons; the field is seeded with the current label text and the cursor is placed at
            // its end.
            binding.appMoreProfileNickNameEditImageView.visibility = View.INVISIBLE
            binding.appMoreProfileNickNameTextView.visibility = View.INVISIBLE
            binding.appMoreProfileNickNameEditText.visibility = View.VISIBLE
            binding.appMoreProfileCancelButton.visibility = View.VISIBLE
            binding.appMoreProfileSaveButton.visibility = View.VISIBLE
            binding.appMoreProfileNickNameEditText.requestFocus()
            showKeyBoard(binding.appMoreProfileNickNameEditText)
            binding.appMoreProfileNickNameEditText.setText(binding.appMoreProfileNickNameTextView.text)
            binding.appMoreProfileNickNameEditText.setSelection(binding.appMoreProfileNickNameEditText.text.length)
        }
        binding.appMoreProfileCancelButton.setOnClickListener {
            leaveEditNickNameVisibility()
            hideKeyboard()
        }
        binding.appMoreProfileSaveButton.setOnClickListener {
            val newNickName = binding.appMoreProfileNickNameEditText.text.toString()
            // An empty or unchanged name sends no request; in every case the editor closes at
            // once, and the label changes only when the observed result arrives.
            if (newNickName.isNotEmpty()) {
                if (binding.appMoreProfileNickNameTextView.text != newNickName) {
                    //update
                    profileViewModel.changeNickName(newNickName)
                }
            }
            leaveEditNickNameVisibility()
            hideKeyboard()
        }
        binding.appMoreProfileAvatarChangeTextView.setOnClickListener {
            choosePhotoFromGallery()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes through EditAvatarContract first, so a path returned by the avatar
        // editor is shown and recorded here before the request-code check.
        val newAvatarPath =
            EditAvatarContract.parseResult(requestCode, resultCode, data)
        if (!newAvatarPath.isNullOrEmpty()) {
            showAvatar(newAvatarPath)
            bundle.putString(NEW_AVATAR_REQUEST_KEY, newAvatarPath)
        }
        when (requestCode) {
            GALLERY_REQUEST_CODE -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // The picked image URI is passed as a string to the avatar editor, whose
                        // result comes back to this method; an OK result without a URI does
                        // nothing.
                        data?.data?.let {
                            EditAvatarContract.startForResult(
                                this,
                                this,
                                it.toString()
                            )
                        }
                    }
                    else -> return
                }
            }
            else -> return
        }
    }

    override fun onBackPressed() {
        // The cache refresh runs on the IO dispatcher without being awaited, so the result is set
        // and the screen closes straight away.
        updateCache()
        if (!bundle.isEmpty) {
            // The launching intent carries the result, with the collected changes added as extras.
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    private fun updateCache() {
        lifecycleScope.launch(Dispatchers.IO) {
            memberProfileCache.update(MemberProfileCache.Update.MemberProfile)
        }
    }

    private fun logOut() {
        // The user scope is recreated synchronously, before the coroutine clears the group data
        // and opens the login screen.
        UserScopeControl.reCreate()
        lifecycleScope.launch {
            // 清除資料
            customGroupProvider.clearData()

            val loginLibrarySharedPreferenceManager: LoginLibrarySharedPreferenceManager =
                getKoinScope().get()
            val intent = buildLoginIntent(
                context = this@ProfileActivity,
                loginLibrarySharedPreferenceManager = loginLibrarySharedPreferenceManager,
                sharedPreferences = sharedPreferences,
                loginAction = LoginAction.LOGOUT
            ).apply {
                // CLEAR_TASK together with NEW_TASK removes the existing activities from the task,
                // so the login screen is the only one left and back cannot return here.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

    private fun initUserInfo() {
        binding.appMoreProfileNickNameTextView.text = memberProfileCache.data.nickName
        binding.appMoreProfileAccountTextView.text =
            getString(R.string.app_more_show_account_format, loginSharedPreferences.getShowAccount())
        showAvatar(memberProfileCache.data.headImagePath)
    }

    private fun leaveEditNickNameVisibility() {
        binding.appMoreProfileNickNameEditText.visibility = View.INVISIBLE
        binding.appMoreProfileCancelButton.visibility = View.INVISIBLE
        binding.appMoreProfileSaveButton.visibility = View.INVISIBLE
        binding.appMoreProfileNickNameTextView.visibility = View.VISIBLE
        binding.appMoreProfileNickNameEditImageView.visibility = View.VISIBLE
    }

    private fun choosePhotoFromGallery() {
        // While permission is still needed only the request is made here, and the gallery is not
        // opened; it opens on a tap made once needPermission returns false.
        if (this@ProfileActivity.needPermission()) {
            // 使用者尚未允許權限, 向使用者請求權限
            this@ProfileActivity.requestPermission(PERMISSION_REQUEST_CODE)
        } else {
            // 使用者早已允許權限
            val galleryIntent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(
                galleryIntent,
                GALLERY_REQUEST_CODE
            )
        }
    }

    /**
     * Used both for the cached avatar path and for a path returned by the avatar editor, cropped
     * to a circle.
     */
    private fun showAvatar(imagePath: String) {
        Glide
            .with(this@ProfileActivity)
            .load(imagePath)
            .circleCrop()
            .into(binding.appMoreProfileAvatarImageView)
    }

    /**
     * Filled through addService; cancelServices calls cancelService on each entry in insertion
     * order and does not clear the list.
     */
    override val serviceCollection: MutableList<GetServiceContract<*, *>> =
        mutableListOf()

    override fun cancelServices() {
        for (contract in serviceCollection) {
            contract.cancelService()
        }
    }

    fun addService(service: GetServiceContract<*, *>) {
        serviceCollection.add(service)
    }
}
