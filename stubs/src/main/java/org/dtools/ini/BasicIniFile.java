/*
 * Stand-in for javaini 1.1 (org.dtools.ini): the plain in-memory IniFile that IniFileReader fills.
 */
package org.dtools.ini;

public class BasicIniFile extends IniFile {

	public BasicIniFile() {
	}
}
