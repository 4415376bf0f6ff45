/* Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): the reward of a completed rewarded video. */
package com.lansania.common;

public class LansaNiaReward {
    private final String label;
    private final int amount;

    private LansaNiaReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public static LansaNiaReward success(String label, int amount) {
        return new LansaNiaReward(label, amount);
    }
}
