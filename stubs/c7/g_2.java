// Stand-in for the coroutine intrinsic that runs a suspend block which is no compiled suspend lambda.
package c7;

import kotlin.jvm.functions.Function2;

public final class g_2 {
    /** Invokes the block with the receiver and the completion as its continuation. */
    public static Object wrapWithContinuationImpl(Function2<Object, Object, Object> block, Object receiver, Object completion) {
        return block.invoke(receiver, completion);
    }
}
