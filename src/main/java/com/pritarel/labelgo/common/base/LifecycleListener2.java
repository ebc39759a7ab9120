/*
 * A single-method callback, so a lambda can serve as a listener.
 */
package com.pritarel.labelgo.common.base;

/**
 * 生命周期通知监听器，由 ActivityStack.notifyAllListeners() 逐个回调
 */
public interface LifecycleListener2 {

    void onNotify();
}
