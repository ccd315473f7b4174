/*
 * A plain holder filled by Gson through reflection. Every field, radio_count included, stays a
 * String exactly as the JSON gives it, and any key missing from the answer leaves its getter
 * returning null.
 */
package com.pribeno.free.internet.fm.radio.uk.models;

/**
 * A category of get_category_index; Gson fills the fields from the JSON keys of the same names.
 */
public class ItemCategory {

    private String cid;
    private String category_name;
    private String category_image;
    private String radio_count;

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public String getRadio_count() {
        return radio_count;
    }
}
