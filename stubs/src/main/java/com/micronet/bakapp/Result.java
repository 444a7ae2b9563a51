/*
 * Stand-in for the Micronet eID SDK's Result (com.micronet.bakapp): the answer of a card
 * operation. Only named by the project's driver interface; with no card none is made.
 */
package com.micronet.bakapp;

public class Result {
}
