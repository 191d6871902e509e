package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 直接返回 Unit 的空实现
 */
public final class EmptyFlowCollector implements FlowCollector<Object> {
    /**
     * Accepts every value, drops it and returns Unit at once without suspending.
     */
    public static final EmptyFlowCollector INSTANCE = new EmptyFlowCollector();

    @Override
    @Nullable
    public Object emit(@Nullable final Object result,@NotNull  Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
