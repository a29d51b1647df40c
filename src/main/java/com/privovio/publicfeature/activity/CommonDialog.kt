/*
 * Shows a full-screen transparent overlay with a centred image 272 dp wide and two invisible
 * buttons laid over its bottom edge. CommonDialog first fetches the image as a bitmap through
 * Glide only to learn its size. It keeps the scaled height in state and passes it down through
 * FullBox and DialogBox to the image. ButtonRow splits the bottom 45 dp into left and right tap
 * areas, while taps elsewhere on the image call onClickImage. Until the bitmap arrives, the image
 * height is 0.
 */
package com.privovio.publicfeature.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.skydoves.landscapist.glide.GlideImage

/**
 * Width in dp of the dialog and image, and also the target width used to scale the bitmap height,
 * so the image keeps its aspect ratio.
 */
private const val imageWidth = 272

/**
 * Height of the tap row, which covers this much of the image's bottom edge.
 */
private val buttonHeightDp = 45.dp

@Composable
fun CommonDialog(
    imageUrl: String,
    onClickImage: () -> Unit,
    onClickLeft: () -> Unit,
    onClickRight: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Holds the scaled image height in dp. It starts at 0, so the image takes no height until
    // Glide delivers the bitmap, and writing it recomposes the dialog.
    val imageHeightDp: MutableState<Int> = remember {
        mutableStateOf(0)
    }

    // Keyed on Unit, so the size fetch runs once while the dialog stays in composition; a later
    // imageUrl change does not start a new fetch.
    LaunchedEffect(key1 = Unit) {
        val requestBuilder = Glide.with(context)
            .asBitmap()
            .load(imageUrl)
        // The custom target is used only to read the bitmap's pixel size; the visible image is
        // loaded separately by GlideImage.
        requestBuilder.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val imageHeight: Int = resource.height
                val bitmapWidth: Int = resource.width
                // Scale the bitmap height to the fixed dialog width, keeping the aspect ratio
                val computeHeight = (imageHeight * (imageWidth / bitmapWidth.toFloat()))
                // For example, a 1080 x 1920 bitmap gives 1920 * (272 / 1080) ≈ 483.6, truncated
                // to 483.
                imageHeightDp.value = computeHeight.toInt()
            }

            // Nothing keeps the bitmap after its size is read, so there is nothing to release when
            // Glide clears the load.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    Surface(
        modifier = modifier.fillMaxSize(),
        color = Color.Transparent
    ) {
        FullBox(
            imageUrl = imageUrl,
            onClickLeft = onClickLeft,
            onClickRight = onClickRight,
            onClickImage = onClickImage,
            imageHeightDp = imageHeightDp.value
        )
    }
}

@Composable
private fun FullBox(
    imageUrl: String,
    onClickLeft: () -> Unit,
    onClickRight: () -> Unit,
    onClickImage: () -> Unit,
    imageHeightDp: Int,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        DialogBox(
            imageUrl = imageUrl,
            imageHeightDp = imageHeightDp,
            onClickLeft = onClickLeft,
            onClickRight = onClickRight,
            onClickImage = onClickImage
        )
    }
}

@Composable
private fun DialogBox(
    imageUrl: String,
    imageHeightDp: Int,
    onClickLeft: () -> Unit,
    onClickRight: () -> Unit,
    onClickImage: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The width is fixed and the height follows the content, so the box is as tall as the taller
    // of the image and the 45 dp row; BottomCenter pins the buttons to the image's bottom edge.
    Box(
        modifier = modifier
            .width(imageWidth.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // FillBounds stretches the image to exactly 272 dp by the computed height, which matches
        // the bitmap's aspect ratio apart from truncation.
        GlideImage(
            imageModel = imageUrl,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .fillMaxWidth()
                .height(imageHeightDp.dp)
                .clickable(
                    onClick = onClickImage
                )
        )
        // Drawn after the image, so it sits on top and its buttons take taps over the bottom 45 dp
        // before the image's clickable does.
        ButtonRow(
            onClickLeft = onClickLeft,
            onClickRight = onClickRight
        )
    }
}

@Composable
private fun ButtonRow(
    onClickLeft: () -> Unit,
    onClickRight: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(buttonHeightDp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Equal weights give each button half the row, and zero elevation with a transparent
        // background leaves the button as an invisible tap area over the image.
        Button(
            modifier = Modifier
                .weight(1f)
                .height(buttonHeightDp),
            onClick = onClickLeft,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
            content = {
                // 不顯示任何東西
            }
        )

        // Right half of the row, built the same way as the left button but calling onClickRight.
        Button(
            modifier = Modifier
                .weight(1f)
                .height(buttonHeightDp),
            onClick = onClickRight,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
            content = {
                // 不顯示任何東西
            }
        )
    }
}
