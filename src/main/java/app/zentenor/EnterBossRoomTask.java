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

import net.runelite.api.Actor;
import net.runelite.api.TileObject;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Entering boss room", priority = 1)
public class EnterBossRoomTask extends PrayerTask {
    // Encrypted strings, decoded at class load
    private static final String[] STRINGS = {
            xorDecode("", ""),
            decryptDes("", ""),
            xorDecode("", "")
    };

    @Inject
    public EnterBossRoomTask(TaskContext ctx) {
        super(ctx, ExploreMode.AFK);
    }

    @Override
    public boolean execute() {
        if (!context.getConfig().enterBossRoom())
            return false;

        int fishCount = Inventory.getCount(NpcIdLists.cookedFishIds);
        if (fishCount <= context.getConfig().abortFishAmount()) {
            TileObject door = TileObjects.getNearest(x -> NpcIdLists.DONATION_BOX.contains(x.getId()));
            if (door == null)
                return false;

            door.interact(STRINGS[0]);
            return true;
        }

        TileObject door = TileObjects.getNearest(x -> NpcIdLists.BOSS_DOORS.contains(x.getId()));
        if (door == null)
            return false;

        Actor target = Players.getLocal().getInteracting();
        if (door.distanceTo(Players.getLocal()) > 5) {
            ScenePoint p = ScenePoint.fromWorld(door.getWorldLocation());
            Movement.setDestination(p.getX(), p.getY());
            return true;
        } else if (target != null && target.getWorldArea().distanceTo(door.getWorldLocation()) <= 1) {
            Log.info(STRINGS[1]);
            return true;
        } else {
            door.interact(STRINGS[2]);
            return true;
        }
    }

    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            result.append((char) (chars[i] ^ keyChars[i % keyChars.length]));
        }
        return String.valueOf(result);
    }

    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
