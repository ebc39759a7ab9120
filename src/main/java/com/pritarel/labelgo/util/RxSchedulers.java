/*
 * Gives a transformer for compose() that runs an Observable's subscription on the io scheduler and
 * delivers its items on the Android main thread, so subscribers can touch views directly.
 */
package com.pritarel.labelgo.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description : RxJava 线程切换
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  RxSchedulers.java
 */
public class RxSchedulers {

    /**
     * 在 io 线程订阅，在主线程接收结果
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
