/*
 * When the shared task context is not busy, this blocking task finds the nearest NPC that is
 * interacting with the local player and has an action whose name matches a string decrypted at
 * class load. It then invokes a second decrypted action on that NPC. The static initializer fills
 * CONSTANTS before STRINGS, because string sizing, indices and the cipher mode all read CONSTANTS.
 * run returns false when it does nothing and true after issuing the interaction.
 */
package app.zentenor;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Picking up pet", priority = 250, blocking = true)
public class PetPickupTask extends Task {
   /**
    * Injected through the constructor; its busy flag decides whether run acts at all.
    */
   private final TaskContext taskContext;
   private static String[] STRINGS;
   private static int[] CONSTANTS;

   @Inject
   public PetPickupTask(TaskContext taskContext) {
      this.taskContext = taskContext;
   }

   public boolean run() {
      if (toboolean(this.taskContext.isBusy() ? 1 : 0)) {
         return CONSTANTS[0] != 0;
      } else {
         // nearest NPC that is interacting with the local player and offers the pickup action
         NPC downPet = NPCs.getNearest((npc) -> {
            int result;
            if (toboolean(Players.getLocal().equals(npc.getInteracting()) ? 1 : 0)) {
               // Read once for each candidate NPC; the name compared is STRINGS[1], the string
               // decrypted with DES.
               String actionName = STRINGS[CONSTANTS[1]];
               if (toboolean(npc.hasAction((action) -> {
                  return actionName.equals(action);
               }) ? 1 : 0)) {
                  result = CONSTANTS[1];
                  return (result & 1) != 0;
               }
            }

            result = CONSTANTS[0];
            return (result & 1) != 0;
         });
         if (isnull(downPet)) {
            return CONSTANTS[0] != 0;
         } else {
            // Invokes STRINGS[0], the Blowfish-decrypted action, which is not the action matched
            // in the filter.
            downPet.interact(STRINGS[CONSTANTS[0]]);
            return CONSTANTS[1] != 0;
         }
      }
   }

   private static boolean toboolean(int n) {
      return n != 0;
   }

   private static boolean isnull(Object object) {
      return object == null;
   }

   private static void initConstants() {
      CONSTANTS = new int[4];
      // Traced: 10^8 is 2; on the right, 31^16 is 15 and 1^14 is 15, which cancel to 0, and
      // -(0^0^-1) is 1, giving 0^1 = 1; then 2 & 1 is 0.
      CONSTANTS[0] = (0 ^ 0 ^ (10 ^ 8)) & (31 ^ 16 ^ (1 ^ 14) ^ -(0 ^ 0 ^ -1));
      CONSTANTS[1] = 1 ^ 0;
      CONSTANTS[2] = 1 * 1 + 1;
      // 0xcb ^ 0xc3 is 8, the number of MD5 bytes kept as the DES key in decryptDes.
      CONSTANTS[3] = 0xcb ^ 0xc3;
   }

   private static void initStrings() {
      // Sized 2 from CONSTANTS[2], one slot for each decrypted string.
      STRINGS = new String[CONSTANTS[2]];
      STRINGS[CONSTANTS[0]] = decryptBlowfish("gMFr+hi7zak=", "aQXBc");
      STRINGS[CONSTANTS[1]] = decryptDes("vBfz+daU9Os=", "ogxcx");
   }

   // decodes a Base64 string encrypted with DES, keyed by the first 8 bytes of the key's MD5
   private static String decryptDes(String encoded, String key) {
      try {
         SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), CONSTANTS[3]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(CONSTANTS[2], secretKeySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         // On any failure it prints the trace and returns null, which leaves that STRINGS slot
         // null.
         e.printStackTrace();
         return null;
      }
   }

   // decodes a Base64 string encrypted with Blowfish, keyed by the key's MD5
   private static String decryptBlowfish(String encoded, String key) {
      try {
         SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
         Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(CONSTANTS[2], secretKeySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      // initConstants must run first, because initStrings reads CONSTANTS for the array size, the
      // indices, the key length and the cipher mode.
      initConstants();
      initStrings();
   }
}
