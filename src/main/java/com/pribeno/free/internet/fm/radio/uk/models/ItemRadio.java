/*
 * Gson fills radio_name from the key of the same name and ignores any other keys in the station's
 * JSON.
 */
package com.pribeno.free.internet.fm.radio.uk.models;

/**
 * A station of one category, as get_category_detail lists it.
 */
public class ItemRadio {

    private String radio_name;

    public String getRadio_name() {
        return radio_name;
    }
}
