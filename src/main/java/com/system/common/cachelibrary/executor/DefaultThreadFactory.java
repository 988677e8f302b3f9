/*
 * Builds the worker threads for the cache executor. Each thread gets a numbered name and lowers
 * its own priority when it starts. It can optionally run under a strict-mode policy. Any throwable
 * that escapes its task goes to the chosen UncaughtThrowableStrategy, which drops, logs or
 * rethrows it.
 */
package com.system.common.cachelibrary.executor;

import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.concurrent.ThreadFactory;

public class DefaultThreadFactory implements ThreadFactory {
    /**
     * Each constant overrides handle only when it has to act; IGNORE keeps the empty base method.
     */
    public enum UncaughtThrowableStrategy {
        /**
         * Silently swallows uncaught throwables.
         */
        IGNORE,
        /**
         * Logs uncaught throwables using the {@link android.util.Log} class
         * if {@link android.util.Log#isLoggable(String, int)} returns true for
         * tag "CacheExecutor" and log level
         * {@link android.util.Log#ERROR}.
         */
        LOG {
            @Override protected void handle(Throwable t) {
                if (t != null && Log.isLoggable("CacheExecutor", Log.ERROR)) {
                    Log.e("CacheExecutor", "Request threw uncaught throwable", t);
                }
            }
        },
        /** Rethrows uncaught throwables. */
        THROW {
            // Wrapping the throwable in a RuntimeException and rethrowing it lets the failure
            // reach the thread's uncaught-exception handling instead of ending quietly inside run.
            @Override protected void handle(Throwable t) {
                super.handle(t);
                if (t != null) {
                    throw new RuntimeException("Request threw uncaught throwable", t);
                }
            }
        };

        /**
         * The default strategy that will be used.
         * Currently {@code LOG}
         */
        public static final UncaughtThrowableStrategy DEFAULT = LOG;

        protected void handle(Throwable t) {
            // Ignores the throwable by default.
        }
    }

    private int threadCount;


    private final String namePrefix;
    private final boolean strictMode;
    private final UncaughtThrowableStrategy uncaughtStrategy;

    DefaultThreadFactory(String namePrefix, UncaughtThrowableStrategy uncaughtStrategy, boolean strictMode) {
        this.namePrefix = namePrefix;
        this.uncaughtStrategy = uncaughtStrategy;
        this.strictMode= strictMode;
    }

    /**
     * Synchronized so that concurrent callers never share a threadCount value. A factory built
     * with prefix "disk" names its threads cache-disk-thread-0, cache-disk-thread-1 and so on.
     */
    @Override
    public synchronized Thread newThread(@NonNull Runnable runnable) {
        Thread result = new Thread(runnable,
                "cache-" + namePrefix + "-thread-" + threadCount) {
            @Override
            public void run() {
                // Slightly above background priority
                android.os.Process.setThreadPriority(9);
                // The policy is set inside run, on the new thread, because a StrictMode thread
                // policy applies only to the thread that sets it. Disk writes are allowed; any
                // other detected violation is logged and then kills the process.
                if (strictMode) {
                    StrictMode.setThreadPolicy(
                            new StrictMode.ThreadPolicy.Builder().detectAll()
                                    .permitDiskWrites().penaltyDeath().penaltyLog().build());
                }
                try {
                    super.run();
                } catch (Throwable t) {
                    uncaughtStrategy.handle(t);
                }
            }
        };

        threadCount++;

        return result;
    }
}
