package gg.normetro.plugins.gauntlet;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.core.loader.net.NetUtils;
import gg.normetro.client.event.RecordingChangeRequested;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.plugins.gauntlet.overlay.GauntletInfoBox;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ConfigButtonClicked;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Game;
import net.unethicalite.client.Static;

import app.zentenor.EnableRunTask;
import app.zentenor.AttackForCrystalsTask;
import app.zentenor.WalkToRandomTile;
import app.zentenor.AttackDemiboss;
import app.zentenor.ExploreFurther;
import app.zentenor.PathToDemiboss;
import app.zentenor.TraverseHome;
import app.zentenor.HarvestTask;
import app.zentenor.LootTask;
import app.zentenor.WalkHomeTask;
import app.zentenor.GiveUpTask;
import app.zentenor.IdleTask;
import app.zentenor.ExploreGauntletTask;
import app.zentenor.EquipGearTask;
import app.zentenor.MakePotionTask;
import app.zentenor.OffensivePrayerTask;
import app.zentenor.DefensivePrayerTask;
import app.zentenor.ChatTask;
import app.zentenor.DepositTask;
import app.zentenor.LootingTask;
import app.zentenor.StartGauntletTask;
import app.zentenor.TurnOffPrayersTask;
import app.zentenor.NpcTimerTracker;
import app.zentenor.TaskContext;
import app.zentenor.PathOverlay;
import app.zentenor.WorldHopTask;
import app.zentenor.PetPickupTask;
import app.zentenor.StageUpdateTask;
import app.zentenor.PathPlanner;
import app.zentenor.EscapeHazardTask;
import app.zentenor.ConsumeSuppliesTask;
import app.zentenor.EnterBossRoomTask;
import app.zentenor.PrayerSwapTask;
import app.zentenor.BossTrampleTask;

@PluginDescriptor(name = "Squire Gauntlet", enabledByDefault = false)
public class SquireGauntlet extends SquirePlugin
{
    private static boolean active;
    private static String[] strings;

    static
    {
    	initStrings();
    	active = false;
    }

    private Instant started;

    @Inject
    private PathOverlay overlay;
    private long nextActionDelay = 0L;

    private static void initStrings()
    {
        strings = new String[6];
        strings[0] = decodeDESNoKey("", "");
        strings[1] = decodeDESNoKey("", "");
        strings[2] = decodeDES("", "");
        strings[3] = decodeDES("", "");
        strings[4] = decodeString("", "");
        strings[5] = decodeString("", "");
    }

    @Inject
    private GauntletConfig config;
    @Inject
    private OverlayManager overlayManager;
    @Inject
    private Client client;
    private Instant loggedInSince;
    private int kills = 0;
    private int deaths;
    @Inject
    private NpcTimerTracker npcTimerTracker;
    private boolean loggingIn;
    private int actionCount;
    private int giveUpCount;
    @Inject
    private TaskContext context;
    @Inject
    private ExecutorService executor;
    private long lastConfirmCheck;
    private long accumulatedTime;
    @Inject
    private GauntletInfoBox infoBox;

    public int getActionCount()
    {
        return actionCount;
    }


    public void setActionCount(int actionCount)
    {
        this.actionCount = actionCount;
    }

    public int getDeaths()
    {
        return deaths;
    }

    public int getKills()
    {
        return kills;
    }

    public int getGiveUpCount()
    {
        return giveUpCount;
    }

    public void setGiveUpCount(int giveUpCount)
    {
        this.giveUpCount = giveUpCount;
    }

    public Instant getStarted()
    {
        return started;
    }

    public long getAccumulatedTime()
    {
        return accumulatedTime;
    }

    public static void scheduleRandomExit()
    {
        if (((RSClient) Static.getClient()).isTesting())
        {
            int delay = Rand.nextInt(5, 35);
            Executors.newSingleThreadScheduledExecutor().schedule(() -> System.exit(0), delay, TimeUnit.MINUTES);
        }
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged e)
    {
        switch (e.getGameState())
        {
            case LOGIN_SCREEN:
                if (loggedInSince != null)
                {
                    loggedInSince = null;
                    loggingIn = false;
                }
                break;
            case STARTING:
            case LOGGING_IN:
            case LOADING:
                loggingIn = true;
                break;
            case LOGGED_IN:
                if (loggingIn)
                {
                    loggedInSince = Instant.now();
                    loggingIn = false;
                }
                break;
        }
    }

    private void reset()
    {
        loggingIn = false;
        this.kills = 0;
        this.deaths = 0;
        this.actionCount = 0;
        this.giveUpCount = 0;
        this.accumulatedTime = 0;
        this.started = Instant.now();
        active = false;
    }

    @Provides
    GauntletConfig provideConfig(ConfigManager configManager)
    {
        return configManager.getConfig(GauntletConfig.class);
    }

    private double clampDelay(double delay) {
        return Math.max(1D, Math.min(13000D, delay));
    }

    private long nextRandomDelay() {
        double delay = Math.abs(ThreadLocalRandom.current().nextGaussian()) * 8000.0;
        return (long) clampDelay(Math.round(delay));
    }

    private boolean isIdle()
    {
        int idle = this.client.getKeyboardIdleTicks();
        if (this.client.getMouseIdleTicks() < idle)
        {
            idle = this.client.getMouseIdleTicks();
        }
        return idle >= this.nextActionDelay;
    }

    private void sendKeyPresses()
    {
        KeyEvent pressed = new KeyEvent(this.client.getCanvas(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, KeyEvent.VK_BACK_SPACE);
        this.client.getCanvas().dispatchEvent(pressed);

        KeyEvent released = new KeyEvent(this.client.getCanvas(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_BACK_SPACE);
        this.client.getCanvas().dispatchEvent(released);

        KeyEvent typed = new KeyEvent(this.client.getCanvas(), KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\b');
        this.client.getCanvas().dispatchEvent(typed);
    }

    @Subscribe
    public void onConfigButtonClicked(ConfigButtonClicked configButtonClicked)
    {
        if (!configButtonClicked.getGroup().equals(strings[3]))
        {
            return;
        }

        if (configButtonClicked.getKey().equals(strings[4]))
        {
            active = !active;
            setActive(active);
        }
    }

    @Subscribe

    public void onRecordingChangeRequested(RecordingChangeRequested recordingChangeRequested) {
        if (this.context != null && !this.context.isRunning()) {
            System.out.println(strings[0]);
            return;
        }

        recordingChangeRequested.setCancelled(true);
    }

    public void confirmAndStop() {
        if (System.currentTimeMillis() - lastConfirmCheck < 600000L) {
            return;
        }

        this.lastConfirmCheck = System.currentTimeMillis();
        this.executor.execute(() -> {
            if (!NetUtils.confirm(this)) {
                System.out.println(strings[5]);
                forceStop();
            }
        });
    }

    // Base64-decodes the input, then XORs each character with the key, cycling through the key.
    private static String decodeString(String s, String j)
    {
        String decodedString = new String(Base64.getDecoder()
                .decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = j.toCharArray();
        int keyIndex = 0;
        for (char c : decodedString.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(builder);
    }

	private static String decodeDES(String texto, String costa) 
	{
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] key = digest.digest(costa.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(key, 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(texto.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
		} 	catch (Exception e) 
		    {
				e.printStackTrace();
			}
		return null;
	}

	private static String decodeDESNoKey(String texto, String costa) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] key = digest.digest(costa.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(key, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(texto.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);

		} 	catch (Exception e) 
		    {
				e.printStackTrace();
			}
		return null;
	}

    protected void onStop()
    {
        reset();
        this.npcTimerTracker.stop();
        this.context.stop();
        this.overlayManager.remove(this.infoBox);
        this.overlayManager.remove(this.overlay);
        this.client.setShowMouseCross(true);
        this.kills = 0;
        this.deaths = 0;
    }

    @Subscribe
    public void onChatMessage(ChatMessage event)
    {
        final ChatMessageType type = event.getType();

        if (type != ChatMessageType.GAMEMESSAGE &&
                type != ChatMessageType.SPAM &&
                type != ChatMessageType.CONSOLE &&
                type != ChatMessageType.ENGINE)
        {
            return;
        }

        final String message = event.getMessage();
        if (message.contains(strings[1]))
        {
            kills += 1;
            actionCount += 1;
        }
        if (message.contains(strings[2]))
        {
            deaths += 1;
            actionCount += 1;
        }
    }

    @Subscribe
    public void onGameTick(GameTick e)
    {
        if (config.stopAtKc() > 0 && config.stopAtKc() <= kills)
        {
            setActive(true);
            forceStop();
            return;
        }

        if (isIdle())
        {
            nextActionDelay = nextRandomDelay();
            this.executor.submit(this::sendKeyPresses);
        }

        if (loggedInSince == null && Game.getState() == GameState.LOGGED_IN)
        {
            loggedInSince = Instant.now();
        }

        if (loggedInSince != null)
        {
            if (!Duration.between(loggedInSince, Instant.now()).minus(350L, ChronoUnit.MINUTES).isNegative())
            {
                Game.logout();
                return;
            }
        }

        if (client.getGameState() == GameState.LOGIN_SCREEN || active)
        {
            accumulatedTime += 600;
        }
    }

    public GauntletConfig getConfig()
    {
        return this.config;
    }

    public SquireGauntlet()
    {
        this.deaths = 0;
        this.giveUpCount = 0;
    }

    public static boolean isActive()
    {
        return active;
    }

    public static void setActive(boolean active)
    {
        SquireGauntlet.active = active;
    }

    protected void onStart()
    {
        reset();
        this.started = Instant.now();
        this.npcTimerTracker.start();
        this.context.start();
        this.overlayManager.add(this.infoBox);
        this.overlayManager.add(this.overlay);
        this.executor.submit(SquireGauntlet::scheduleRandomExit);
    }

    protected Class<?>[] tasks()
    {
        return new Class<?>[]{
                TurnOffPrayersTask.class,
                WorldHopTask.class,
                PetPickupTask.class,
                PathPlanner.class,
                EscapeHazardTask.class,
                ConsumeSuppliesTask.class,
                EnterBossRoomTask.class,
                PrayerSwapTask.class,
                BossTrampleTask.class,
                EnableRunTask.class,
                AttackForCrystalsTask.class,
                WalkToRandomTile.class,
                AttackDemiboss.class,
                ExploreFurther.class,
                PathToDemiboss.class,
                TraverseHome.class,
                WalkHomeTask.class,
                HarvestTask.class,
                LootTask.class,
                GiveUpTask.class,
                OffensivePrayerTask.class,
                IdleTask.class,
                ExploreGauntletTask.class,
                EquipGearTask.class,
                MakePotionTask.class,
                DefensivePrayerTask.class,
                StartGauntletTask.class,
                LootingTask.class,
                DepositTask.class,
                ChatTask.class,
                StageUpdateTask.class
        };
    }
}
