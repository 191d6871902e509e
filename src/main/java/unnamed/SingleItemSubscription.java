/*
 * Delivers one fixed value to one Subscriber, either on request or through poll when fused. Its
 * own AtomicInteger value is the state: STATE_NEW until the value is taken, STATE_CONSUMED after
 * that, STATE_CANCELLED after cancel. request emits onNext and then onComplete at most once, and
 * poll returns the value once and then null.
 */
package unnamed;

import org.reactivestreams.Subscriber;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.operators.QueueSubscription;

/**
 * 只发射一个元素的 Subscription
 */


public final class SingleItemSubscription<T> extends AtomicInteger implements QueueSubscription<T> {

    public static final long serialVersionUID = -3830916580126663321L;

    public static final int STATE_NEW = 0;
    public static final int STATE_CONSUMED = 1;
    public static final int STATE_CANCELLED = 2;

    //the single element to be delivered by this Subscription
    public final T value;
    public final Subscriber<? super T> subscriber;

    public SingleItemSubscription(Subscriber<? super T> subscriber, T value) {
        this.subscriber = subscriber;
        this.value = value;
    }

    public boolean isCancelled() {
        return get() == STATE_CANCELLED;
    }

    @Override
    public void cancel() {
        // After this, the compareAndSet in request fails, so a later request emits nothing.
        lazySet(STATE_CANCELLED);
    }

    @Override
    public void clear() {
        lazySet(STATE_CONSUMED);
    }

    @Override
    public void request(long elements) {
        //对于request请求，只有当有有效请求的时候才响应，否则直接返回.
        if (!SubscriptionHelper.validate(elements)) {
            // Zero or negative amounts are rejected by validate, and no value is emitted.
            return;
        }
        //CAS 保证多次调用 request 时只发射一次
        if(compareAndSet(STATE_NEW, STATE_CONSUMED)) {
            //先发射值，再发出完成信号
            subscriber.onNext(value);
            //未被取消时才发出完成信号
            if(get() != STATE_CANCELLED) {
                subscriber.onComplete();
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Becomes empty as soon as the value is polled, requested, cleared or cancelled.
        return get() != STATE_NEW;
    }

    @Override
    public boolean offer(T t) {
        //we don't support this method
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Nullable
    @Override
    public T poll() {
        //value是只读的. 当且仅当当前状态为 STATE_NEW 时，才返回 value，否则只能返回 null.
        if(get() == STATE_NEW) {
            // Marks the value consumed first, so a second poll or a later request yields nothing.
            lazySet(STATE_CONSUMED);
            return value;
        }
        return null;
    }

    @Override
    public int requestFusion(int mode) {
        // Keeps only bit 1 of the mode: SYNC (1) or ANY (3) gives SYNC, while ASYNC (2) gives NONE
        // (0).
        return mode & 1;
    }

    @Override
    public boolean offer(T t1, T t2) {
        //we don't support this method
        throw new UnsupportedOperationException("Should not be called!");
    }
}
