/*
 * Wraps a list of avatar strings in one field, null until assigned.
 */
package com.selrelor.evcos.pojo;

import java.util.ArrayList;

public class AvatarList {

    public ArrayList<String> list;


}
