/*
 * Drives NewPostViewModel, taken from the AppUnderTest's Koin container, through writing and
 * sending forum posts, then checks the server's records and the view model's own state. Each test
 * gets a fresh AppUnderTest, and tearDown closes the CommunityDatabase before shutting the app
 * down. The member test makes the account a non-guest and gives it a nickname before the view
 * model is built. It then waits for that name, sends text, a stock label and a generated PNG, and
 * compares the stored article with the returned post. The guest test expects a refusal and an
 * unchanged article count, and the last test checks without sending when a draft counts as
 * postable.
 */
package com.privovio.community.page.newpost

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.closeOnceOpen
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.community.di.COMMUNITY_NEW_POST_VIEWMODEL
import com.privovio.community.source.CommunityError
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.variable.forum.post.head.BullBear
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Writing a post of the club forum and sending it to the stand-in server's mobile forum. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class NewPostTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own app, server
     * and database.
     */
    private val app = AppUnderTest()

    @After
    fun tearDown() {
        app.koin.get<CommunityDatabase>().closeOnceOpen()
        app.shutdown()
    }

    /**
     * Each call asks Koin for the COMMUNITY_NEW_POST_VIEWMODEL binding; the tests call it once and
     * keep that instance, because results are read back from the same object.
     */
    private fun viewModel(): NewPostViewModel = app.koin.get(COMMUNITY_NEW_POST_VIEWMODEL)

    /**
     * Writes a real 64x48 solid blue PNG into the app's cache dir and returns its file: Uri, so
     * the upload has an actual image to read; each call overwrites the same picked.png.
     */
    private fun pickedPhoto(): Uri {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val file = File(context.cacheDir, "picked.png")
        file.outputStream().use {
            // PNG is lossless, so the quality argument of 100 is ignored by Bitmap.compress.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return Uri.fromFile(file)
    }

    @Test
    fun aMembersPostWithLabelAndPhotoReachesTheServerUnderItsName() {
        app.server.accounts.account(app.memberId)!!.isGuest = false
        app.server.community.profile(app.memberId).nickname = "小明"
        val model = viewModel()
        // takeIf turns a still-empty name into null, which keeps waitFor waiting until the profile
        // with the nickname has loaded.
        waitFor("the member's name") { model.getUser().author.displayName.takeIf { it.isNotEmpty() } }

        model.onTextChange("台積電法說會後看好")
        model.addLabelStock(StockTag("2330", "台積電", BullBear.BULL))
        // The Uri is wrapped in Result.success as a picker result; the failure branch is covered
        // in the third test.
        model.uploadImage(Result.success(pickedPhoto()))
        model.sendNewPost()

        // The cast fails the test if the result is anything other than NewPostSendResult.Success.
        val sent = waitFor("the send result") { model.sendResult.value } as NewPostSendResult.Success
        // single requires exactly one stored article with the id handed back in the result.
        val article = app.server.community.articles.single { it.id == sent.data.id }
        assertEquals("台積電法說會後看好", article.content)
        assertEquals(app.memberId, article.authorId)
        assertEquals(mapOf("2330" to 1), article.bullOrBear)
        // the photo went up as a JPEG (the compressed copy)
        val uploaded = app.server.image(article.image!!.substringAfterLast('/'))!!
        // Each byte is masked with 0xFF so signed Kotlin bytes compare as values from 0 to 255.
        assertEquals(listOf(0xFF, 0xD8), uploaded.take(2).map { it.toInt() and 0xFF })
        // The post handed back to the forum carries the header and the compressed photo that was sent.
        assertEquals("小明", sent.data.header.author.displayName)
        assertEquals("台積電法說會後看好", sent.data.message.content)
        // The path in the returned image's Uri must name a file that still exists on disk after
        // the send.
        assertTrue(File(sent.data.message.images!!.single().filePath!!.path!!).exists())
    }

    @Test
    fun aGuestsPostIsRefusedAndNothingIsPosted() {
        // Counted before the view model is made, so any article the refused send created would
        // show up as a larger size.
        val before = app.server.community.articles.size
        val model = viewModel()
        model.onTextChange("訪客也想發文")
        // The account is left as AppUnderTest set it up; no guest flag is changed in this test.
        model.sendNewPost()

        assertEquals(NewPostSendResult.Failure, waitFor("the send result") { model.sendResult.value })
        // The refusal is exposed separately on sendError as a ServerException, and its code must
        // be -1.
        val error = model.sendError.value as ServerException
        assertEquals(-1, error.code)
        assertEquals(before, app.server.community.articles.size)
    }

    @Test
    fun labelsPhotosAndTextMakeThePostWorthKeeping() {
        val model = viewModel()
        // The lambda reads newPostPage.value again on every call, so each assertion sees the page
        // after the latest change, not a snapshot.
        val page = { model.newPostPage.value!! }
        // A fresh draft with no text, label or photo is not postable.
        assertFalse(page().newPost.isAvailablePost())

        // Whitespace-only text.
        model.onTextChange("   ")
        assertFalse("blank text alone is nothing", page().newPost.isAvailablePost())

        // A stock is labelled once; labelling it again replaces its view, and removing it clears it.
        model.addLabelStock(StockTag("2330", "台積電", BullBear.BULL))
        // Same stock id with the opposite view; the check below expects a single tag that now
        // reads BEAR.
        model.addLabelStock(StockTag("2330", "台積電", BullBear.BEAR))
        assertEquals(listOf(BullBear.BEAR), page().header.stockTags!!.map { it.bullBear })
        // The header's tags and the draft's mentionTags must be equal lists.
        assertEquals(page().header.stockTags, page().newPost.mentionTags)
        assertEquals(true, model.closeLabelStock.value)
        // The label alone makes the draft postable, even though the text is still blank.
        assertTrue(page().newPost.isAvailablePost())
        // The tag passed here carries no bull or bear argument, yet the BEAR label is still
        // removed, as the next assertion shows.
        model.cancelLabelStock(StockTag("2330", "台積電"))
        assertFalse(page().newPost.isAvailablePost())

        // A cancelled or failed pick leaves the post as it is; a picked photo replaces the one before.
        model.uploadImage(Result.failure(CommunityError(CommunityError.Code.CANCEL, CommunityError.API.PICK_IMAGE, null)))
        // Either a null or an empty image list is accepted after the cancelled pick.
        assertTrue(page().newPost.images.isNullOrEmpty())
        val first = Uri.parse("file:///photos/1.jpg")
        val second = Uri.parse("file:///photos/2.jpg")
        model.uploadImage(Result.success(first))
        model.uploadImage(Result.success(second))
        // Only the second Uri remains, so a new pick replaces the earlier photo rather than adding
        // to it.
        assertEquals(listOf(second), page().newPost.images!!.map { it.filePath })
        // Passes back the very image object the page holds.
        model.cancelUploadImage(page().newPost.images!!.single())
        // After removal the list is empty rather than null, and with blank text and no label the
        // draft is no longer postable.
        assertTrue(page().newPost.images!!.isEmpty())
        assertFalse(page().newPost.isAvailablePost())
    }
}
