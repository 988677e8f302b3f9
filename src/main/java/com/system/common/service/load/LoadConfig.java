/*
 * Holds the fixed settings a LoadDispatcher reads: two executors, the pool parameters used to
 * recreate them, the context, the URLs and the common request parameters. LoadConfigBuilder
 * collects values, and build fills anything left unset before copying everything into the
 * package-private final fields.
 */
package com.system.common.service.load;

import android.content.Context;

import com.system.common.service.device.DeviceInfo;

import java.util.concurrent.Executor;

public final class LoadConfig {

    final Executor networkExecutor;
    final Executor imageExecutor;

    /**
     * Kept with the queue type so LoadDispatcher can recreate a shut-down executor with the same
     * shape.
     */
    final int threadCount;
    final int threadPoolSize;
    final QueueProcessingType queueType;

    final Context context;
    final String baseUrl;
    final String postUrl;
    final String commonParams;


    private LoadConfig(LoadConfigBuilder builder) {
        networkExecutor = builder.networkExecutor;
        imageExecutor = builder.imageExecutor;

        threadCount = builder.threadCount;
        threadPoolSize = builder.threadPoolSize;
        queueType = builder.queueType;

        context = builder.context;
        baseUrl = builder.baseUrl;
        postUrl = builder.postUrl;
        commonParams = builder.commonParams;
    }

    public static final class LoadConfigBuilder {
        /**
         * Tasks are taken in arrival order unless another type is chosen.
         */
        public static final QueueProcessingType defaultQueueType = QueueProcessingType.FIFO;

        private Executor networkExecutor = null;
        private Executor imageExecutor = null;

        /**
         * Both pool settings default to 3 for each executor built from them.
         */
        private int threadCount = 3;
        private int threadPoolSize = 3;
        private QueueProcessingType queueType = defaultQueueType;

        private Context context;
        private String baseUrl;
        private String postUrl;
        private String commonParams;


        public LoadConfigBuilder(Context context) {
            this.context = context;
        }

        /**
         * Defaults are written into the builder itself, so calling build again reuses the
         * executors created the first time.
         */
        public LoadConfig build() {

            fillDefaults();
            return new LoadConfig(this);
        }

        public LoadConfigBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public LoadConfigBuilder setPostUrl(String postUrl) {
            this.postUrl = postUrl;
            return this;
        }

        /**
         * Each executor is created separately, so network and image work do not share a pool. The
         * base and post URLs fall back to the same fixed address, and commonParams falls back to
         * the device user agent from DeviceInfo.
         */
        private void fillDefaults() {
            if (networkExecutor == null) {
                networkExecutor = ExecutorFactory
                        .createExecutor(threadCount, threadPoolSize, queueType);
            }

            if (imageExecutor == null) {
                imageExecutor = ExecutorFactory
                        .createExecutor(threadCount, threadPoolSize, queueType);
            }


            if (baseUrl == null) {
                baseUrl = "https://adapi.example/adapi/";
            }

            if (postUrl == null) {
                postUrl = "https://adapi.example/adapi/";
            }

            if (commonParams == null) {
                commonParams = DeviceInfo.getUserAgent(context);
            }

        }
    }
}
