/*
 * Flow collector that ignores each emitted value and returns Unit at once without suspending, so
 * collecting with INSTANCE simply runs the flow through.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 直接返回 Unit 的空实现
 */
public final class EmptyContinuation implements FlowCollector<Object> {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    @Nullable
    public Object emit(@Nullable final Object result,@NotNull  Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
