package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Starting a gauntlet", priority = 3, blocking = true)
public class StartGauntletTask extends PrayerTask {

    // Decrypted once at class load
    private static final String[] STRINGS;
    private final GauntletConfig config;
    private int waitTicks = 0;

    static {
        STRINGS = new String[3];
        STRINGS[0] = decryptXor("", "");
        STRINGS[1] = decryptCipher("", "");
        STRINGS[2] = decryptXor("", "");
    }

    @Inject
    public StartGauntletTask(TaskContext context, GauntletConfig config) {
        super(context, ExploreMode.OUTSIDE);
        this.config = config;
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
        final Item alchItem = Inventory.getFirst(x -> Arrays.stream(context.getConfig().alching().split(STRINGS[2])).anyMatch(s -> s.trim().equals(String.valueOf(x.getId()))));
        if (alchItem != null && Magic.canCast(SpellBook.Standard.HIGH_LEVEL_ALCHEMY)) {
            return false;
        }

        if (config.waitAfterAttempt() && waitTicks > 0) {
            waitTicks--;
            return true;
        }

        if (Dialog.isViewingOptions() && Dialog.hasOption(STRINGS[0])) {
            Dialog.chooseOption(STRINGS[1]);
            return true;
        }

        if (Dialog.canContinue()) {
            Dialog.continueSpace();
            return true;
        }

        final TileObject entrance = TileObjects.getNearest(37340);
        if (entrance != null){
            final int option;
            if (context.getConfig().corruptedMode()) {
                option = 1;
            } else {
                option = 0;
            }
            entrance.interact(option);
            sleep(10);
            waitTicks = Rand.nextInt(20, 100);
            return true;
        }
        return false;
    }
}
