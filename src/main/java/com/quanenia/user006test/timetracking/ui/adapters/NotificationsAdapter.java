/*
 * Shows notifications, each row with its creation time in local time followed by the content, and
 * a title colour that marks read and unread entries. The Context saved in onCreateViewHolder is
 * used by every bind for fonts, colours and the popup menu. A long press opens a popup menu with
 * delete and read items. The chosen action goes to the listener as a code, 2 for delete and 1 for
 * read, together with the notification's id. That listener must be set before a menu item can be
 * chosen.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Notification;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {


    private Context context;
    /**
     * Set once in the constructor, and the rows follow whatever this list holds. A null list gives
     * zero rows.
     */
    private final List<Notification> notifications;
    private onPopUpClickListener onPopUpClickListener;

    public NotificationsAdapter(List<Notification> notifications) {
        this.notifications = notifications;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notification notification = notifications.get(position);

        // The regular font is loaded from assets on every bind and is used for both the title and
        // the content.
        Typeface book = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");

        holder.content.setTypeface(book);
        holder.title.setTypeface(book);

        // Read notifications get blue, and unread ones get the app's primary colour. Both branches
        // set the colour, so a recycled row never keeps the old one.
        if (notification.isRead()) {

            holder.title.setTextColor(Color.BLUE);

        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        // For example, a creation time formatted as "10:30" and the content "Hi" give "10:30
        // Hi", with three spaces between them.
        holder.content.setText(DateTimeUtils.utcToLocalTime(notification.getCreatedAt(),false) + "   " + notification.getContent());
        holder.itemView.setOnLongClickListener(v -> {
            // A new menu is built on each long press and anchored to the pressed row. Its items
            // are inflated after the click listener is attached.
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.delete:

                        // Code 2 stands for delete here.
                        onPopUpClickListener.onPopUpClick(2, notification.getNotificationId());
                        return true;
                    case R.id.read:
                        // Code 1 stands for mark as read.
                        onPopUpClickListener.onPopUpClick(1, notification.getNotificationId());
                        return true;

                    default:
                        return false;
                }
            });
            popupMenu.getMenuInflater().inflate(R.menu.notification_popup_menu, popupMenu.getMenu());
            popupMenu.show();
            // Returns false, so the long press is reported as not consumed even though the menu is
            // shown.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
        }
    }
    /**
     * action is 1 for read or 2 for delete, and id is the notification's id.
     */
    public interface onPopUpClickListener {
        void onPopUpClick(int action,long id);
    }

    public void setOnPopUpClickListener(onPopUpClickListener onPopUpClickListener) {
        this.onPopUpClickListener = onPopUpClickListener;
    }


}
