/*
 * Finds images, videos and office or PDF documents through the MediaStore content provider and
 * returns them as MediaFile lists. getAllMediaWithProgress is the entry point: it marks the
 * scanner as running, then picks one or two private query routines based on the requested media
 * types, and forwards per-row progress to the caller. Each routine runs on Dispatchers.IO, turns
 * every cursor row into a MediaFile with toMediaFile, and then sets its source with classifyPath.
 * The volatile running flag is shared with resetRunning, and the progress callbacks check it so
 * that a scan can be stopped between rows.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class MediaScanner(private val context: Context) {


    companion object {
        /**
         * Matching lowercases both the path and each entry, so "/WeiXin/" and "/weixin/" match the
         * same paths.
         */
        private val wechatPaths = listOf("/Tencent/WeiXin/", "/WeiXin/", "/weixin/")
        private val qqPaths = listOf(
            "/Tencent/QQ_Images/", "/Tencent/QQfile_recv/",
            "/Pictures/QQ/", "/tencent/qq"
        )
        private val galleryPaths = listOf("/DCIM/", "/Pictures/", "/Camera/")

        /**
         * No method shown in this class reads this list.
         */
        private val cachePaths =
            listOf("/Android/data", "/Android/obb", "/.thumbnails", "/.cache")

        private val wordMimeTypes = setOf("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        private val excelMimeTypes = setOf("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        private val pptMimeTypes = setOf("application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation")
        private val pdfMimeTypes = setOf("application/pdf")
        /**
         * Holds the union of the four sets, so it is the default filter when the caller asks for
         * no specific document type.
         */
        private val allMimeTypes = wordMimeTypes + excelMimeTypes + pptMimeTypes + pdfMimeTypes

        // 供 AudioScanCoroutine、AllMediaCoroutine 访问私有成员
        internal fun getContext(scanner: MediaScanner) = scanner.context
        /**
         * These accessors give other classes in the module access to private state and methods
         * without changing their visibility.
         */
        internal fun isRunningOf(scanner: MediaScanner) = scanner.running
        internal fun classifySourceOf(scanner: MediaScanner, path: String) = scanner.classifyPath(path)
        internal suspend fun scanMediaByTypesOf(scanner: MediaScanner, sources: Set<Source>, minSize: Long, maxSize: Long, progressCallback: (ScanProgress) -> Unit) = scanner.scanMediaByTypes(sources, minSize, maxSize, progressCallback)
        internal suspend fun scanMediaInRangeOf(scanner: MediaScanner, minSize: Long, maxSize: Long, progressCallback: (ScanProgress) -> Unit) = scanner.scanMediaInRange(minSize, maxSize, progressCallback)
    }

    enum class MediaType {
        IMAGE, VIDEO, AUDIO, DOCUMENT
    }

    enum class Source {
        WECHAT, QQ, GALLERY, OTHER
    }

    /**
     * Volatile because getAllMediaWithProgress writes the flag, resetRunning may clear it from
     * another thread, and the IO-thread progress callbacks read it.
     */
    @Volatile
    private var running = false
    val isRunning: Boolean get() = running

    /**
     * Writes one placeholder per MIME type, so the argument array must have the same order and
     * count; for two types the result is "_size > 0 AND (mime_type = ? OR mime_type = ?) AND
     * _display_name NOT LIKE '.%'", which also drops empty files and names starting with a dot.
     */
    private fun buildMimeSelection(mimeTypes: Set<String>): String {
        val sb = StringBuilder("_size > 0")
        sb.append(" AND (")
        mimeTypes.forEachIndexed { index, _ ->
            if (index > 0) sb.append(" OR ")
            sb.append("mime_type = ?")
        }
        sb.append(")")
        sb.append(" AND _display_name NOT LIKE '.%'")
        return sb.toString()
    }

    enum class DocumentType {
        WORD, EXCEL, PPT, PDF;
        companion object {
            /**
             * Returns null for any MIME type outside the four known sets; toMediaFile then treats
             * the row as an image.
             */
            fun fromMimeType(mimeType: String): DocumentType? {
                return when {
                    mimeType in wordMimeTypes -> WORD
                    mimeType in excelMimeTypes -> EXCEL
                    mimeType in pptMimeTypes -> PPT
                    mimeType in pdfMimeTypes -> PDF
                    else -> null
                }
            }
        }
    }

    data class MediaFile(
        val id: Long,
        val name: String,
        val path: String,
        val uri: Uri,
        val date: Long,
        val size: Long,
        val width: Int = 0,
        val height: Int = 0,
        val duration: Long = 0L,
        val mimeType: String,
        val mediaType: MediaType,
        val source: Source,
        val artist: String? = null,
        val album: String? = null,
        val documentType: DocumentType? = null,
        var isSelected: Boolean? = false
    )

    data class ScanProgress(
        val scannedCount: Int,
        val totalCount: Int
    ) {
        /**
         * Computed once when the object is built, and truncated; for example, 3 of 8 gives 0.375 *
         * 100 = 37.5, which becomes 37. A total of zero gives 0 instead of dividing by zero.
         */
        val percent: Int = if (totalCount > 0) (scannedCount / totalCount.toFloat() * 100).toInt() else 0
    }


    /**
     * The checks run in a fixed order, so a path that matches more than one group gets the first
     * match: "/DCIM/WeiXin/a.jpg" is WECHAT, not GALLERY, and "/Tencent/QQ_Images/a.jpg" skips
     * WeChat and becomes QQ.
     */
    private fun classifyPath(path: String): Source {
        val lower = path.lowercase()
        return when {
            wechatPaths.any { lower.contains(it.lowercase()) } -> Source.WECHAT
            qqPaths.any { lower.contains(it.lowercase()) } -> Source.QQ
            galleryPaths.any { lower.contains(it.lowercase()) } -> Source.GALLERY
            else -> Source.OTHER
        }
    }

    suspend fun getAllMediaWithProgress(
        mediaTypes: Set<MediaType>,
        documentTypes: Set<DocumentType> = emptySet(),
        sources: Set<Source>,
        minSize: Long = 0L,
        maxSize: Long = Long.MAX_VALUE,
        onProgress: (ScanProgress) -> Unit,
        onComplete: (List<MediaFile>) -> Unit,
        onError: (Exception) -> Unit,
    ) {
        // A second call made while a scan is active is rejected through onError and returns at
        // once, so onComplete is not called for it.
        if (running) {
            onError(IllegalStateException("Scanner is already running"))
            return
        }

        val allFiles = mutableListOf<MediaFile>()

        try {
            running = true
            // The when compares whole sets by equality, so {IMAGE, VIDEO} takes the combined
            // query, and any other mix, including an empty set, falls to the else branch.
            coroutineScope<Unit> {
                // each progress callback aborts the scan once resetRunning() was called
                when (mediaTypes) {
                    setOf(MediaType.IMAGE, MediaType.VIDEO) -> {
                        allFiles += scanAllMedia(minSize, maxSize) {
                            if (running.not()) throw CancellationException()
                            onProgress(it)
                        }
                    }

                    setOf(MediaType.IMAGE) -> {
                        // Only this image-only branch filters by the sources argument; the other
                        // branches keep rows from every source.
                        allFiles += scanMediaByTypes(
                            sources,
                            minSize,
                            maxSize
                        ) {
                            if (running.not()) throw CancellationException()
                            onProgress(it)
                        }
                    }

                    setOf(MediaType.VIDEO) -> {
                        allFiles += scanMediaInRange(minSize, maxSize) {
                            if (running.not()) throw CancellationException()
                            onProgress(it)
                        }
                    }

                    setOf(MediaType.DOCUMENT) -> {
                        allFiles += scanDocumentTypes(documentTypes) {
                            if (running.not()) throw CancellationException()
                            onProgress(it)
                        }
                    }

                    else -> {
                        // With {IMAGE, DOCUMENT}, for example, the combined query runs and the
                        // filter keeps only images, then documents are appended; each sub-scan
                        // restarts its own scanned and total counts, so progress rises twice.
                        if (mediaTypes.contains(MediaType.IMAGE) || mediaTypes.contains(MediaType.VIDEO)) {
                            allFiles += scanAllMedia(minSize, maxSize) {
                                if (running.not()) throw CancellationException()
                                onProgress(it)
                            }.filter { it.mediaType in mediaTypes }
                        }
                        if (mediaTypes.contains(MediaType.DOCUMENT)) {
                            allFiles += scanDocumentTypes(documentTypes) {
                                if (running.not()) throw CancellationException()
                                onProgress(it)
                            }
                        }
                    }
                }
            }

        } catch (e: CancellationException) {
            // Stop scan
        } catch (e: Exception) {
            onError(e)
        } finally {
            // Runs on success, on error and on stop alike. running is cleared only after
            // onComplete returns, so isRunning still reads true inside that callback.
            onComplete(allFiles)
            running = false
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private suspend fun scanAllMedia(
        minSize: Long,
        maxSize: Long,
        onProgress: (ScanProgress) -> Unit
    ): List<MediaFile> {
            // The query and the cursor loop run on the IO dispatcher; a CancellationException
            // thrown by onProgress leaves the loop and propagates out of withContext.
            return withContext(Dispatchers.IO) {
                val results = mutableListOf<MediaFile>()
                val uri = MediaStore.Files.getContentUri("external")
                // A single query on the generic Files table covers both images and videos; the
                // SIZE BETWEEN bounds are inclusive, and the defaults 0 and Long.MAX_VALUE place
                // no limit on size.
                val selection = "(${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?)" +
                    " AND ${MediaStore.MediaColumns.SIZE} BETWEEN ? AND ?"
                val args = arrayOf(
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(),
                    minSize.toString(),
                    maxSize.toString()
                )
                context.contentResolver.query(
                    uri, null, selection, args, "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
                )?.use { cursor ->
                    val total = cursor.count
                    var scanned = 0
                    while (cursor.moveToNext()) {
                        val file = toMediaFile(cursor, uri)
                        // toMediaFile marks every non-document row as IMAGE, so the real kind is
                        // read again from MEDIA_TYPE and set here.
                        val isVideo = cursor.getInt(
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
                        ) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        results += file.copy(
                            mediaType = if (isVideo) MediaType.VIDEO else MediaType.IMAGE,
                            source = classifyPath(file.path)
                        )
                        scanned++
                        onProgress(ScanProgress(scanned, total))
                    }
                }
                results
            }

    }

    @Suppress("DEPRECATION")
    private suspend fun scanMediaByTypes(
        sources: Set<Source>,
        minSize: Long,
        maxSize: Long,
        onProgress: (ScanProgress) -> Unit
    ): List<MediaFile> {
        return withContext(Dispatchers.IO) {
            val results = mutableListOf<MediaFile>()
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val selection = "${MediaStore.MediaColumns.SIZE} BETWEEN ? AND ?"
            val args = arrayOf(minSize.toString(), maxSize.toString())
            // A null cursor from the resolver skips the loop, and an empty list is returned.
            context.contentResolver.query(
                uri, null, selection, args, "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val total = cursor.count
                var scanned = 0
                while (cursor.moveToNext()) {
                    val file = toMediaFile(cursor, uri)
                    val source = classifyPath(file.path)
                    // The source filter runs after the row is read, so progress counts every row
                    // in the size range, including rows that are dropped.
                    if (source in sources) results += file.copy(source = source)
                    scanned++
                    onProgress(ScanProgress(scanned, total))
                }
            }
            results
        }
    }

    private suspend fun scanMediaInRange(
        minSize: Long,
        maxSize: Long,
        onProgress: (ScanProgress) -> Unit
    ): List<MediaFile> {
        return withContext(Dispatchers.IO) {
            val result = mutableListOf<MediaFile>()
            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val selection = "${MediaStore.MediaColumns.SIZE} BETWEEN ? AND ?"
            val args = arrayOf(minSize.toString(), maxSize.toString())
            context.contentResolver.query(
                uri, null, selection, args, "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val total = cursor.count
                var scanned = 0
                while (cursor.moveToNext()) {
                    val file = toMediaFile(cursor, uri)
                    // Every row from the video table is marked VIDEO, overriding the IMAGE default
                    // set by toMediaFile.
                    result += file.copy(
                        mediaType = MediaType.VIDEO,
                        source = classifyPath(file.path)
                    )
                    scanned++
                    onProgress(ScanProgress(scanned, total))
                }
            }
            result
        }
    }

    /**
     * This method is public, so it can also be called without going through
     * getAllMediaWithProgress; in that case running is neither set nor checked unless the caller's
     * callback does so.
     */
    suspend fun scanDocumentTypes(
        documentTypes: Set<DocumentType>,
        onProgress: (ScanProgress) -> Unit
    ): List<MediaFile> {
        return withContext(Dispatchers.IO) {
            val results = mutableListOf<MediaFile>()
            // an empty set means all supported document types
            val mimeTypes = if (documentTypes.isEmpty()) allMimeTypes
                else allMimeTypes.filter { DocumentType.fromMimeType(it) in documentTypes }.toSet()
            val uri = MediaStore.Files.getContentUri("external")
            context.contentResolver.query(
                uri,
                null,
                buildMimeSelection(mimeTypes),
                mimeTypes.toTypedArray(),
                "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val total = cursor.count
                var scanned = 0
                while (cursor.moveToNext()) {
                    // The MIME type is read twice, once here and once in toMediaFile; here it is
                    // needed so that a non-null documentType makes toMediaFile return DOCUMENT.
                    val documentType = DocumentType.fromMimeType(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))
                    )
                    val file = toMediaFile(cursor, uri, documentType)
                    results += file.copy(source = classifyPath(file.path))
                    scanned++
                    onProgress(ScanProgress(scanned, total))
                }
            }
            results
        }
    }



    /**
     * Builds the fields common to every table; mediaType and source are only defaults that each
     * caller replaces through copy. Each column is looked up with getColumnIndexOrThrow, so a
     * table without one of these columns raises an exception that getAllMediaWithProgress reports
     * through onError.
     */
    private fun toMediaFile(
        cursor: Cursor,
        uri: Uri,
        documentType: DocumentType? = null
    ): MediaFile {
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
        // The item URI is the queried collection URI with the row id appended, so images, videos
        // and files keep URIs from the table they came from.
        val contentUri = ContentUris.withAppendedId(
            uri,
            id
        )
        // DATE_MODIFIED is stored in seconds; multiplying by 1000 gives milliseconds, so
        // 1,700,000,000 becomes 1,700,000,000,000.
        val dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000
        val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
        val mime = cursor.getString(
            cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
        )
        val type = if (documentType != null) MediaType.DOCUMENT else MediaType.IMAGE
        val source = Source.OTHER
        return MediaFile(
            id = id,
            name = name,
            path = path,
            uri = contentUri,
            date = dateModified,
            size = size,
            mimeType = mime,
            mediaType = type,
            source = source,
            documentType = documentType
        )
    }

    /**
     * Clearing the flag does not interrupt a query already in progress; the scan stops at the next
     * progress callback, which throws once per row.
     */
    fun resetRunning(){ running = false }
}
