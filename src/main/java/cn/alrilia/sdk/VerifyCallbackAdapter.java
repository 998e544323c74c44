/*
 * Converts CheckCodeRequest results into listener calls on the service's main thread, each
 * carrying the transId fixed at construction.
 */
package cn.alrilia.sdk;

import cn.alrilia.sdk.request.VerifyCallback;

/**
 * 验证请求的回调
 */
final class VerifyCallbackAdapter implements VerifyCallback {


    private CIAService service;

    //结果接收的监听对象
    final VerificationListener listener;

    // 本次验证任务的transId
    final String transId;

    VerifyCallbackAdapter(CIAService service, VerificationListener listener, String transId) {
        this.service = service;
        this.listener = listener;
        this.transId = transId;
    }

    /**
     * 验证请求结束后通知回调
     */
    @Override
    public final void onResult(String code, String message) {
        // Mapping: 99 is success, 98 is a wrong code, 97 gives 104 and 96 is expired. Any other
        // code, including null since the literal's equals is called, also becomes
        // SECURITY_CODE_EXPIRED.
        int stateCode = CIAService.SECURITY_CODE_EXPIRED;
        if ("99".equals(code)) {
            stateCode = CIAService.VERIFICATION_SUCCESS;
        } else if ("98".equals(code)) {
            stateCode = CIAService.SECURITY_CODE_WRONG;
        } else if ("97".equals(code)) {
            stateCode = CIAService.SECURITY_CODE_EXPIRED_INPUT_OVERRUN;
        } else if ("96".equals(code)) {
            stateCode = CIAService.SECURITY_CODE_EXPIRED; // 安全码已过期
        }

        // 在主线程中运行StateChangeTask进行通知
        service.mainHandler.post(new StateChangeTask(this, stateCode, message));
    }

    @Override
    public final void onFailure(Throwable e) {
        // The Throwable reaches the listener only as stack-trace text, under REQUEST_EXCEPTION.
        service.mainHandler.post(new ErrorTask(this, e));
    }
}
