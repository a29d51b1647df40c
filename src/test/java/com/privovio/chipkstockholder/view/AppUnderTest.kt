package com.privovio.chipkstockholder.view

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.room.RoomDatabase
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.WelcomeViewModel
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The program's Koin graph as ChipKLiteApplication starts it, pointed at the
 * stand-in server with a guest signed in and the member profile fetched, as after the app's login.
 */
class AppUnderTest {
    val server = StubServer().start()
    /** The graph ChipKLiteApplication started (HostTestRunner boots the app as a device does). */
    val koin = GlobalContext.get()
    val setting: Setting = koin.get(BACKEND2_SETTING)
    val memberId: Long

    init {
        // The test device has no Play services: a bind to its advertising-id service (the Facebook SDK's,
        // e.g. in the deferred app-link lookup) is refused at once instead of waiting for an answer forever.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        server.pointAt(setting)
        koin.get<AppPreferences>().chipKServerTemplate = server.url
        server.pointApp(koin.get())
        memberId = server.signInGuest(setting).memberId
        // what the app's login does once a member is in (ChipKStockHolderDealLoginSuccess)
        if (!UserScopeControl.hasScope()) UserScopeControl.createScope()
        // the remote config (its defaults) as the welcome page loads it at start
        val welcome = koin.get<WelcomeViewModel>()
        welcome.fetchAndActivate()
        waitFor("the remote config") { welcome.error.value?.let { throw it }; welcome.appConfig.value }
    }

    /** Gives the member [nickname] on the server and loads the profile as the app does after login. */
    fun profileNamed(nickname: String) {
        server.community.profile(memberId).nickname = nickname
        runBlocking { koin.get<MemberProfileCache>().update(MemberProfileCache.Update.MemberProfile).getOrThrow() }
    }

    /** A plain activity (the app's theme) showing [fragment]; MainActivity is its host in the app. */
    fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    fun <F : Fragment> host(fragment: F): F {
        activity().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    fun shutdown() {
        stopKoin()
        server.shutdown()
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Closes the database once it is open: closing it while a worker opens it deadlocks Room. */
fun RoomDatabase.closeOnceOpen() {
    openHelper.writableDatabase
    close()
}

fun <T> waitFor(what: String, timeoutMs: Long = 20_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idle()
        value()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Lays [view] out on a 1080×1920 screen, so a list holds the rows that fit. */
fun layOutOnPhoneScreen(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 1920)
}

fun visibleTexts(root: View): List<String> = mutableListOf<String>().also { collect(root, it) }

fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

private fun collect(view: View, out: MutableList<String>) {
    if (!view.isShown) return
    if (view is TextView && !view.text.isNullOrBlank()) out += view.text.toString()
    if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), out) }
}

/**
 * Taps [control] as a user can: it shows, is at least 24dp each way (a worded one: 16dp high), and shows
 * a word or art, or (an empty touch area) lies over a label or icon that does. A scroll that holds it
 * brings it in first; then its middle lies on the screen, and the topmost view there that takes touches
 * is the control or lies inside it. A control that listens on touches alone gets a finger down and up.
 */
fun tap(control: View) {
    idle()
    val name = nameOf(control)
    val dp = control.resources.displayMetrics.density
    assertTrue("$name is not shown", control.isShown)
    val minHeight = if (control is TextView && showsWordOrArt(control)) 16 else 24
    assertTrue("$name is ${control.width / dp}×${control.height / dp}dp", control.width >= 24 * dp && control.height >= minHeight * dp)
    assertTrue("$name shows no word or art", showsWordOrArt(control) || liesOverWordOrArt(control))
    control.requestRectangleOnScreen(Rect(0, 0, control.width, control.height), true)
    idle()
    val (x, y) = middleOf(control)
    val screen = control.rootView
    assertTrue("$name's middle ($x, $y) is off the ${screen.width}×${screen.height} screen", x in 0 until screen.width && y in 0 until screen.height)
    val top = topmostTouchable(screen, x, y)
    assertTrue("$name lies under ${top?.let(::nameOf)}",
        generateSequence(top) { it.parent as? View }.any { it === control })
    if (control.hasOnClickListeners() || !hasTouchListener(control)) control.performClick()
    else for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, control.width / 2f, control.height / 2f, 0))
}

private fun nameOf(view: View) = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.toString())

/** [view]'s middle in its window. */
private fun middleOf(view: View): List<Int> =
    IntArray(2).also { view.getLocationInWindow(it) }.let { listOf(it[0] + view.width / 2, it[1] + view.height / 2) }

/** The last view in drawing order (children by z, then in order) over ([x], [y]) that takes touches. */
private fun topmostTouchable(view: View, x: Int, y: Int): View? {
    if (view.visibility != View.VISIBLE) return null
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    if (x !in at[0] until at[0] + view.width || y !in at[1] until at[1] + view.height) return null
    val children = if (view is ViewGroup) (0 until view.childCount).map { view.getChildAt(it) }.sortedBy { it.z } else emptyList()
    return children.reversed().firstNotNullOfOrNull { topmostTouchable(it, x, y) }
        ?: view.takeIf { it.isClickable || it.isLongClickable || it.hasOnClickListeners() || hasTouchListener(it) }
}

private fun hasTouchListener(view: View): Boolean {
    val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view) ?: return false
    return info.javaClass.getDeclaredField("mOnTouchListener").apply { isAccessible = true }.get(info) != null
}

private fun showsWordOrArt(view: View) =
    view is TextView && !view.text.isNullOrBlank() || view is ImageView && view.drawable != null

private fun liesOverWordOrArt(area: View): Boolean {
    val at = IntArray(2).also { area.getLocationInWindow(it) }
    fun isUnder(view: View): Boolean {
        if (!view.isShown) return false
        if (view !== area && showsWordOrArt(view)) {
            val (x, y) = middleOf(view)
            if (x in at[0]..at[0] + area.width && y in at[1]..at[1] + area.height) return true
        }
        return view is ViewGroup && (0 until view.childCount).any { isUnder(view.getChildAt(it)) }
    }
    return isUnder(area.rootView)
}
