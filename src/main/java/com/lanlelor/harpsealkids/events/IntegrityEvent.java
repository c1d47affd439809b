package com.lanlelor.harpsealkids.events;

/**
 * The result of an integrity check, handled by BaseFragment.onEventMainThread.
 */
public class IntegrityEvent {
    private final boolean integrity;

    public IntegrityEvent(boolean integrity) {
        this.integrity = integrity;
    }

    public boolean isIntegrity() {
        return integrity;
    }
}
