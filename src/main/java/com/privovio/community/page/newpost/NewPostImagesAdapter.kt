/*
 * Lists the pictures chosen for a post or reply. Each row draws its Image with Glide over a
 * background colour and under a cancel icon, both resource ids from NewPostPhotoCardStyle.
 * ListAdapter diffs submitted lists with DIFF. A tap on a row's cancel target passes that row's
 * Image to the ICancelUploadImage behind a weak reference, and does nothing once that reference is
 * collected.
 */
package com.privovio.community.page.newpost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.model.newpost.ICancelUploadImage
import com.privovio.community.style.newpost.NewPostPhotoCardStyle
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.integration.R
import java.lang.ref.WeakReference

/** The photos picked for a post or reply, each in a card with a button that removes it before sending. */
class NewPostImagesAdapter(
    private val newPostPhotoCardStyle: NewPostPhotoCardStyle,
    private val glide: RequestManager,
    private val callback: WeakReference<out ICancelUploadImage>
) : ListAdapter<Image, NewPostImagesAdapter.ImageViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
        ImageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.community_layout_new_post_image, parent, false)
        )

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val image = getItem(position)
        holder.photo.setBackgroundColor(
            ContextCompat.getColor(holder.itemView.context, newPostPhotoCardStyle.backgroundColor)
        )
        // A picked local file (filePath) is loaded before any url the image also has.
        glide.load(image.filePath ?: image.url).into(holder.photo)
        holder.cancelIcon.setImageResource(newPostPhotoCardStyle.cancelIcon)
        // Captures this bind's image, so a recycled row removes the picture it shows now.
        holder.cancel.setOnClickListener { callback.get()?.cancelUpload(image) }
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.photo_imageView)
        val cancelIcon: ImageView = view.findViewById(R.id.cancel_upload_imageView)
        val cancel: View = view.findViewById(R.id.cancel_upload_image_touch_view)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Image>() {
            // Both checks use plain equality, so an Image that changes in any field counts as a
            // new row, removed and inserted rather than rebound.
            override fun areItemsTheSame(oldItem: Image, newItem: Image) = oldItem == newItem
            override fun areContentsTheSame(oldItem: Image, newItem: Image) = oldItem == newItem
        }
    }
}
