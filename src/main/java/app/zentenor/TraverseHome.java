package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(priority = 5, name = "Traversing home", blocking = true)
public class TraverseHome extends PrayerTask {
    private static String[] strings;
    private static int[] constants;

    @Inject
    public TraverseHome(final TaskContext context) {
        super(context, new ExploreMode[]{ExploreMode.DEMI_BOSS_EXPLORE, ExploreMode.EXTRA_FOOD_EXPLORE});
    }

    @Override
    public boolean execute() {
        final Player local = Players.getLocal();
        if (isNull(local)) {
            return constants[1] != 0;
        }

        if (isNotNull(this.context.getTargetDemiBoss()) && isZero(GauntletResource.CRYSTAL_ORB.getCount())) {
            return constants[1] != 0;
        }

        int goHome;
        if (isZero(this.context.isReadyToReturn() ? 1 : 0) && (isZero(this.context.hasItem(GauntletItem.TIER_3_STAFF) ? 1 : 0) || isZero(this.canUseTier3Setup() ? 1 : 0))) {
            goHome = constants[1];
        } else {
            goHome = constants[2];
        }
        final Item crystalTeleport = Inventory.getFirst(item -> NpcIdLists.TELEPORT_CRYSTALS.contains(item.getId()));
        if (isZero(goHome) && isAtLeast(this.context.getResourceCount(), constants[3]) && isZero(Inventory.isFull() ? 1 : 0)) {
            return constants[1] != 0;
        }

        if (isNull(crystalTeleport)) {
            Log.info(strings[constants[1]]);
            return this.context.walkToRoom(this.context.getScene().getStartRoom(), local.getWorldLocation());
        }
        crystalTeleport.interact(strings[constants[2]]);
        return constants[2] != 0;
    }

    private boolean canUseTier3Setup() {
        return isNonZero(this.context.getConfig().makeT3Offhand() ? 1 : 0) && isNonZero(this.context.getConfig().goHomeT3() ? 1 : 0);
    }

    static {
        initConstants();
        initStrings();
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    // decodes an entry of the encrypted string table
    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), TraverseHome.constants[4]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(TraverseHome.constants[0], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }

    private static void initConstants() {
        (constants = new int[5])[0] = "  ".length();
        TraverseHome.constants[1] = (0xe7 ^ 0x87 ^ (0x24 ^ 0x79)) & (0xd9 ^ 0x8e ^ (0x79 ^ 0x13) ^ -" ".length());
        TraverseHome.constants[2] = " ".length();
        TraverseHome.constants[3] = 0xca ^ 0x80 ^ (0x43 ^ 0x17);
        TraverseHome.constants[4] = 0x16 ^ 0x1e;
    }

    private static void initStrings() {
        (strings = new String[TraverseHome.constants[0]])[TraverseHome.constants[1]] = decryptBlowfish("", "");
        TraverseHome.strings[TraverseHome.constants[2]] = decryptDes("", "");
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static String decryptBlowfish(final String s, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(TraverseHome.constants[0], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
