/*
 * Lists face recognition groups in a RecyclerView, each row showing the group's key, a one-based
 * index and a checkbox. Ticking a box writes the state straight into the FaceGroupData object in
 * the caller's list, so the caller reads selections from that list without any callback.
 */
package com.melsalix.nviewer.activities.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalix.nviewer.Model.FaceGroupData;
import com.melsalix.nviewer.R;

import java.util.ArrayList;

public class FaceRecognitionGroupListAdapter extends RecyclerView.Adapter<FaceRecognitionGroupListAdapter.ViewHolder>{

    private ArrayList<FaceGroupData> mData;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.list_item_ai_search_face_recognition_group, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final FaceGroupData data = mData.get(position);
        holder.textView.setText(data.getKey());
        holder.indexView.setText(Integer.toString(position + 1));
        // The old listener is removed first: a recycled holder still carries the listener for its
        // previous item, and setChecked would otherwise write this row's state into that item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(data.getChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // data is final and captured, so each listener updates only the item bound when it
                // was created.
                data.setChecked(b);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public FaceRecognitionGroupListAdapter(ArrayList<FaceGroupData> data){
        this.mData = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        TextView indexView;
        CheckBox checkBox;

        ViewHolder(View itemView){
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.label_ai_box_face_recognition_group_filter_item);
            indexView = (TextView) itemView.findViewById(R.id.label_ai_box_face_recognition_group_filter_index);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_ai_box_face_recognition_group_filter);
        }
    }
}
