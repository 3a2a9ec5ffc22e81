package vn.brilazo.obs.andriod.batterystats2.service;

/**
 * The same estimate under the names RankFragment1 reads: rawValue is the energy and percent the
 * share. CounterService fills both sets of names with the same numbers, and serializes
 * PowerEstimate[] so the bytes read back as either PowerEstimate[] or UsageInfo[].
 */
public class PowerEstimate extends UsageInfo {
    /**
     * Kept fixed because readers deserialize these bytes, and a mismatched id makes
     * deserialization fail.
     */
    private static final long serialVersionUID = 1L;

    /** Energy in joules, as energy. */
    public double rawValue;
    /** Share of the total in percent, as percentage. */
    public double percent;
}
