package vn.brilazo.obs.andriod.batterystats2.service;

import java.io.Serializable;

/**
 * One app's (uid's) energy estimate over a window, as CounterService.getStatsData serializes it.
 * SaveFragment reads it under these names; PowerEstimate adds the names RankFragment1 reads.
 */
public class UsageInfo implements Serializable, Comparable<UsageInfo> {
    private static final long serialVersionUID = 1L;

    public int uid;
    /** Energy in joules. */
    public double energy;
    /** The figure a share is taken of; callers set it from the energy. */
    public double value;
    public String unit;
    /** Share of the total in percent. */
    public double percentage;

    /**
     * Largest first. Each caller derives every share from value over one common total, so ordering
     * by value is ordering by share, whichever field (percentage or percent) that caller filled.
     */
    @Override
    public int compareTo(UsageInfo other) {
        // Other before this gives largest first; Double.compare keeps fractions such as 0.4
        // against 0.3 apart, which subtracting and casting to int would not.
        return Double.compare(other.value, value);
    }
}
