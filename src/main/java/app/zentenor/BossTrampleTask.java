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
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Tick-eating boss trample", priority = 10)
public class BossTrampleTask extends PrayerTask {

    private static final String ITEM_ACTION = decodeString("", "");

    private int lastContactTick = 0;
    private final NpcTimerTracker npcTimerTracker;

    @Inject
    public BossTrampleTask(TaskContext context, NpcTimerTracker npcTimerTracker) {
        super(context, new ExploreMode[] { ExploreMode.BOSS_FIGHT });
        this.npcTimerTracker = npcTimerTracker;
    }

    // DES-decrypts the Base64 input with a key derived from the hashed key string
    private static String decodeString(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute() {
        Player player = Players.getLocal();
        if (player == null)
            return false;
        Item item = Inventory.getFirst(a -> NpcIdLists.cookedFishIds.contains(a.getId()));
        if (item == null) {
            return false;
        }
        NPC boss = context.getPrayerTracker().getNpc();
        if (boss == null) {
            return false;
        }
        if (boss.getWorldArea().contains(player.getWorldLocation())) {
            lastContactTick = Static.getClient().getTickCount();
            return false;
        }
        if (boss.getAnimation() != 8418) {
            return false;
        }
        if (Static.getClient().getTickCount() - lastContactTick <= 10) {
            item.interact(ITEM_ACTION);
            npcTimerTracker.resetTTimers();
            return true;
        }

        return false;
    }

}
