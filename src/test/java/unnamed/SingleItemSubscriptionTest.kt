/*
 * Checks SingleItemSubscription with TestSubscribers that start with no demand. It should deliver
 * its one item once however often request is called, and send no completion when the subscriber
 * cancels in onNext. Cancelled before any request, it should send nothing, and poll should give
 * null.
 */
package unnamed

import io.reactivex.rxjava3.subscribers.TestSubscriber
import org.junit.Assert.assertNull
import org.junit.Test

class SingleItemSubscriptionTest {
    @Test
    fun emitsOnceAndHonoursCancel() {
        val ts = TestSubscriber<String>(0L)
        val s = SingleItemSubscription(ts, "a")
        ts.onSubscribe(s)
        s.request(1)
        s.request(1)
        ts.assertResult("a")

        // onNext 中取消：不再 onComplete
        val cancelling = object : TestSubscriber<String>(0L) {
            override fun onNext(t: String) { super.onNext(t); cancel() }
        }
        val s2 = SingleItemSubscription(cancelling, "b")
        // Handing s2 to onSubscribe first is what lets cancel() inside onNext reach s2.
        cancelling.onSubscribe(s2)
        s2.request(1)
        cancelling.assertValues("b").assertNotComplete()

        // 请求前取消：什么都不发
        val ts3 = TestSubscriber<String>(0L)
        val s3 = SingleItemSubscription(ts3, "c")
        ts3.onSubscribe(s3)
        s3.cancel()
        s3.request(1)
        ts3.assertEmpty()
        assertNull(s3.poll())
    }
}
