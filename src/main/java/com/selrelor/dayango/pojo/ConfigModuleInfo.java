/*
 * Wraps two raw Gson JsonObject maps and three string arrays, and turns single keys in those maps
 * into boolean checks. Each check getter reads one key: most read from display, and getAuthUserCar
 * reads from authentication. A check returns false when its map or key is absent; otherwise it
 * returns the key's value as a boolean. The arrays are stored and returned as the same array
 * objects, so writes into them change this object.
 */
package com.selrelor.dayango.pojo;

import com.google.gson.JsonObject;

public class ConfigModuleInfo extends BaseInfo {

    private JsonObject display;
    private JsonObject authentication;
    private String[] index;
    private String[] order;
    private String[] invoice;

    public JsonObject getDisplay() {
        return display;
    }

    public void setDisplay(JsonObject display) {
        this.display = display;
    }

    public JsonObject getAuthentication() {
        return authentication;
    }

    public void setAuthentication(JsonObject authentication) {
        this.authentication = authentication;
    }

    public String[] getIndex() {
        return index;
    }

    public void setIndex(String[] index) {
        this.index = index;
    }

    public String[] getOrder() {
        return order;
    }

    public void setOrder(String[] order) {
        this.order = order;
    }

    public String[] getInvoice() {
        return invoice;
    }

    public void setInvoice(String[] invoice) {
        this.invoice = invoice;
    }

    // Feature flags from the display object; a missing object or key counts as off
    public boolean getTravel() {
        // Gson's getAsBoolean also accepts non-boolean primitives by parsing their text. A string
        // "TRUE" gives true, while "yes" or the number 1 give false, so a flag sent as text or a
        // number reads as off instead of throwing.
        if (display == null)
            return false;

        if (display.get("travel") == null)
            return false;

        return display.get("travel").getAsBoolean();
    }

    /**
     * The getter names differ from the keys they read, here getShare and tsr, so renaming a getter
     * leaves the key it looks up unchanged.
     */
    public boolean getShare() {
        if (display == null)
            return false;

        if (display.get("tsr") == null)
            return false;

        return display.get("tsr").getAsBoolean();
    }

    public boolean getInviteFriend() {
        if (display == null)
            return false;

        if (display.get("ifs") == null)
            return false;

        return display.get("ifs").getAsBoolean();
    }

    public boolean getDrive() {
        if (display == null)
            return false;

        if (display.get("tg") == null)
            return false;

        return display.get("tg").getAsBoolean();
    }

    public boolean getNetcar() {
        if (display == null)
            return false;

        // This is the only display key with a platform suffix, co_android; any other spelling of
        // it reads as absent and returns false.
        if (display.get("co_android") == null)
            return false;

        return display.get("co_android").getAsBoolean();
    }

    public boolean getIntegralMall() {
        if (display == null)
            return false;

        if (display.get("cs") == null)
            return false;

        return display.get("cs").getAsBoolean();
    }


    public boolean getSafeCenter() {
        if (display == null)
            return false;

        if (display.get("safe") == null)
            return false;

        return display.get("safe").getAsBoolean();
    }

    public boolean getAuthUserCar() {
        // Applies the same missing-map and missing-key rule as the display checks, but against the
        // authentication map and its userCar key.
        if (authentication == null)
            return false;

        if (authentication.get("userCar") == null)
            return false;

        return authentication.get("userCar").getAsBoolean();
    }


}
