/*
 * A Runnable that VerifyCallbackAdapter posts to the main handler on request failure; it reports
 * REQUEST_EXCEPTION with the error's stack-trace text and the adapter's transId.
 */
package cn.alrilia.sdk;

import cn.alrilia.util.CiaLog;

final class ErrorTask implements Runnable{

    private VerifyCallbackAdapter adapter;
    private Throwable error;

    ErrorTask(VerifyCallbackAdapter adapter, Throwable error) {
        this.error = error;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.listener.onStateChange(CIAService.REQUEST_EXCEPTION, CiaLog.stackTraceToString(error), adapter.transId);
    }
}
