package com.weltaria.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread "<name>-<n>" so the pools can be told apart in traces.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * Starts at 1 and is shared by every thread from this factory, giving "name-1", "name-2" and
     * so on.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // New threads inherit the daemon flag and priority of the creating thread.
        return new Thread(runnable, name + "-" + count.getAndIncrement());
    }
}
