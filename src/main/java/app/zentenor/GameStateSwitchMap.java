package app.zentenor;

import net.runelite.api.GameState;

// Maps GameState ordinals to switch case indices
public class GameStateSwitchMap {

    public static final int[] CASE_INDICES;

    static {
        CASE_INDICES = new int[GameState.values().length];
        try {
            CASE_INDICES[GameState.LOGIN_SCREEN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASE_INDICES[GameState.LOGGING_IN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASE_INDICES[GameState.HOPPING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASE_INDICES[GameState.CONNECTION_LOST.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASE_INDICES[GameState.LOGGED_IN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
