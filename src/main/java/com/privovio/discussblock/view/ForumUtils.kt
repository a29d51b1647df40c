/*
 * Binds forum post data (author, level, content, images, counters, follow state, question status)
 * into plain Android views, and provides the dialogs, error texts and image-file handling used
 * when posting, reporting, blocking or sharing. Counter setters share getCountText, so a zero
 * count shows as empty text. Image upload work runs in order: getPickImageIntent yields a content
 * URI, getImage turns it into a File, isImageTransportable decides whether getTransportableImage
 * must shrink it, and cleanupTemporaryImage removes files afterwards. Error handling runs in order
 * as well: getForumErrorCode pulls a code from a Throwable, and the title and message helpers map
 * it to text for one of the two error dialogs.
 */
package com.privovio.discussblock.view

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.documentfile.provider.DocumentFile
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.request.RequestOptions
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.DialogGuestRegistrationBinding
import com.privovio.discussblock.extension.displayAnonymousAvatarImage
import com.privovio.discussblock.extension.displayAvatarImage
import com.privovio.discussblock.extension.displayImage
import com.privovio.discussblock.model.repository.forum.share.ForumShareRepository
import com.privovio.discussblock.model.vo.link.setWhiteListLinkSpan
import com.privovio.discussblock.utils.CommonMethod
import com.privovio.discussblock.utils.ImageMethod
import com.privovio.discussblock.utils.getYoutubeVideoPreviewImageUrl
import com.privovio.tools_android.util.resizeAndCompressAndRotateImage
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import org.koin.java.KoinJavaComponent

/**
 * Forum action names that callers pass as forumType to getForumErrorDialogTitle, where the name is
 * inserted into the title.
 */
internal const val FORUM_TYPE_REPLY = "回覆"
internal const val FORUM_TYPE_ASK = "提問"
internal const val FORUM_TYPE_CREATE_ARTICLE = "發文"

private const val LEVEL_TEXT_SIZE = 12

// 用戶未達等級限制
const val NOT_REACH_LV3_ERROR_CODE = 267992

// 理財寶會員非白名單客戶
const val NOT_IN_WHITE_LIST_ERROR_CODE = 267993

/**
 * For example, level 3 gives "Lv.3".
 */
fun getLevelText(level: Int): String = "Lv.$level"

/**
 * Passes LEVEL_TEXT_SIZE (12) and true to CommonMethod.getAbsoluteSizeSpan, so the level text is
 * sized separately from the surrounding TextView text.
 */
fun getAbsoluteSizeLevelSpan(level: Int): SpannableStringBuilder =
    CommonMethod.getAbsoluteSizeSpan(getLevelText(level), LEVEL_TEXT_SIZE, true)

/**
 * Zero and negative counts give an empty string, so the counter views show nothing instead of "0";
 * 5 gives "5".
 */
fun getCountText(count: Int): String = if (count > 0) "$count" else ""

fun displayAvatar(imageView: ImageView, source: String) {
    imageView.displayAvatarImage(source)
}

fun displayAnonymousAvatar(imageView: ImageView) {
    imageView.displayAnonymousAvatarImage()
}

fun setAuthorName(textView: TextView, name: String?) {
    textView.text = name
}

fun setLevel(textView: TextView, level: Int) {
    textView.text = getAbsoluteSizeLevelSpan(level)
}

fun setPostTime(textView: TextView, postTime: Long, timeUnit: TimeUnit) {
    textView.text = CommonMethod.getTimeText(postTime, timeUnit)
}

fun setContent(textView: TextView, content: String) {
    // No extra spacing, with a 1.3 multiplier on the line height.
    textView.setLineSpacing(0f, 1.3f)
    textView.setWhiteListLinkSpan(content)
}

fun setContentImage(
    imageView1: ImageView,
    imageView2: ImageView,
    imageView3: ImageView,
    container: View,
    images: List<String>
) {
    // Without images the whole container is hidden and no image view is touched.
    val isShowImage = images.isNotEmpty()
    container.isVisible = isShowImage
    if (!isShowImage) {
        return
    }

    imageView1.isVisible = isShowImage
    imageView2.isVisible = images.size >= 2
    imageView3.isVisible = images.size >= 3

    // A single image fills the large first slot, so it is fit whole; with two or more images the
    // first slot is cropped instead.
    if (images.size == 1) {
        imageView1.scaleType = ImageView.ScaleType.FIT_CENTER
    } else {
        imageView1.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    // 最多顯示三張圖片，其餘忽略
    images.forEachIndexed { i, img ->
        val target = when (i) {
            0 -> imageView1
            1 -> imageView2
            2 -> imageView3
            else -> null
        }

        target?.let {
            // The placeholder size follows the layout: with 2 images the second view uses the
            // large placeholder, while with 3 or more the second and third views use the small
            // one; the first view always uses the large one.
            val placeholder = if (i == 1) {
                if (images.size > 2) {
                    R.drawable.image_placeholder_small
                } else {
                    R.drawable.image_placeholder_large
                }
            } else if (i == 2) {
                R.drawable.image_placeholder_small
            } else {
                R.drawable.image_placeholder_large
            }
            val drawable = ContextCompat.getDrawable(target.context, placeholder)
            // The same drawable is used for loading and for failure, so a failed load keeps the
            // placeholder visible.
            val requestOptions = RequestOptions.placeholderOf(drawable).error(drawable)
            target.displayImage(img, requestOptions)
        }
    }
}

fun setContentYoutubeVideoPreviewImage(
    videoUrl: String,
    container: View,
    videoImageView: ImageView
) {
    val youtubeVideoPreviewImageUrl = getYoutubeVideoPreviewImageUrl(videoUrl)
    // An empty preview URL from getYoutubeVideoPreviewImageUrl hides the container and skips image
    // loading.
    val isShowYoutubeVideoPreviewImageUrl = youtubeVideoPreviewImageUrl.isNotEmpty()
    container.isVisible = isShowYoutubeVideoPreviewImageUrl
    if (isShowYoutubeVideoPreviewImageUrl) {
        videoImageView.displayImage(youtubeVideoPreviewImageUrl)
    }
}

fun setBookmarkImage(imageView: ImageView, isCollect: Boolean) {
    if (isCollect) {
        imageView.setImageResource(R.drawable.article_collected)
    } else {
        imageView.setImageResource(R.drawable.article_collect)
    }
}

fun setBookmarkCount(textView: TextView, bookmarkCount: Int, isBookmark: Boolean) {
    // The highlight colour shows whether the user has bookmarked, not whether the count is
    // non-zero.
    setCountText(textView, bookmarkCount)
    textView.setTextColor(
        ContextCompat.getColor(
            textView.context,
            if (isBookmark) {
                R.color.color_f9a516
            } else {
                R.color.bdbdbd
            }
        )
    )
}

fun setReplyImage(imageView: ImageView, replyCount: Int) {
    val resId = if (replyCount > 0) {
        R.drawable.ic_chat_yellow
    } else {
        R.drawable.ic_chat
    }
    imageView.setImageResource(resId)
}

fun setReplyCount(textView: TextView, replyCount: Int) {
    setCountText(textView, replyCount)
    textView.setTextColor(
        ContextCompat.getColor(
            textView.context,
            if (replyCount > 0) {
                // Reply count colour follows the count itself: any reply (count > 0) gives the
                // highlight colour.
                R.color.color_f9a516
            } else {
                R.color.bdbdbd
            }
        )
    )
}

fun setLikeCount(textView: TextView, likeCount: Int, isLiked: Boolean) {
    setCountText(textView, likeCount)
    textView.setTextColor(
        ContextCompat.getColor(
            textView.context,
            if (isLiked) {
                R.color.color_f9a516
            } else {
                R.color.bdbdbd
            }
        )
    )
}

fun setCountText(textView: TextView, count: Int) {
    textView.text = getCountText(count)
}

fun setLikeImage(imageView: ImageView, isLiked: Boolean) {
    if (isLiked) {
        imageView.setImageResource(R.drawable.ic_liked)
    } else {
        imageView.setImageResource(R.drawable.ic_like)
    }
}

fun setInterestedCount(textView: TextView, interestedCount: Int) {
    // Uses a format string, so unlike the counter setters a zero count is shown.
    textView.text = textView.context.getString(R.string.interested_count, interestedCount)
}

fun setQuestionCoin(imageView: ImageView, isSolved: Boolean) {
    if (isSolved) {
        imageView.setImageResource(R.drawable.ic_coin_gray)
    } else {
        imageView.setImageResource(R.drawable.ic_coin)
    }
}

fun setQuestionState(textView: TextView, isSolved: Boolean, totalPoint: Int) {
    if (isSolved) {
        textView.text = textView.context.getString(R.string.question_solved)
    } else {
        textView.text = textView.context.getString(R.string.question_worth, totalPoint)
    }
}

fun setQuestionValue(textView: TextView, totalPoint: Int) {
    textView.text = textView.context.getString(R.string.question_value, totalPoint)
}

fun setAnswerImage(imageView: ImageView, count: Int) {
    val resId = if (count > 0) {
        R.drawable.ic_chat_yellow
    } else {
        R.drawable.ic_chat
    }
    imageView.setImageResource(resId)
}

fun setAnswerCount(textView: TextView, count: Int) {
    // The format string shows the count even when it is 0; only the colour changes at 0.
    textView.text = textView.context.getString(R.string.answer_count, count)
    textView.setTextColor(
        ContextCompat.getColor(
            textView.context,
            if (count > 0) {
                R.color.color_f9a516
            } else {
                R.color.bdbdbd
            }
        )
    )
}

/**
 * Follow 同步畫面出並支援用戶 follow 和 unfollow 其他用戶
 *
 * 顯示規則如下:
 * 1. 給用戶看：當文章在非自己頻道時
 * 2. 不給用戶看：當文章在自己頻道時
 * 3. 匿名
 */
fun setFollowing(textView: TextView, isFollowing: Boolean, isFromUser: Boolean, isAnonymous: Boolean) {
    // The button is shown only when the author is not anonymous, the post is not from the current
    // user, and the discuss_block_can_follow_channel_override resource is true.
    val isShowFollow = if (isAnonymous) {
        false
    } else {
        if (isFromUser) {
            false
        } else {
            // 判定是否可以在非頻道查看是否有追蹤按紐
            textView.context.resources.getBoolean(R.bool.discuss_block_can_follow_channel_override)
        }
    }

    textView.isVisible = isShowFollow

    // When the button is hidden its colour, background and text are left as they were.
    if (isShowFollow) {
        // 已經有追蹤或尚未有追蹤
        val textColor: Int
        val background: Int
        val icon: Int
        val text: String
        if (isFollowing) {
            textColor = ContextCompat.getColor(textView.context, R.color.color_aaaaaa)
            background = R.drawable.forum_followed_button_background
            icon = R.drawable.icon_follow_checked
            text = "已追蹤"
        } else {
            textColor = ContextCompat.getColor(textView.context, R.color.color_ff7800)
            background = R.drawable.forum_not_follow_button_background
            // A resource id of 0 clears the start drawable, so the not-followed state shows no
            // icon.
            icon = 0
            text = "＋追蹤"
        }

        textView.setTextColor(textColor)
        textView.setBackgroundResource(background)
        textView.text = text
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
    }
}

/**
 * 取得圖片
 */
fun getImage(context: Context, imagePath: String): File? {
    // An empty path returns null without parsing.
    if (imagePath.isEmpty()) {
        return null
    }
    val imageUri = Uri.parse(imagePath)

    // The URI scheme picks the branch: content URIs are copied into the cache directory, file URIs
    // are resolved through ImageMethod.getPath, and anything else is treated as a plain
    // file-system path.
    when {
        imageUri.scheme.equals(
            ContentResolver.SCHEME_CONTENT
        ) -> {
            val singleUri = DocumentFile.fromSingleUri(context, Uri.parse(imagePath))
            if (singleUri != null) {
                // A null stream or a null DocumentFile falls through to return null.
                context.contentResolver.openInputStream(singleUri.uri)?.use { input ->
                    val cacheImage = File(context.cacheDir, getCacheImageName(singleUri.name))
                    FileOutputStream(cacheImage).use { output ->
                        val buffer = ByteArray(1024)
                        // Copies the stream in 1024-byte chunks until read returns no more bytes;
                        // the copy always goes into cacheDir under the name from
                        // getCacheImageName.
                        while (true) {
                            val size = input.read(buffer)
                            if (size <= 0) {
                                break
                            }
                            output.write(buffer, 0, size)
                        }
                    }
                    return cacheImage
                }
            }
        }
        imageUri.scheme.equals(
            ContentResolver.SCHEME_FILE
        ) -> {
            val imagePathStr = ImageMethod.getPath(context, imageUri)
            if (imagePathStr != null) {
                val imageFile = File(imagePathStr)
                if (imageFile.exists()) {
                    return imageFile
                }
            }
        }
        else -> {
            val imageFile = File(imagePath)
            if (imageFile.exists()) {
                return imageFile
            }
        }
    }
    return null
}

private fun getCacheImageName(displayName: String?): String {
    // Keeps only the text after the last '/', and replaces null, empty, "." and ".." with
    // "cachedImage", so the result cannot point into a parent or nested directory. For example
    // "a/b.jpg" becomes "b.jpg".
    val fileName = displayName?.substringAfterLast('/')
    return if (fileName.isNullOrEmpty() || fileName == "." || fileName == "..") {
        "cachedImage"
    } else {
        fileName
    }
}

/**
 * 512 * 1024 = 524288 bytes.
 */
private const val MAX_TRANSPORTABLE_IMAGE_SIZE = 512 * 1024
private const val MAX_TRANSPORTABLE_IMAGE_WIDTH = 2048
private const val MAX_TRANSPORTABLE_IMAGE_HEIGHT = 2048

/**
 * check 圖片是否需要縮圖
 * @return true:不需要縮圖 / false:需要縮圖
 */
fun isImageTransportable(image: File): Boolean {
    // A missing orientation tag defaults to ORIENTATION_NORMAL.
    val exifInterface = ExifInterface(image.path)
    val orientation = exifInterface.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )
    // Both the size cap and an unrotated orientation must hold. For example, a 400 KB photo tagged
    // ORIENTATION_ROTATE_90 still returns false and needs getTransportableImage.
    return image.length() <= MAX_TRANSPORTABLE_IMAGE_SIZE &&
        (orientation == ExifInterface.ORIENTATION_NORMAL || orientation == ExifInterface.ORIENTATION_UNDEFINED)
}

/**
 * 取得 image 傳送用的縮圖
 */
fun getTransportableImage(context: Context, image: File): File {
    // Passes the same 512 KiB size cap as isImageTransportable, along with a 2048 by 2048 bound.
    return context.resizeAndCompressAndRotateImage(
        image.path,
        MAX_TRANSPORTABLE_IMAGE_SIZE,
        MAX_TRANSPORTABLE_IMAGE_WIDTH,
        MAX_TRANSPORTABLE_IMAGE_HEIGHT
    )
}

/**
 * 移除暫存的圖片
 */
fun cleanupTemporaryImage(image: File) {
    if (image.exists()) {
        // The result of delete is not checked, so a failed delete goes unreported.
        image.delete()
    }
}

/**
 * 取得選擇圖片的 [Intent]
 */
fun getPickImageIntent(): Intent {
    // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns content URIs that can be opened as
    // streams, which getImage handles in its content branch.
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        type = "image/*"
    }
    return intent
}

fun showDeleteDialog(context: Context, onDeleteArticle: () -> Unit) {
    AlertDialog.Builder(context)
        .setTitle(R.string.alert_delete_article_title)
        .setMessage(R.string.alert_delete_article_message)
        .setPositiveButton(R.string.alert_delete_article_confirm) { _, _ ->
            onDeleteArticle()
        }
        .setNegativeButton(R.string.alert_delete_article_cancel, null)
        .show()
}

fun showReportDialog(context: Context, onReportArticle: (reason: String) -> Unit) {
    val items = arrayOf<CharSequence>(
        "垃圾廣告", "人身攻擊", "根本詐騙集團", "與投資無關"
    )
    AlertDialog.Builder(context)
        .setTitle("請選擇檢舉原因")
        .setItems(items) { _, which ->
            val selectItem = items[which]
            onReportArticle("$selectItem")
            showReportResultDialog(context)
        }
        .setNegativeButton(R.string.alert_dialog_cancel, null)
        .show()
}

fun showReportResultDialog(context: Context) {
    AlertDialog.Builder(context)
        .setTitle("檢舉已送出")
        .setMessage("系統管理員將會根據\n檢舉內容送適當處理")
        .setPositiveButton("確定", null)
        .show()
}

fun showBlockDialog(context: Context, onBlock: () -> Unit) {
    AlertDialog.Builder(context)
        .setTitle("確定封鎖此用戶")
        .setMessage("封鎖後將看不到互相的任何發言，您可以至個人頁右上角查看封鎖名單取消封鎖")
        .setPositiveButton(R.string.alert_dialog_confirm) { _, _ ->
            onBlock()
        }
        .setNegativeButton(R.string.alert_dialog_cancel, null)
        .show()
}

/**
 * 取得分享文章的 [Intent]
 */
fun getShareArticleIntent(
    articleId: Long,
    stockId: String,
    content: String,
    thumbnailUrl: String?
): Single<Intent> {
    // rxSingle is cold, so the repository is looked up from Koin and the share intent is built on
    // Dispatchers.IO only when the Single is subscribed; any thrown error reaches the subscriber's
    // onError.
    return rxSingle(Dispatchers.IO) {
        val forumShareRepository: ForumShareRepository = KoinJavaComponent.getKoin().get()
        forumShareRepository.getShareIntent(
            articleId,
            stockId,
            content,
            thumbnailUrl
        )
    }
}

/**
 * Only NOT_REACH_LV3_ERROR_CODE gets a specific title, with forumType (for example
 * FORUM_TYPE_REPLY) inserted into it. With the default empty forumType no action word appears, and
 * every other code gets the same generic title.
 */
fun getForumErrorDialogTitle(errorCode: Int, forumType: String = ""): String = when (errorCode) {
    NOT_REACH_LV3_ERROR_CODE -> "立即綁定手機號碼，即可開通${forumType}功能"
    else -> "傳送失敗"
}

fun getForumErrorCode(throwable: Throwable): Int {
    // A Throwable that is not a ServerException gives 0, which getForumErrorDialogMessage maps to
    // its fallback text showing (0).
    return (throwable as? ServerException)?.code ?: 0
}

/**
 * Some messages append the code in parentheses and others do not; any code not listed falls back
 * to a generic message that includes the code.
 */
fun getForumErrorDialogMessage(errorCode: Int): String = when (errorCode) {
    201, 202, 203, 207 -> "圖片格式錯誤，請更換或移除圖片再重新送出發言! ($errorCode)"

    204, 206 -> "圖片上傳失敗，請更換或移除圖片再重新送出發言! ($errorCode)"

    205 -> "您送出的圖片中含有敏感字眼，請您修改後再重新送出發言！"

    701026 -> "您送出的訊息內含有敏感字眼，請您修改後再重新送出發言！"

    701027 -> "請勿30秒內快速重複發言！"

    2011 -> "您目前的P點不足5Ｐ，趕快幫大家解答賺取P點吧！"

    267988 -> "因您的發文被多次檢舉，系統自動禁言24小時，若有疑問請聯繫客服。"

    NOT_REACH_LV3_ERROR_CODE -> "為維護討論區品質，您在達到等級門檻或綁定手機後即可發文。"

    267998 -> "發言功能已被停止，若有疑問請聯繫客服。"

    else -> "寄送訊息失敗($errorCode)"

}

/**
 * 基礎錯誤訊息對話框
 */
fun showBaseForumErrorDialog(context: Context, errorTitle: String, errorMessage: String) {
    AlertDialog.Builder(context)
        .setTitle(errorTitle)
        .setMessage(errorMessage)
        .setPositiveButton(R.string.i_know, null)
        .show()
}

/**
 * 一般錯誤訊息對話框
 */
@JvmOverloads
fun showLuxuriousForumErrorDialog(
    context: Context,
    @DrawableRes icon: Int = R.drawable.visitors_alert_chat,
    errorTitle: String,
    errorMessage: String,
    registrationText: String = "前往綁定"
) {
    val alertDialog = AlertDialog.Builder(context).create()
    // A transparent window background lets the inflated layout's own background define the
    // dialog's shape.
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // Inflates with a null parent, and the view is attached only through setView below.
    val binding = DialogGuestRegistrationBinding.bind(
        LayoutInflater.from(context)
            .inflate(R.layout.dialog_guest_registration, null)
    )
    binding.apply {
        iconImageView.setImageResource(icon)
        titleTextView.text = errorTitle
        messageTextView.text = errorMessage
        cancelTextView.setOnClickListener {
            alertDialog.dismiss()
        }
        registrationTextView.text = registrationText
        registrationTextView.setOnClickListener {
            alertDialog.dismiss()
        }
    }
    alertDialog.setView(binding.root)
    alertDialog.show()
}
