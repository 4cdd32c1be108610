package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Making potion", priority = 4)
public class MakePotionTask extends PrayerTask {
    private static String[] strings;
    private static int[] numbers;
    private final NpcTimerTracker npcTimerTracker;

    static {
        initNumbers();
        initStrings();
    }

    private static void initNumbers() {
        numbers = new int[10];
        numbers[0] = 7;
        numbers[1] = 0;
        numbers[2] = 1;
        numbers[3] = 2;
        numbers[4] = 3;
        numbers[5] = 4;
        numbers[6] = 5;
        numbers[7] = 6;
        numbers[8] = 10;
        numbers[9] = 20;
    }

    private static void initStrings() {
        strings = new String[numbers[3]];
        MakePotionTask.strings[numbers[1]] = xorDecrypt("", "");
        MakePotionTask.strings[numbers[2]] = xorDecrypt("", "");
    }

    // Decodes a Base64 string and XORs it with the repeated key
    private static String xorDecrypt(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = numbers[1];
        final char[] charArray2 = encoded.toCharArray();
        final int length = charArray2.length;
        int i = numbers[1];
        while (lessThan(i, length)) {
            sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (((0x66 ^ 0x52) & ~(0x7c ^ 0x48)) != 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    @Inject
    public MakePotionTask(final TaskContext context, final NpcTimerTracker npcTimerTracker) {
        super(context, ExploreMode.FIRST_ROTATION_EXPLORE, ExploreMode.DEMI_BOSS_EXPLORE, ExploreMode.FIRST_ROTATION_CREATE, ExploreMode.PREPARE_BOSS_FIGHT, ExploreMode.AFK, ExploreMode.EXTRA_FOOD_EXPLORE, ExploreMode.BOSS_FIGHT);
        this.npcTimerTracker = npcTimerTracker;
    }

    private static boolean greaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }

    private static boolean isSame(final Object a, final Object b) {
        return a == b;
    }

    private static boolean isDifferent(final Object a, final Object b) {
        return a != b;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isPositive(final int n) {
        return n > 0;
    }

    private static boolean lessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNull(final Object obj) {
        return obj == null;
    }

    private static boolean isNotNull(final Object obj) {
        return obj != null;
    }

    // True while both the dust and the finished potions are short of the target
    private boolean needsMoreDust() {
        final int target = context.getPotionTarget();
        return (lessThan(GauntletResource.CRYSTAL_DUST.getCount(), numbers[8] * target)
                && lessThan(Inventory.getCount(item -> NpcIdLists.POTIONS.contains(item.getId())), target)
                ? numbers[2] : numbers[1]) != 0;
    }

    private boolean addToVial(final Item item) {
        if (isNull(item)) {
            return numbers[1] != 0;
        }
        final Item vial = Inventory.getFirst(candidate -> GauntletItem.VIAL.getIds().contains(candidate.getId() - numbers[2]));
        if (isNull(vial)) {
            return numbers[1] != 0;
        }
        item.useOn(vial);
        return numbers[2] != 0;
    }

    private boolean useDustOn(final Item item) {
        if (isNull(item)) {
            return numbers[1] != 0;
        }
        final Item dust = Inventory.getFirst(GauntletResource.CRYSTAL_DUST.getItemIds());
        if (isNotNull(dust) && !lessThan(dust.getQuantity(), this.countVials() * numbers[8])) {
            dust.useOn(item);
            return numbers[2] != 0;
        }
        return numbers[1] != 0;
    }

    private int countVials() {
        return Inventory.getCount(GauntletItem.VIAL.getIds()) + Inventory.getCount(item -> NpcIdLists.UNFINISHED_POTION.contains(item.getId()));
    }

    @Override
    public boolean execute() {
        final Player localPlayer = Players.getLocal();
        if (isNotNull(localPlayer) && (!isZero(localPlayer.isMoving() ? 1 : 0) || !isNonZero(context.isUrgent() ? 1 : 0))) {
            if (isZero(context.isUrgent() ? 1 : 0) && isNonZero(this.npcTimerTracker.isPTimerRunning() ? 1 : 0)) {
                return numbers[1] != 0;
            }
            final int count = Inventory.getCount(item -> NpcIdLists.POTIONS.contains(item.getId()));
            final int missing = context.getPotionTarget() - count;
            if (isSame(context.getExploreMode(), ExploreMode.EXTRA_FOOD_EXPLORE) && isZero(missing)
                    && isPositive(GauntletResource.CRYSTAL_DUST.getCount())) {
                final Item dust = Inventory.getFirst(GauntletResource.CRYSTAL_DUST.getItemIds());
                if (isNotNull(dust)) {
                    dust.interact(MakePotionTask.strings[numbers[1]]);
                    return numbers[2] != 0;
                }
            }
            if (isZero(this.needsMoreDust() ? 1 : 0)) {
                final Item first = Inventory.getFirst(item -> NpcIdLists.PESTLE_AND_MORTAR.contains(item.getId()));
                if (isNotNull(first)) {
                    first.interact(MakePotionTask.strings[numbers[2]]);
                    return numbers[2] != 0;
                }
            }
            if (isZero(context.getPotionTarget())) {
                return numbers[1] != 0;
            }
            if (isNonZero(this.useCrystalShard() ? 1 : 0)) {
                return numbers[2] != 0;
            }
            final Item herb = Inventory.getFirst(item -> GauntletResource.HERB.getItemIds().contains(item.getId()));
            final Item unfinished = Inventory.getFirst(item -> NpcIdLists.UNFINISHED_POTION.contains(item.getId()));
            if (isNull(herb) && isNull(unfinished)) {
                return numbers[1] != 0;
            }
            if (isZero(this.addToVial(herb) ? 1 : 0) && !isNonZero(this.useDustOn(unfinished) ? 1 : 0)) {
                return numbers[1] != 0;
            }
            this.npcTimerTracker.setPTimer(numbers[4]);
            return numbers[2] != 0;
        }
        return numbers[1] != 0;
    }

    private boolean useCrystalShard() {
        final int target = context.getPotionTarget();
        final int shardsNeeded = (target + numbers[2]) * numbers[9] + this.countVials() * numbers[8];
        if (lessThan(GauntletResource.CRYSTAL_SHARD.getCount(), shardsNeeded) && isDifferent(context.getExploreMode(), ExploreMode.EXTRA_FOOD_EXPLORE)) {
            return numbers[1] != 0;
        }
        final int count = Inventory.getCount(item -> NpcIdLists.POTIONS.contains(item.getId()));
        if (greaterOrEqual(GauntletResource.CRYSTAL_DUST.getCount(), (target - count) * numbers[8])) {
            return numbers[1] != 0;
        }
        final Item shards = Inventory.getFirst(GauntletResource.CRYSTAL_SHARD.getItemIds());
        if (isNotNull(shards) && !lessThan(shards.getQuantity(), numbers[8] * this.countVials())) {
            final Item useTarget = Inventory.getFirst(item -> NpcIdLists.PESTLE_AND_MORTAR.contains(item.getId()));
            if (isNull(useTarget)) {
                return numbers[1] != 0;
            }
            shards.useOn(useTarget);
            return numbers[2] != 0;
        }
        return numbers[1] != 0;
    }
}
