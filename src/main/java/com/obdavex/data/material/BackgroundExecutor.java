/*
 * Singleton that lazily creates two independent single-thread executors, one for IO work and one
 * for "deep" work. Tasks sent to the same executor run one at a time in submission order, while
 * the two executors run concurrently with each other. BeautifyRepository sends its asynchronous
 * asset loading to the IO executor.
 */
package com.obdavex.data.material;

import com.weltaria.common.utils.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    private static BackgroundExecutor instance;
    private ExecutorService ioExecutor;
    private ExecutorService deepExecutor;

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    private BackgroundExecutor() {
    }

    public void executeOnIo(Runnable runnable) {
        if (ioExecutor == null) {
            // One core and one maximum thread with an unbounded LinkedBlockingQueue, so execute
            // queues tasks instead of rejecting them. Worker threads are named by
            // NamedThreadFactory.
            ioExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue(), new NamedThreadFactory("zyColorIn"));
        }
        ioExecutor.execute(runnable);
    }

    public void executeOnDeep(Runnable runnable) {
        if (deepExecutor == null) {
            deepExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue(), new NamedThreadFactory("zyColorInDeep"));
        }
        deepExecutor.execute(runnable);
    }
}
