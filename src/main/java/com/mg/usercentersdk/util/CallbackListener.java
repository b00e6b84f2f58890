/*
 * Result callback the game supplies: onSuccess receives a typed result and onFailed a message.
 */
package com.mg.usercentersdk.util;

/* 游戏设置的回调：登录、资产变更、支付结果 */
public interface CallbackListener<T> {
    void onSuccess(T result);

    void onFailed(String message);
}
