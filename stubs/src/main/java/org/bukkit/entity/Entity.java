package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

/** Stand-in for the server's API: a thing in the world. */
public interface Entity extends CommandSender {
    UUID getUniqueId();

    boolean isDead();
}
