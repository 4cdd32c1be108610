/*
 * Draws a top-left overlay panel with a title, mode, current task, elapsed run time, a count row
 * and an hourly rate, plus prayer, room, resource and item rows while the task context is active.
 * On each frame, render reads the injected session, config and task context, appends rows to the
 * inherited panel and hands it to the superclass. Fixed labels and number formats come from a
 * static string table. A static initializer fills that table by decoding Base64 text through DES,
 * another cipher or a repeating XOR key, with slots picked through a static integer table.
 */
package gg.normetro.plugins.gauntlet.overlay;

import com.google.inject.Inject;

import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameState;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.game.Game;

import app.zentenor.TaskContext;
import app.zentenor.ExploreMode;
import app.zentenor.GauntletItem;
import app.zentenor.GauntletResource;
import app.zentenor.PrayerTracker;

public class GauntletInfoBox extends OverlayPanel {
    /**
     * Supplies the start time and kill count behind the hourly rate, while the elapsed-time row
     * reads gauntletSession and also subtracts paused time.
     */
    private final SquireGauntlet gauntletState;
    private final GauntletConfig config;
    /**
     * Task context that gates the lower rows and supplies the mode, prayer tracker, room count,
     * resource counts and items.
     */
    private final TaskContext gauntletData;
    private final SquireGauntlet gauntletSession;

    /**
     * Scales drops to a per-hour figure using the time since gauntletState started, with no pause
     * deduction. For example, 10 drops after 30 minutes gives 10 * 3,600,000 / 1,800,000 = 20.0. A
     * start equal to now returns 0 instead of dividing.
     */
    public double computeRate(int drops) {
        var elapsed = Duration.between(gauntletState.getStarted(), Instant.now());

        if (elapsed.isZero()) {
            return 0;
        }

        return (1d * drops) * Duration.ofHours(1).toMillis() / elapsed.toMillis();
    }

    /**
     * Routes the hourly rate through formatDuration, so rates share its size-based formats.
     */
    private String formatRate(int drops) {
        return formatDuration(computeRate(drops));
    }

    /**
     * Picks one of five formats by size. From 1,000,000 up, the value is divided by 1000, so
     * 2,500,000 becomes 2500.0. From 1000 it is also divided, but a whole result such as 5000
     * giving 5.0 uses a different format from 1500 giving 1.5. Below 1000 the raw value is
     * formatted, again split by whether it has a fractional part.
     */
    public static String formatDuration(double numMillis) {
        if (numMillis >= 1_000_000)  {
            var converted = numMillis / 1000d;
            return String.format(stringTable[intTable[20]], converted);
        } else if (numMillis >= 1_000) {
            double converted = numMillis / 1000d;
            if (converted % 1 == 0) {
                return String.format(stringTable[intTable[21]], converted);
            } else {
                return String.format(stringTable[intTable[22]], converted);
            }
        } else {
            if (numMillis % 1 == 0) {
                return String.format(stringTable[intTable[23]], numMillis);
            } else {
                return String.format(stringTable[intTable[7]], numMillis);
            }
        }
    }

    @Inject
    private GauntletInfoBox(
        SquireGauntlet gauntletState,
        GauntletConfig config,
        TaskContext gauntletData,
        SquireGauntlet gauntletSession
    ) {
        this.gauntletState = gauntletState;
        this.config = config;
        this.gauntletData = gauntletData;
        this.gauntletSession = gauntletSession;

        this.setPosition(OverlayPosition.TOP_LEFT);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        // Returning null skips drawing the panel for this frame.
        if (gauntletSession.isPaintDisabled()) {
            return null;
        }

        // Multiplier applied to the completion count before the hourly rate is computed
        int scalarAmount = (config.corruptedMode()) ? corruptedMultiplier : defaultMultiplier;

        String itemsPerHour = formatRate(gauntletState.getKills() * scalarAmount);

        // Wall time since the session start minus its paused milliseconds, unlike the rate above,
        // which counts pauses.
        Duration durationElapsed = Duration.between(gauntletSession.getStarted(), Instant.now()).minus(gauntletSession.getPausedMillis(), ChronoUnit.MILLIS);

        this.panelComponent.setBorder(new Rectangle(10, 10, 10, 10));

        String title = stringTable[intTable[3]];

        if (SquireGauntlet.hasTitleSuffix()) {
            title += "";
        }

        this.panelComponent.getChildren().add(TitleComponent.builder()
            .color(ColorScheme.BRAND_ORANGE)
            .text(title)
            .build());

        this.panelComponent.getChildren().add(LineComponent.builder()
                .left(stringTable[intTable[4]])
                .right(stringTable[intTable[5]])
                .build());

        var mode = gauntletData.getExploreMode();

        int panelLength = 258;
        // Only the width is fixed here, at 258 plus 20, which is 278 pixels.
        this.panelComponent.setPreferredSize(new Dimension(panelLength + 20, 0));

        this.panelComponent.getChildren().add(LineComponent.builder()
                .left(stringTable[intTable[8]])
                .right(mode.toString())
                .build());

        this.panelComponent.getChildren().add(LineComponent.builder()
                .left(stringTable[intTable[9]])
                .right(gauntletSession.getManager().getCurrentTask())
                .build());

        this.panelComponent.getChildren().add(LineComponent.builder()
            .left(stringTable[intTable[10]])
            .right(Time.format(durationElapsed))
            .build());

        this.panelComponent.getChildren().add(LineComponent.builder()
            .left(stringTable[intTable[11]])
            .right(gauntletSession.getKills() + "" + gauntletSession.getActionCount())
            .build());

        String cphStr = stringTable[intTable[13]];
        // The rate row is added only when the formatted rate is non-null and differs from table
        // entry 7.
        if (itemsPerHour != null && !itemsPerHour.equals(stringTable[intTable[12]]))
            this.panelComponent.getChildren().add(LineComponent.builder()
                    .left(cphStr)
                    .right(itemsPerHour)
                    .build());

        // The rows below need an active task context, a non-null scene and a game state other than
        // LOADING. Otherwise the panel holds only the rows above.
        if (gauntletData.isActive() && !(Game.getState() == GameState.LOADING) && gauntletData.getScene() != null)
        {
            if (gauntletData.isActive() && Game.getState() != GameState.LOADING)
            {
                PrayerTracker prayerTracker = gauntletData.getPrayerTracker();
                // A missing tracker skips both prayer rows. The head-icon row also needs a
                // non-null head icon.
                if (prayerTracker != null)
                {
                    this.panelComponent.getChildren().add(LineComponent.builder()
                            .left(stringTable[intTable[14]])
                            .right(String.valueOf(prayerTracker.computePrayerIndex()))
                            .build());
                    if (prayerTracker.getHeadIcon() != null)
                    {
                        this.panelComponent.getChildren().add(LineComponent.builder()
                                .left(stringTable[intTable[2]])
                                .right(prayerTracker.describeHeadIcon())
                                .build());
                    }
                }

                // Without the debug option, the panel stops after the prayer rows.
                if (!gauntletData.getConfig().showDebugInfoboxAll())
                {
                    return super.render(graphics);
                }
                this.panelComponent.getChildren().add(LineComponent.builder()
                        .left(stringTable[intTable[15]])
                        .right(String.valueOf(gauntletData.getRemainingRoomCount()))
                        .build());

                // During BOSS_FIGHT only the room count follows. The resource and item lists
                // appear only outside it.
                if (gauntletData.getExploreMode() != ExploreMode.BOSS_FIGHT)
                {
                    this.panelComponent.getChildren().add(TitleComponent.builder()
                            .text(stringTable[intTable[16]])
                            .build());

                    for (Map.Entry<GauntletResource, Integer> res : gauntletData.getResourceCounts().entrySet())
                    {
                        // Resources with zero or negative counts are left out, so a map with only
                        // such entries shows just the heading.
                        if (res.getValue() <= 0)
                        {
                            continue;
                        }
                        this.panelComponent.getChildren().add(LineComponent.builder()
                                .left(res.getKey().toString())
                                .right(Integer.toString(res.getValue()))
                                .build());
                    }

                    this.panelComponent.getChildren().add(TitleComponent.builder()
                            .text(stringTable[intTable[17]])
                            .build());

                    // Each item name is followed by the separator from table entry 14, so the text
                    // ends with one separator. An empty item list gives an empty string.
                    StringBuilder builder = new StringBuilder();
                    for (GauntletItem item : gauntletData.getItems())
                    {
                        builder
                                .append(item.name())
                                .append(stringTable[intTable[18]]);
                    }


                    this.panelComponent.getChildren().add(LineComponent.builder()
                            .left(stringTable[intTable[19]])
                            .right(String.valueOf(builder))
                            .build());
                }
            }
            return super.render(graphics);
        }
        return super.render(graphics);
    }

    private static boolean isLessThan(int a, int b) {
        return (a < b);
    }

    /**
     * Returns 1, 0 or -1. Because NaN compares false both ways, a NaN in either argument yields
     * -1.
     */
    private static int compareDoubles(double a, double b) {
        return (a > b) ? 1 : ((a == b) ? 0 : -1);
    }

    private static boolean isNonZero(int value) {
        return (value != 0);
    }

    private static boolean isNotNull(Object ref) {
        return (ref != null);
    }

    // Decodes the labels and formats shown by the overlay
    private static void initStringTable() {
        // The 22 slots match the indices written below: each index from 0 to 21 is set exactly
        // once, reached through intTable, so initIntTable must run first.
        stringTable = new String[22];
        stringTable[intTable[3]] = decryptFullKey("", "");
        stringTable[intTable[4]] = decryptDes("", "");
        stringTable[intTable[5]] = xorDecode("", "");
        stringTable[intTable[8]] = decryptFullKey("", "");
        stringTable[intTable[9]] = xorDecode("", "");
        stringTable[intTable[10]] = decryptFullKey("", "");
        stringTable[intTable[11]] = decryptDes("", "");
        stringTable[intTable[12]] = xorDecode("", "");
        stringTable[intTable[13]] = decryptDes("", "");
        stringTable[intTable[14]] = xorDecode("", "");
        stringTable[intTable[2]] = decryptDes("", "");
        stringTable[intTable[15]] = decryptFullKey("", "");
        stringTable[intTable[16]] = decryptFullKey("", "");
        stringTable[intTable[17]] = decryptDes("", "");
        stringTable[intTable[18]] = decryptDes("", "");
        stringTable[intTable[19]] = decryptDes("", "");
        stringTable[intTable[20]] = decryptDes("", "");
        stringTable[intTable[21]] = decryptDes("", "");
        stringTable[intTable[22]] = decryptFullKey("", "");
        stringTable[intTable[23]] = xorDecode("", "");
        stringTable[intTable[7]] = decryptDes("", "");
        stringTable[intTable[24]] = decryptFullKey("", "");
    }

    private static void initIntTable() {
        // Most entries are slot numbers into stringTable that other code also reuses as constants.
        // Entry 5 (value 2) is the cipher mode, entry 13 (value 8) the DES key length, and entry 3
        // (value 0) the start of the XOR loop. Entries 0 and 1 feed the two multipliers.
        intTable = new int[26];
        intTable[0] = 711050;
        intTable[1] = 250883;
        intTable[2] = 10;
        intTable[3] = 0;
        intTable[4] = 1;
        intTable[5] = 2;
        intTable[6] = 258;
        intTable[7] = 20;
        intTable[8] = 3;
        intTable[9] = 4;
        intTable[10] = 5;
        intTable[11] = 6;
        intTable[12] = 7;
        intTable[13] = 8;
        intTable[14] = 9;
        intTable[15] = 11;
        intTable[16] = 12;
        intTable[17] = 13;
        intTable[18] = 14;
        intTable[19] = 15;
        intTable[20] = 16;
        intTable[21] = 17;
        intTable[22] = 18;
        intTable[23] = 19;
        intTable[24] = 21;
        intTable[25] = 22;
    }

    private static boolean isZero(int value) {
        return (value == 0);
    }

    private static boolean isNotSame(Object ref1, Object ref2) {
        return (ref1 != ref2);
    }

    /**
     * This null initializer runs in textual order before the static block below. Moving the block
     * above this line would let the null overwrite the built table.
     */
    private static int[] intTable = null;

    private static String decryptDes(String data, String key) {
        try {
            // Hashes the key text and keeps the first 8 bytes of the digest as the DES key, with
            // Arrays.copyOf padding zeros if the digest is shorter. It then decrypts the Base64
            // payload and reads it as UTF-8.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[13]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intTable[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any exception prints the trace and returns null, which leaves a null in the caller's
            // table slot.
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNonPositive(int value) {
        return (value <= 0);
    }

    private static String[] stringTable = null;

    private static boolean isNull(Object ref) {
        return (ref == null);
    }

    private static final String header;

    // Uses the whole digest of the key as key material
    private static String decryptFullKey(String data, String key) {
        try {
            // Unlike decryptDes, the full digest length becomes the key, so the key size follows
            // the digest rather than a fixed 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters here: the string table indexes through intTable, and header reads the
        // finished string table.
        initIntTable();
        initStringTable();
        header = stringTable[intTable[24]];
    }

    /**
     * Declared after the static block, so intTable is already populated when this initializer
     * runs. It is chosen when config.corruptedMode() is on.
     */
    private static final int corruptedMultiplier = intTable[0];

    /**
     * Multiplier for the non-corrupted case, taken from entry 1.
     */
    private static final int defaultMultiplier = intTable[1];

    private static String xorDecode(String encoded, String key) {
        // The Base64 text is first turned into a UTF-8 string. Each char is then XORed with the
        // key char at the same position modulo the key length, so with a 3-char key, char 4 uses
        // key char 1.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        char[] chars = encoded.toCharArray();
        for (int k = intTable[3]; isLessThan(k, chars.length); k++) {
            char character = chars[k];
            result.append((char) (character ^ keyChars[k % keyChars.length]));
        }
        return String.valueOf(result);
    }

    private static boolean isNonNegative(int value) {
        return (value >= 0);
    }
}
