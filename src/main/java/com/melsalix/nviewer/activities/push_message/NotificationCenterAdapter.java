/*
 * Binds a JSON array of push messages to list rows for a BaseAdapter list view. Each element is an
 * object: its "camName" fills the server name, its "message" field holds a nested JSON string with
 * the event type, channel, parameters and date, and its "alert" field holds another JSON string
 * with a localisation key and a fallback body. getView reuses row views through ViewHolder and
 * resolves the message text from a string resource when the key allows, filling format specifiers
 * from the parameters. Any JSON error blanks the row.
 */
package com.melsalix.nviewer.activities.push_message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalix.nviewer.R;
import com.melsalix.nviewer.view.ConvertLogChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCenterAdapter extends BaseAdapter {
    /**
     * The caller's array, held without copying; each element is expected to be a JSONObject.
     */
    private JSONArray messageList;
    private LayoutInflater layout_inflater;
    private Context context;

    public NotificationCenterAdapter(Context c, JSONArray list) {
        messageList = list;
        layout_inflater = LayoutInflater.from(c);
        // Kept for looking up string resources by name in getView.
        context=c;
    }

    @Override
    public int getCount() {
        return messageList.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw array element, or null when the index has no value and get throws.
        Object object = null;

        try {
            object = (Object) messageList.get(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public long getItemId(int i) {
        // Stays 0 when "msgIdx" is missing or not an integer, so such rows share the id 0.
        long id = 0;

        try {
            JSONObject object = (JSONObject) messageList.get(i);
            // The int is widened to long through its decimal string, which gives the same value.
            id = Long.parseLong(Integer.toString(object.getInt("msgIdx")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        ViewHolder holder;

        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            v = layout_inflater.inflate(R.layout.notilistviewitem, viewGroup, false);
            holder = new ViewHolder();

            holder.serverName = (TextView) v.findViewById(R.id.noticenter_servername);

            holder.eventIcon = (ImageView) v.findViewById(R.id.eventicon);
            holder.eventMessage = (TextView) v.findViewById(R.id.eventmsg);
            holder.eventChannel = (TextView) v.findViewById(R.id.eventch);
            holder.eventTime = (TextView) v.findViewById(R.id.eventtime);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        try {
            JSONObject object = (JSONObject) messageList.get(i);

            holder.serverName.setText(object.getString("camName"));

            JSONObject message = new JSONObject(object.getString("message"));

            // The type string is matched by substring in this order, so the first of "log14",
            // "log15" and "log16" that it contains picks the icon, and any other type gets the
            // system icon.
            if(message.getString("type").contains("log14")){
                holder.eventIcon.setImageResource(R.drawable.push_noti_alarm);
            }else if(message.getString("type").contains("log15")){
                holder.eventIcon.setImageResource(R.drawable.push_noti_motion);
            }else if(message.getString("type").contains("log16")){
                holder.eventIcon.setImageResource(R.drawable.push_noti_video_loss);
            }else{
                holder.eventIcon.setImageResource(R.drawable.push_noti_system);
            }

            // The channel also replaces the single format specifier in the one-parameter case
            // below.
            int channel = new ConvertLogChannel().getLogChannel(message);
            JSONArray params = message.getJSONArray("params");

            holder.eventChannel.setText("CH" + channel);
            // Each space becomes a line break, so a date and time separated by a space show on two
            // lines.
            holder.eventTime.setText(message.getString("datestr").replace(" ","\n"));

            JSONObject alert = new JSONObject(object.getString("alert"));

            String locKey = alert.getString("loc-key");
            String eventMessage;

            // Only a key of exactly seven characters containing "log", such as "log3105", with a
            // matching string resource is resolved. Any other key shows the body text from the alert.
            int resId = context.getResources().getIdentifier(locKey, "string", context.getPackageName());
            if(!locKey.contains("log") || locKey.length() != 7 || resId == 0){
                eventMessage = alert.getString("body");
            }else{
                // The digits after "log" become the code, e.g. "log3105" splits into "" and
                // "3105", giving 3105.
                int logCode = Integer.parseInt(locKey.split("log")[1]);
                eventMessage = context.getString(resId);

                // Codes from 3105 up are formatted by PushMessageService with all parameters;
                // lower codes get the hand-built substitution below.
                if(logCode >= 3105){
                    eventMessage = PushMessageService.sequenceableFormatting(eventMessage,params);
                }else{
                    // The text is cut around the first two-character specifier: for "Event %s on
                    // %d" with params ["Motion", 3], fMsg is "Event " and lMsg is " on %d", and
                    // the two-parameter branch yields "Event Motion on 3".
                    if((eventMessage.contains("%s") || eventMessage.contains("%d")) && params.length() >= 1 && eventMessage.contains("%")){
                        Object cParam = params.get(0);
                        String fMsg = eventMessage.substring(0,eventMessage.indexOf("%"));
                        String lMsg = eventMessage.substring(eventMessage.indexOf("%")+2);

                        if(params.length() >= 2 && lMsg.contains("%")){
                            String mMsg = lMsg.substring(0,lMsg.indexOf("%"));
                            String l2Msg = lMsg.substring(lMsg.indexOf("%")+2);
                            eventMessage = fMsg + cParam.toString() + mMsg + params.getString(1) + l2Msg;
                        }else{
                            // With one parameter, or no second specifier, the channel number fills
                            // the specifier instead of params[0], e.g. "Loss on CH%d" with channel
                            // 4 becomes "Loss on CH4".
                            eventMessage = fMsg + channel + lMsg;
                        }
                    }
                }
            }

            holder.eventMessage.setText(eventMessage);
        } catch (JSONException e) {
            // Every field is cleared because a recycled holder would otherwise keep the previous
            // row's values.
            e.printStackTrace();
            holder.serverName.setText("");
            holder.eventIcon.setImageDrawable(null);
            holder.eventMessage.setText("");
            holder.eventChannel.setText("");
            holder.eventTime.setText("");
        }

        return v;
    }

    /**
     * Caches one row's view lookups and is stored as the row view's tag.
     */
    static class ViewHolder {
        TextView serverName;
        TextView eventMessage;
        TextView eventChannel;
        TextView eventTime;
        ImageView eventIcon;
    }
}
