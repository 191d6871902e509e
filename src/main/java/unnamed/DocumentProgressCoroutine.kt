/*
 * Reports progress once by wrapping the current values of two shared mutable int counters in a
 * ScanProgress and handing it to the callback.
 */
package unnamed

import kotlin.jvm.internal.Ref
import unnamed.MediaScanner.ScanProgress

class DocumentProgressCoroutine(
    private val progressCallback: (ScanProgress) -> Unit,
    private val currentCount: Ref.IntRef,
    private val totalCount: Ref.IntRef
) {
    suspend fun invokeSuspend() {
        progressCallback(ScanProgress(
            scannedCount = currentCount.element,
            totalCount = totalCount.element
        ))
    }
}
