package com.system.common.service;

import com.system.common.service.entry.AdViewDataEntry.DataEntry;

import java.util.Comparator;

/**
 * The order in which a place's ads are offered: the one shown the fewest times here first, so
 * that a place's ads take turns, and among equal counts by priority (the lower level first, as
 * the ad table is read).
 */
public class AdComparators {

    public static final Comparator<DataEntry> priorityComparator = new Comparator<DataEntry>() {
        @Override
        public int compare(DataEntry a, DataEntry b) {
            return Integer.compare(level(a), level(b));
        }
    };

    public static final Comparator<DataEntry> timeComparator = new Comparator<DataEntry>() {
        @Override
        public int compare(DataEntry a, DataEntry b) {
            return Integer.compare(a.getLocalImp(), b.getLocalImp());
        }
    };

    /** Sorted first, so that it only breaks the ties that the secondary order leaves. */
    public static final Comparator<DataEntry> primary = priorityComparator;
    public static final Comparator<DataEntry> secondary = timeComparator;

    /** An entry without a numeric level comes last. */
    private static int level(DataEntry entry) {
        try {
            return Integer.parseInt(entry.getLevel());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
