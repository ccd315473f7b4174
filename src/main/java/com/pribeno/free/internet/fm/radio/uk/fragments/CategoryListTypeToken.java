package com.pribeno.free.internet.fm.radio.uk.fragments;

import com.google.gson.reflect.TypeToken;
import com.pribeno.free.internet.fm.radio.uk.models.ItemCategory;

import java.util.List;

// Gson type token for deserializing a list of categories
class CategoryListTypeToken extends TypeToken<List<ItemCategory>> {

    final FragmentCategory fragment;

    /**
     * Gson reads List<ItemCategory> from this subclass's superclass; the constructor argument
     * plays no part in the type.
     */
    CategoryListTypeToken(final FragmentCategory fragment) {
        this.fragment = fragment;
    }

}
