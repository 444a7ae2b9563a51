/*
 * Stand-in for the Micronet eID SDK's BakException (com.micronet.bakapp): an error of the card.
 */
package com.micronet.bakapp;

public class BakException extends Exception {

    public BakException(String message) {
        super(message);
    }
}
