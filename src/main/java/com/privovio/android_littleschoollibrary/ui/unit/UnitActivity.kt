/*
 * Shows one course unit's HTML in a WebView inside a scroll view, tracks how far the user has
 * read, and reports progress and reading time. onCreate reads the UnitActivityInfo parcelable from
 * the launch Intent, asks the view model to load the unit, wraps the content in an HTML page and
 * loads it. Scrolling is turned into a percentage that drives one-shot analytics events, the
 * next-unit button and the completion counters. When the page finishes, JavaScript reports the
 * page height to WebAppInterface so that a page shorter than the screen counts as fully read. A
 * Timer runs while the activity is resumed to count seconds, which onDestroy logs.
 */
package com.privovio.android_littleschoollibrary.ui.unit

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.privovio.android_littleschoollibrary.event.EventController
import com.privovio.android_littleschoollibrary.ui.course.CourseActivity
import com.privovio.android_littleschoollibrary.utils.LittleSchoolDynamicLinkManager
import com.privovio.integration.R
import com.privovio.integration.databinding.ActivityUnitLittleschoollibraryBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Timer
import java.util.TimerTask

/**
 * Keeps only the binding, the timer and the seconds counter as fields; the launch data is read
 * again from the Intent in each method that needs it.
 */
class UnitActivity : AppCompatActivity() {
    private lateinit var binding: ActivityUnitLittleschoollibraryBinding

    /**
     * Replaced on every resume because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private var timer: Timer = Timer()
    /**
     * Seconds counted while resumed. It is incremented on the timer's own thread, never reset, and
     * read on the main thread in onDestroy.
     */
    private var duration = 0
    private val viewModel: UnitViewModel by viewModel<UnitViewModel>()

    companion object {
        // The callback lives in the companion object, so it is shared across the process and
        // outlives any single activity. Once set, it replaces startNextUnit in the next-unit click
        // handler until it is set again.
        fun setClickNextUnitButtonCallback(callback: ClickNextUnitButtonCallback) {
            clickNextUnitButtonCallback = callback
        }

        /**
         * @param nextCourseId 為 null 或 -1 時以 RESULT_FINISH 結束，否則帶下一單元的 Intent 回傳 RESULT_OK
         */
        fun startNextUnit(context: Context, rootId: Int?, courseId: Int, nextCourseId: Int?, nextCourseName: String?) {

            // Only an Activity can carry a result and be finished, so any other context returns
            // without doing anything.
            if (context !is Activity) return

            // Any missing piece ends the flow with RESULT_FINISH. For example, nextCourseId -1 or
            // a null rootId ends with RESULT_FINISH instead of a next-unit Intent.
            if (nextCourseId == null || nextCourseId == -1 || rootId == null) {
                context.setResult(RESULT_FINISH)
            } else {
                //進到下一個頁面
                context.setResult(
                    Activity.RESULT_OK,
                    CourseActivity.previousUnitIntent(
                        context,
                        rootId = rootId,
                        courseId = courseId,
                        nextCourseId = nextCourseId,
                        nextCourseName = nextCourseName ?: ""
                    )
                )
            }
            // Finishes in both branches, which hands the chosen result back to the caller.
            context.finish()
        }

        private var clickNextUnitButtonCallback: ClickNextUnitButtonCallback? = null

        private const val BUNDLE_KEY = "bundle"
        // The value 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0). This lets the caller
        // tell "course done" apart from "open next unit" and from back navigation.
        private const val RESULT_FINISH = 2

        // Packs every launch value into one UnitActivityInfo parcelable under BUNDLE_KEY.
        // onCreate, WebAppInterface, onDestroy, onBackPressed and share each read it back with the
        // same key.
        fun newIntent(
            context: Context,
            rootId: Int,
            rootName: String,
            rootDomainName: String,
            courseId: Int,
            courseName: String,
            nextCourseId: Int,
            nextCourseName: String,
            isLastUnit: Boolean
        ): Intent {
            val intent = Intent(context, UnitActivity::class.java)
            val unitActivityInfo = UnitActivityInfo(
                rootId, rootName, rootDomainName,
                courseId, courseName, nextCourseId, nextCourseName, isLastUnit
            )

            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_KEY, unitActivityInfo)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUnitLittleschoollibraryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Tool bar
        setSupportActionBar(binding.mineToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = null
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        // Set after setSupportActionBar so it replaces the default up arrow; taps on it go to
        // onSupportNavigateUp.
        binding.mineToolbar.setNavigationIcon(R.drawable.go_back)
        // 取得資料
        val bundle = intent.extras
        // If the extras or the parcelable are missing, every derived value is null or empty, and
        // the content block guarded by courseId is skipped, so nothing loads.
        val unitActivityInfo = bundle?.getParcelable<UnitActivityInfo>(BUNDLE_KEY)
        val rootId = unitActivityInfo?.rootId
        val rootName = unitActivityInfo?.rootName ?: ""
        val courseId = unitActivityInfo?.courseId
        val courseName = unitActivityInfo?.courseName ?: ""
        val nextCourseId = unitActivityInfo?.nextCourseId
        val nextCourseName = unitActivityInfo?.nextCourseName
        val isLastUnit = unitActivityInfo?.isLastUnit
        // Shared by the scroll listener through closure capture. It makes the completion
        // bookkeeping on the scroll path run at most once per activity instance.
        var isFinished = false

        // READ %
        val settings = binding.webView.settings

        // rootId and courseId may be null here; Kotlin's toString on a null value gives the text
        // "null", so the event is still sent.
        EventController.getInstance().logEventViewTopic(
            rootId.toString(), rootName, courseId.toString(), courseName
        )

        settings.loadWithOverviewMode = true
        //不允許滑動，使用scrollview滑動
        binding.webView.setOnTouchListener { v: View?, event: MotionEvent ->
            event.action == MotionEvent.ACTION_MOVE
        }
        binding.webView.isScrollContainer = false
        binding.webView.isVerticalScrollBarEnabled = false
        binding.webView.isHorizontalScrollBarEnabled = false
        settings.setSupportZoom(true)
        // JavaScript must be on for the onPageFinished script that calls back into
        // AndroidFunction.
        settings.javaScriptEnabled = true

        // The name "AndroidFunction" must match the object used in the script injected by
        // onPageFinished.
        binding.webView.addJavascriptInterface(WebAppInterface(), "AndroidFunction")

        // Each flag lets its milestone event fire once per activity instance.
        var topic10Flag = true
        var topic25Flag = true
        var topic50Flag = true
        var topic80Flag = true
        var topic100Flag = true
        fun logReadPercent(readPercent: Float) {
            // when takes only the first matching branch, highest milestone first, so each call
            // logs at most one event. For example, a jump from 0 to 90% logs the 80 event. Later
            // scroll callbacks that stay above 50 then log 50, then 25, then 10, one per callback.
            when {
                readPercent >= 100 && topic100Flag -> {
                    topic100Flag = false
                    EventController.getInstance().logEventScrollTopic100(
                        rootId.toString(),
                        rootName,
                        courseId.toString(),
                        courseName
                    )
                }
                readPercent >= 80 && topic80Flag -> {
                    topic80Flag = false
                    EventController.getInstance().logEventScrollTopic80(
                        rootId.toString(),
                        rootName,
                        courseId.toString(),
                        courseName
                    )
                }
                readPercent >= 50 && topic50Flag -> {
                    topic50Flag = false
                    EventController.getInstance().logEventScrollTopic50(
                        rootId.toString(),
                        rootName,
                        courseId.toString(),
                        courseName
                    )
                }
                readPercent >= 25 && topic25Flag -> {
                    topic25Flag = false
                    EventController.getInstance().logEventScrollTopic25(
                        rootId.toString(),
                        rootName,
                        courseId.toString(),
                        courseName
                    )
                }
                readPercent >= 10 && topic10Flag-> {
                    topic10Flag = false
                    EventController.getInstance().logEventScrollTopic10(
                        rootId.toString(),
                        rootName,
                        courseId.toString(),
                        courseName
                    )
                }
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {
            // Every link the user follows is handed to an external app through ACTION_VIEW.
            // Returning true keeps the WebView on the unit page.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return if (request != null) {
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // If no app can open the link, it is only logged, and true is still
                        // returned, so the page stays put.
                        Log.w("UnitActivity", "No app can open link", e)
                    }
                    true
                } else {
                    false
                }
            }

            // Older string-based overload, with the same behaviour for platforms that call it
            // instead of the request form.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url != null) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.w("UnitActivity", "No app can open link", e)
                    }
                    true
                } else {
                    false
                }
            }

            // The listener is installed when a page starts loading, so each load replaces the
            // previous one. It measures the first child of unitScrollView, which holds the page
            // content.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                //監聽在滾動事件
                binding.unitScrollView.setOnScrollChangeListener { v: View, _, scrollY, _, _ ->
                    val visibleBottom = v.height + scrollY
                    val height = binding.unitScrollView.getChildAt(0).measuredHeight
                        .toFloat()
                    val readPercent = visibleBottom / height * 100
                    logReadPercent(readPercent)
                    // Below 80% the button hides again, so its visibility follows the current
                    // position, while the completion bookkeeping, once done, stays done.
                    if (readPercent >= 80) {
                        binding.unitNextUnitButton.visibility = View.VISIBLE
                        if(!isFinished){
                            isFinished = true
                            // The explicit == false check also skips a null result. The unit is
                            // marked first, then checkWeekDate runs before the weekly count is
                            // read and incremented, then the total is updated.
                            if(courseId != null && viewModel.getCourseIsFinish(courseId) == false) {
                                viewModel.setCourseIsFinish(courseId)
                                viewModel.checkWeekDate()
                                viewModel.setCompletedUnitCountWeek(viewModel.getCompletedUnitCountWeek() + 1)
                                viewModel.setCompletedUnitCountTotal()
                            }
                        }
                    } else {
                        binding.unitNextUnitButton.visibility = View.GONE
                    }
                }
            }

            private fun checkReadState(){
                val scrollY = binding.unitScrollView.scrollY
                val visibleBottom = binding.unitScrollView.height + scrollY
                val height = binding.unitScrollView.getChildAt(0).measuredHeight
                    .toFloat()
                val readPercent = visibleBottom / height * 100
                logReadPercent(readPercent)

                if (readPercent >= 80) {
                    binding.unitNextUnitButton.visibility = View.VISIBLE
                    if(!isFinished){
                        isFinished = true
                        if(courseId != null && viewModel.getCourseIsFinish(courseId) == false) {
                            viewModel.setCourseIsFinish(courseId)
                            viewModel.checkWeekDate()
                            viewModel.setCompletedUnitCountWeek(viewModel.getCompletedUnitCountWeek() + 1)
                            viewModel.setCompletedUnitCountTotal()
                        }
                    }
                } else {
                    binding.unitNextUnitButton.visibility = View.GONE
                }

            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // Passes document.body.scrollHeight in CSS pixels to
                // WebAppInterface.checkReadingCompleted. This is needed because a page that fits
                // on the screen never produces scroll events.
                view.loadUrl("javascript:AndroidFunction.checkReadingCompleted(document.body.scrollHeight)")
            }
        }
        // Without a courseId nothing is loaded, and the next-unit button gets no text and no click
        // handler.
        if (courseId != null) {
            // 紀錄點選軸項 按鈕
            rootId?.let {
                // Runs only when both ids are present. It records the last unit opened in this
                // root and sends the reading-duration event that onDestroy later ends.
                viewModel.setRootLastClickUnit(rootId, courseId)
                EventController.getInstance().logEventFlurryReadDuration(
                    rootId.toString(), rootName, courseId.toString(), courseName
                )
            }
            viewModel.readUnitJson(this, courseId)
            // Each emission of unitData rebuilds the page and reloads the WebView, which also
            // reinstalls the scroll listener through onPageStarted.
            viewModel.unitData.observe(this) { pojo ->
                val unitHtml = "<html><header>" +
                        "<link rel=\"stylesheet\" href=\"file:///android_asset/first.css\" type=\"text/css\">" +
                        "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\">" +
                        "</header>${pojo.courseDetail.courseContent}</body></html>"
                var httpsUnitHtml = unitHtml.replace("src=\"//www", "src=\"https://www")

                binding.webView.loadDataWithBaseURL(
                    "", httpsUnitHtml,
                    "text/html; charset=utf-8", "UTF-8", null
                )
            }

            // No next unit name gives the return-to-map label. Otherwise isLastUnit picks between
            // the unfinished-unit and next-unit labels, each followed by the name.
            binding.unitNextUnitButton.text = if (nextCourseName.isNullOrEmpty()) {
                "已完成本課程，返回學習地圖"
            } else {
                if (isLastUnit == true) {
                    "看未完成單元：$nextCourseName"
                } else {
                    "看下一單元：$nextCourseName"
                }
            }

            // The button only becomes visible after 80% is read, or when the page fits the screen.
            binding.unitNextUnitButton.setOnClickListener {
                EventController.getInstance().logEventClickNexttopic(
                    rootId.toString(), rootName, courseId.toString(), courseName
                )
                    // A registered callback takes over navigation entirely; without one,
                    // startNextUnit sets the result and finishes.
                    if (clickNextUnitButtonCallback != null) {
                        clickNextUnitButtonCallback?.doSomething(
                            activity = this,
                            rootId = rootId,
                            courseId = courseId,
                            nextCourseId = nextCourseId,
                            nextCourseName = nextCourseName
                        )
                    } else {
                        startNextUnit(
                            context = this,
                            rootId = rootId,
                            courseId = courseId,
                            nextCourseId = nextCourseId,
                            nextCourseName = nextCourseName
                        )
                    }
            }
        }
    }

    /**
     * web view 的 Javascript Interface
     */
    inner class WebAppInterface {

        /**
         * Called from JavaScript on a WebView thread rather than the main thread, which is why the
         * button change is posted with runOnUiThread. The CSS height is multiplied by density to
         * compare it with the scroll view in device pixels. For example, 500 CSS px at density 2.0
         * gives 1000 px, which fits a 1200 px scroll view.
         */
        @JavascriptInterface
        fun checkReadingCompleted(scrollHeight: Float) {
            val density = resources.displayMetrics.density
            val convertPixel = scrollHeight * density
            val bundle = intent.extras
            val unitActivityInfo = bundle?.getParcelable<UnitActivityInfo>(BUNDLE_KEY)

            // When the content fits, all five milestone events are logged together, independently
            // of the topic flags used by the scroll listener.
            if (convertPixel <= binding.unitScrollView.height && unitActivityInfo != null) {
                EventController.getInstance().logEventScrollTopic10(unitActivityInfo.rootId.toString(), unitActivityInfo.rootName, unitActivityInfo.courseId.toString(), unitActivityInfo.courseName)
                EventController.getInstance().logEventScrollTopic25(unitActivityInfo.rootId.toString(), unitActivityInfo.rootName, unitActivityInfo.courseId.toString(), unitActivityInfo.courseName)
                EventController.getInstance().logEventScrollTopic50(unitActivityInfo.rootId.toString(), unitActivityInfo.rootName, unitActivityInfo.courseId.toString(), unitActivityInfo.courseName)
                EventController.getInstance().logEventScrollTopic80(unitActivityInfo.rootId.toString(), unitActivityInfo.rootName, unitActivityInfo.courseId.toString(), unitActivityInfo.courseName)
                EventController.getInstance().logEventScrollTopic100(unitActivityInfo.rootId.toString(), unitActivityInfo.rootName, unitActivityInfo.courseId.toString(), unitActivityInfo.courseName)
                // Does not touch isFinished; repeat counting here is guarded only by
                // getCourseIsFinish.
                if(viewModel.getCourseIsFinish(unitActivityInfo.courseId) == false) {
                    viewModel.setCourseIsFinish(unitActivityInfo.courseId)
                    viewModel.checkWeekDate()
                    viewModel.setCompletedUnitCountWeek(viewModel.getCompletedUnitCountWeek() + 1)
                    viewModel.setCompletedUnitCountTotal()
                }
                runOnUiThread {
                    binding.unitNextUnitButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Stops counting while the activity is not in the foreground; duration keeps its value for the
     * next resume.
     */
    override fun onPause() {
        pauseDurationTime()
        super.onPause()
    }

    /**
     * Starts or restarts counting each time the activity returns to the foreground.
     */
    override fun onResume() {
        addDurationTime()
        super.onResume()
    }

    override fun onDestroy() {
        // Closes the reading-duration event opened in onCreate, then reports the total seconds
        // collected across all resumes.
        EventController.getInstance().logEventFlurryReadDurationEnd()
        val bundle = intent.extras
        val unitActivityInfo = bundle?.getParcelable<UnitActivityInfo>(BUNDLE_KEY)
        unitActivityInfo?.let {
            EventController.getInstance().logEventReadDuration(
                unitActivityInfo.rootId.toString(),
                unitActivityInfo.rootName,
                unitActivityInfo.courseId.toString(),
                unitActivityInfo.courseName,
                duration.toString()
            )
        }
        super.onDestroy()
    }

    /**
     * Returns RESULT_CANCELED with the rootId under "rootId", so the caller can tell back
     * navigation apart from RESULT_OK and RESULT_FINISH.
     */
    override fun onBackPressed() {
        val bundle = intent.extras
        val unitActivityInfo = bundle?.getParcelable<UnitActivityInfo>(BUNDLE_KEY)
        unitActivityInfo?.let {
            EventController.getInstance().logEventClickTopicPreviousPage(
                unitActivityInfo.rootId.toString(),
                unitActivityInfo.rootName,
                unitActivityInfo.courseId.toString(),
                unitActivityInfo.courseName
            )
            val intent = Intent().apply {
                putExtra("rootId", unitActivityInfo.rootId)
            }
            setResult(Activity.RESULT_CANCELED, intent)
            super.onBackPressed()
        }
    }

    /**
     * The toolbar up arrow goes through the same path as back, with the same event and result.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_unit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The share action is handled here and still falls through to the superclass call.
            R.id.share_action -> {
                share()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Logs the share event, then asks LittleSchoolDynamicLinkManager to build a share link from
     * the root's domain name, the course id and the course name.
     */
    private fun share() {
        intent.extras?.let {
            val unitActivityInfo = it.getParcelable<UnitActivityInfo>(BUNDLE_KEY)
            unitActivityInfo?.let { activityInfo ->
                val domainName = activityInfo.rootDomainName
                val courseId = activityInfo.courseId
                val courseName = activityInfo.courseName
                EventController.getInstance().logEventClickTopicShare(
                    activityInfo.rootId.toString(),
                    activityInfo.rootName,
                    courseId.toString(),
                    courseName
                )
                LittleSchoolDynamicLinkManager.getInstance().createShareUnitDynamicLink(
                    this,
                    domainName,
                    courseId,
                    courseName
                )
            }
        }
    }

    /**
     * Cancelling first prevents two timers counting at once. The first tick comes one second after
     * resuming, then every second, so a visit shorter than one second adds nothing.
     */
    private fun addDurationTime() {
        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                duration += 1
                Log.i("unitDuration", duration.toString())
            }
        }, 1000, 1000)
    }

    /**
     * A cancelled timer cannot be reused, which is why addDurationTime creates a new one.
     */
    private fun pauseDurationTime() {
        timer.cancel()
    }
}
