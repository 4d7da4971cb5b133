package com.player.sc.misc;

/** A call the player can't serve. */
public class ScException extends RuntimeException {

    public ScException(String message) {
        super(message);
    }
}
