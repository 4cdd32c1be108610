/*
 * Tracks one NPC's combat state for choosing a protection prayer. It keeps the chosen prayer,
 * which togglePrayer flips between missiles and magic, and a cached overhead icon read from the
 * NPC's composition. It also records the tick and count of attacks. computePrayerIndex maps a game
 * varbit to a value from 1 to 3. describeHeadIcon turns the cached icon into display text using
 * two decrypted patterns. The static setup fills the constants table before decrypting the
 * strings, because decryption reads it.
 */
package app.zentenor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.api.game.Vars;

/**
 * Per-NPC state: the chosen protection prayer, starting at PROTECT_FROM_MISSILES, the last head
 * icon seen, and the tick of the boss's last attack with a count of its attacks.
 */
public class PrayerTracker {
   /**
    * These hold 6099 and 333, the same numbers computePrayerIndex uses as its varbit id and
    * divisor.
    */
   private static final int MAX_BIT_VALUE;
   private static final int MIN_BIT_VALUE;
   private final NPC npc;
   private int lastAttackTick;
   private int attackCount;
   private HeadIcon headIcon;
   private Prayer prayer;
   private static String[] decodedStrings;
   private static int[] constants;

   private static boolean isAtLeast(int value, int bound) {
      return value >= bound;
   }

   private static void initConstants() {
      constants = new int[8];
      // (114 ^ 122) is 8 and (95 ^ 87) is 8, so 8 & ~8 gives 0, the index of the first slot.
      constants[0] = (114 ^ 122) & ~(95 ^ 87);
      constants[1] = 1;
      constants[2] = 6099;
      constants[3] = 333;
      constants[4] = 999;
      constants[5] = 3;
      constants[6] = 2;
      constants[7] = 8;
   }

   private static boolean isSame(Object first, Object second) {
      return first == second;
   }

   public String describeHeadIcon() {
      String name = this.getHeadIcon().toString();
      // The first character keeps its case. The remainder has every match of the first decrypted
      // pattern replaced by the second, then is trimmed and lowercased. A null head icon or an
      // undecrypted pattern raises NullPointerException.
      return name.charAt(constants[0]) + name.substring(constants[1]).replaceAll(decodedStrings[constants[0]], decodedStrings[constants[1]]).trim().toLowerCase();
   }

   public PrayerTracker(NPC npc) {
      this.npc = npc;
      this.prayer = Prayer.PROTECT_FROM_MISSILES;
   }

   // Decrypts Base64 DES text; the key is the first 8 bytes of the MD5 digest of keyText.
   private static String decryptString(String encoded, String keyText) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(keyText.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // constants[6] is 2, matching Cipher.DECRYPT_MODE, and constants[7] above is the 8-byte
         // DES key length.
         cipher.init(constants[6], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public void setPrayer(Prayer prayer) {
      this.prayer = prayer;
   }

   private static void initStrings() {
      decodedStrings = new String[constants[6]];
      decodedStrings[constants[0]] = decryptString("isakkPY9qpM=", "SlczQ");
      decodedStrings[constants[1]] = decryptString("iszdpkpDOnw=", "TJTxG");
   }

   public void setLastAttackTick(int lastAttackTick) {
      // Every call counts as one attack, even a repeat of the same tick.
      this.attackCount += constants[1];
      this.lastAttackTick = lastAttackTick;
   }

   public void togglePrayer() {
      // Identity comparison is exact for enum constants. Any prayer other than missiles, including
      // one set through setPrayer, toggles to missiles.
      this.prayer = isSame(this.prayer, Prayer.PROTECT_FROM_MISSILES) ? Prayer.PROTECT_FROM_MAGIC : Prayer.PROTECT_FROM_MISSILES;
   }

   public int getLastAttackTick() {
      return this.lastAttackTick;
   }

   public Prayer getPrayer() {
      return this.prayer;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   // Divides the varbit value into steps; values outside (0, constants[4]) fall back to constants[5].
   public int computePrayerIndex() {
      int bit = Vars.getBit(constants[2]);
      // Examples: bit 500 gives 500 / 333 = 1 and returns 2. Bit 998 gives 2 and returns 3. Bit 0
      // or 999 falls back to 3, so results stay within 1 to 3.
      int index = bit / constants[3];
      return isPositive(bit) && !isAtLeast(bit, constants[4]) ? index + constants[1] : constants[5];
   }

   public int getAttackCount() {
      return this.attackCount;
   }

   private static boolean isPositive(int value) {
      return value > 0;
   }

   public NPC getNpc() {
      return this.npc;
   }

   public HeadIcon getHeadIcon() {
      if (isNotNull(this.npc) && isNotNull(this.npc.getComposition())) {
         short[] overheadIcons = ((RSNPCComposition)this.npc.getComposition()).getRsOverheadIcons();
         // Only the first overhead icon slot is used, as an ordinal into HeadIcon.values(). A null
         // array keeps the cached icon, and a value outside the enum's range throws
         // ArrayIndexOutOfBoundsException.
         return isNull(overheadIcons) ? this.headIcon : (this.headIcon = HeadIcon.values()[overheadIcons[constants[0]]]);
      } else {
         // Without an NPC or composition, the last cached icon is returned, which is null before
         // any successful read.
         return this.headIcon;
      }
   }

   static {
      initConstants();
      initStrings();
      MIN_BIT_VALUE = constants[3];
      MAX_BIT_VALUE = constants[2];
   }
}
