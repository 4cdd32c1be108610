package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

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

@TaskDesc(
        name = "Walking home",
        priority = 1
)
public class WalkHomeTask extends PrayerTask {
    private static String decryptBlowfish(String enc, String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md5.digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, digestOfPassword.length);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "Blowfish");

            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] encText = Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8));
            byte[] plainText = cipher.doFinal(encText);

            return new String(plainText, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static final String[] actions = new String[1];
    static {
        actions[0] = decryptBlowfish("rlR9hAkC6J9y0HESLsM0OA==", "YBFHG");

    }
    @Inject
    public WalkHomeTask(TaskContext taskContext) {
        super(taskContext, new ExploreMode[]{ExploreMode.EXTRA_FOOD_EXPLORE});
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();

        if (local == null) {
            return false;
        }

        if (!context.isReadyToReturn()) {
            if (!context.anyResourceMatches(c -> c == GauntletResource.CRYSTAL_SHARD || c == GauntletResource.FISH)) {
                return false;
            }

            if (!context.restock()) {
                return false;
            }
        }

        Item teleportCrystal = Inventory.getFirst(i -> NpcIdLists.TELEPORT_CRYSTALS.contains(i.getId()));

        if (teleportCrystal != null) {
            teleportCrystal.interact(actions[0]);
            return true;
        }

        Room base = context.getScene().getStartRoom();
        return context.walkToRoom(base, local.getWorldLocation());
    }
}
