/*
 * Launches one IO-dispatched coroutine that runs a scan for each requested media kind and appends
 * every result batch to the caller's shared list. Images, videos and audio go through
 * MediaScanner's companion helpers or AudioScanCoroutine with the size bounds, while documents go
 * through scanDocumentTypes with the chosen document types. The scanner's running state is checked
 * before each kind, so once it stops, the remaining kinds are skipped.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.MediaScanner.*
import unnamed.MediaScanner.Companion.isRunningOf
import unnamed.MediaScanner.Companion.scanMediaByTypesOf
import unnamed.MediaScanner.Companion.scanMediaInRangeOf

class AllMediaCoroutine(
    private val mediaTypes: Set<MediaType>,
    private val scanner: MediaScanner,
    private val allMedia: MutableList<MediaFile>,
    private val sources: Set<Source>,
    private val minSize: Long,
    private val maxSize: Long,
    private val progressCallback: (ScanProgress) -> Unit,
    private val documentTypes: Set<DocumentType>
) {
    /**
     * Returns the launched Job. Results reach allMedia only as each kind finishes, in the set's
     * iteration order, so a reader must wait for the job to see the full list.
     */
    fun invokeSuspend(scope: CoroutineScope) = scope.launch(Dispatchers.IO) {
        mediaTypes.forEach { type ->
            if (!isRunningOf(scanner)) return@launch
            when(type) {
                MediaType.IMAGE -> {
                    // Only the image path passes sources, so videos and audio are not narrowed by
                    // source here.
                    val images = scanMediaByTypesOf(
                        scanner = scanner,
                        sources = sources,
                        minSize = minSize,
                        maxSize = maxSize,
                        progressCallback = progressCallback
                    )
                    allMedia.addAll(images)
                }
                MediaType.VIDEO -> {
                    val videos = scanMediaInRangeOf(
                        scanner = scanner,
                        minSize = minSize,
                        maxSize = maxSize,
                        progressCallback = progressCallback
                    )
                    allMedia.addAll(videos)
                }
                MediaType.AUDIO -> {
                    val audios = AudioScanCoroutine(
                        scanner = scanner,
                        minSize = minSize,
                        maxSize = maxSize,
                        progressCallback = progressCallback
                    ).invokeSuspend()
                    allMedia.addAll(audios)
                }
                MediaType.DOCUMENT -> {
                    // Size bounds are not passed here, so documents are selected only by
                    // documentTypes.
                    val documents = scanner.scanDocumentTypes(
                        documentTypes = documentTypes,
                        onProgress = progressCallback
                    )
                    allMedia.addAll(documents)
                }
            }
        }
    }
}
