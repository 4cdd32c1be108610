package gg.normetro.plugins.gauntlet;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup("squiregauntlet")
public interface GauntletConfig extends Config
{
    @ConfigItem(keyName = "corruptedMode", name = "Corrupted", description = "Enter the corrupted gauntlet")
    default boolean corruptedMode()
    {
        return false;
    }

    @ConfigItem(keyName = "makeArmour", name = "Make armour", description = "Craft the tier 1 armour")
    default boolean makeArmour()
    {
        return true;
    }

    @ConfigItem(keyName = "makeT3Offhand", name = "Make T3 offhand", description = "Craft a tier 3 bow besides the staff")
    default boolean makeT3Offhand()
    {
        return false;
    }

    @ConfigItem(keyName = "goHomeT3", name = "Go home for T3", description = "Return to the start room to craft the tier 3 staff")
    default boolean goHomeT3()
    {
        return false;
    }

    @ConfigItem(keyName = "fishGoal", name = "Fish goal", description = "Fish to gather before the boss")
    default int fishGoal()
    {
        return 20;
    }

    @ConfigItem(keyName = "fishGoalDeviation", name = "Fish goal deviation", description = "Fish the goal may fall short by")
    default int fishGoalDeviation()
    {
        return 2;
    }

    @ConfigItem(keyName = "enterBossRoom", name = "Enter boss room", description = "Enter the boss room when ready")
    default boolean enterBossRoom()
    {
        return true;
    }

    @ConfigItem(keyName = "abortFishAmount", name = "Abort fish amount", description = "Leave instead of entering the boss room with this many fish or fewer")
    default int abortFishAmount()
    {
        return 8;
    }

    @ConfigItem(keyName = "eatBelowNoNados", name = "Eat below", description = "Hitpoints to eat below without tornadoes")
    default int eatBelowNoNados()
    {
        return 50;
    }

    @ConfigItem(keyName = "eatToDuringNados", name = "Eat to during tornadoes", description = "Hitpoints to eat up to while tornadoes are out")
    default int eatToDuringNados()
    {
        return 70;
    }

    @ConfigItem(keyName = "flickBossFight", name = "Flick in boss fight", description = "Flick the prayers against the boss")
    default boolean flickBossFight()
    {
        return false;
    }

    @ConfigItem(keyName = "flickMonsters", name = "Flick against monsters", description = "Flick the prayers in the maze")
    default boolean flickMonsters()
    {
        return false;
    }

    @ConfigItem(keyName = "flickRedemption", name = "Redemption", description = "Use redemption at low hitpoints")
    default boolean flickRedemption()
    {
        return false;
    }

    @ConfigItem(keyName = "safeBossFight", name = "Safe boss fight", description = "Keep more distance from tornadoes")
    default boolean safeBossFight()
    {
        return false;
    }

    @ConfigItem(keyName = "onlyHandlePrayers", name = "Only handle prayers", description = "Only switch the prayers, play the rest by hand")
    default boolean onlyHandlePrayers()
    {
        return false;
    }

    @ConfigItem(keyName = "waitAfterAttempt", name = "Wait after attempt", description = "Wait a while between attempts")
    default boolean waitAfterAttempt()
    {
        return false;
    }

    @ConfigItem(keyName = "alching", name = "Alching", description = "Item ids to high-alch, comma separated")
    default String alching()
    {
        return "";
    }

    @ConfigItem(keyName = "dropping", name = "Dropping", description = "Item ids to drop, comma separated")
    default String dropping()
    {
        return "";
    }

    @ConfigItem(keyName = "deposit", name = "Deposit", description = "Deposit the loot at a deposit box")
    default boolean deposit()
    {
        return false;
    }

    @ConfigItem(keyName = "hopAfterKills", name = "Hop after kills", description = "Hop worlds after this many attempts, 0 for never")
    default int hopAfterKills()
    {
        return 0;
    }

    @ConfigItem(keyName = "hopUntilEmpty", name = "Hop until empty", description = "Hop while other players are near")
    default boolean hopUntilEmpty()
    {
        return false;
    }

    @ConfigItem(keyName = "delayHopIfEmpty", name = "Delay hop if empty", description = "Do not hop while no other player is near")
    default boolean delayHopIfEmpty()
    {
        return false;
    }

    @ConfigItem(keyName = "enableChatting", name = "Chatting", description = "Answer other players' chat")
    default boolean enableChatting()
    {
        return false;
    }

    @ConfigItem(keyName = "messagesAfterLoot", name = "Messages after loot", description = "Replies to chat that names the player")
    default String messagesAfterLoot()
    {
        return "";
    }

    @ConfigItem(keyName = "messagesAfterChat", name = "Messages after chat", description = "Replies to chat that carries a trigger")
    default String messagesAfterChat()
    {
        return "";
    }

    @ConfigItem(keyName = "stopAtKc", name = "Stop at kill count", description = "Stop after this many kills, 0 for never")
    default int stopAtKc()
    {
        return 0;
    }

    @ConfigItem(keyName = "showDebugOverlay", name = "Debug overlay", description = "Draw the rooms and the route")
    default boolean showDebugOverlay()
    {
        return false;
    }

    @ConfigItem(keyName = "showDebugInfoboxAll", name = "Debug info box", description = "Show the resources and items in the info box")
    default boolean showDebugInfoboxAll()
    {
        return false;
    }
}
