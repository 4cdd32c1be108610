package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Pathing to Demiboss", priority = 1)
public class PathToDemiboss extends PrayerTask {
    private static String[] strings;
    private static int[] constants;

    @Inject
    public PathToDemiboss(TaskContext context) {
        super(context, new ExploreMode[]{ExploreMode.DEMI_BOSS_EXPLORE});
    }

    @Override
    public boolean execute() {
        final Player local = Players.getLocal();
        if (isNull(local) || isNotNull(local.getInteracting())) {
            return constants[1] != 0;
        }

        // dont walk if currently walking
        if (isZero(Movement.shouldWalk() ? 1 : 0)) {
            return constants[1] != 0;
        }

        final DemiBoss demiBoss = context.getTargetDemiBoss();
        if (isNull(demiBoss)) {
            return constants[1] != 0;
        }

        final int demiBossItemCount = Inventory.getCount(constants[0] != 0, demiBoss.getItemIds());
        if (isPositive(demiBossItemCount)) {
            return constants[1] != 0;
        }

        final Scene scene = context.getScene();
        if (isNull(scene)) {
            Log.info(strings[constants[1]]);
            return constants[1] != 0;
        }

        final List<Room> bossRooms = scene.findRooms(room -> isNonZero(refEquals(room.getDemiBoss(), demiBoss) ? constants[0] : constants[1]));
        // is the room of this demiboss already known?
        if (isZero(bossRooms.isEmpty() ? 1 : 0)) {
            // walk to the demiboss room unless we are already there
            final Room bossRoom = bossRooms.get(constants[1]);
            if (isZero(bossRoom.isBaseAt(local.getWorldLocation()) ? 1 : 0)) {
                // if the room is much farther from us than from the start room, go back to the start room first
                if (isPositive(compareDoubles(bossRoom.getCenter().distanceTo(local), 1.5 * bossRoom.getCenter().distanceTo(scene.getStartRoom().getCenter())))) {
                    // Check for teleports
                    final Item tele = Inventory.getFirst(item -> NpcIdLists.TELEPORT_CRYSTALS.contains(item.getId()));
                    if (isNotNull(tele)) {
                        tele.interact(strings[constants[0]]);
                    } else {
                        // otherwise walk to the start room
                        this.context.walkToRoom(scene.getStartRoom(), local.getWorldLocation());
                    }
                } else {
                    this.context.walkToRoom(bossRoom, local.getWorldLocation());
                }
                return constants[0] != 0;
            }
            return constants[1] != 0;
        }

        final List<Room> doorways = scene.findRooms(room -> isZero(room.isDiscovered() ? 1 : 0) && isNonZero(room.isDoorway() ? 1 : 0));
        if (isNonZero(doorways.isEmpty() ? 1 : 0)) {
            Log.info(strings[constants[2]]);
            return constants[1] != 0;
        }

        // get the nearest doorway room we can go to

        doorways.sort(Comparator.comparingInt(room -> room.getBase().distanceTo(local.getWorldLocation())));

        final Room nearest = doorways.get(constants[1]);
        // run to the nearest doorway room that we havent already discovered
        Log.info(strings[constants[3]]);
        return this.context.walkToRoom(nearest, local.getWorldLocation());
    }

    private static int compareDoubles(final double e, final double e2) {
        return e > e2 ? 1 : e == e2 ? 0 : -1;
    }

    static {
        initConstants();
        initStrings();
    }

    // decodes an entry of the encrypted string table
    private static String decrypt(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean refEquals(final Object o, final Object o2) {
        return o == o2;
    }

    private static String decryptXor(String base64EncodedData, final String parameter) {
        base64EncodedData = new String(Base64.getDecoder().decode(base64EncodedData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = parameter.toCharArray();
        int n = constants[1];
        final char[] charArray2 = base64EncodedData.toCharArray();
        final int n2 = charArray2.length;
        for (int i = constants[1]; isLessThan(i, n2); ++i) {
            sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
            ++n;
        }
        return String.valueOf(sb);
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isPositive(final int n) {
        return n > 0;
    }

    private static void initStrings() {
        (strings = new String[constants[4]])[constants[1]] = decryptDes("", "");
        PathToDemiboss.strings[constants[0]] = decrypt("", "");
        PathToDemiboss.strings[constants[2]] = decryptXor("", "");
        PathToDemiboss.strings[constants[3]] = decrypt("", "");
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static void initConstants() {
        (constants = new int[6])[0] = " ".length();
        constants[1] = (0x36 ^ 0x79) & ~(0x55 ^ 0x1a);
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = " ".length() ^ (0xbc ^ 0xb9);
        constants[5] = 0x8e ^ 0xc1 ^ (0x3e ^ 0x79);
    }
}
