package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Consuming supplies", priority = 5, register = true)
public class ConsumeSuppliesTask extends PrayerTask {
    // Encrypted action strings, decoded at class load
    private static final String[] STRINGS = {
            decryptDes("", ""),
            decryptBlowfish("", "")
    };

    private final NpcTimerTracker npcTimerTracker;
    private boolean needsReset;

    @Inject
    public ConsumeSuppliesTask(TaskContext ctx, NpcTimerTracker npcTimerTracker) {
        super(ctx, ExploreMode.BOSS_FIGHT);
        this.npcTimerTracker = npcTimerTracker;
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event) {
        NPC npc = event.getNpc();
        if (!NpcIdLists.TORNADOES.contains(npc.getId())) {
            return;
        }

        needsReset = true;
    }

    private boolean isTornadoNearby() {
        List<NPC> list = NPCs.getAll(npc -> NpcIdLists.TORNADOES.contains(npc.getId()));
        return list.size() > 0;
    }

    @Override
    public boolean execute() {
        if (Players.getLocal() == null) {
            return false;
        }

        Item fish = Inventory.getFirst(item -> NpcIdLists.cookedFishIds.contains(item.getId()));
        Item potion = Inventory.getFirst(item -> NpcIdLists.potionIds.contains(item.getId()));
        int eatToDuringNados = context.getConfig().eatToDuringNados();
        int hp = Skills.getBoostedLevel(Skill.HITPOINTS);
        // Low run energy or low prayer triggers the second supply
        boolean drinkPotion = !(Movement.getRunEnergy() >= 20
                && Skills.getBoostedLevel(Skill.PRAYER) >= 5);

        boolean eatFish = false;
        boolean consumed = false;

        if (isTornadoNearby() && hp - 20 < context.getConfig().eatBelowNoNados()
                || hp < context.getConfig().eatBelowNoNados())
        {
            needsReset = true;
        }

        if (hp < eatToDuringNados && needsReset) {
            if (!isTornadoNearby() || Players.getLocal().isMoving())
                eatFish = true;
        }

        if (eatFish && fish != null && !npcTimerTracker.isQTimerRunning()) {
            fish.interact(STRINGS[0]);
            npcTimerTracker.resetTTimers();
            consumed = true;
        }
        if (drinkPotion && potion != null && !npcTimerTracker.isSTimerRunning()) {
            potion.interact(STRINGS[1]);
            npcTimerTracker.resetQAndSTimers();
            consumed = true;
        }

        if (hp >= eatToDuringNados)
            needsReset = false;

        return consumed;
    }

    private static String decryptBlowfish(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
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
