package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Enabling offensive prayers", priority = 100, register = true)
public class OffensivePrayerTask extends PrayerTask {
    private static int[] constants;
    private int tickCount = constants[1];
    private int cooldownTick = constants[1];

    static {
        initConstants();
    }

    // Obfuscated constants: 3, 0, 1, 2, 4
    private static void initConstants() {
        constants = new int[5];
        constants[0] = "   ".length();
        constants[1] = (158 + 174 - 249 + 172 ^ 172 + 155 - 141 + 9) & (0x6D ^ 0x2C ^ (0x11 ^ 0x6C) ^
                -" ".length());
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = 0xA6 ^ 0xA2;
    }

    private static boolean isNull(Object i) {
        return i == null;
    }

    @Inject
    public OffensivePrayerTask(final TaskContext context) {
        super(context, new ExploreMode[] {ExploreMode.FIRST_ROTATION_EXPLORE, ExploreMode.DEMI_BOSS_EXPLORE,
                ExploreMode.EXTRA_FOOD_EXPLORE});
    }

    private static boolean notEquals(int a, int b) {
        return a != b;
    }

    private boolean clearIdlePrayers() {
        if (isZero(Prayers.anyActive() ? 1 : 0)) return constants[1] != 0;
        Prayers.disableAll();
        return constants[2] != 0;
    }

    @Subscribe
    public void onProjectileSpawned(final ProjectileSpawned e) {
        if (isNonZero(Equipment.contains(NpcIdLists.SLOT_PAIRS) ? 1 : 0)) return;
        final Actor target = e.getProjectile().getInteracting();
        if (isNull(target)) return;
        final Player localPlayer = Players.getLocal();
        if (!isNotNull(localPlayer) || notSame(target, localPlayer.getInteracting())) return;
        // An attack was just made; wait a few ticks before toggling prayers again
        cooldownTick = tickCount + constants[4];
    }

    private static boolean greaterThan(int a, int b) {
        return a > b;
    }

    private boolean tryActivatePrayer() {
        final List<Prayer> prayers = getPrayerBook();
        if (!isNotNull(prayers) || isNonZero(prayers.isEmpty() ? 1 : 0)) return clearIdlePrayers();
        final Player localPlayer = Players.getLocal();
        final int hasTarget = isNotNull(localPlayer.getInteracting()) ? constants[2] : constants[1];
        if (isZero(hasTarget) && isNonZero(Prayers.anyActive() ? 1 : 0)) return clearIdlePrayers();
        if (isNonZero(hasTarget) && (!notEquals(tickCount, cooldownTick) || greaterThan(tickCount, cooldownTick)))
            for (final Prayer prayer : prayers) {
                if (isZero(Prayers.isEnabled(prayer) ? 1 : 0)) {
                    Prayers.toggle(prayer);
                    return constants[2] != 0;
                }
            }
        return constants[1] != 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    @Subscribe
    public void onHitsplatApplied(final HitsplatApplied e) {
        if (!isZero(Equipment.contains(NpcIdLists.SLOT_PAIRS) ? 1 : 0)) {
            final Player localPlayer = Players.getLocal();
            if (isNull(localPlayer)) return;
            final NPC boss = localPlayer.getInteracting() instanceof NPC ? (NPC) localPlayer.getInteracting() : null;
            if (!isSame(e.getActor(), boss) || isNonZero(boss.isDead() ? 1 : 0)) return;
            cooldownTick = tickCount + constants[4];
        }
    }

    @Override
    public boolean execute() {
        tickCount += constants[2];
        return tryActivatePrayer();
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean notSame(Object a, Object b) {
        return a != b;
    }

    private static boolean isNotNull(Object i) {
        return i != null;
    }
}
