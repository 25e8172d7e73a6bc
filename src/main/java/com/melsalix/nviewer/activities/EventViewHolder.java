/*
 * Holds the views of one event row in a RecyclerView list. The date, detected object and channel
 * text fields, the content layout and the preview image are looked up once, when the row is
 * created. The preview starts hidden and stays that way until other code makes it visible.
 */
package com.melsalix.nviewer.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalix.nviewer.R;

class EventViewHolder extends RecyclerView.ViewHolder {
    public TextView textDate;
    public TextView textDetectedObject;
    public TextView textChannel;
    public LinearLayout contentLayout;
    public ImageView image_preview;

    public EventViewHolder(View view) {
        super(view);
        textDate = (TextView) view.findViewById(R.id.event_date);
        textDetectedObject = (TextView) view.findViewById(R.id.event_detected_object);
        textChannel = (TextView) view.findViewById(R.id.event_channel);
        contentLayout = (LinearLayout) view.findViewById(R.id.event_content_layout);
        image_preview = (ImageView) view.findViewById(R.id.event_preview);
        image_preview.setVisibility(View.GONE);
    }
}
