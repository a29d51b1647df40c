/*
 * ImageView extensions that send every load or clear through ChipKImage. They cover plain sources,
 * avatars with a no-name placeholder, realtime stock charts and stock tag images. Chart and tag
 * loads attach a signature built from the stock id, plus the tick time for charts. That signature
 * changes the cache key while the URL stays the same. An empty stock id clears the view instead of
 * loading.
 */
package com.privovio.discussblock.extension

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.privovio.discussblock.R
import com.privovio.discussblock.model.vo.signature.RealtimeChartSignature
import com.privovio.discussblock.model.vo.signature.StockTagSignature
import com.privovio.discussblock.model.vo.transformations.TimelineTransform
import com.privovio.discussblock.utils.ChipKImage

private const val DefaultRealtimeChartImageDomain = "https://charts.example/stock/chart/Tickline/"

/**
 * Set to the default domain on the first chart URL request.
 */
private var realtimeChartImageDomain: String? = null

fun ImageView.displayImage(
	source: String,
	options: BaseRequestOptions<*>? = null,
	listener: RequestListener<Drawable?>? = null,
) = ChipKImage.displayImage(context, source, this, options, listener)

fun ImageView.displayImage(
	fragment: Fragment,
	source: String,
	options: BaseRequestOptions<*>? = null,
	listener: RequestListener<Drawable?>? = null,
) = ChipKImage.displayImage(fragment, source, this, options, listener)

fun ImageView.displayAvatarImage(source: String) {
	ChipKImage.displayAvatarImage(
		context = context,
		source = source,
		imageView = this,
		placeHolder = R.drawable.ic_photo_noname,
	)
}

fun ImageView.displayAnonymousAvatarImage() =
	ChipKImage.displayImage(
		context = context,
		resource = R.drawable.ic_photo_noname,
		targetImageView = this,
	)

fun ImageView.displayRealtimeChart(stockId: String, tickTimeInSeconds: Long, options: RequestOptions? = null) {
	// A zero tick time is treated like an empty id, and the view is cleared.
	if (stockId.isEmpty() || tickTimeInSeconds == 0L) {
		clear();
		return
	}
	val realtimeChartImageUri = getRealtimeChartImageUri(stockId)
	// The caller's options, or fresh ones, get the (stockId, tick time) signature, so a new tick
	// time makes the loader fetch again rather than reuse the cached image for the same URL.
	val signedOptions = (options ?: RequestOptions())
		.signature(RealtimeChartSignature(stockId, tickTimeInSeconds))
	displayImage(realtimeChartImageUri, signedOptions)
}

private fun getRealtimeChartImageUri(stockId: String): String {
	if (realtimeChartImageDomain == null) {
		realtimeChartImageDomain = DefaultRealtimeChartImageDomain
	}
	// For example, stock id "2330" yields the domain followed by "2330.png".
	return realtimeChartImageDomain + stockId + ".png"
}

/**
 * 顯示即時圖表，如圖表未更新，則以時間軸回傳時間顯示
 * @param stockId 股票代號
 * @param tickTimeInSeconds 即時圖表的更新時間
 * @param timeStampInMillis 留言時間
 */
fun ImageView.displayRealtimeChartWithTimeStamp(stockId: String, tickTimeInSeconds: Long, timeStampInMillis: Long) {
	// Only an empty id clears here; a zero tick time still reaches displayRealtimeChart, which
	// clears then.
	if (stockId.isEmpty()) {
		clear()
		return
	}
	// The timeline transform with the comment time is applied to the bitmap, and
	// displayRealtimeChart then adds the chart signature to these options.
	val options = RequestOptions.bitmapTransform(
		TimelineTransform(timeInMillis = timeStampInMillis)
	)
	displayRealtimeChart(
		stockId = stockId,
		tickTimeInSeconds = tickTimeInSeconds,
		options = options
	)
}

fun ImageView.clear() = ChipKImage.clear(context, this)

fun ImageView.displayStockTag(stockId: String) {
	if (stockId.isEmpty()) {
		clear()
		return
	}
	val source =
		"https://www.stocks.example//follow/static/t/images/stock/dayline/${stockId}.png"
	// The signature comes from the stock id alone, so each stock's tag image is cached under its
	// own key.
	val options = RequestOptions.signatureOf(StockTagSignature(stockId))
	displayImage(source, options)
}
