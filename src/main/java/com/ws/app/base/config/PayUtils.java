/*
 * Relays a numeric payment result to the one static callback: 1 is success, 2 failure and 3
 * cancellation, each passed a fixed message.
 */
package com.ws.app.base.config;

/**
 * 支付回调通知处理类
 *
 */
public class PayUtils {
    //支付结果回调
    public static  IPayCallback payCallback = null;

    //支付成功
    private static final int PAY_SUCCESS = 1;
    //支付失败
    private static final int PAY_FAILURE = 2;
    //支付取消
    private static final int PAY_CANCELLATION = 3;

    /**
     * payCallback must be set before codes 1 to 3 arrive; other codes are ignored, and the last
     * assigned callback receives every result.
     */
    public static void onReturn(int PAYMENT_STATUS){
        switch (PAYMENT_STATUS){
            case PAY_SUCCESS:
                payCallback.paySuccess("成功");
                break;
            case PAY_FAILURE:
                payCallback.payFailure("失败");
                break;
            case PAY_CANCELLATION:
                payCallback.payCancel("取消");
                break;
        }
    }

    public static interface IPayCallback{
        void paySuccess(String message);

        void payFailure(String message);

        void payCancel(String message);
    }
}
