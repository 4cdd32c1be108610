// Stand-in for the game itself, client and server in one: a world state that a caller seeds
// (the local player, NPCs, objects, ground items, inventory, equipment, varbits, skills,
// prayers, run energy, worlds, dialog) and that the client API reads. What the plug-in does to
// the game is recorded in order in `actions`; the world does not simulate the game's answer.
package standin;

import java.awt.Canvas;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.WorldView;
import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.client.Static;

public class GameWorld implements RSClient, WorldView
{
	public Player local;
	public final List<Player> players = new ArrayList<>();
	public final List<NPC> npcs = new ArrayList<>();
	public final List<TileObject> objects = new ArrayList<>();
	public final List<TileItem> groundItems = new ArrayList<>();
	public final List<Item> inventory = new ArrayList<>();
	public final Map<EquipmentInventorySlot, Item> equipment = new EnumMap<>(EquipmentInventorySlot.class);
	public final Map<Integer, Integer> varbits = new HashMap<>();
	public final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
	public final Map<Skill, Integer> boostedLevels = new EnumMap<>(Skill.class);
	public final Set<Prayer> activePrayers = new HashSet<>();
	public final Set<WorldPoint> obstacles = new HashSet<>();
	public final Set<SpellBook.Standard> castable = new HashSet<>();
	public final List<World> worlds = new ArrayList<>();
	public final List<String> dialogOptions = new ArrayList<>();
	public final List<String> actions = new ArrayList<>();
	public World currentWorld;
	public boolean hopperOpen;
	public boolean dialogContinue;
	public boolean depositBoxOpen;
	public boolean runEnabled;
	public boolean staminaBoosted;
	public boolean runOrbShown = true;
	public int runEnergy = 100;
	public int totalLevel;
	public int baseX;
	public int baseY;
	public WorldPoint destination;
	public SpellBook spellBook = SpellBook.STANDARD;
	public Tab openTab = Tab.INVENTORY;
	public GameState gameState = GameState.LOGGED_IN;
	public int tickCount;
	public int keyboardIdleTicks;
	public int mouseIdleTicks;
	public boolean showMouseCross;
	public boolean testing;
	private final Canvas canvas = new Canvas();

	public GameWorld()
	{
		canvas.setSize(765, 503);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e ->
		{
			if (e.getSource() == canvas)
			{
				// Key events on the canvas are only recorded and never reach a game; returning
				// false lets normal AWT dispatch carry on.
				act("key " + (e.getID() == KeyEvent.KEY_TYPED ? "typed " + (int) e.getKeyChar() : (e.getID() == KeyEvent.KEY_PRESSED ? "pressed " : "released ") + e.getKeyCode()));
			}
			return false;
		});
		Static.setClient(this);
	}

	/** Places the local player and the loaded scene around it. */
	public Player setLocal(String name, WorldPoint location)
	{
		local = new Player(name, location);
		players.add(0, local);
		// The scene base is set once, 52 tiles below the player on each axis, and does not follow
		// the player as the real client's base does when regions load.
		baseX = location.getX() - 52;
		baseY = location.getY() - 52;
		return local;
	}

	public <T extends TileObject> T add(T object)
	{
		objects.add(object);
		return object;
	}

	public NPC addNpc(int id, WorldPoint location)
	{
		NPC npc = new NPC(id, location);
		npcs.add(npc);
		return npc;
	}

	/** Puts an item into the first free inventory slot. */
	public Item give(int id, int quantity)
	{
		Item item = new Item(id, quantity);
		item.slot = inventory.size();
		inventory.add(item);
		return item;
	}

	public void setLevel(Skill skill, int level)
	{
		levels.put(skill, level);
		boostedLevels.put(skill, level);
	}

	public synchronized void act(String what)
	{
		actions.add(what);
	}

	/** The actions recorded since the given index. */
	public synchronized List<String> actionsSince(int from)
	{
		return new ArrayList<>(actions.subList(from, actions.size()));
	}

	@Override
	public int getKeyboardIdleTicks()
	{
		return keyboardIdleTicks;
	}

	@Override
	public int getMouseIdleTicks()
	{
		return mouseIdleTicks;
	}

	@Override
	public Canvas getCanvas()
	{
		return canvas;
	}

	@Override
	public void setShowMouseCross(boolean show)
	{
		showMouseCross = show;
	}

	@Override
	public GameState getGameState()
	{
		return gameState;
	}

	@Override
	public Player getLocalPlayer()
	{
		return local;
	}

	@Override
	public int getVarbitValue(int varbit)
	{
		return varbits.getOrDefault(varbit, 0);
	}

	@Override
	public int getTickCount()
	{
		return tickCount;
	}

	@Override
	public WorldView getTopLevelWorldView()
	{
		// The world serves as its own top-level view, so there is no separate scene object.
		return this;
	}

	@Override
	public int getTotalLevel()
	{
		return totalLevel;
	}

	@Override
	public boolean isTesting()
	{
		return testing;
	}
}
