package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.Prayer;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

public abstract class PrayerTask extends Task {
    protected final TaskContext context;
    private final Set<ExploreMode> allowedPhases;
    private int sleepRemaining;
    private int sleepTotal;
    private BooleanSupplier wakeCondition;

    @Inject
    public PrayerTask(TaskContext context, ExploreMode... phases) {
        this.context = context;
        // Duplicate phases collapse. With no phases, handlePhase is never reached.
        this.allowedPhases = new HashSet<>(Arrays.asList(phases));
    }

    public Set<ExploreMode> getAllowedPhases() {
        return allowedPhases;
    }

    public boolean isSuspended() {
        return false;
    }

    protected List<Prayer> getPrayerBook() {
        List<String> names = Equipment.getAll()
                .stream()
                .filter(Objects::nonNull)
                .map(Item::getComposition)
                .map(ItemComposition::getName)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // If decryptString returns null, contains throws a NullPointerException.
        boolean hasRangedGear = names.stream().anyMatch(s -> s.contains(decryptString("76UTc5unSM0=", "vWjrm")));
        boolean hasMageGear = names.stream().anyMatch(s -> s.contains(decryptString("V++Lby41H34=", "HPiZb")));

        // Ranged gear wins over mage gear. Otherwise the melee prayers are used.
        return hasRangedGear ? Prayers.getRangePrayers() :
                hasMageGear ? Prayers.getMagePrayers() : Prayers.getMeleePrayer();
    }

    /**
     * The countdown restarts on every tick the condition holds. The task resumes only after the
     * condition has stayed false for sleepTicks runs.
     */
    public void sleepWhile(int sleepTicks, BooleanSupplier condition) {
        this.sleepRemaining = sleepTicks;
        this.wakeCondition = condition;
        this.sleepTotal = sleepTicks;
    }

    public boolean inAllowedPhase() {
        return allowedPhases.contains(context.getExploreMode());
    }

    @Override
    public boolean run() {
        if (context != null && context.getConfig() != null) {
            if (wakeCondition != null && wakeCondition.getAsBoolean()) {
                sleepRemaining = sleepTotal;
            }

            // The countdown runs before the mode checks, so ticks are used up in every mode.
            if (sleepRemaining > 0) {
                sleepRemaining--;
                return false;
            }

            // Once the countdown is done, the wake condition is dropped so it cannot restart it.
            sleepTotal = 0;
            wakeCondition = null;

            // Subclasses that report themselves suspended still reach handlePhase in this mode.
            if (context.getConfig().onlyHandlePrayers() && !isSuspended()) {
                Static.getClient().setShowMouseCross(true); //Turn mouse cross on
                return false; //Basically just hang out
            } else if (SquireGauntlet.isActive() && !allowedPhases.contains(ExploreMode.BOSS_FIGHT)) { //Handle gauntlet
                return false;
            }

            //Only handle phase if we are in an allowed phase
            return inAllowedPhase() ? execute() : false;
        }

        return false;
    }

    //Where we write our actual logic
    public abstract boolean execute();

    /**
     * The key is the MD5 digest of the key string. Any failure prints the stack trace and returns
     * null.
     */
    private static String decryptString(final String cipherText, final String key) {
        try {
            javax.crypto.spec.SecretKeySpec check = new javax.crypto.spec.SecretKeySpec(java.security.MessageDigest.getInstance("MD5").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)), "Blowfish");
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("Blowfish");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, check);
            return new String(c.doFinal(java.util.Base64.getDecoder().decode(cipherText.getBytes(java.nio.charset.StandardCharsets.UTF_8))), java.nio.charset.StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
