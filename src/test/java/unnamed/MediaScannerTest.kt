/*
 * Runs MediaScanner against an in-memory media store served by MediaStoreProvider. One test on one
 * scanner checks which files each scan returns and the progress it reports. It also checks that a
 * scan started while another runs fails through onError, and that resetRunning ends a scan early
 * yet still hands the files found so far to onComplete. The progress, errors and result lists are
 * shared across the calls, so each assertion depends on the calls before it.
 */
package unnamed

import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MediaScanner.*
import unnamed.MediaScanner.MediaType.*

/** 媒体库替身：一张 file 表，images/audio/video 是它按 media_type 的视图 */
class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE file(_id INTEGER, _display_name TEXT, _data TEXT, date_modified INTEGER, _size INTEGER, mime_type TEXT, media_type INTEGER, duration INTEGER, artist TEXT, album TEXT)")
        mapOf("images" to 1, "audio" to 2, "video" to 3).forEach { (v, t) -> db.execSQL("CREATE VIEW $v AS SELECT * FROM file WHERE media_type = $t") }
        // e.pdf and f.xls have media_type 0, so they appear in no view, only in file; b.jpg is the
        // only file over 1000 bytes.
        db.execSQL("INSERT INTO file VALUES (1,'a.jpg','/DCIM/a.jpg',6,100,'image/jpeg',1,0,0,0)," +
            "(2,'b.jpg','/WeiXin/b.jpg',5,5000,'image/jpeg',1,0,0,0),(3,'c.mp4','/Pictures/QQ/c.mp4',4,300,'video/mp4',3,0,0,0)," +
            "(4,'d.mp3','/Music/d.mp3',3,200,'audio/mpeg',2,0,0,0),(5,'e.pdf','/e.pdf',2,50,'application/pdf',0,0,0,0)," +
            "(6,'f.xls','/f.xls',1,60,'application/vnd.ms-excel',0,0,0,0)")
        return true
    }
    // Picks the table by the second path segment: a path external/images/media reads the images
    // view, external/file the whole table.
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        db.query(u.pathSegments[1], p, s, a, null, null, o)
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MediaScannerTest {
    @Test
    fun scansTypesWithProgressAndStops() = runBlocking {
        // Registers the provider under the media authority that MediaStore content URIs use, so
        // the scanner's queries land on these rows.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        val scanner = MediaScanner(RuntimeEnvironment.getApplication())
        val progress = mutableListOf<ScanProgress>()
        val errors = mutableListOf<Exception>()
        val audios = mutableListOf<MediaFile>()
        var result = listOf<MediaFile>()
        // 图片+视频，大小 0..1000；运行中再次调用被拒；AUDIO 经 AllMediaCoroutine
        scanner.getAllMediaWithProgress(setOf(IMAGE, VIDEO), sources = emptySet(), maxSize = 1000,
            onProgress = { progress += it }, onError = { errors += it }, onComplete = {
                result = it
                runBlocking {
                    // Made from inside onComplete; the single IllegalStateException asserted below
                    // is expected to come from this call.
                    scanner.getAllMediaWithProgress(setOf(IMAGE), sources = emptySet(),
                        onProgress = {}, onError = { errors += it }, onComplete = { result = it })
                }
                val job = AllMediaCoroutine(setOf(AUDIO), scanner, audios, emptySet(), 0, 1000,
                    { progress += it }, emptySet()).invokeSuspend(GlobalScope)
                while (job.isActive) shadowOf(Looper.getMainLooper()).idle()
            })
        // b.jpg, at 5000 bytes, is over maxSize 1000; sources follow the paths, /DCIM giving
        // GALLERY and /Pictures/QQ giving QQ.
        assertEquals(listOf("a.jpg IMAGE GALLERY", "c.mp4 VIDEO QQ"), result.map { "${it.name} ${it.mediaType} ${it.source}" })
        assertEquals(listOf(ScanProgress(1, 2), ScanProgress(2, 2), ScanProgress(1, 1)), progress)
        assertEquals(listOf("d.mp3 AUDIO"), audios.map { "${it.name} ${it.mediaType}" })
        assertEquals(listOf(IllegalStateException::class.java), errors.map { it.javaClass })

        scanner.getAllMediaWithProgress(setOf(DOCUMENT), setOf(DocumentType.PDF), emptySet(),
            onProgress = {}, onError = { errors += it }, onComplete = { result = it })
        assertEquals(listOf("e.pdf PDF"), result.map { "${it.name} ${it.documentType}" })
        // No maxSize is passed here, and the 5000-byte b.jpg still comes back as the one /WeiXin
        // file.
        scanner.getAllMediaWithProgress(setOf(IMAGE), sources = setOf(Source.WECHAT),
            onProgress = {}, onError = { errors += it }, onComplete = { result = it })
        assertEquals(listOf("b.jpg WECHAT"), result.map { "${it.name} ${it.source}" })

        // 扫到第一个文档时 resetRunning：下一行即停，已得的图片仍交给 onComplete
        progress.clear()
        scanner.getAllMediaWithProgress(setOf(IMAGE, DOCUMENT), sources = emptySet(),
            onProgress = { progress += it; if (it == ScanProgress(1, 2)) scanner.resetRunning() },
            onError = { errors += it }, onComplete = { result = it })
        assertEquals(ScanProgress(1, 2), progress.last())
        assertEquals(listOf("a.jpg", "b.jpg"), result.map { it.name })
        // Stopping through resetRunning adds no error; the one counted is still the nested call's.
        assertEquals(1, errors.size)
    }
}
