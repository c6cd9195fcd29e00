/*
 * Holds an error code and message until it runs, then calls error on the wrapped Result with null
 * details.
 */
package wallpaper;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Sends an error reply with the given code and message to the result held by a {@link ReplyGuard}.
 */
public final class ErrorReplyTask implements Function0 {
    public final ReplyGuard reply;
    public final String errorCode;
    public final String errorMessage;

    public ErrorReplyTask(ReplyGuard reply, String errorCode, String errorMessage) {
        this.reply = reply;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public Object invoke() {
        // Calls the Result directly; the one-reply rule is kept by ReplyGuard.runWhenAttached,
        // which posts this task at most once.
        reply.result.error(errorCode, errorMessage, null);
        return Unit.INSTANCE;
    }
}
