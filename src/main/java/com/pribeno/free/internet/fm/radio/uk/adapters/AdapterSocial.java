/*
 * Binds a list of social items into rows that show a name and a remotely loaded icon, and passes
 * row taps to one optional listener. The host builds the adapter with a context and the list, then
 * may set the listener. Each bind reads the item at the given position, fills the holder's views
 * and installs a tap handler. A single debounce flag on the adapter lets one tap through and then
 * drops every tap on any row for two seconds.
 */
package com.pribeno.free.internet.fm.radio.uk.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.models.ItemSocial;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterSocial extends RecyclerView.Adapter<AdapterSocial.MyViewHolder> {

    /**
     * Receives the tapped view, the bound item and the position the row had when it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ItemSocial obj, int position);
    }

    private Context context;
    private List<ItemSocial> socialList;

    /**
     * Kept on the adapter rather than per row, so an accepted tap on one row also blocks taps on
     * all other rows until it is reset.
     */
    private boolean clicked = false;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public AdapterSocial(Context context, List<ItemSocial> socialList) {
        this.context = context;
        this.socialList = socialList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_social, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final ItemSocial social = socialList.get(position);

        holder.txt_name.setText(social.getName());
        // The icon URL is a fixed upload path with the item's icon file name appended; the
        // placeholder drawable shows until the image is loaded.
        Picasso.with(context).load("https://api.example/app/upload/social/" + social.getIcon()).placeholder(R.drawable.ic_thumbnail).into(holder.img_icon);

        holder.rippleLayout.setOnClickListener(view -> {
            // Ignore repeated taps within two seconds
            if (clicked) {
                return;
            }
            clicked = true;
            // Clears the flag 2000 ms after the accepted tap; taps arriving in that window are
            // dropped, not queued.
            new Handler().postDelayed(() -> clicked = false, 2000);

            // With no listener set, a tap still arms the debounce but has no other effect.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, social, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return socialList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_icon;
        private TextView txt_name;
        private MaterialRippleLayout rippleLayout;

        public MyViewHolder(View view) {
            super(view);
            // These ids must exist in lsv_item_social; the ripple layout, not the whole row view,
            // is what receives clicks.
            rippleLayout = view.findViewById(R.id.ripple);
            txt_name = view.findViewById(R.id.txt_name);
            img_icon = view.findViewById(R.id.img_icon);
        }
    }
}
