/*
 * Checks how StorageManager and CameraManager route activity results to a registered callback, and
 * how the camera's photo files and their database records are removed. A Recorder implements both
 * callback interfaces and logs every call as a string, so each test compares the whole sequence at
 * once. The camera test seeds the CommunityDatabase path table with two cache files and starts a
 * capture that must record a third. It then calls clearCachePhoto and expects one WorkManager
 * request per record, tagged with PhotoTempFileRemoveWorker's class name. Because nothing runs
 * those requests by itself, runEnqueued runs each worker directly with its stored input, after
 * which no record and no file may remain.
 */
package com.privovio.community.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.privovio.chipkstockholder.view.closeOnceOpen
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ApplicationProvider
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.photo.PhotoPath
import com.privovio.community.utils.camara.CameraManager
import com.privovio.community.utils.camara.ICameraOnResult
import com.privovio.community.utils.camara.PhotoTempFileRemoveWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executor
import com.privovio.community.utils.storage.IStorageOnResult
import com.privovio.community.utils.storage.StorageManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Picking a photo and the camera's photo files: which results reach the screen, and the files' clean-up. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class PhotoPickAndCameraTest {

    /**
     * A new app per test method; tearDown closes its database and shuts it down.
     */
    private val app = AppUnderTest()

    @After
    fun tearDown() {
        app.koin.get<CommunityDatabase>().closeOnceOpen()
        app.shutdown()
    }

    /** Room refuses the main thread. */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Runs the enqueued request [id] as WorkManager would, with its input (the tests' WorkManager runs nothing by itself). */
    private fun runEnqueued(id: UUID): ListenableWorker.Result {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Reads the request's WorkSpec from WorkManagerImpl's own database by id, on an IO thread
        // through io; the !! fails the test if no request has that id.
        val input: Data = io { WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().getWorkSpec(id.toString())!!.input }
        // Runs every task on the calling thread, so the worker and its task executor finish inside
        // the doWork call.
        val direct = Executor { it.run() }
        // Only the input matters here: the id is random, tags are empty, attempt and generation
        // are 0, and the progress and foreground updaters throw, so a worker trying either would
        // fail the test.
        val parameters = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
        )
        // The worker is built and run directly on an IO thread, and its Result goes back to the
        // caller.
        return io { PhotoTempFileRemoveWorker(context, parameters).doWork() }
    }

    /**
     * One instance can be registered with both the picker and the camera; onError keeps only the
     * code, not the throwable.
     */
    private class Recorder : IStorageOnResult, ICameraOnResult {
        val calls = mutableListOf<String>()
        override fun onSuccess(uri: Uri) { calls += "success $uri" }
        override fun onCancel() { calls += "cancel" }
        override fun onError(errorCode: Int, throwable: Throwable?) { calls += "error $errorCode" }
    }

    @Test
    fun onlyThePickersOwnResultsReachTheScreen() {
        val recorder = Recorder()
        val storage = StorageManager.getInstance()
        storage.registerCallback(recorder)
        val picked = Uri.parse("content://media/external/images/media/7")
        // Ignored by the storage manager: it produces no entry in calls.
        storage.onActivityResult(1011, Activity.RESULT_OK, Intent().setData(picked)) // the camera's code
        storage.onActivityResult(1010, Activity.RESULT_OK, null) // no data: dropped
        // An OK result with data yields onSuccess with that Uri.
        storage.onActivityResult(1010, Activity.RESULT_OK, Intent().setData(picked))
        // RESULT_CANCELED yields onCancel.
        storage.onActivityResult(1010, Activity.RESULT_CANCELED, null)
        // A result code that is neither OK nor CANCELED yields onError carrying that same code,
        // recorded as "error 5".
        storage.onActivityResult(1010, 5, null)
        // Five results went in and three callbacks came out, in order: the other request code and
        // the OK result with no data produced nothing.
        assertEquals(listOf("success $picked", "cancel", "error 5"), recorder.calls)

        // Registering null detaches the recorder; the next result is then delivered to no one, and
        // nothing throws.
        storage.registerCallback(null)
        storage.onActivityResult(1010, Activity.RESULT_CANCELED, null)
        assertEquals(3, recorder.calls.size)
    }

    @Test
    fun theCamerasPhotoFilesAreRemovedWithTheirRecords() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The path table of the same Koin-held database that tearDown closes.
        val dao = app.koin.get<CommunityDatabase>().pathDao()
        // Two three-byte files, JPEG_1.jpg and JPEG_2.jpg, in the cache dir.
        val files = (1..2).map { File(context.cacheDir, "JPEG_$it.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) } }
        // Each file gets a PhotoPath record with its absolute path; these are records
        // clearCachePhoto must clear along with the files.
        io { files.forEach { dao.insertPath(PhotoPath(path = it.absolutePath)) } }

        val camera = app.koin.get<CameraManager>()
        val recorder = Recorder()
        camera.registerCallback(recorder)
        // The camera reports RESULT_CANCELED on its own request code as onCancel.
        camera.onActivityResult(1011, Activity.RESULT_CANCELED, null)
        camera.onActivityResult(1010, Activity.RESULT_CANCELED, null) // the picker's code
        assertEquals(listOf("cancel"), recorder.calls)

        // taking a picture hands the camera app a content uri of the app's FileProvider for a new, recorded file
        val host = app.activity()
        // Under Robolectric the camera intent is only recorded on the host activity, and
        // shadowOf(host) reads it back next.
        camera.startToTakePicture(host)
        // The Uri the camera app would write the photo to.
        val output = shadowOf(host).nextStartedActivityForResult.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.privovio.chipkstockholder.community.fileprovider", output.authority)
        // The record is written asynchronously, so the wait lasts until the table holds three
        // rows: the two seeded plus the new one.
        val photos = waitFor("the photo's record") { io { dao.queryAll() }.takeIf { it.size == 3 } }
        // The new file is the one not among the seeded files, and it must already exist even
        // though no photo has been taken.
        val taken = photos.map { File(it.path) }.first { it !in files }
        assertTrue(taken.exists())

        // clearCachePhoto only enqueues removal work; the files and records are still there at
        // this point.
        camera.clearCachePhoto()
        val work = WorkManager.getInstance(context)
        // Requests are looked up by the worker's class name as their tag, and the wait lasts until
        // there are three, one per record.
        val requests = waitFor("a removal per file") {
            work.getWorkInfosByTag(PhotoTempFileRemoveWorker::class.java.name).get().takeIf { it.size == 3 }
        }
        // Each request is run once by hand and must return Success.
        requests.forEach { assertTrue(runEnqueued(it.id) is ListenableWorker.Result.Success) }
        assertTrue(io { dao.queryAll() }.isEmpty())
        (files + taken).forEach { assertFalse(it.path, it.exists()) }
    }
}
