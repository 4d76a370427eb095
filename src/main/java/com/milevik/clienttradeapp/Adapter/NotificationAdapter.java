/*
 * Lists notifications in a RecyclerView. Each holder finds its views and attaches one click
 * listener, and each bind fills title, message and formatted date, then styles the row by its seen
 * flag. Taps read the holder's current adapter position, so after refreshAdapter swaps the list a
 * tap still reports the entry shown now. The seen flag is only read here, so a row turns plain
 * only after the caller updates the object and notifies the adapter.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.NotificationFCM;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;

/**
 * Notifications of the notification drawer, newest as the caller orders them. Unseen ones show
 * their title in bold on a tinted row. Tapping a row passes its position and notification to the
 * listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * Held by reference. refreshAdapter replaces it, and both the binder and the tap handler read
     * the current one.
     */
    private ArrayList<NotificationFCM> mNotificationList;
    private Context mContext;
    private OnNotificationClickListener mOnNotificationClickListener;

    public NotificationAdapter(Context context, ArrayList<NotificationFCM> notificationList, OnNotificationClickListener onNotificationClickListener) {
        this.mContext = context;
        this.mNotificationList = notificationList;
        this.mOnNotificationClickListener = onNotificationClickListener;
    }

    public interface OnNotificationClickListener {
        void onNotificationClick(int position, NotificationFCM notificationFCM);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView title;
        TextView message;
        TextView dateTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.llNotification);
            title = itemView.findViewById(R.id.txtTitle);
            message = itemView.findViewById(R.id.txtMessage);
            dateTime = itemView.findViewById(R.id.txtDateTime);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the holder's item is being
                    // removed or the data is being reset. Such taps are dropped instead of
                    // indexing the list with -1.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        mOnNotificationClickListener.onNotificationClick(position, mNotificationList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mNotificationList == null ? 0 : mNotificationList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        NotificationFCM notificationFCM = mNotificationList.get(listPosition);
        holder.title.setText(notificationFCM.getMessageTitle());
        holder.message.setText(notificationFCM.getMobileWebMessage());
        // The start date comes as yyyy-MM-dd'T'HH:mm:ss; an unparsable one shows blank.
        holder.dateTime.setText(Utils.formatDateFromOnetoAnother(notificationFCM.getNotificationStartDateTime(),
                "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy hh:mm aaa"));

        // Both branches set typeface and background. A recycled holder may still carry the other
        // style from the item it showed before.
        if (notificationFCM.isSeen()) {
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.title.setTypeface(null, Typeface.BOLD);
            // The tinted background marks unseen rows. It is set in the same step as the bold
            // title, so the two never disagree.
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_selected_state));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void refreshAdapter(ArrayList<NotificationFCM> notificationList) {
        this.mNotificationList = notificationList;
        notifyDataSetChanged();
    }
}
