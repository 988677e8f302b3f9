/*
 * Builds executors for ad work: a fixed pool whose unbounded queue hands out tasks oldest-first or
 * newest-first, and a cached pool that grows on demand. Both use NamedThreadFactory, which makes
 * non-daemon threads with a set priority and names such as ad-pool-1-thread-1.
 */
package com.system.common.service.load;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {

    public static Executor createExecutor(int threadCount, int priority, QueueProcessingType threadPoolType) {
        boolean lifo = (threadPoolType == QueueProcessingType.LIFO);
        BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        // Core and maximum sizes are equal and the queue has no bound, so the pool never exceeds
        // threadCount threads; with LIFO each new task goes to the queue head and runs next.
        return new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, taskQueue,
                createThreadFactory(priority, "ad-pool-"));
    }

    private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
        return new NamedThreadFactory(threadPriority, threadNamePrefix);
    }

    public static Executor createCachedExecutor(){
       return Executors.newCachedThreadPool(createThreadFactory(Thread.NORM_PRIORITY, "ad-pool-d-"));
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so creating the cached executor after one fixed pool names its
         * threads ad-pool-d-2-thread-N.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        NamedThreadFactory(int priority, String threadNamePrefix) {
            this.priority = priority;
            threadGroup = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix
                    + poolNumber.getAndIncrement()
                    + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(threadGroup, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status from its creator, so it is reset here; priority
            // must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY or setPriority throws.
            if (t.isDaemon()) t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }
}
