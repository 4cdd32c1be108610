package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling prayers", priority = 100)
public class DefensivePrayerTask extends Task {
    private static String[] interactOptions;
    private final TaskContext context;
    private static int[] constants;
    private final GauntletConfig config;

    static {
        initConstants();
        initInteractOptions();
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean lessThan(int a, int b) {
        return a < b;
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static void initInteractOptions() {
        interactOptions = new String[constants[1]];
        interactOptions[constants[2]] =
                xorDecode("", "");
    }

    private static boolean lessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean notSame(Object a, Object b) {
        return a != b;
    }

    @Override
    public boolean run() {
        final Player localPlayer = Players.getLocal();
        if (!isNotNull(localPlayer) || equalInts(Vars.getBit(constants[0]), constants[1])) return constants[2] != 0;
        if (isZero(Prayers.getPoints())) {
            final Item activePrayer =
                    Inventory.getFirst(item -> NpcIdLists.potionIds.contains(item.getId()));
            if (isNull(activePrayer)) return constants[2] != 0;
            activePrayer.interact(interactOptions[constants[2]]);
            return constants[2] != 0;
        } else if (isNonZero(context.isInMaze() ? 1 : 0)
                   && isNotNull(context.getScene())
                   && !isNonZero(context.getScene().getStartRoom().isBaseAt(localPlayer.getWorldLocation()) ? 1 : 0)) {
            final Prayer prayerToUse = choosePrayer();
            if (isNotNull(prayerToUse)) {
                if (isNonZero(config.flickMonsters() ? 1 : 0)) {
                    Prayers.flick(List.of(prayerToUse));
                    return constants[1] != 0;
                } else if (isZero(Prayers.isEnabled(prayerToUse) ? 1 : 0)) {
                    Prayers.toggle(prayerToUse);
                    return constants[1] != 0;
                }
                return constants[2] != 0;
            }
            // Any live NPC within 3 tiles that targets us and has line of sight
            final int hasTarget = isZero(
            NPCs.getAll(npc -> isZero(npc.isDead() ? 1 : 0)
                         && lessOrEqual(npc.getWorldLocation().distanceTo(localPlayer.getWorldLocation()), constants[3])
                         && isSame(npc.getInteracting(), localPlayer)
                         && isNonZero(npc.getWorldLocation().toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), localPlayer.getWorldLocation()) ? 1 : 0))
                .isEmpty() ? 1 : 0) ? constants[1] : constants[2];
            if (isNonZero(hasTarget)) {
                final List<Prayer> prayersToUse = List.of(Prayer.PROTECT_FROM_MELEE);
                if (isNonZero(config.flickMonsters() ? 1 : 0)) {
                    Prayers.flick(prayersToUse);
                    return constants[1] != 0;
                } else if (isZero(Prayers.isEnabled(Prayer.PROTECT_FROM_MELEE) ? 1 : 0)) {
                    Prayers.toggle(Prayer.PROTECT_FROM_MELEE);
                    return constants[1] != 0;
                }
                return constants[2] != 0;
            }
            Prayers.disableAll();
            return constants[1] != 0;
        } else if (isNonZero(Prayers.anyActive() ? 1 : 0)) {
            Prayers.disableAll();
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    private static boolean isNull(Object i) {
        return i == null;
    }

    private static boolean equalInts(int a, int b) {
        return a == b;
    }

    // Base64-decodes the first argument and XORs it with the repeating key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
        StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] bc = key.toCharArray();
        int bi = constants[2];
        for (final char c : encoded.toCharArray()) {
            sb.append((char) (c ^ bc[bi % bc.length]));
            bi++;
        }
        return String.valueOf(sb);
    }

    private static boolean isNotNull(Object i) {
        return i != null;
    }

    @Inject
    public DefensivePrayerTask(final GauntletConfig config, final TaskContext context) {
        this.config = config;
        this.context = context;
    }

    private static boolean greaterOrEqual(int a, int b) {
        return a >= b;
    }

    // Obfuscated constants: varbit id, 1, 0, 3
    private static void initConstants() {
        constants = new int[4];
        constants[0] = (-(~0x601C & 0x783F)) & (~4 & 0x3BFF);
        constants[1] = " ".length();
        constants[2] = (0x80 ^ 0xAD ^ (0x4E ^ 0x70)) & (5 ^ 0x14 ^ "  ".length() ^ -" ".length());
        constants[3] = "   ".length();
    }

    private Prayer choosePrayer() {
        final Player localPlayer = Players.getLocal();
        if (isNull(localPlayer)) return null;
        final Room currentRoom = context.getScene().getRoom(localPlayer.getWorldLocation());
        if (isNull(currentRoom)) return null;
        final List<Room> roomsToSearch = context.getScene().getAdjacentRooms(currentRoom);
        final NPC closestNpc = NPCs.getNearest(n -> {
            final MonsterType monster = MonsterType.fromNpcId(n.getId());
            if (isNull(monster)) return constants[2] != 0;
            if (isSame(localPlayer.getInteracting(), n)) return constants[1] != 0;
            final Room room = context.getScene().getRoom(n.getWorldLocation());
            if (notSame(room, currentRoom) && isZero(roomsToSearch.contains(room) ? 1 : 0))
            return constants[2] != 0;
            if (isZero(localPlayer.getWorldLocation()
                       .toWorldArea()
                       .hasLineOfSightTo(Static.getClient()
                                         .getTopLevelWorldView(), n.getWorldArea())
          ? 1
                                         : 0))
            return constants[2] != 0;
            // Only monsters that can reach us from where they stand
            return greaterOrEqual(monster.getAttackRange(),
            n.getWorldLocation().distanceTo(localPlayer.getWorldLocation()))
                ? constants[1] != 0
                : constants[2] != 0;
        });
        if (isNull(closestNpc)) return null;
        final MonsterType monster = MonsterType.fromNpcId(closestNpc.getId());
        if (isNull(monster)) return null;
        return monster.getProtectionPrayer();
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }
}
