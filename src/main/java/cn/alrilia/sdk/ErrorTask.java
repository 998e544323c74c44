package cn.alrilia.sdk;

import cn.alrilia.util.CiaLog;

/**
 * Reports a failure as REQUEST_EXCEPTION, with the stack trace text as the message.
 */
final class ErrorTask implements Runnable{

    private VerifyCallbackAdapter outer;
    private Throwable error;

    ErrorTask(VerifyCallbackAdapter outer, Throwable error) {
        this.error = error;
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.listener.onStateChange(CIAService.REQUEST_EXCEPTION, CiaLog.stackTraceToString(error), outer.transId);
    }
}
