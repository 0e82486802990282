package com.minolio.smart.ui;

/**
 * description：在页面关闭时取消所有RxJava订阅
 * 实现此接口的Aty需在 unSubscribeAll 中判断每个订阅是否为空，如果不为空且未撤销订阅则执行撤销
 */
public interface ReleaseRxJavaSubscriber {
    /**
     * 取消所有RxJava的订阅，在页面关闭时调用
     */
    public void unSubscribeAll();
}
