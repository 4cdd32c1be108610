package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.World;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.client.Static;

@TaskDesc(
        name = "Hopping",
        blocking = true,
        priority = 100,
        register = true
)
public class WorldHopTask extends Task {
    private boolean active;
    private final SquireGauntlet gauntlet;
    private final TaskContext context;
    private final GauntletConfig config;
    private int lastWorldId = ints[0];

    public boolean run() {
        if (isZero(context.isRunning() ? 1 : 0) && !isNonZero(this.gauntlet.isPaused() ? 1 : 0)) {
            if (this.notEqual(Vars.getBit(ints[2]), ints[3]))
                return ints[1] != 0;
            if (isPositive(config.hopAfterKills()) && !lessThan(this.gauntlet.getActionCount(), this.config.hopAfterKills())
                    || (isNonZero(this.config.hopUntilEmpty() ? 1 : 0) && greaterThan(Players.getAll().size(), ints[3]))) {
                if (isNonZero(this.config.delayHopIfEmpty() ? 1 : 0) && lessOrEqual(Players.getAll().size(), ints[3]))
                    return ints[1] != 0;
                if (isZero(Worlds.isHopperOpen() ? 1 : 0)) {
                    Worlds.openHopper();
                    return ints[3] != 0;
                } else {
                    World world = Worlds.getCurrentWorld();
                    if (isNull(world))
                        return ints[3] != 0;

                    if (this.notEqual(lastWorldId, ints[0]) && this.notEqual(lastWorldId, world.getId())) {
                        lastWorldId = ints[0];
                        this.gauntlet.setActionCount(ints[1]);
                        return ints[1] != 0;
                    } else {
                        int totalLevel = Static.getClient().getTotalLevel();
                        Worlds.hopTo(Worlds.getRandom((w) -> {
                            return this.notEqual(w.getId(), world.getId()) && isNonZero(w.isMembers() ? 1 : 0) && equal(w.getLocation(), world.getLocation()) && isZero(w.isAllPkWorld() ? 1 : 0) && isZero(w.isPvpArena() ? 1 : 0) && isZero(w.isLeague() ? 1 : 0) && isZero(w.isTournament() ? 1 : 0) && isZero(w.isQuestSpeedRun() ? 1 : 0) && (!isNonZero(w.isSkillTotal() ? 1 : 0) || lessThan(Integer.parseInt(w.getActivity().substring(ints[1], w.getActivity().indexOf(strings[ints[3]]))), totalLevel));
                        }));
                        lastWorldId = world.getId();
                        return ints[3] != 0;
                    }
                }
            } else {
                return ints[1] != 0;
            }
        } else {
            return ints[1] != 0;
        }
    }

    private static boolean equal(int first, int second) {
        return first == second;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean greaterThan(int first, int second) {
        return first > second;
    }

    private static boolean lessOrEqual(int first, int second) {
        return first <= second;
    }

    private static boolean notEqual(int first, int second) {
        return first != second;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean lessThan(int first, int second) {
        return first < second;
    }

    private static boolean isNotSame(Object first, Object second) {
        return first != second;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    /**
     * String and integer constant tables.
     */
    private static String[] strings;
    private static int[] ints;

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initIntConstants() {
        ints = new int[5];
        ints[0] = -" ".length();
        ints[1] = (0x66 ^ 0x4e ^ (0xe ^ 3)) & (88 + 122 - 115 + 49 ^ 14 + 170 - 88 + 85 ^ -" ".length());
        ints[2] = ~0x824 & 0x2bff;
        ints[3] = " ".length();
        ints[4] = "  ".length();
    }

    private static void initStringConstants() {
        strings = new String[ints[4]];
        strings[ints[1]] = decodeXorString("", "");
        strings[ints[3]] = decryptBlowfish("", "bufFz");
    }

    private static String decryptBlowfish(String message, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(ints[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXorString(String message, String key) {
        message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] key1 = key.toCharArray();
        int idx = ints[1];
        char[] msg = message.toCharArray();
        int length = msg.length;
        int i = ints[1];

        while (lessThan(i, length)) {
            char s = msg[i];
            decoded.append((char) (s ^ key1[idx % key1.length]));
            "".length();
            ++idx;
            ++i;
        }

        return String.valueOf(decoded);
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (isNotSame(event.getType(), ChatMessageType.GAMEMESSAGE) && isNotSame(event.getType(), ChatMessageType.SPAM) && isNotSame(event.getType(), ChatMessageType.CONSOLE) && isNotSame(event.getType(), ChatMessageType.ENGINE)) {
            return;
        }
        if (isNonZero(event.getMessage().contains(strings[ints[1]]) ? 1 : 0)) {
            lastWorldId = ints[0];
        }
    }

    @Inject
    public WorldHopTask(GauntletConfig config, SquireGauntlet gauntlet, TaskContext context) {
        this.config = config;
        this.gauntlet = gauntlet;
        this.context = context;
    }
}
