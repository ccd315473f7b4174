/*
 * A read-only holder for one link. Its three fields are set only by Gson's reflection, and each
 * getter returns null when its key is missing.
 */
package com.pribeno.free.internet.fm.radio.uk.models;

/**
 * A link of get_social; Gson fills the fields from the JSON keys of the same names.
 */
public class ItemSocial {

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
