/*
 * Fixed set of numbered levels, some marked paired, with an ordering test and a step back from a
 * paired level to an unpaired one.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public class SortLevel {
    public static final SortLevel LEVEL_0 = new SortLevel(0, false);
    public static final SortLevel LEVEL_1_PAIRED = new SortLevel(1, true);
    public static final SortLevel LEVEL_2 = new SortLevel(2, false);
    public static final SortLevel LEVEL_3_PAIRED = new SortLevel(3, true);
    public static final SortLevel LEVEL_4 = new SortLevel(4, false);
    public static final SortLevel LEVEL_5_PAIRED = new SortLevel(5, true);
    public static final SortLevel LEVEL_6 = new SortLevel(6, false);
    public static final SortLevel LEVEL_7_PAIRED = new SortLevel(7, true);
    public static final SortLevel LEVEL_8 = new SortLevel(8, false);
    public static final SortLevel LEVEL_9_PAIRED = new SortLevel(9, true);
    public static final SortLevel LEVEL_10 = new SortLevel(10, false);
    public static final SortLevel LEVEL_10_PAIRED = new SortLevel(10, true);

    /**
     * Entries for levels 0 to 10 sit at the index equal to their level, which previous relies on;
     * LEVEL_10_PAIRED is last, at index 11.
     */
    public static final SortLevel[] LEVELS = {
            LEVEL_0,
            LEVEL_1_PAIRED,
            LEVEL_2,
            LEVEL_3_PAIRED,
            LEVEL_4,
            LEVEL_5_PAIRED,
            LEVEL_6,
            LEVEL_7_PAIRED,
            LEVEL_8,
            LEVEL_9_PAIRED,
            LEVEL_10,
            LEVEL_10_PAIRED
    };

    public final int level;
    public final boolean paired;

    public SortLevel(int level, boolean paired) {
        this.level = level;
        this.paired = paired;
    }

    /**
     * A lower level is always before; at an equal level only an unpaired level or LEVEL_9_PAIRED
     * counts as before, e.g. LEVEL_2 is before LEVEL_2 but LEVEL_3_PAIRED is not before
     * LEVEL_3_PAIRED.
     */
    public boolean isBefore(SortLevel level) {
        return (this.level < level.level) ||
                ((!paired || LEVEL_9_PAIRED == this) && (this.level == level.level));
    }

    /**
     * Unpaired levels return themselves; a paired one looks up index level - 1, e.g.
     * LEVEL_3_PAIRED gives LEVEL_2, while LEVEL_10_PAIRED finds LEVEL_9_PAIRED, which is paired,
     * and falls back to LEVEL_0.
     */
    public SortLevel previous() {
        if (paired) {
            SortLevel previous = LEVELS[level - 1];
            if (!previous.paired) {
                return previous;
            } else {
                return LEVEL_0;
            }
        }
        return this;
    }
}
