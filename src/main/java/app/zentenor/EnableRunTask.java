package app.zentenor;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Enabling Run", priority = 5)
public class EnableRunTask extends Task {
    // menu action, stored encrypted and decrypted once at class load
    private static final String[] strings = new String[1];

    static {
        strings[0] = decrypt("p5zqa4pf31U=", "gxRcD");
    }

    public boolean run() {
        if (!Movement.isStaminaBoosted() && Movement.getRunEnergy() <= 10) {
            var item = Inventory.getFirst((e) -> NpcIdLists.POTIONS.contains(e.getId()));
            if (item != null) {
                item.interact(strings[0]);
                return true;
            }
        }
        if (Movement.getRunEnergy() <= 15) {
            return false;
        }
        if (!Movement.isRunEnabled()) {
            if (Widgets.get(WidgetInfo.MINIMAP_TOGGLE_RUN_ORB) == null) {
                return false;
            }
            Movement.toggleRun();
            return true;
        }
        return false;
    }

    // Blowfish-decrypts Base64 text with the MD5 digest of the key
    private static String decrypt(String encoded, String key) {
        try {
            var keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            var cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
