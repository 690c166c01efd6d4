package com.brabeza.filter;

/**
 * The weights of the ten tenths of a usage, and the factor of its billed days, by profile.
 * Profile 0 is flat; profile 1 puts more of the usage at its start.
 */
public class UsageWeights {
    /**
     * Each row sums to 10, so the weights average 1 per tenth; profile 1 puts 7.5 of the 10 in its
     * first half.
     */
    private static final double[][] weights = {
        { 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0 },
        { 2.0, 1.75, 1.5, 1.25, 1.0, 0.75, 0.75, 0.5, 0.25, 0.25 }
    };

    /** The factor of the billed days, indexed by profile. */
    public static final double[] factors = { 1.0, 1.0 };

    /**
     * The ten weights of a profile.
     */
    public static double[] forProfile(int profile) {
        return weights[profile];
    }
}
