/*
 * Drives the chat's two picture activities under Robolectric, with a Koin graph of the backend and
 * chat modules and a fresh StubServer for each test. The detail test stores a generated PNG on the
 * server, opens PhotoDetailActivity on its URL and polls the main looper until the image view
 * holds a bitmap. It then clicks share and inspects the chooser intent that was started. The
 * preview test opens PhotoPreviewActivity twice with the same Uri and result key, and checks the
 * result each button leaves behind. setUp must run before any activity is built, and tearDown
 * stops Koin so the next setUp can start it again.
 */
package com.privovio.chat

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chat.di.chatModule
import com.privovio.chat.view.photo.detail.PhotoDetailActivity
import com.privovio.chat.view.photo.preview.PhotoPreviewActivity
import com.privovio.integration.R
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The chat's picture screens: the full-screen picture of a message (loaded from the server, shared), the preview before sending. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatPhotoScreensTest {

    /**
     * Created in each setUp and shut down in tearDown, so every test starts with its own server.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        // startKoin refuses to run while another Koin context is active, which is why tearDown
        // calls stopKoin before the next test.
        startKoin { modules(backendServicesModule, chatModule) }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Encodes an all-black width×height RGB image as PNG bytes. For example, png(64, 48) gives a
     * 64×48 picture, and the detail test checks that its 4:3 shape survives loading.
     */
    private fun png(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    /**
     * Polls for up to timeoutMs. Each round runs the queued main-looper work, returns the first
     * non-null value and otherwise sleeps 20 ms. On timeout it returns null, so a caller's !!
     * turns a timeout into a NullPointerException.
     */
    private fun <T> waitFor(timeoutMs: Long = 20_000, value: () -> T?): T? {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun detail_showsTheMessagesPictureFromTheServer_andSharesIt() {
        val url = server.storeImage(png(64, 48))
        val intent = PhotoDetailActivity.createIntent(ApplicationProvider.getApplicationContext(), url)
        val activity = Robolectric.buildActivity(PhotoDetailActivity::class.java, intent).setup().get()

        // The cast yields null until a BitmapDrawable is set, so any earlier drawable of another
        // kind keeps the loop polling.
        val drawable = waitFor { activity.binding.photoDetailImageView.drawable as? BitmapDrawable }!!
        // Glide fits the 64x48 picture to the view: the shape stays.
        assertEquals(64.0 / 48, drawable.bitmap.width.toDouble() / drawable.bitmap.height, 0.01)

        activity.binding.shareImageButton.performClick()
        // The share click starts a chooser rather than the send intent itself; the ACTION_SEND
        // intent travels inside the chooser as EXTRA_INTENT.
        val chooser = waitFor { shadowOf(activity).nextStartedActivity }!!
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only the scheme and authority are compared, because the test does not fix the file's
        // path under the provider.
        assertEquals("content://com.privovio.chipkstockholder.chat.fileprovider", "${stream.scheme}://${stream.authority}")
    }

    @Test
    fun preview_sendAnswersTheUriUnderTheCallersKey_backAnswersNothing() {
        val uri = Uri.parse("content://media/external/images/media/7")
        val context = ApplicationProvider.getApplicationContext<Application>()

        // Both activities are built with the same Uri and key, so the two runs differ only in the
        // button pressed.
        val sent = Robolectric.buildActivity(PhotoPreviewActivity::class.java, PhotoPreviewActivity.createIntent(context, uri, "picked")).setup().get()
        sent.findViewById<android.view.View>(R.id.send_image_button).performClick()
        assertTrue(sent.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sent).resultCode)
        // The result intent carries the Uri under the key passed to createIntent, here "picked",
        // not under a fixed extra name.
        assertEquals(uri, shadowOf(sent).resultIntent.getParcelableExtra<Uri>("picked"))

        val back = Robolectric.buildActivity(PhotoPreviewActivity::class.java, PhotoPreviewActivity.createIntent(context, uri, "picked")).setup().get()
        back.findViewById<android.view.View>(R.id.back_imageButton).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
        // The ?. lets a back press leave no result intent at all; null still passes assertNull.
        assertNull(shadowOf(back).resultIntent?.getParcelableExtra<Uri>("picked"))
    }
}
