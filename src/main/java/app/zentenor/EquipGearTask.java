package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(priority = 5, name = "Equipping gear", blocking = true)
public class EquipGearTask extends PrayerTask {

    private static String[] strings;
    private static int[] numbers;
    private static void initNumbers() {
        numbers = new int[7];
        numbers[0] = 4;
        numbers[1] = " ".length() & ~" ".length();
        numbers[2] = " ".length();
        numbers[3] = "  ".length();
        numbers[4] = "   ".length();
        numbers[5] = 5;
        numbers[6] = 8;
    }
    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    @Override
    public boolean execute() {
        final Player localPlayer = Players.getLocal();
        if (isNotNull(localPlayer) && !isZero(localPlayer.isMoving() ? 1 : 0)) {
            final GauntletItem[] items = new GauntletItem[numbers[5]];
            items[numbers[1]] = GauntletItem.TIER_1_BODY;
            items[numbers[2]] = GauntletItem.TIER_1_HELM;
            items[numbers[3]] = GauntletItem.TIER_1_LEGS;
            items[numbers[4]] = GauntletItem.TIER_1_STAFF;
            items[numbers[0]] = GauntletItem.TIER_2_STAFF;
            // Items that are not worn yet but are carried in the inventory
            final List<GauntletItem> toEquip = Stream.of(items).filter(gauntletItem -> (isZero(Equipment.contains(gauntletItem.getIds()) ? 1 : 0) ? numbers[2] : numbers[1]) != 0).filter(gauntletItem -> Inventory.contains(gauntletItem.getIds())).collect(Collectors.toList());
            if (isNonZero(toEquip.isEmpty() ? 1 : 0)) {
                return numbers[1] != 0;
            }
            final Iterator<GauntletItem> iterator = toEquip.iterator();
            if (isNonZero(iterator.hasNext() ? 1 : 0)) {
                final Item equipItem = Inventory.getFirst(iterator.next().getIds());
                if (isNull(equipItem)) {
                    return numbers[1] != 0;
                }
                equipItem.interact(equipItem.hasAction(EquipGearTask.strings[numbers[1]]) ? EquipGearTask.strings[numbers[2]] : EquipGearTask.strings[numbers[3]]);
                return numbers[2] != 0;
            } else {
                return numbers[1] != 0;
            }
        }
        return numbers[1] != 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    // Decrypts a Base64 string with a key derived from the digest of the given key
    private static String cipherDecrypt(String encrypted, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(numbers[3], secretKeySpec);
            encrypted = new String(instance.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            encrypted = null;
        }
        return encrypted;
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
            if (" ".length() <= -" ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    private static void initStrings() {
        strings = new String[numbers[4]];
        EquipGearTask.strings[numbers[1]] = xorDecrypt("", "");
        EquipGearTask.strings[numbers[2]] = cipherDecrypt("", "");
        EquipGearTask.strings[numbers[3]] = desDecrypt("", "");
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    static {
        initNumbers();
        initStrings();
    }

    @Inject
    public EquipGearTask(final TaskContext context) {
        super(context, ExploreMode.FIRST_ROTATION_EXPLORE, ExploreMode.DEMI_BOSS_EXPLORE, ExploreMode.FIRST_ROTATION_CREATE, ExploreMode.PREPARE_BOSS_FIGHT);
    }

    // Decrypts a Base64 string with DES, keyed by the first bytes of the key's digest
    private static String desDecrypt(final String encrypted, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[6]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(numbers[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean lessThan(final int left, final int right) {
        return left < right;
    }
}
