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
import net.runelite.api.MenuAction;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDesc(name = "Looting", priority = 10, blocking = true)
public class LootingTask extends PrayerTask {

    private static final int BIT_INSTANCE_STATE = 9179;
    private static final int INSTANCE_STATE_IN_PROGRESS_CHEST_LOOTABLE = 1;

    private static final int GAUNTLET_CHEST = 37340;
    private static final int LOOT_CHEST = 37341;

    // Decrypted once at class load
    private static final String[] STRINGS;

    static {
        STRINGS = new String[4];
        STRINGS[0] = decryptCipher("", "");
        STRINGS[1] = decryptCipher("", "");
        STRINGS[2] = decryptXor("", "");
        STRINGS[3] = decryptCipher("", "");
    }

    @Inject
    public LootingTask(TaskContext context) {
        super(context, ExploreMode.OUTSIDE);
    }

    private static String decryptCipher(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    @Override
    public boolean execute() {
        final Player me = Players.getLocal();

        if (me == null) return false;

        if (Prayers.anyActive()) {
            Prayers.disableAll();
        }

        final Item droppingItem = Inventory.getFirst(x -> Arrays.stream(context.getConfig().dropping().split(STRINGS[3])).anyMatch(s -> s.trim().equals(String.valueOf(x.getId()))));

        if (droppingItem != null) {
            droppingItem.interact(STRINGS[0]);
            return true;
        }

        if (SpellBook.STANDARD == SpellBook.getCurrent() && SpellBook.Standard.HIGH_LEVEL_ALCHEMY.canCast()) {
            final Item alchItem = Inventory.getFirst(x -> Arrays.stream(context.getConfig().alching().split(STRINGS[2])).anyMatch(s -> s.trim().equals(String.valueOf(x.getId()))));
            final TileObject gauntletChest = TileObjects.getNearest(GAUNTLET_CHEST);

            if (alchItem != null && gauntletChest != null) {
                if (gauntletChest.distanceTo(me) > 3) {
                    Movement.setDestination(gauntletChest.menuPoint().getX(), gauntletChest.menuPoint().getY());

                    if (context.getConfig().waitAfterAttempt()) {
                        sleep(Rand.nextInt(4, 8));
                        return true;
                    }
                }

                if (!Tabs.isOpen(Tab.MAGIC)) {
                    Tabs.open(Tab.MAGIC);
                }

                Magic.cast(SpellBook.Standard.HIGH_LEVEL_ALCHEMY);

                alchItem.interact(0, MenuAction.WIDGET_TARGET_ON_WIDGET.getId(), alchItem.getSlot(), WidgetInfo.INVENTORY.getId());

                if (context.getConfig().waitAfterAttempt()) {
                    sleep(Rand.nextInt(5, 10));
                }

                sleep(1);
                return true;
            }
        }

        final int instanceStateVarBit = Vars.getBit(BIT_INSTANCE_STATE);

        if (instanceStateVarBit == INSTANCE_STATE_IN_PROGRESS_CHEST_LOOTABLE) {
            if (me.isMoving()) {
                return true;
            }

            if (Inventory.getFreeSlots() < 4) {
                return true;
            }

            if (context.getConfig().hopUntilEmpty() && Players.getAll().size() > 1 ) {
                return false;
            }

            final TileObject chest = TileObjects.getNearest(LOOT_CHEST);

            if (chest != null) {
                chest.interact(STRINGS[1]);
                return true;
            }
        }
        return false;
    }
}
