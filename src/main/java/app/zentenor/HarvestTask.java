package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
      name = "Harvesting resources",
      priority = 2,
      blocking = true
)
public class HarvestTask extends PrayerTask {
   private final String[] actions;
   private static String[] strings;
   private final NpcTimerTracker npcTimerTracker;

   static {
      initStrings();
   }

   private Item findHarvestItem() {
      return Inventory.getFirst((item) -> {
         if (GauntletResource.FISH.getItemIds().contains(item.getId())) {
            // Fish are only dropped during the demi-boss exploration when the inventory is full
            if (context.getExploreMode() == ExploreMode.DEMI_BOSS_EXPLORE && Inventory.getFreeSlots() <= 0) {
               int fishNeeded = context.getRequiredResources().getOrDefault(GauntletResource.FISH, 0);
               if (context.getExploreMode() == ExploreMode.DEMI_BOSS_EXPLORE && fishNeeded > 0) {
                  return false;
               }
            } else {
               return false;
            }
         }

         Optional<GauntletResource> resource = Arrays.stream(GauntletResource.values()).filter((candidate) -> {
            return candidate.getItemIds().contains(item.getId());
         }).findFirst();
         if (resource.isEmpty()) {
            return false;
         } else {
            int needed = context.getRequiredResources().getOrDefault(resource.get(), 0);
            return needed <= 0;
         }
      });
   }

   // Base64 decode, then XOR with the repeating key
   private static String xorDecode(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = 0;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      for (int index = 0; index < length; index++) {
         char c = chars[index];
         builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
      }
      return String.valueOf(builder);
   }

   // Base64 decode, then decrypt with a DES key derived from the hashed key string
   private static String desDecode(String encoded, String key) {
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
      Player local = Players.getLocal();
      if (local == null) {
         return false;
      } else if (context.getHitpoints() <= 20) {
         return false;
      } else {
         Item item = this.findHarvestItem();
         if (item != null) {
            item.interact(strings[4]);
            return true;
         } else if (context.isBusy()) {
            return false;
         } else if (Inventory.isFull()) {
            return false;
         } else if (this.npcTimerTracker.isPTimerRunning()) {
            return true;
         } else {
            Player player = Players.getLocal();
            GameObject object = context.findResourceObject();
            if (object != null) {
               if (player.getInteracting() != null) {
                  this.npcTimerTracker.setPTimer(Rand.nextInt(2, 4));
                  return true;
               } else {
                  Scene scene = context.getScene();
                  if (scene == null) {
                     return false;
                  } else {
                     Room room = scene.getRoom(object.getWorldLocation());
                     if (room == null) {
                        return false;
                     } else if (!room.isBaseAt(local.getWorldLocation())) {
                        return context.walkToRoom(room, local.getWorldLocation());
                     } else if (object.hasAction(this.actions)) {
                        object.interact(this.actions);
                        this.npcTimerTracker.setPTimer(Rand.nextInt(2, 4));
                        return true;
                     } else {
                        Log.info(strings[5], new Object[]{object.getName(), object.getActions()});
                        return false;
                     }
                  }
               }
            } else {
               return false;
            }
         }
      }
   }

   @Inject
   public HarvestTask(TaskContext context, NpcTimerTracker npcTimerTracker) {
      super(context, new ExploreMode[]{ExploreMode.FIRST_ROTATION_EXPLORE, ExploreMode.DEMI_BOSS_EXPLORE, ExploreMode.EXTRA_FOOD_EXPLORE, ExploreMode.PREPARE_BOSS_FIGHT});
      this.actions = new String[]{strings[0], strings[1], strings[2], strings[3]};
      this.npcTimerTracker = npcTimerTracker;
   }

   private static void initStrings() {
      strings = new String[6];
      strings[0] = xorDecode("", "");
      strings[1] = desDecode("", "");
      strings[2] = desDecode("", "");
      strings[3] = desDecode("", "");
      strings[4] = desDecode("", "");
      strings[5] = desDecode("", "");
   }
}
