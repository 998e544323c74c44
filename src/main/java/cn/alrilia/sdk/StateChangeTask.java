package cn.alrilia.sdk;

 /**
  * Carries one mapped result. It is built off the main thread and runs on it via mainHandler.
  */
 final class StateChangeTask  implements Runnable {

    private VerifyCallbackAdapter outer;

    private int code;

    private String message;

    StateChangeTask(VerifyCallbackAdapter outer, int code, String message) {
        this.outer = outer;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() { // 在ui线程进行
        outer.listener.onStateChange(code, message, outer.transId);
    }
}
