/*
 * Shows a list of custom filter strings in a RecyclerView, each row with its index and a delete
 * button. Delete removes the entry from the list passed in, so the caller's list changes too, and
 * then redraws all rows. updateCustomFilterList swaps in a new list without notifying, so rows
 * refresh only after the caller notifies the adapter.
 */
package com.melsalix.nviewer.activities.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalix.nviewer.R;

import java.util.ArrayList;

public class CustomFilterListAdapter extends RecyclerView.Adapter<CustomFilterListAdapter.ViewHolder>{

    private ArrayList<String> mData;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.list_item_ai_search_custom_filter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final String item = mData.get(position);
        holder.textView.setText(item);
        // The index shown is one-based, so position 0 displays "1".
        holder.indexView.setText(Integer.toString(position + 1));
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, and notifyDataSetChanged rebinds every
                // row so each listener gets its new position after a removal; e.g. deleting row 2
                // of 4 renumbers the last two rows to 2 and 3.
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public CustomFilterListAdapter(ArrayList<String> data){
        this.mData = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        TextView indexView;
        ImageButton imageButton;

        ViewHolder(View itemView){
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.label_ai_box_custom_filter_list_item);
            indexView = (TextView) itemView.findViewById(R.id.label_ai_box_custom_filter_list_index);
            imageButton = (ImageButton) itemView.findViewById(R.id.button_ai_box_custom_filter_list_delete);
        }
    }

    public void updateCustomFilterList(ArrayList<String> listdata){
        mData = listdata;
    }
}
