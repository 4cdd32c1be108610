/*
 * Counts game ticks and runs several countdowns that drop by one on each GameTick: a per-NPC timer
 * map and five separate timers (p, q, t, s, r). Ticks are only received between start(), which
 * subscribes to the event bus, and stop(), which unsubscribes; both reset the tick count to zero.
 * Callers seed timers through trackNpc, setPTimer and the start and reset methods, then read them
 * with getNpcTimer and the is...Running checks.
 */
package app.zentenor;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.runelite.api.NPC;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class NpcTimerTracker {
    private int tickCount;
    private int pTimer;
    private int qTimer;
    private int tTimer;
    private int sTimer;
    private int rTimer;

    /**
     * Filled once in the static initializer: index 0 is 1, 1 is 0, 2 is 2, 3 is 4, 4 is 3 and 5 is
     * 21.
     */
    private static int[] constants;

    private final EventBus eventBus;

    /**
     * Ticks left per tracked NPC; an entry is dropped on the tick its count reaches zero.
     */
    private Map<NPC, Integer> npcTimers = new HashMap<>();

    static {
        initConstants();
    }

    @Inject
    public NpcTimerTracker(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void start() {
        this.eventBus.register(this);
        this.setTickCount(constants[1]);
    }

    public void stop() {
        this.eventBus.unregister(this);
        this.setTickCount(constants[1]);
    }

    public int getNpcTimer(NPC npc) {
        // An untracked NPC reports 0, the same as an expired one.
        return this.npcTimers.getOrDefault(npc, constants[1]);
    }

    public void trackNpc(NPC npc) {
        // Tracking an NPC again restarts its count at 21 rather than adding to it.
        this.npcTimers.put(npc, constants[5]);
    }

    @Subscribe
    public void onGameTick(GameTick gameTick) {
        this.tickCount++;
        // Inside the loop, put only replaces values of existing keys and removal goes through the
        // iterator, so iteration stays valid.
        for (Iterator<NPC> iter = this.npcTimers.keySet().iterator(); isNonZero(iter.hasNext() ? 1 : 0); ) {
            NPC npc = iter.next();
            // Example: an NPC tracked with 21 reaches 0 on the 21st tick after and is removed
            // then.
            int timer = this.npcTimers.get(npc) - constants[0];
            if (isZero(timer)) {
                iter.remove();
            } else {
                this.npcTimers.put(npc, timer);
            }
        }

        // Each timer only decrements while positive, so it stops at 0 instead of going negative.
        if (isNonZero(isPTimerRunning() ? 1 : 0)) {
            this.pTimer--;
        }
        if (isNonZero(isQTimerRunning() ? 1 : 0)) {
            this.qTimer--;
        }
        if (isNonZero(isTTimerRunning() ? 1 : 0)) {
            this.tTimer--;
        }
        if (isNonZero(isRTimerRunning() ? 1 : 0)) {
            this.rTimer--;
        }
        if (isNonZero(isSTimerRunning() ? 1 : 0)) {
            this.sTimer--;
        }
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }

    public void setPTimer(int pTimer) {
        this.pTimer = pTimer;
    }

    public boolean isPTimerRunning() {
        // True exactly when the timer is above zero: the constant picked is 1 or 0, and its low
        // bit decides.
        return ((isPositive(this.pTimer) ? constants[0] : constants[1]) & 1) != 0;
    }

    public boolean isQTimerRunning() {
        return ((isPositive(this.qTimer) ? constants[0] : constants[1]) & 1) != 0;
    }

    public boolean isTTimerRunning() {
        return ((isPositive(this.tTimer) ? constants[0] : constants[1]) & 1) != 0;
    }

    public boolean isRTimerRunning() {
        return ((isPositive(this.rTimer) ? constants[0] : constants[1]) & 1) != 0;
    }

    public boolean isSTimerRunning() {
        return ((isPositive(this.sTimer) ? constants[0] : constants[1]) & 1) != 0;
    }

    public void startTimers(int p) {
        // t takes the caller's value while q, r and s start at 2; p is left unchanged.
        this.tTimer = p;
        this.qTimer = constants[2];
        this.rTimer = constants[2];
        this.sTimer = constants[2];
    }

    public void resetQAndSTimers() {
        this.qTimer = constants[4];
        this.sTimer = constants[4];
    }

    public void resetTTimers() {
        // Leaves s and r as they are.
        this.tTimer = constants[3];
        this.qTimer = constants[4];
    }

    public void resetAllTimers() {
        // Afterwards q, s and r are all 3; t and p keep their values.
        this.resetQAndSTimers();
        this.rTimer = constants[4];
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = " ".length();
        constants[1] = (138 + 84 - 201 + 168 ^ 0 + 76 - -40 + 27) & (0xf ^ 0x32 ^ (0x32 ^ 0x3d) ^ -" ".length());
        constants[2] = "  ".length();
        constants[3] = 0x73 ^ 0 ^ (0xf8 ^ 0x8f);
        constants[4] = "   ".length();
        constants[5] = 0xcd ^ 0xc2 ^ (0x32 ^ 0x28);
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }
}
