package me.ug88.healthsync.utils;

/**
 * Thrown when the server's version has no version support, which disables the plugin.
 */
public class UnsupportedVersionException extends Exception {

    public UnsupportedVersionException(String message) {
        super(message);
    }

    public UnsupportedVersionException(String message, Throwable cause) {
        super(message, cause);
    }
}
