/*
 * Holds a nested theme description as plain mutable data. ThemeInfo carries a resource-site
 * string, a version number and a NewUIBean. NewUIBean wraps an AndroidBean, which has many string
 * entries plus a ColorBean of four color strings. No method does more than store or return one
 * field, so the graph is filled through the setters and read back through the getters. The nested
 * levels start out null, so readers must null-check newUI, android and color before walking down;
 * only AndroidBean's string entries start as empty strings.
 */
package com.selrelor.dayango.pojo;

/**
 * Root of the theme graph; it has no constructor logic, so a fresh instance has null references
 * and a zero version until the setters run.
 */
public class ThemeInfo {

    /**
     * No default here, unlike the AndroidBean strings, so this reads as null until setResourceSite
     * is called.
     */
    private String resourceSite;
    /**
     * Only link to AndroidBean and ColorBean; getNewUI().getAndroid() throws NullPointerException
     * when this level was never set.
     */
    private NewUIBean newUI;
    /**
     * An int field defaults to 0, so a version that was never set and an explicit 0 cannot be told
     * apart.
     */
    private int version;

    public String getResourceSite() {
        return resourceSite;
    }

    /**
     * Stores the argument as given, with no trimming, null check or format check.
     */
    public void setResourceSite(String resourceSite) {
        this.resourceSite = resourceSite;
    }

    public NewUIBean getNewUI() {
        return newUI;
    }

    /**
     * Replaces the whole subtree at once; the AndroidBean and ColorBean reached through the old
     * value are no longer reachable from this object.
     */
    public void setNewUI(NewUIBean newUI) {
        this.newUI = newUI;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Accepts any int, including zero and negatives; nothing orders or compares versions here.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * A single-field level whose only job in this class is to hold the android entry, which adds
     * one more step to every lookup path.
     */
    public static class NewUIBean {

        /**
         * Null until setAndroid is called; a NewUIBean built without it gives null to every caller
         * of getAndroid.
         */
        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public void setAndroid(AndroidBean android) {
            this.android = android;
        }

        /**
         * A flat bag of string entries plus one nested ColorBean. Most entries come in pairs
         * ending in _normal and _helight, and a few have a separate _new twin. Every string field
         * except color starts as an empty string, so an entry that is never set reads back as ""
         * rather than null.
         */
        public static class AndroidBean {

            /**
             * The "" initializers run on construction, before any setter. A caller testing
             * isEmpty() on an unset entry gets true instead of a NullPointerException. A later
             * setter call with null still overwrites the default, so the empty-string guarantee
             * holds only until such a call.
             */
            private String home_charge_scan_normal = "";
            private String home_charge_popScan_normal = "";
            private String home_nav_bgImage = "";
            private String home_nav_bgImage_new = "";
            private String home_location_helight = "";
            private String home_nav_menuBgImage = "";
            private String home_nav_menuBgImage_new = "";
            private String home_filter_helight = "";
            private String charge_topActivity_bgImage = "";
            /**
             * The four pile_amounts entries (empty, hundred, thousand, ten_thousand) are separate
             * stored strings. Nothing here computes them from a count or picks among them, so
             * choosing the right one for a value such as 250 is left to the reader of this object.
             */
            private String home_charge_pile_amounts_hundred = "";
            /**
             * This is the one field in AndroidBean with no "" default, so getColor returns null
             * until setColor is called, even though every string sibling reads as empty.
             */
            private ColorBean color;
            private String netcar_location_car = "";
            private String home_charge_pile_amounts_empty = "";
            private String home_search_normal = "";
            private String home_charge_pile_amounts_ten_thousand = "";
            private String home_getngo_normal = "";
            private String home_charge_popScan_helight = "";
            private String home_choseCar_bgImage = "";
            private String charge_topActivity_icon = "";
            /**
             * The _new fields are independent of their base fields. For example, setting
             * charge_topActivity_icon_new to a value leaves charge_topActivity_icon at "", and the
             * reverse also holds.
             */
            private String charge_topActivity_icon_new = "";
            private String home_charge_scan_helight = "";
            private String home_usecar_helight = "";
            private String home_nav_left_helight = "";
            private String home_filter_selected_normal = "";
            private String home_nav_center = "";
            private String home_nav_center_new = "";
            private String home_travel_useCar_normal = "";
            private String home_getngo_helight = "";
            private String home_filter_selected_helight = "";
            private String home_uescar_normal = "";
            private String home_location_normal = "";
            private String home_nav_left_normal = "";
            private String home_nav_right_normal = "";
            private String home_charge_pile_amounts_thousand = "";
            private String home_nav_right_helight = "";
            private String home_search_helight = "";
            private String home_filter_normal = "";
            private String immediate_use_car_bg = "";

            /**
             * Getters return the stored reference directly; Java strings are immutable, so callers
             * cannot change the entry through the returned value.
             */
            public String getHome_nav_bgImage_new() {
                return home_nav_bgImage_new;
            }

            /**
             * Like every setter in this class, it overwrites the field unconditionally; passing
             * null here replaces the "" default with null.
             */
            public void setHome_nav_bgImage_new(String home_nav_bgImage_new) {
                this.home_nav_bgImage_new = home_nav_bgImage_new;
            }

            public String getHome_nav_menuBgImage_new() {
                return home_nav_menuBgImage_new;
            }

            public void setHome_nav_menuBgImage_new(String home_nav_menuBgImage_new) {
                this.home_nav_menuBgImage_new = home_nav_menuBgImage_new;
            }

            public String getCharge_topActivity_icon_new() {
                return charge_topActivity_icon_new;
            }

            public void setCharge_topActivity_icon_new(String charge_topActivity_icon_new) {
                this.charge_topActivity_icon_new = charge_topActivity_icon_new;
            }

            public String getHome_nav_center_new() {
                return home_nav_center_new;
            }

            public void setHome_nav_center_new(String home_nav_center_new) {
                this.home_nav_center_new = home_nav_center_new;
            }

            public String getImmediate_use_car_bg() {
                return immediate_use_car_bg;
            }

            public void setImmediate_use_car_bg(String immediate_use_car_bg) {
                this.immediate_use_car_bg = immediate_use_car_bg;
            }

            /**
             * The remaining accessors all follow the same one-field store and return pattern. They
             * are not in field order, so a new entry needs its field, getter and setter added as a
             * set.
             */
            public String getHome_charge_scan_normal() {
                return home_charge_scan_normal;
            }

            public void setHome_charge_scan_normal(String home_charge_scan_normal) {
                this.home_charge_scan_normal = home_charge_scan_normal;
            }

            public String getHome_charge_popScan_normal() {
                return home_charge_popScan_normal;
            }

            public void setHome_charge_popScan_normal(String home_charge_popScan_normal) {
                this.home_charge_popScan_normal = home_charge_popScan_normal;
            }

            public String getHome_nav_bgImage() {
                return home_nav_bgImage;
            }

            public void setHome_nav_bgImage(String home_nav_bgImage) {
                this.home_nav_bgImage = home_nav_bgImage;
            }

            public String getHome_location_helight() {
                return home_location_helight;
            }

            public void setHome_location_helight(String home_location_helight) {
                this.home_location_helight = home_location_helight;
            }

            public String getHome_nav_menuBgImage() {
                return home_nav_menuBgImage;
            }

            public void setHome_nav_menuBgImage(String home_nav_menuBgImage) {
                this.home_nav_menuBgImage = home_nav_menuBgImage;
            }

            public String getHome_filter_helight() {
                return home_filter_helight;
            }

            public void setHome_filter_helight(String home_filter_helight) {
                this.home_filter_helight = home_filter_helight;
            }

            public String getCharge_topActivity_bgImage() {
                return charge_topActivity_bgImage;
            }

            public void setCharge_topActivity_bgImage(String charge_topActivity_bgImage) {
                this.charge_topActivity_bgImage = charge_topActivity_bgImage;
            }

            public String getHome_charge_pile_amounts_hundred() {
                return home_charge_pile_amounts_hundred;
            }

            public void setHome_charge_pile_amounts_hundred(String home_charge_pile_amounts_hundred) {
                this.home_charge_pile_amounts_hundred = home_charge_pile_amounts_hundred;
            }

            /**
             * May return null, as explained at the field, and callers reading menu colors must
             * check it before calling any ColorBean getter.
             */
            public ColorBean getColor() {
                return color;
            }

            /**
             * Stores the ColorBean reference itself, so later changes made through the caller's
             * reference show up here too.
             */
            public void setColor(ColorBean color) {
                this.color = color;
            }

            public String getNetcar_location_car() {
                return netcar_location_car;
            }

            public void setNetcar_location_car(String netcar_location_car) {
                this.netcar_location_car = netcar_location_car;
            }

            public String getHome_charge_pile_amounts_empty() {
                return home_charge_pile_amounts_empty;
            }

            public void setHome_charge_pile_amounts_empty(String home_charge_pile_amounts_empty) {
                this.home_charge_pile_amounts_empty = home_charge_pile_amounts_empty;
            }

            public String getHome_search_normal() {
                return home_search_normal;
            }

            public void setHome_search_normal(String home_search_normal) {
                this.home_search_normal = home_search_normal;
            }

            public String getHome_charge_pile_amounts_ten_thousand() {
                return home_charge_pile_amounts_ten_thousand;
            }

            public void setHome_charge_pile_amounts_ten_thousand(String home_charge_pile_amounts_ten_thousand) {
                this.home_charge_pile_amounts_ten_thousand = home_charge_pile_amounts_ten_thousand;
            }

            public String getHome_getngo_normal() {
                return home_getngo_normal;
            }

            public void setHome_getngo_normal(String home_getngo_normal) {
                this.home_getngo_normal = home_getngo_normal;
            }

            public String getHome_charge_popScan_helight() {
                return home_charge_popScan_helight;
            }

            public void setHome_charge_popScan_helight(String home_charge_popScan_helight) {
                this.home_charge_popScan_helight = home_charge_popScan_helight;
            }

            public String getHome_choseCar_bgImage() {
                return home_choseCar_bgImage;
            }

            public void setHome_choseCar_bgImage(String home_choseCar_bgImage) {
                this.home_choseCar_bgImage = home_choseCar_bgImage;
            }

            public String getCharge_topActivity_icon() {
                return charge_topActivity_icon;
            }

            public void setCharge_topActivity_icon(String charge_topActivity_icon) {
                this.charge_topActivity_icon = charge_topActivity_icon;
            }

            public String getHome_charge_scan_helight() {
                return home_charge_scan_helight;
            }

            public void setHome_charge_scan_helight(String home_charge_scan_helight) {
                this.home_charge_scan_helight = home_charge_scan_helight;
            }

            public String getHome_usecar_helight() {
                return home_usecar_helight;
            }

            public void setHome_usecar_helight(String home_usecar_helight) {
                this.home_usecar_helight = home_usecar_helight;
            }

            public String getHome_nav_left_helight() {
                return home_nav_left_helight;
            }

            public void setHome_nav_left_helight(String home_nav_left_helight) {
                this.home_nav_left_helight = home_nav_left_helight;
            }

            public String getHome_filter_selected_normal() {
                return home_filter_selected_normal;
            }

            public void setHome_filter_selected_normal(String home_filter_selected_normal) {
                this.home_filter_selected_normal = home_filter_selected_normal;
            }

            public String getHome_nav_center() {
                return home_nav_center;
            }

            public void setHome_nav_center(String home_nav_center) {
                this.home_nav_center = home_nav_center;
            }

            public String getHome_travel_useCar_normal() {
                return home_travel_useCar_normal;
            }

            public void setHome_travel_useCar_normal(String home_travel_useCar_normal) {
                this.home_travel_useCar_normal = home_travel_useCar_normal;
            }

            public String getHome_getngo_helight() {
                return home_getngo_helight;
            }

            public void setHome_getngo_helight(String home_getngo_helight) {
                this.home_getngo_helight = home_getngo_helight;
            }

            public String getHome_filter_selected_helight() {
                return home_filter_selected_helight;
            }

            public void setHome_filter_selected_helight(String home_filter_selected_helight) {
                this.home_filter_selected_helight = home_filter_selected_helight;
            }

            public String getHome_uescar_normal() {
                return home_uescar_normal;
            }

            public void setHome_uescar_normal(String home_uescar_normal) {
                this.home_uescar_normal = home_uescar_normal;
            }

            public String getHome_location_normal() {
                return home_location_normal;
            }

            public void setHome_location_normal(String home_location_normal) {
                this.home_location_normal = home_location_normal;
            }

            public String getHome_nav_left_normal() {
                return home_nav_left_normal;
            }

            public void setHome_nav_left_normal(String home_nav_left_normal) {
                this.home_nav_left_normal = home_nav_left_normal;
            }

            public String getHome_nav_right_normal() {
                return home_nav_right_normal;
            }

            public void setHome_nav_right_normal(String home_nav_right_normal) {
                this.home_nav_right_normal = home_nav_right_normal;
            }

            public String getHome_charge_pile_amounts_thousand() {
                return home_charge_pile_amounts_thousand;
            }

            public void setHome_charge_pile_amounts_thousand(String home_charge_pile_amounts_thousand) {
                this.home_charge_pile_amounts_thousand = home_charge_pile_amounts_thousand;
            }

            public String getHome_nav_right_helight() {
                return home_nav_right_helight;
            }

            public void setHome_nav_right_helight(String home_nav_right_helight) {
                this.home_nav_right_helight = home_nav_right_helight;
            }

            public String getHome_search_helight() {
                return home_search_helight;
            }

            public void setHome_search_helight(String home_search_helight) {
                this.home_search_helight = home_search_helight;
            }

            public String getHome_filter_normal() {
                return home_filter_normal;
            }

            public void setHome_filter_normal(String home_filter_normal) {
                this.home_filter_normal = home_filter_normal;
            }

            /**
             * Four color strings with no initializers, so all read as null until set. Nothing here
             * parses or validates them, so their format is whatever the supplier stored.
             */
            public static class ColorBean {
                /**
                 * The start and end entries are stored separately; nothing in this class relates
                 * them or requires both to be set together.
                 */
                private String menu_indicator_end;
                private String menu_indicator_start;
                private String menu_normal;
                private String menu_selected;

                public String getMenu_indicator_start() {
                    return menu_indicator_start;
                }

                public void setMenu_indicator_start(String menu_indicator_start) {
                    this.menu_indicator_start = menu_indicator_start;
                }

                public String getMenu_normal() {
                    return menu_normal;
                }

                public void setMenu_normal(String menu_normal) {
                    this.menu_normal = menu_normal;
                }

                public String getMenu_selected() {
                    return menu_selected;
                }

                public void setMenu_selected(String menu_selected) {
                    this.menu_selected = menu_selected;
                }

                public String getMenu_indicator_end() {
                    return menu_indicator_end;
                }

                public void setMenu_indicator_end(String menu_indicator_end) {
                    this.menu_indicator_end = menu_indicator_end;
                }
            }
        }
    }

}
