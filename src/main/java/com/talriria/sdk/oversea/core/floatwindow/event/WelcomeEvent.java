package com.talriria.sdk.oversea.core.floatwindow.event;

/**
 * EventBus payload: the player's new name, for the welcome greeting.
 */
public class WelcomeEvent {

    /**
     * Set only in the constructor; there is no setter.
     */
    private String name;

    public WelcomeEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
