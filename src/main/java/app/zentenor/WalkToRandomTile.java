/*
 * A blocking task that walks to a random tile inside a fixed rectangular area and then pauses
 * briefly, but only when the waitAfterAttempt config option is on and Movement.shouldWalk()
 * agrees. It passes only the OUTSIDE explore mode to its parent.
 */
package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.coords.RectangularArea;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Walking to random tile", priority = 12, blocking = true)
public class WalkToRandomTile extends PrayerTask {

    /**
     * The bounds and plane are read from constants, which the static initializer fills before any
     * instance field is set up.
     */
    private final RectangularArea tileArea = new RectangularArea(
            constants[2], constants[3], constants[4], constants[5], constants[0]
    );

    private static int[] constants;

    static {
        initConstants();
    }

    @Inject
    public WalkToRandomTile(TaskContext ctx)
    {
        super(ctx, exploreModes());
    }

    private static ExploreMode[] exploreModes()
    {
        // A one-element array (constants[0] is 1) holding OUTSIDE at index 0.
        ExploreMode[] modes = new ExploreMode[constants[0]];
        modes[constants[1]] = ExploreMode.OUTSIDE;
        return modes;
    }

    @Override
    public boolean execute()
    {
        // With waitAfterAttempt off the task does nothing and returns false, since constants[1] is
        // 0.
        if (isZero(context.getConfig().waitAfterAttempt() ? 1 : 0)) {
            return constants[1] != 0;
        }

        if (isNonZero(Movement.shouldWalk() ? 1 : 0)) {
            // Walk to a random tile
            Movement.walkTo(tileArea.getRandomTile());
            // Waits 100 through the inherited sleep before returning true.
            sleep(constants[6]);
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    private static void initConstants() {
        constants = new int[7];
        constants[0] = " ".length();
        constants[1] = (113 + 162 - 248 + 150 ^ 50 + 130 - 59 + 68) & (7 ^ 0xd ^ (0xad ^ 0xab) ^ -" ".length());
        constants[2] = ~0x2428 & 0x2ffb;
        constants[3] = -(~0x14ac & 0x7cbf) & (~1 & 0x7fff);
        constants[4] = ~0x7002 & 0x7bdf;
        constants[5] = ~0x2802 & 0x3fef;
        constants[6] = 0xd1 ^ 0xb5;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }
}
