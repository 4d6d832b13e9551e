package org.bukkit.configuration;

/** Stand-in for the server's API: a configuration's text could not be read. */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
