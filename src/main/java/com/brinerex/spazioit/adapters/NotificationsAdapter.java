/*
 * Adapts a list of Notification objects to list rows, each showing the message, the date and an
 * optional image. The list must be set through setNotifications before getCount runs, which is why
 * NotificationsActivity starts it with an empty list, and getView inflates a new row for every
 * position, ignoring convertView.
 */
package com.brinerex.spazioit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinerex.spazioit.R;
import com.brinerex.spazioit.model.Notification;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationsAdapter extends BaseAdapter {

    List<Notification> notifications;
    Context context;
    public NotificationsAdapter(Context context){
        super();
        this.context = context;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int i) {
        // Throws IndexOutOfBoundsException for positions outside the list.
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Notification noty = (Notification) getItem(position);
        // Inflating with a null parent drops the layout params declared on the row's XML root, and
        // a fresh row per position means no view state carries over between rows.
        View vi = inflater.inflate(R.layout.notification_cell, null);
        vi.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        //TODO: cosa fare al click nelle notifiche
                    }
                }
        );

        LinearLayout menuItem = (LinearLayout)vi.findViewById(R.id.cell);
        if(menuItem!=null) {
            ImageView pic = (ImageView) menuItem.findViewById(R.id.pic);
            TextView label = (TextView) menuItem.findViewById(R.id.txtMessage);
            TextView date = (TextView) menuItem.findViewById(R.id.txtDate);

            label.setText(noty.getMsg());
            date.setText(noty.getDate());

            // Rows without a valid image hide the ImageView with GONE, so it takes no space and
            // the text fills the row.
            if(noty.isValidImage()){
                Picasso.with(pic.getContext()).load(noty.getImg()).into(pic);
                pic.setVisibility(View.VISIBLE);
            }else{
                pic.setVisibility(View.GONE);
            }



        }

        return vi;
    }



}
