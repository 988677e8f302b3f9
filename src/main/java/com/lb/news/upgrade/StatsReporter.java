/*
 * Static relay that forwards events to the StatsListener when one is set and drops them otherwise.
 */
package com.lb.news.upgrade;

import java.util.Map;

public class StatsReporter {
    private static StatsListener listener;

    public static void report(String event,Map<String,String> parameters){
        if(listener != null){
            listener.track(event,parameters);
        }
    }

}
