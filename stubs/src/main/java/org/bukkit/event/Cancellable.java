package org.bukkit.event;

/** Stand-in for the server's API: an event that a listener can stop. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
