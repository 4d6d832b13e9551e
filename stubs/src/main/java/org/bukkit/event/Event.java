package org.bukkit.event;

/** Stand-in for the server's API: something that happened, handed to the listeners. */
public abstract class Event {
}
