/*
 * Callback contract for receiving a named event with string key-value parameters.
 */
package com.lb.news.upgrade;

import java.util.Map;

public interface StatsListener {
    void track(String event,Map<String,String> parameters);
}
