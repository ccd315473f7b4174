/*
 * Binds each ItemRadio of a caller-owned list to an inflated lsv_item_radio row that shows only
 * the station name.
 */
package com.pribeno.free.internet.fm.radio.uk.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.models.ItemRadio;

import java.util.List;

/**
 * Shows the stations of a category by name.
 */
public class AdapterRadio extends RecyclerView.Adapter<AdapterRadio.MyViewHolder> {

    /**
     * Kept by reference, not copied: the owner edits this list and calls notifyDataSetChanged, and
     * getItemCount always reads its current size.
     */
    private final List<ItemRadio> radioList;

    public AdapterRadio(List<ItemRadio> radioList) {
        this.radioList = radioList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params resolve.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.txt_radio_name.setText(radioList.get(position).getRadio_name());
    }

    @Override
    public int getItemCount() {
        return radioList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder so binding a recycled row does not search the view tree again.
         */
        private final TextView txt_radio_name;

        public MyViewHolder(View view) {
            super(view);
            txt_radio_name = view.findViewById(R.id.txt_radio_name);
        }
    }
}
