package app.zentenor;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@Singleton
@TaskDesc(
        name = "Looting items",
        priority = 6,
        register = true,
        blocking = true
)
public class LootTask extends PrayerTask {
    private final Set<TileItem> pendingItems = new HashSet<>();
    private final NpcTimerTracker npcTimerTracker;

    private static String decryptDes(String enc, String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md5.digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 8);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] encText = Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8));
            byte[] plainText = cipher.doFinal(encText);

            return new String(plainText, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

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

    private static final String[] actions = new String[2];
    static {
        actions[0] = decryptBlowfish("YNpLBgomRgo=", "YUpqO");
        actions[1] = decryptDes("iw7CwpygufA=", "bHzKy");

    }

    @Inject
    public LootTask(TaskContext taskContext, NpcTimerTracker npcTimerTracker) {
        super(taskContext, new ExploreMode[]{ExploreMode.FIRST_ROTATION_EXPLORE, ExploreMode.DEMI_BOSS_EXPLORE, ExploreMode.EXTRA_FOOD_EXPLORE});
        this.npcTimerTracker = npcTimerTracker;
    }

    public Set<TileItem> getPendingItems() {
        return pendingItems;
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();

        if (context.getScene().getStartRoom().isBaseAt(local.getWorldLocation()) && context.getExploreMode() != ExploreMode.EXTRA_FOOD_EXPLORE) {
            return false;
        }

        pendingItems.removeIf(item -> !context.isLootable(item.getId()) || item.getTile() == null || item.getWorldLocation().distanceTo(local.getWorldLocation()) > 16);

        if (pendingItems.isEmpty()) {
            return false;
        }

        // Items lying in the home room are not picked up
        List<TileItem> list = pendingItems.stream()
                .filter(item -> !context.getScene().getStartRoom().isBaseAt(item.getWorldLocation()))
                .collect(Collectors.toList());

        if (list.isEmpty()) {
            return false;
        }

        if (npcTimerTracker.isPTimerRunning()) {
            return false;
        }

        DemiBoss demiBoss = context.getTargetDemiBoss();
        boolean shouldSkip = demiBoss != null && demiBoss.getCount() == 0;
        TileItem itemToPrioritize = null;

        if (context.getExploreMode() == ExploreMode.DEMI_BOSS_EXPLORE && shouldSkip) {
            for(TileItem item : list) {
                if (context.isPriorityLoot(item.getId())) {
                    itemToPrioritize = item;
                    break;
                }

                if (GauntletResource.CRYSTAL_SHARD.getItemIds().contains(item.getId()) && item.distanceTo(local) < 8) {
                    itemToPrioritize = item;
                    break;
                }
            }
        } else {
            itemToPrioritize = list.stream()
                    .filter(item -> {
                        if (context.getExploreMode() != ExploreMode.DEMI_BOSS_EXPLORE) {
                            return true;
                        }

                        return item.distanceTo(local.getWorldLocation()) < 7;
                    })
                    .min(Comparator.comparingInt(item -> item.distanceTo(local.getWorldLocation())))
                    .orElse(null);
        }

        if (itemToPrioritize == null) {
            return false;
        }

        if (!GauntletResource.FISH.getItemIds().contains(itemToPrioritize.getId()) && !GauntletResource.CRYSTAL_SHARD.getItemIds().contains(itemToPrioritize.getId())) {
            if (Inventory.isFull()) {
                Item food = Inventory.getFirst(GauntletResource.FISH.getItemIds());

                if (food == null) {
                    return false;
                }

                food.interact(actions[0]);
                return true;
            }
        } else if (Inventory.isFull() && !GauntletResource.CRYSTAL_SHARD.getItemIds().contains(itemToPrioritize.getId())) {
            return false;
        }

        Room room = context.getScene().getRoom(itemToPrioritize.getWorldLocation());

        if (!room.isBaseAt(local.getWorldLocation())) {
            return context.walkToRoom(room, local.getWorldLocation());
        }

        itemToPrioritize.interact(actions[1]);
        return true;
    }

    @Subscribe
    public void onItemDespawned(ItemDespawned event) {
        pendingItems.remove(event.getItem());
    }

    @Subscribe
    public void onItemSpawned(ItemSpawned event) {
        if (!context.isActive()) {
            return;
        }

        TileItem item = event.getItem();

        if (!context.isLootable(item.getId())) {
            return;
        }

        pendingItems.add(item);
    }

    @Subscribe
    public void onVarbitChanged(VarbitChanged event) {
        if (!context.isActive()) {
            pendingItems.clear();
        }
    }
}
