/*
 * Binds category rows, each with a name and an image loaded by Picasso, into a RecyclerView. It
 * supports a name search through getFilter and forwards taps to an optional listener. Two list
 * references are kept: categoryList is the full set used as the search source, and
 * categoryListFiltered is what the rows, positions and item count come from. Filtering replaces
 * only the displayed list, so an empty query can restore the full one. Taps are throttled by a
 * single flag shared by every row.
 */
package com.pribeno.free.internet.fm.radio.uk.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.models.ItemCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.MyViewHolder> implements Filterable {

    /**
     * Full data set; the filter reads it but never changes it.
     */
    private List<ItemCategory> categoryList;
    /**
     * Displayed subset. Positions passed to the listener index into this list, not into
     * categoryList.
     */
    private List<ItemCategory> categoryListFiltered;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * One flag for the whole adapter, so a tap on any row blocks taps on every row for two
     * seconds.
     */
    private boolean clicked;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped view, the bound item and the adapter position captured when the row
         * was bound.
         */
        void onItemClick(View view, ItemCategory post, int pos);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_category_name, txt_radio_count;
        private ImageView img_category;
        private MaterialRippleLayout rippleLayout;

        public MyViewHolder(View view) {
            super(view);
            rippleLayout = view.findViewById(R.id.ripple);
            txt_category_name = view.findViewById(R.id.txt_category_name);
            txt_radio_count = view.findViewById(R.id.txt_radio_count);
            img_category = view.findViewById(R.id.img_category);
        }

    }

    /**
     * Both fields refer to the same list passed in, without a copy, so until the first filter,
     * changes made to items by the caller show up in both.
     */
    public AdapterCategory(Context context, List<ItemCategory> items) {
        this.context = context;
        this.categoryList = items;
        this.categoryListFiltered = items;
    }

    @Override
    public AdapterCategory.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_category, parent, false);
        return new AdapterCategory.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ItemCategory c = categoryListFiltered.get(position);

        // displaying text view data
        holder.txt_category_name.setText(c.getCategory_name());
        holder.txt_radio_count.setText(c.getRadio_count() + " " + context.getResources().getString(R.string.station));
        holder.txt_radio_count.setVisibility(View.GONE);

        // displaying image from url
        Picasso.with(context)
                .load("https://api.example/upload/category/" + c.getCategory_image())
                .placeholder(R.drawable.ic_thumbnail)
                .into(holder.img_category);

        holder.rippleLayout.setOnClickListener(view -> {
            // For example, taps at 0 ms and 500 ms forward only the first. A tap at 2100 ms is
            // forwarded again, because the posted reset has cleared the flag by then.
            if (clicked) {
                // Do nothing
                return;
            }
            clicked = true;
            new Handler().postDelayed(() -> clicked = false, 2000);
            // The listener is optional; with none set, the tap still starts the two-second block.
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(view, c, position);
        });
    }

    @Override
    public int getItemCount() {
        return categoryListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Each query rebuilds its result from the full categoryList, so narrowing and then
                // widening a search works without keeping earlier results.
                String searchString = charSequence.toString();
                // Runs on a worker thread, so the result goes to publishResults and the adapter's
                // list is only swapped there. An empty query shows the full list again.
                List<ItemCategory> resultList;
                if (searchString.isEmpty()) {
                    resultList = categoryList;
                } else {
                    List<ItemCategory> filteredList = new ArrayList<>();
                    for (ItemCategory row : categoryList) {
                        // A case-insensitive substring match on the name: a query of "rock"
                        // matches "Classic Rock". Both sides are lowercased with the default
                        // locale.
                        if (row.getCategory_name().toLowerCase().contains(searchString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the list that performFiltering built, on the UI thread, and redraws every
                // row with it.
                categoryListFiltered = (ArrayList<ItemCategory>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
