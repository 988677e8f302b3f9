package com.system.common.service;

import com.system.common.service.load.LoadCallback;
import com.system.common.service.load.LoadConfig;
import com.system.common.service.load.LoadDispatcher;

/**
 * The service's one entry to placement loading: hands each load to the dispatcher that init builds.
 */
public class AdScheduler {
    private static final AdScheduler instance = new AdScheduler();
    private LoadDispatcher dispatcher;

    public static AdScheduler getInstance() {
        return instance;
    }

    public void init(LoadConfig config, AdCacheManager cache) {
        dispatcher = new LoadDispatcher(config, cache);
    }

    /** A place's ads from the cache while fresh, else from the ad server; no callback forces a fetch. */
    public void loadDirect(String placeId, LoadCallback callback) {
        dispatcher.loadDirect(placeId, callback);
    }
}
