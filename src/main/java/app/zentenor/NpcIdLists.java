/*
 * Holds fixed NPC, object and item id lists, small id arrays, lookup rows and two NPC id-range
 * filters, all built once when the class loads. initConstants fills one integer table first.
 * initStrings then decrypts two strings using values from that table. The static block reads the
 * table to fill every public field, so each list and array draws its values from that single
 * table. The two filters read the table again on every call.
 */
package app.zentenor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;

/**
 * Holds NPC id lists, lookup tables and two id-range filters, all built once in the static
 * initializer from the constants table. Only potionIds, cookedFishIds and activeIdsBeta are
 * non-final, so they alone can be pointed at other lists later.
 */
public class NpcIdLists {
   public static final List<Integer> PESTLE_AND_MORTAR;
   public static final List<Integer> ID_GROUP_A;
   public static final List<Integer> ID_GROUP_B;
   public static final int[][] ID_PAIRS;
   public static final int[] MAZE_DOORS;
   public static final List<Integer> ID_GROUP_C;
   public static final List<Integer> BOSS_PROJECTILES;
   public static final int ANIMATION_ID;
   public static final int PRAYER_LIMIT;
   public static final Predicate<NPC> MAGE_NPC_FILTER;
   public static final List<Integer> ID_GROUP_E;
   public static final List<Integer> TORNADOES;
   public static final int DEFAULT_ICON;
   public static final int ICON_SHIFT;
   public static final int OVERLAY_ID;
   public static final int LOOKUP_INDEX;
   public static final List<String> DECODED_NAMES;
   public static final int BASE_OFFSET;
   public static final List<Integer> TELEPORT_CRYSTALS;
   public static final List<Integer> POTIONS;
   public static final int ICON_LIMIT;
   public static final int[] WEAPON_FRAMES;
   public static final Predicate<NPC> PRAYER_NPC_FILTER;
   public static final List<Integer> UNFINISHED_POTION;
   public static List<Integer> potionIds;
   public static final List<Integer> SAFE_FLOORS;
   public static final int ICON_MASK;
   public static final int FIRST_SLOT;
   public static final int MAX_ICON_ID;
   public static final int MIN_ICON_ID;
   public static final List<Integer> ID_GROUP_J;
   public static final int ICON_BASE;
   public static final int ICON_STEP;
   public static final int ICON_COUNT;
   public static final List<Integer> ID_GROUP_K;
   public static final int ICON_END;
   public static List<Integer> cookedFishIds;
   public static final List<Integer> ID_GROUP_L;
   public static final int ICON_OFFSET;
   /**
    * Two slots, filled by initStrings with decrypted text. A failed decryption leaves null in its
    * slot.
    */
   private static String[] decodedStrings;
   public static final int[] SLOT_PAIRS;
   /**
    * This table is the single source for every id, array length and array index below. Entries
    * [2]=1, [3]=0, [23]=2, [26]=4, [30]=3, [46]=6 and [47]=5 also serve as indexes or lengths, so
    * editing them resizes or reorders arrays, not just ids.
    */
   private static int[] constants;
   public static final List<Integer> BOSS_DOORS;
   public static final List<Integer> DONATION_BOX;
   public static final int ICON_TOP;
   public static List<Integer> activeIdsBeta;
   public static final int[] SLOT_ARRAY;
   public static final int HEAD_ICON_SLOT;
   public static final int SPRITE_INDEX;
   public static final int MAX_PRAYER_ID;

   /**
    * The bound checks are inclusive, so both ends of a range pass the filters.
    */
   private static boolean isAtMost(int value, int bound) {
      return value <= bound;
   }

   private static boolean isAtLeast(int value, int bound) {
      return value >= bound;
   }

   private static void initStrings() {
      // constants[23] is 2 here, giving slots 0 and 1, which are addressed by constants[3] and
      // constants[2].
      decodedStrings = new String[constants[23]];
      decodedStrings[constants[3]] = decryptString("jtaLv/EllVgKsfjd1ltgVRT0BdCCKL7q", "UeMvb");
      decodedStrings[constants[2]] = decryptString("fVKsYWtHct1QN/YAzGGVBflw7QZ9Lk8y", "LeRZe");
   }

   // Decrypts Base64 DES text; the key is the first 8 bytes of the MD5 digest of keyText.
   private static String decryptString(String encoded, String keyText) {
      try {
         // constants[70] evaluates to 111 ^ 103 = 8, the DES key length in bytes. MD5 yields 16
         // bytes, so copyOf keeps the first half.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(keyText.getBytes(StandardCharsets.UTF_8)), constants[70]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // constants[23] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(constants[23], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         // Any failure, such as bad Base64, a wrong key or a padding error, is printed and turned
         // into null here rather than thrown.
         e.printStackTrace();
         return null;
      }
   }

   static {
      // Order matters: the table must be filled before initStrings, whose decryption reads
      // constants[23] and constants[70], and before every assignment below.
      initConstants();
      initStrings();
      BASE_OFFSET = constants[6];
      ANIMATION_ID = constants[7];
      HEAD_ICON_SLOT = constants[8];
      ICON_SHIFT = constants[9];
      OVERLAY_ID = constants[10];
      ICON_MASK = constants[11];
      ICON_OFFSET = constants[12];
      SPRITE_INDEX = constants[13];
      ICON_STEP = constants[0];
      ICON_END = constants[14];
      ICON_TOP = constants[15];
      LOOKUP_INDEX = constants[5];
      ICON_BASE = constants[16];
      MIN_ICON_ID = constants[17];
      MAX_PRAYER_ID = constants[18];
      ICON_LIMIT = constants[19];
      PRAYER_LIMIT = constants[20];
      ICON_COUNT = constants[4];
      DEFAULT_ICON = constants[21];
      MAX_ICON_ID = constants[22];
      FIRST_SLOT = constants[1];
      // Fixed-size arrays are built by index. constants[3] is 0 and constants[2] is 1, so
      // SLOT_ARRAY becomes {37339, 37337}.
      SLOT_ARRAY = new int[constants[23]];
      SLOT_ARRAY[constants[3]] = constants[24];
      SLOT_ARRAY[constants[2]] = constants[25];
      // constants[26] is 4 and constants[30] is 3, so MAZE_DOORS becomes {36101, 36102, 35998,
      // 35999}.
      MAZE_DOORS = new int[constants[26]];
      MAZE_DOORS[constants[3]] = constants[27];
      MAZE_DOORS[constants[2]] = constants[28];
      MAZE_DOORS[constants[23]] = constants[29];
      MAZE_DOORS[constants[30]] = constants[31];
      SLOT_PAIRS = new int[constants[23]];
      SLOT_PAIRS[constants[3]] = constants[32];
      SLOT_PAIRS[constants[2]] = constants[33];
      // ID_GROUP_E repeats the two SLOT_PAIRS values, BOSS_DOORS repeats SLOT_ARRAY, and potionIds
      // starts with the POTIONS ids, so editing one constant changes both places.
      ID_GROUP_E = List.of(constants[32], constants[33]);
      ID_GROUP_C = List.of(constants[34], constants[35]);
      PESTLE_AND_MORTAR = Collections.singletonList(constants[36]);
      UNFINISHED_POTION = Collections.singletonList(constants[37]);
      POTIONS = List.of(constants[38], constants[39], constants[40], constants[41]);
      TELEPORT_CRYSTALS = List.of(constants[42], constants[43]);
      ID_GROUP_K = List.of(constants[44], constants[45]);
      // There are two rows of six entries (constants[46] is 6, constants[47] is 5), and each row
      // reuses ids already exposed as single fields. Row 0 becomes {9028, 9026, 9027, 9040, 9041,
      // 9042} and row 1 becomes {9030, 9031, 9029, 9043, 9044, 9045}.
      ID_PAIRS = new int[constants[23]][];
      int[] row = new int[constants[46]];
      row[constants[3]] = constants[8];
      row[constants[2]] = constants[4];
      row[constants[23]] = constants[7];
      row[constants[30]] = constants[0];
      row[constants[26]] = constants[19];
      row[constants[47]] = constants[13];
      ID_PAIRS[constants[3]] = row;
      // A fresh array is needed for the second row; reusing the first would make both ID_PAIRS
      // entries the same object.
      row = new int[constants[46]];
      row[constants[3]] = constants[11];
      row[constants[2]] = constants[5];
      row[constants[23]] = constants[20];
      row[constants[30]] = constants[12];
      row[constants[26]] = constants[18];
      row[constants[47]] = constants[1];
      ID_PAIRS[constants[2]] = row;
      // True when the NPC id lies in the inclusive range [constants[4], constants[5]].
      MAGE_NPC_FILTER = (npc) -> {
         // Because != binds tighter than &, the trailing term is (1 != 0), which is true, so the
         // result is just the range test. For example, id 9028 passes and 9032 fails.
         return (isAtLeast(npc.getId(), constants[4]) && isAtMost(npc.getId(), constants[5])) & constants[2] != 0;
      };
      // True when the NPC id lies in the inclusive range [constants[0], constants[1]].
      PRAYER_NPC_FILTER = (npc) -> {
         // Same shape as the mage filter: ids 9040 and 9045 pass, while 9039 and 9046 fail.
         return (isAtLeast(npc.getId(), constants[0]) && isAtMost(npc.getId(), constants[1])) & constants[2] != 0;
      };
      WEAPON_FRAMES = new int[constants[23]];
      WEAPON_FRAMES[constants[3]] = constants[48];
      WEAPON_FRAMES[constants[2]] = constants[49];
      // List.of rejects null elements, so class loading fails with a NullPointerException if
      // either string did not decrypt.
      DECODED_NAMES = List.of(decodedStrings[constants[3]], decodedStrings[constants[2]]);
      TORNADOES = List.of(constants[50], constants[51]);
      SAFE_FLOORS = List.of(constants[52], constants[53]);
      ID_GROUP_L = List.of(constants[54]);
      ID_GROUP_J = List.of(constants[55]);
      BOSS_PROJECTILES = List.of(constants[56], constants[57], constants[58], constants[59], constants[60], constants[61]);
      ID_GROUP_A = List.of(constants[62], constants[63], constants[64]);
      ID_GROUP_B = List.of(constants[65], constants[66]);
      BOSS_DOORS = List.of(constants[24], constants[25]);
      // This is the same list instance as ID_GROUP_K, not a copy.
      DONATION_BOX = ID_GROUP_K;
      // The three mutable lists start as immutable List.of values. Callers must replace the
      // reference rather than add to the list, since add throws UnsupportedOperationException.
      activeIdsBeta = List.of(constants[67], constants[68]);
      cookedFishIds = List.of(constants[69]);
      potionIds = List.of(constants[38], constants[39], constants[40], constants[41]);
   }

   private static void initConstants() {
      // 71 entries, indexes 0 to 70; every index read in this class must stay below this length.
      constants = new int[71];
      constants[0] = 9040;
      constants[1] = 9045;
      constants[2] = 1;
      constants[3] = 0;
      constants[4] = 9026;
      constants[5] = 9031;
      constants[6] = 9177;
      constants[7] = 9027;
      constants[8] = 9028;
      constants[9] = 8422;
      constants[10] = 8418;
      constants[11] = 9030;
      constants[12] = 9043;
      constants[13] = 9042;
      constants[14] = 9179;
      constants[15] = 9036;
      constants[16] = 9178;
      constants[17] = 37341;
      constants[18] = 9044;
      constants[19] = 9041;
      constants[20] = 9029;
      constants[21] = 9021;
      constants[22] = 37340;
      constants[23] = 2;
      constants[24] = 37339;
      constants[25] = 37337;
      constants[26] = 4;
      constants[27] = 36101;
      constants[28] = 36102;
      constants[29] = 35998;
      constants[30] = 3;
      constants[31] = 35999;
      constants[32] = 23861;
      constants[33] = 23820;
      constants[34] = 36078;
      constants[35] = 35981;
      constants[36] = 23865;
      constants[37] = 23881;
      constants[38] = 23882;
      constants[39] = 23883;
      constants[40] = 23884;
      constants[41] = 23885;
      constants[42] = 23904;
      constants[43] = 23858;
      constants[44] = 36062;
      constants[45] = 35965;
      constants[46] = 6;
      constants[47] = 5;
      constants[48] = 23871;
      constants[49] = 23834;
      constants[50] = 9025;
      constants[51] = 9039;
      constants[52] = 36149;
      constants[53] = 36046;
      constants[54] = 36047;
      constants[55] = 36048;
      constants[56] = 1707;
      constants[57] = 1713;
      constants[58] = 1711;
      constants[59] = 1708;
      constants[60] = 1712;
      constants[61] = 1714;
      constants[62] = 249;
      constants[63] = 1720;
      constants[64] = 1723;
      constants[65] = 36077;
      constants[66] = 35980;
      constants[67] = 25960;
      constants[68] = 25958;
      constants[69] = 23874;
      constants[70] = 111 ^ 103;
   }
}
