/*
 * Queries the MediaStore external audio collection for files whose size falls within the given
 * bounds, newest first, and turns each row into a MediaFile marked AUDIO with a source classified
 * from its path. Rows are read one at a time, and after each one the progress callback runs on the
 * main thread with the count so far and the cursor total. A stopped scanner ends the read early,
 * and any non-cancellation error is printed, so whatever was gathered up to that point becomes the
 * result.
 */
package unnamed

import android.content.ContentUris
import android.provider.MediaStore.Audio
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.MediaScanner.*
import unnamed.MediaScanner.Companion.classifySourceOf
import unnamed.MediaScanner.Companion.getContext
import unnamed.MediaScanner.Companion.isRunningOf

class AudioScanCoroutine(
    private val minSize: Long,
    private val maxSize: Long,
    private val scanner: MediaScanner,
    private val progressCallback: (ScanProgress) -> Unit
) {
    suspend fun invokeSuspend(): List<MediaFile> {
        val audios = mutableListOf<MediaFile>()
        var total = 0
        var current = 0

        try {
            val context = getContext(scanner)
            val collection = Audio.Media.EXTERNAL_CONTENT_URI
            
            val projection = arrayOf(
                Audio.Media._ID,
                Audio.Media.DISPLAY_NAME,
                Audio.Media.DATE_MODIFIED,
                Audio.Media.SIZE,
                Audio.Media.DURATION,
                Audio.Media.DATA,
                Audio.Media.MIME_TYPE,
                Audio.Media.ARTIST,
                Audio.Media.ALBUM
            )

            // Both bounds are inclusive: with minSize 100 and maxSize 500, files of exactly 100
            // and exactly 500 bytes both match.
            val selection = "${Audio.Media.SIZE} >= ? AND ${Audio.Media.SIZE} <= ?"
            val selectionArgs = arrayOf(minSize.toString(), maxSize.toString())
            val sortOrder = "${Audio.Media.DATE_MODIFIED} DESC"

            context.contentResolver.query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )?.use { cursor ->
                total = cursor.count
                // If a column is absent this throws, and the generic catch below then returns the
                // list as gathered so far, which is empty at this point.
                val idColumn = cursor.getColumnIndexOrThrow(Audio.Media._ID)
                val nameColumn = cursor.getColumnIndexOrThrow(Audio.Media.DISPLAY_NAME)
                val dateColumn = cursor.getColumnIndexOrThrow(Audio.Media.DATE_MODIFIED)
                val sizeColumn = cursor.getColumnIndexOrThrow(Audio.Media.SIZE)
                val durationColumn = cursor.getColumnIndexOrThrow(Audio.Media.DURATION)
                val pathColumn = cursor.getColumnIndexOrThrow(Audio.Media.DATA)
                val mimeTypeColumn = cursor.getColumnIndexOrThrow(Audio.Media.MIME_TYPE)
                val artistColumn = cursor.getColumnIndexOrThrow(Audio.Media.ARTIST)
                val albumColumn = cursor.getColumnIndexOrThrow(Audio.Media.ALBUM)

                while (cursor.moveToNext()) {
                    // Stop early when the scan has been cancelled
                    if (!isRunningOf(scanner)) return@use
                    
                    current++
                    
                    val id = cursor.getLong(idColumn)
                    val name = cursor.getString(nameColumn)
                    // MediaStore keeps this value in seconds; multiplying by 1000 gives
                    // milliseconds, so 5 becomes 5000.
                    val dateModified = cursor.getLong(dateColumn) * 1000
                    val size = cursor.getLong(sizeColumn)
                    val duration = cursor.getLong(durationColumn)
                    val path = cursor.getString(pathColumn)
                    val mimeType = cursor.getString(mimeTypeColumn)
                    val artist = cursor.getString(artistColumn)
                    val album = cursor.getString(albumColumn)
                    
                    val contentUri = ContentUris.withAppendedId(
                        Audio.Media.EXTERNAL_CONTENT_URI,
                        id
                    )

                    val mediaFile = MediaFile(
                        id = id,
                        name = name,
                        path = path,
                        uri = contentUri,
                        date = dateModified,
                        size = size,
                        duration = duration,
                        artist = artist,
                        album = album,
                        mimeType = mimeType,
                        mediaType = MediaType.AUDIO,
                        source = classifySourceOf(scanner, path)
                    )

                    audios.add(mediaFile)
                    
                    // The callback runs on Main once per row; with 3 matching rows it receives
                    // (1,3), (2,3) and (3,3).
                    withContext(Dispatchers.Main) {
                        progressCallback(ScanProgress(current, total))
                    }
                }
                cursor.close()
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being swallowed by the
            // generic catch below.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If the query returns null, no rows are read, the callback never runs and an empty list
        // is returned.
        return audios
    }
}
