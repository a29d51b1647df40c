/*
 * Shows one answer row: the author, post time, text, up to three images, like state, and the
 * best-answer, locked and blurred markers. Click listeners are attached once when the holder is
 * created and only send ArticleEvents, while bind fills the views from each AnswerArticle. When an
 * answer is blurred, its content view is drawn into a bitmap at a fifth of its size just before
 * the next draw. That bitmap is blurred with RenderScript and shown in blurView.
 */
package com.privovio.discussblock.view.question.viewholder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemAnswerBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.view.displayAvatar
import com.privovio.discussblock.view.setAuthorName
import com.privovio.discussblock.view.setContent
import com.privovio.discussblock.view.setContentImage
import com.privovio.discussblock.view.setLevel
import com.privovio.discussblock.view.setLikeCount
import com.privovio.discussblock.view.setLikeImage
import com.privovio.discussblock.view.setPostTime
import com.privovio.discussblock.view.question.viewitem.AnswerArticle
import com.privovio.discussblock.view.question.viewitem.Article
import java.util.concurrent.TimeUnit

class AnswerViewHolder(viewGroup: ViewGroup) : ArticleViewHolder(
    viewGroup.inflate(R.layout.item_answer)
) {

    /**
     * Created once per holder over the inflated itemView and shared by init and bind.
     */
    private val binding = ItemAnswerBinding.bind(itemView)

    /**
     * Listeners are set once here, not in bind, so recycling a holder does not stack them and none
     * of them captures a particular article.
     */
    init {
        with(binding) {
            // 點選頭像
            authorAvatarImageView.setOnClickListener {
                sendArticleEvent(ArticleEvent.ViewPersonalChannel)
            }

            // 點選更多
            moreImageView.setOnClickListener { anchorView ->
                sendArticleEvent(ArticleEvent.ShowActionMenu(anchorView))
            }

            // 點選讚
            likeClickView.setOnClickListener {
                // The event carries likeImageView, not the tapped likeClickView.
                sendArticleEvent(ArticleEvent.LikeAnswer(likeImageView))
            }

            // The index, 0 to 2, tells the receiver which image slot was tapped.
            listOf(contentImage1ImageView, contentImage2ImageView, contentImage3ImageView).forEachIndexed { index, imageView ->
                imageView.setOnClickListener {
                    sendArticleEvent(ArticleEvent.ViewContentImage(imageView, index))
                }
            }

            blurView.setOnClickListener {
                sendArticleEvent(ArticleEvent.InterestedInQuestion)
            }
        }
    }

    override fun bind(article: Article) {
        (article as? AnswerArticle)?.let { data ->
            with(binding) {
                displayAvatar(authorAvatarImageView, data.authorImage)
                setAuthorName(authorNameTextView, data.authorName)
                setLevel(levelTextView, data.authorLevel)
                setPostTime(postTimeTextView, data.createTime, TimeUnit.SECONDS)
                setContent(articleContentTextView, data.content)
                setContentImage(
                    contentImage1ImageView,
                    contentImage2ImageView,
                    contentImage3ImageView,
                    containerContentImageConstraintLayout,
                    data.contentImage
                )
                setLikeImage(likeImageView, data.isLiked)
                setLikeCount(likeCountTextView,
                    data.likeCount,
                    data.isLiked
                )

                // Each visibility is set both ways on every bind, because a recycled holder may
                // still show the previous answer's badge, lock or blur.
                bestAnswerGroup.visibility = if (data.isBestAnswer) View.VISIBLE else View.GONE
                interestedLinearLayout.visibility = if (data.isLocked) View.VISIBLE else View.GONE
                blurView.visibility = if (data.isBlur) View.VISIBLE else View.GONE
                // The content is always shown. When the answer is blurred, this content is also
                // the source the blur is captured from.
                answerContentConstraintLayout.visibility = View.VISIBLE
                if (data.isBlur) {
                    blurAnswer(answerContentConstraintLayout)
                }
            }
        }

    }

    /**
     * Blurs src in place and returns that same bitmap. Its pixels are copied into an input
     * Allocation, ScriptIntrinsicBlur writes into an output Allocation of the same type, and the
     * result is copied back over src. ScriptIntrinsicBlur accepts radii above 0 and up to 25.
     */
    private fun blur(
        rs: RenderScript,
        src: Bitmap,
        radius: Int
    ): Bitmap {
        val tmpIn = Allocation.createFromBitmap(rs, src)
        val tmpOut = Allocation.createTyped(rs, tmpIn.type)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        theIntrinsic.setRadius(radius.toFloat())
        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)
        tmpOut.copyTo(src)
        return src
    }

    /**
     * Captures src scaled by downscaleFactor, then blurs the capture. The caller owns rs and
     * destroys it afterwards.
     */
    fun fastBlur(
        rs: RenderScript,
        src: View,
        radius: Int,
        downscaleFactor: Float
    ): Bitmap {
        return blur(
            rs,
            getBitmapForView(src, downscaleFactor),
            radius
        )
    }

    private fun getBitmapForView(
        src: View,
        downscaleFactor: Float
    ): Bitmap {
        // Sizes are truncated: a 400x150 view at 0.2 gives an 80x30 bitmap. A size that truncates
        // to 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(
            (src.width * downscaleFactor).toInt(),
            (src.height * downscaleFactor).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val matrix = Matrix()
        // The canvas is scaled by the same factor, so the whole view fits into the smaller bitmap.
        matrix.preScale(downscaleFactor, downscaleFactor)
        canvas.setMatrix(matrix)
        src.draw(canvas)
        return bitmap
    }

    /**
     * 趕緊模糊畫面
     */
    private fun blurAnswer(answerView: View) {
        // Waits until just before drawing, so the view has been laid out and has a size.
        // doOnPreDraw runs the block only once.
        answerView.doOnPreDraw {
            try {
                val rs: RenderScript = RenderScript.create(answerView.context.applicationContext)
                // Radius 3 applies to the scaled-down bitmap, not to the full-size view.
                val bitmap = fastBlur(rs, answerView, 3, 0.2f)
                binding.blurView.setImageBitmap(bitmap)
                rs.destroy()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
}
