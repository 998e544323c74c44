/*
 * A Runnable that VerifyCallbackAdapter posts to the main handler to deliver a mapped state code
 * and the server message, with the adapter's transId, to its listener.
 */
package cn.alrilia.sdk;

 final class StateChangeTask  implements Runnable {

    private VerifyCallbackAdapter adapter;

    private int code;

    private String message;

    StateChangeTask(VerifyCallbackAdapter adapter, int code, String message) {
        this.adapter = adapter;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() { // 在ui线程进行
        adapter.listener.onStateChange(code, message, adapter.transId);
    }
}
