/*
 * Shows a scrolling announcement banner. Marquee gets a MarqueeViewModel from the composition's
 * view model owner and collects its state. It passes the current MarqueeAnnouncement to
 * InternalMarquee. InternalMarquee draws nothing unless the announcement is enabled, has entries
 * and has both colors. If it draws, it joins every entry's text into one scrolling line and sends
 * banner taps to the first entry's url. The close icon has its own callback.
 */
package com.privovio.publicfeature.marquee

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.privovio.publicfeature.ui.R
import com.skydoves.landscapist.glide.GlideImage

/**
 * 跑馬燈
 *
 * @param onShow 看板顯示
 * @param onClickAnnouncement 點擊公告連結
 * @param onClickClose 關閉公告
 */
@Composable
fun Marquee(
    onShow: () -> Unit,
    onClickAnnouncement: (url: String) -> Unit,
    onClickClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // viewModel() returns the instance already held by the current owner; the factory and its use
    // case are used only when no instance exists yet.
    val viewModel: MarqueeViewModel = viewModel(
        factory = MarqueeViewModelFactory(MarqueeAnnouncementUseCaseImpl())
    )

    // collectAsState makes this composable recompose whenever the state emits a new announcement,
    // so the banner follows the view model without extra wiring.
    val announcement = viewModel
        .state
        .collectAsState()
        .value

    InternalMarquee(
        announcement = announcement,
        onShow = onShow,
        onClickAnnouncement = onClickAnnouncement,
        onClickClose = onClickClose,
        modifier = modifier
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun InternalMarquee(
    announcement: MarqueeAnnouncement,
    onShow: () -> Unit,
    onClickAnnouncement: (url: String) -> Unit,
    onClickClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val backgroundColor = announcement.backgroundColor
    val textColor = announcement.textColor
    // An empty color string skips the whole banner, so parseColor below is never handed an empty
    // value.
    if (announcement.isEnable && announcement.announcement.isNotEmpty()
        && backgroundColor.isNotEmpty()
        && textColor.isNotEmpty()
    ) {
        // This runs during composition, so it is called again on every recomposition that passes
        // the check, not once per appearance.
        onShow()
        val announcements: List<MarqueeAnnouncement.Announcement> = announcement.announcement
        val columnModifier = modifier
            .fillMaxWidth()
            .background(Color(android.graphics.Color.parseColor(backgroundColor)))
            .clickable {
                // first() cannot throw here, because the check above requires a non-empty list;
                // later entries' urls are never opened.
                onClickAnnouncement(announcements.first().url)
            }
        Row(
            modifier = columnModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            var message = ""
            // A blank leftIconUrl falls back to the bundled speaker drawable.
            GlideImage(
                imageModel = announcement.leftIconUrl.ifBlank { R.drawable.icon_marquee_speaker },
                modifier = Modifier
                    .padding(5.dp)
                    .size(20.dp),
                previewPlaceholder = R.drawable.icon_marquee_speaker,
            )
            // Entries are joined by single spaces, so texts "A" and "B" become "A B".
            announcements.forEachIndexed { index, announcement ->
                if (index != 0) {
                    message += " "
                }
                message += announcement.text
            }
            // weight(1f) gives the text all the width left between the two icons, and the maximum
            // iteration count keeps the marquee scrolling for as long as it is shown.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .basicMarquee(
                        iterations = Int.MAX_VALUE,
                    ),
                text = message,
                color = Color(android.graphics.Color.parseColor(textColor))
            )
            // The close icon's own clickable takes taps on it, so they call onClickClose instead
            // of opening the announcement url.
            GlideImage(
                imageModel = R.drawable.btn_marquee_close,
                modifier = Modifier
                    .padding(10.dp)
                    .size(15.dp)
                    .clickable {
                        onClickClose()
                    },
                previewPlaceholder = R.drawable.btn_marquee_close,
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The sample sets one entry and leaves the other fields at their constructor defaults.
    InternalMarquee(
        MarqueeAnnouncement(
            isEnable = true,
            announcement = listOf(
                MarqueeAnnouncement.Announcement(
                    text = "限量999組!現在於籌K匯入庫存就能免費獲得3天籌K VIP權限+持股分析報告!",
                    url = "https://link.example/promo"
                )
            ),
        ),
        onShow = {},
        onClickAnnouncement = {},
        onClickClose = {},
    )
}
