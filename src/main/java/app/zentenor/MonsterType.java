package app.zentenor;

import java.util.Arrays;

import net.runelite.api.Prayer;

/**
 * The maze's monsters by NPC id (crystal, corrupted): how far they attack from and the prayer
 * that protects from them.
 */
public enum MonsterType {
    RAT(1, Prayer.PROTECT_FROM_MELEE, 9026, 9040),
    SPIDER(1, Prayer.PROTECT_FROM_MELEE, 9027, 9041),
    BAT(1, Prayer.PROTECT_FROM_MELEE, 9028, 9042),
    UNICORN(7, Prayer.PROTECT_FROM_MAGIC, 9029, 9043),
    SCORPION(1, Prayer.PROTECT_FROM_MELEE, 9030, 9044),
    WOLF(1, Prayer.PROTECT_FROM_MELEE, 9031, 9045),
    BEAR(1, Prayer.PROTECT_FROM_MELEE, 9032, 9046),
    DRAGON(8, Prayer.PROTECT_FROM_MAGIC, 9033, 9047),
    DARK_BEAST(8, Prayer.PROTECT_FROM_MISSILES, 9034, 9048);

    private final int attackRange;
    private final Prayer protectionPrayer;
    private final int[] npcIds;

    MonsterType(int attackRange, Prayer protectionPrayer, int... npcIds) {
        this.attackRange = attackRange;
        this.protectionPrayer = protectionPrayer;
        this.npcIds = npcIds;
    }

    public static MonsterType fromNpcId(int npcId) {
        return Arrays.stream(values())
                .filter(m -> Arrays.stream(m.npcIds).anyMatch(id -> id == npcId))
                .findFirst()
                .orElse(null);
    }

    public int getAttackRange() {
        return attackRange;
    }

    public Prayer getProtectionPrayer() {
        return protectionPrayer;
    }
}
