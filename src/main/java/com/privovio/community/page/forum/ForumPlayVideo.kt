/*
 * Moves one shared ExoPlayer and one PlayerView into whichever video row of a forum post
 * RecyclerView an external detector picks. Scroll-idle events and resumePlayer ask the detector
 * for a target position. playVideo checks that target, unbinds the view from the previous holder,
 * binds it to the new holder and loads that post's URL. Rows that scroll out of range or detach
 * are unbound and the player is stopped. releasePlayer saves the playback state and frees the
 * player, view and cache, and resumePlayer rebuilds them and restores that state, so the two calls
 * are meant to alternate.
 */
package com.privovio.community.page.forum

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.model.forum.IPlayVideo
import com.privovio.community.model.forum.IVideoPlayTargetDetector
import com.privovio.community.page.forum.postviewholder.ForumPostVideoViewHolder
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.video.ExoPlayerStatus
import com.privovio.community.video.Mp4ExtractorsFactory
import com.privovio.integration.R
import com.privovio.integration.model.IntegrationEnvironment
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import java.io.File
import java.lang.ref.WeakReference

/**
 * 影片播放控制器
 *
 * @property cacheMaxBytes Max cache size in bytes
 */
internal class ForumPlayVideo(private var cacheMaxBytes: Long = 500L * 1024 * 1024) : IPlayVideo {

    //目前準備播放的資料所在的 position, default 值 -1
    private var playPosition = RecyclerView.NO_POSITION

    //影片播放器, 只能有一個, 所以影片兩兩之間得共用 VideoPlayer
    private var videoPlayer: SimpleExoPlayer? = null

    //用來儲存影片 cache 的類別 目前先用最簡單的
    private var simpleCache: SimpleCache? = null

    //VideoPlayer 播放中的狀態, 當播放器進入後台時, 將目前播放器狀態儲存於此, 當下次重新開始播放時, 需用上次的參數設定
    private var playbackStatus: ExoPlayerStatus? = null

    //目前正在播放的那個 playerView
    private var playerView: PlayerView? = null

    //告訴目前第幾個 Item 要開始播放影片, 由外部決定備播放的第個 item
    private var playTargetDetectOrDeal: IVideoPlayTargetDetector<ForumPost>? = null

    //目前正在播放的 viewHolder, 當個每個 viewHolder 要 UnBind 時, 要有所對應
    private var nowPlayViewHolder: WeakReference<ForumPostVideoViewHolder>? = null

    /**
     * One lazily built listener object, so the instance added to each new player in
     * initVideoPlayer is the same one removed in releasePlayer.
     */
    private val playListener by lazy { ExoPlayerListener() }

    /**
     * Last URL loaded by playVideo; resumePlayer uses it to rebuild the media source after
     * releasePlayer has thrown the player away.
     */
    private var videoMediaUrl: String? = null


    /**
     * Set detect
     *
     * @param playTargetDetectOrDeal
     */
    fun setDetect(playTargetDetectOrDeal: IVideoPlayTargetDetector<ForumPost>?) {
        this.playTargetDetectOrDeal = playTargetDetectOrDeal
    }

    /**
     * 初始化  ExoPlayer
     *
     * @param context
     */
    private fun initVideoPlayer(context: Context) {
        // The view is inflated only when none exists; because releasePlayer clears playerView,
        // each resume after a release inflates a fresh one.
        if (playerView == null) {
            val playerView = LayoutInflater.from(context).inflate(
                R.layout.community_layout_view_exo_player,
                null,
                false
            ) as? PlayerView
            playerView?.apply {
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }
            this.playerView = playerView

            // Keeps the playback controller from appearing on its own when playback starts;
            // resumePlayer turns this on only when restoring saved state.
            this.playerView?.controllerAutoShow = false
        }


        // The same track selector is handed to the debug EventLogger so its logs can report track
        // selections.
        val factory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, factory)

        // Builds a brand new player on every call, so callers must only call this when videoPlayer
        // is null, as resumePlayer does, or an unreleased player would be overwritten.
        val player = SimpleExoPlayer
            .Builder(context)
            .setTrackSelector(trackSelector)
            .build()


        player.addListener(playListener)

        if (IntegrationEnvironment.isDebug()) {
            player.addAnalyticsListener(EventLogger(trackSelector))
        }
        videoPlayer = player

    }

    /**
     * Each guard below returns without touching current playback: no target, a target already
     * playing, an index the detector rejects, no data, or data that should not play.
     */
    override fun playVideo(context: Context, isEndOfList: Boolean) {
        var playTargetPosition =
            playTargetDetectOrDeal?.getTargetPosition(isEndOfList) ?: RecyclerView.NO_POSITION

        //如果目前 RecyclerView 內找不到包含影片 Item 直接 return掉
        if (playTargetPosition == RecyclerView.NO_POSITION) {
            return
        }

        // 相同 position Item 中如果已經有播放的 Videoview, 不重複播放
        if (playTargetPosition == playPosition) {
            return
        }

        if (playTargetDetectOrDeal?.isIndexAvailable(playTargetPosition) != true) {
            return
        }

        val targetData = playTargetDetectOrDeal?.getData(playTargetPosition)

        if (targetData == null) {
            return
        } else if (playTargetDetectOrDeal?.isDataNeedToPlay(targetData) != true) {
            return
        }

        // The player is cleared from the shared view and the old holder is unbound before the view
        // is moved, so one PlayerView is never attached to two rows.
        playerView?.player = null

        playerView?.let { nowPlayViewHolder?.get()?.unBindPlayerAndReset(it) }

        // Recorded before the view lookup; if the row's tag is not a video holder it is reset to
        // NO_POSITION so a later detection can try that row again.
        this.playPosition = playTargetPosition

        playTargetDetectOrDeal?.let {
            // getViewChildAt takes an index among the attached children, so the adapter position
            // is shifted by the first visible one, e.g. target 7 with first visible 5 gives child
            // 2.
            val child = playTargetPosition - it.getFirstVisiblePosition()
            val view = playTargetDetectOrDeal?.getViewChildAt(child) ?: return

            val holder = (view.tag as? ForumPostVideoViewHolder) ?: run {
                this.playPosition = RecyclerView.NO_POSITION
                return
            }

            videoPlayer?.let { player ->
                playerView?.let { playerView ->
                    playerView.controllerAutoShow = false
                    playerView.player = player
                    holder.bindPlayer(playView = playerView)
                }
            }

            // Held weakly so this controller does not keep a holder and its views alive after the
            // list lets go of them.
            this.nowPlayViewHolder = WeakReference(holder)

            //Set video source and play.
            val videoUrl = targetData.message.video?.videoUrl
            // With no URL the holder is already bound to the player but nothing is loaded or
            // started.
            if (videoUrl == null) {
                return
            } else {
                this.videoMediaUrl = videoUrl
                // setMediaSource replaces whatever the shared player had loaded; playWhenReady
                // makes it start once enough is buffered.
                this.videoPlayer?.setMediaSource(createVideoMediaSource(context, videoUrl))
                this.videoPlayer?.prepare()
                this.videoPlayer?.playWhenReady = true
            }
        }

    }

    /**
     * 確認目前播放器準備好要播放的 [ForumPost] 位置有沒有在可視範圍內 (RecyclerView)<br></br>
     * 如果不再可視範圍內, 將其 release
     */
    fun checkPlayPositionIsVisible(): Boolean {

        // Returns false when there is no detector or no current position. Example: visible range
        // 3..6 with playPosition 8 is out of range, so the view is unbound and playback stopped.
        val firstVisiblePosition = playTargetDetectOrDeal?.getFirstVisiblePosition() ?: return false
        val lastVisiblePosition = playTargetDetectOrDeal?.getLastVisiblePosition() ?: return false
        if (playPosition == RecyclerView.NO_POSITION) {
            return false
        }
        val vpIsVisible = playPosition in firstVisiblePosition..lastVisiblePosition

        if (!vpIsVisible) {
            playerView?.player = null

            playerView?.let { nowPlayViewHolder?.get()?.unBindPlayerAndReset(it) }

            nowPlayViewHolder = null
            // stop keeps the player instance for the next playVideo; only releasePlayer frees it.
            videoPlayer?.stop()
            return false
        }
        return true
    }

    override fun onDestroy() {
        //Unused
    }

    override fun createVideoMediaSource(context: Context, videoUrl: String): MediaSource {
        val mediaSource: MediaSource
        // A plain, case-sensitive suffix test, so "clip.MP4" or "clip.mp4?x=1" take the uncached
        // branch below.
        if (videoUrl.endsWith(".mp4")) {
            // Tells the MP4 extractor to ignore edit lists in the file.
            val extractorsFactory: ExtractorsFactory =
                Mp4ExtractorsFactory().setExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS)

            // The cache is opened lazily once and shared by all .mp4 sources until releasePlayer
            // frees it; ExoPlayer allows only one SimpleCache per folder at a time.
            if (simpleCache == null) {
                simpleCache = createSimpleCache(context)
            }
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(simpleCache ?: createSimpleCache(context))
                .setUpstreamDataSourceFactory(
                    DefaultHttpDataSource.Factory()
                        .setUserAgent(
                            Util.getUserAgent(
                                context,
                                "ForumExoRecyclerView_PlayVideo"
                            )
                        )
                )
            mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))

        } else {
            run {
                val mediaDataSourceFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent(
                        Util.getUserAgent(
                            context,
                            "ForumPostRecyclerView_VideoPlayer"
                        )
                    )
                mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))
            }
        }

        return mediaSource
    }

    /**
     * 建立影片播放 Cache 的 SimpleCache, 目前使用[LeastRecentlyUsedCacheEvictor] 來做 cache 管理
     * <pre>
     * [LeastRecentlyUsedCacheEvictor]: 取代舊資料, 會認為最近一次使用到的是最新的
     * cacheMaxBytes: cache 的大小
     * ex: 500 * 1024 * 1024 = 500mb
     * </pre>
     *
     * @param context
     * @return
     */
    private fun createSimpleCache(context: Context): SimpleCache {
        // With the default cacheMaxBytes of 500 * 1024 * 1024 = 524,288,000 bytes, the least
        // recently used cached data is evicted once the total passes that size.
        val cacheEvictor = LeastRecentlyUsedCacheEvictor(cacheMaxBytes)
        return SimpleCache(
            createCacheFolder(context),
            cacheEvictor,
            ExoDatabaseProvider(context)
        )
    }

    /**
     * 建立影片播放的 folder,
     * 放在哪個 folder: 依據 [Context.getDir]
     *
     * @param context
     * @return
     */
    private fun createCacheFolder(context: Context): File {
        // Context.getDir creates the folder in the app's private data directory if it does not
        // exist yet.
        return context.getDir("exo_media", Context.MODE_PRIVATE)
    }

    /**
     * With no player (after releasePlayer or on first use) this rebuilds and restores it; with a
     * live player it only re-runs target detection.
     */
    override fun resumePlayer(context: Context) {
        if (videoPlayer == null) {
            initVideoPlayer(context = context)
            // If the saved position is off screen, the new player stays created but unbound and
            // nothing is loaded.
            if (!checkPlayPositionIsVisible()) {
                return
            }
            val player = videoPlayer ?: return
            val playerStatus = playbackStatus
            playerView?.let { playerView ->
                playerView.player = player
                this.nowPlayViewHolder?.get()?.bindPlayer(playerView)
            }
            // Saved state exists only after releasePlayer. The seek comes first, and
            // setMediaSource with resetPosition false keeps that seek, so playback resumes where
            // it was released.
            if (playerStatus != null) {
                player.playWhenReady = playerStatus.playWhenReady
                player.seekTo(playerStatus.currentWindow, playerStatus.playbackPosition)
                playerView?.controllerAutoShow = true

                videoMediaUrl?.let {
                    player.setMediaSource(createVideoMediaSource(context, it), false)
                    player.prepare()
                }

                // Cleared so a later resume that does not follow a release will not apply old
                // state again.
                playbackStatus = null
            } else {
                videoMediaUrl?.let {
                    player.setMediaSource(createVideoMediaSource(context, it))
                    player.prepare()
                }
            }
        } else {
            // canScrollVertically(1) being false means the list is at its bottom, which is passed
            // on as isEndOfList.
            playTargetDetectOrDeal?.let {
                if (!it.recyclerViewCanScrollVertically(1)) {
                    playVideo(context, true)
                } else {
                    playVideo(context)
                }
            }
        }
    }

    /**
     * Unbinds the view from the holder before the view reference is dropped, so the holder is not
     * left pointing at a detached player.
     */
    override fun releasePlayer() {
        playerView?.player = null

        playerView?.let { view -> nowPlayViewHolder?.get()?.unBindPlayerAndReset(view) }

        playerView = null

        // State is read before release, since position and window index are read from the live
        // player instance.
        videoPlayer?.let { player ->
            playbackStatus = ExoPlayerStatus(
                playWhenReady = player.playWhenReady,
                playbackPosition = player.currentPosition,
                currentWindow = player.currentWindowIndex
            )

            player.removeListener(playListener)

            player.release()
        }

        videoPlayer = null

        // Freeing the cache lets the next createSimpleCache open the same folder again.
        simpleCache?.release()
        simpleCache = null
    }

    /**
     * Add view event listener for view you want to play.
     *
     * @param recyclerView
     */
    fun addViewEventListener(recyclerView: RecyclerView) {
        // New listener objects are added on every call, so calling this twice on one RecyclerView
        // registers each listener twice.
        recyclerView.addOnScrollListener(RecyclerViewScrollListener())
        recyclerView.addOnChildAttachStateChangeListener(RecyclerViewChildAttachStateListener())
    }

    private inner class RecyclerViewScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Acts only when scrolling settles, so the player is not moved between rows during a
            // fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkPlayPositionIsVisible()

                playTargetDetectOrDeal?.run {
                    if (!recyclerViewCanScrollVertically(1)) {
                        playVideo(recyclerView.context, true)
                    } else {
                        playVideo(recyclerView.context)
                    }
                }

            }

        }
    }

    private inner class RecyclerViewChildAttachStateListener :
        RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {

        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // Only the row holding the player matters; clearing playPosition lets that same row be
            // played again when it is reattached.
            if (nowPlayViewHolder?.get()?.itemView == view) {
                playerView?.let { nowPlayViewHolder?.get()?.unBindPlayerAndReset(it) }
                videoPlayer?.stop()
                playPosition = RecyclerView.NO_POSITION
            }
        }
    }


    private inner class ExoPlayerListener : Player.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when(playbackState) {
                //caching
                Player.STATE_BUFFERING->{
                    // While buffering, the spinner and thumbnail cover the row; once ready, both
                    // are hidden to show the video.
                    this@ForumPlayVideo.nowPlayViewHolder?.get()?.apply {
                        setProgressBarVisibility(isVisible = true)
                        setThumbnailVisibility(isVisible = true)
                    }
                }
                //start playing
                Player.STATE_READY->{
                    this@ForumPlayVideo.nowPlayViewHolder?.get()?.apply {
                        setProgressBarVisibility(isVisible = false)
                        setThumbnailVisibility(isVisible = false)
                    }
                }
                //end
                Player.STATE_ENDED->{
                    // With playWhenReady still true, seeking back to the start after the end
                    // replays the clip, so videos loop.
                    videoPlayer?.seekTo(0)
                }
            }
        }


        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // On a failed load the spinner is hidden and the thumbnail stays, and the position is
            // cleared so the row can be tried again on the next detection.
            this@ForumPlayVideo.nowPlayViewHolder?.get()?.apply {
                setProgressBarVisibility(isVisible = false)
                setThumbnailVisibility(isVisible = true)
            }
            playPosition = RecyclerView.NO_POSITION
            // Errors that are not ExoPlaybackException end here, after the spinner and thumbnail
            // have been reset.
            val errorType = error as? ExoPlaybackException ?: return
            when (errorType.type) {
                ExoPlaybackException.TYPE_SOURCE -> {
                    val sourceException =
                        errorType.cause as? HttpDataSource.HttpDataSourceException
                    val isInvalidResponseCodeException =
                        sourceException is HttpDataSource.InvalidResponseCodeException
                }
            }
        }
    }
}
