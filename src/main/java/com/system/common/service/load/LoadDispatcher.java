/*
 * Turns load requests into tasks and runs them on executors taken from LoadConfig. dispatch first
 * hops onto a cached worker executor. From there it either builds an AdLoadTask for the image
 * executor, or an AdLoader2 for the network executor. Before each submit, an executor that has
 * been shut down is replaced by a new one with the configured thread settings.
 */
package com.system.common.service.load;

import android.content.Context;

import com.system.common.service.AdCacheManager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class LoadDispatcher implements LoadListener {


    private final LoadConfig config;

    private Executor networkExecutor;
    /**
     * The config's image executor, used for AdLoadTask.
     */
    private Executor taskExecutor;
    /**
     * Cached pool that runs the dispatch step, so callers of dispatch return without waiting.
     */
    private Executor workerExecutor;
    final String postUrl;
    final String baseUrl;
    final String commonParams;
    final Context context;
    final AdCacheManager service;

    public LoadDispatcher(LoadConfig configuration, AdCacheManager dataSource) {
        this.config = configuration;
        this.service = dataSource;
        this.networkExecutor = configuration.networkExecutor;
        this.taskExecutor = configuration.imageExecutor;

        context = configuration.context;
        baseUrl = configuration.baseUrl;
        postUrl = configuration.postUrl;
        commonParams = configuration.commonParams;

        workerExecutor =
                ExecutorFactory.createCachedExecutor();
    }

    public void loadAd(final String placementId, final LoadCallback callback) {
        // Place type 1 through the AdLoadTask path.
        dispatch(placementId, 1, callback, true);
    }

    public void loadDirect(final String placementId, final LoadCallback callback) {
        // The 7 reaches AdLoader2 through setTimeout, since the same parameter serves as place
        // type for AdLoadTask.
        dispatch(placementId, 7, callback, false);
    }


    public void dispatch(final String placementId,
                         final int placeType,
                         final LoadCallback callback,
                         final boolean isRealTask) {
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isRealTask) {
                    AdLoadTask task = new AdLoadTask(LoadDispatcher.this);
                    task.setPlacementId(placementId);
                    task.setPlaceType(placeType);
                    task.setCallback(callback);

                    enqueueAd(task);
                } else {
                    AdLoader2 loader = new AdLoader2(LoadDispatcher.this, LoadDispatcher.this);
                    loader.setPlacementId(placementId);
                    loader.setTimeout(placeType);

                    // Without a callback the loader is always queued; with one, only when
                    // loadWithListener returns true.
                    if (callback == null) {
                        enqueueSync(loader);
                    } else {
                        boolean flag = loader.loadWithListener(callback);
                        if (flag) {
                            enqueueSync(loader);
                        }
                    }
                }
            }
        });
    }

    private void enqueueSync(AdLoader2 loader) {
        refreshExecutors();
        networkExecutor.execute(loader);
    }

    private void enqueueAd(AdLoadTask task) {
        refreshExecutors();
        taskExecutor.execute(task);
    }


    private void refreshExecutors() {
        // The cast means the configured executors must be ExecutorService instances, or this
        // throws ClassCastException.
        if (((ExecutorService) networkExecutor).isShutdown()) {
            networkExecutor = createExecutor();
        }

        if (((ExecutorService) taskExecutor).isShutdown()) {
            taskExecutor = createExecutor();
        }
    }

    private Executor createExecutor() {
        return ExecutorFactory.createExecutor(
                config.threadCount, config.threadPoolSize, config.queueType);
    }


    /**
     * AdLoader2 results are not acted on here; callers get theirs through their own LoadCallback.
     */
    @Override
    public void onLoadSuccess(AdLoader2 loader, String json) {

    }

    @Override
    public void onLoadFailure(AdLoader2 loader, String reason) {

    }
}
