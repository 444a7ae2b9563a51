/*
 * Declares an empty class with no fields or methods.
 */
package com.selrelor.evcos.config;

public class Keys {
}
