/*
 * Shows a list of people, each with a full name, a title, a status icon and a round avatar. Avatar
 * strings are decoded in the background by DecodeUtil, and the result is applied only if the row
 * still shows the same person. The Context saved in onCreateViewHolder is used by every bind to
 * load fonts, so a holder must be created before any bind, which the RecyclerView does. A tap on a
 * row passes the person's id to the listener set through setOnMemberClickInterface, so that
 * listener must be set before the list can be tapped.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.util.DecodeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    /**
     * Set once in the constructor and never replaced, so the rows reflect whatever the caller's
     * list holds. A null list gives zero rows.
     */
    private final List<Person> members;

    private Context context;
    private onMemberClickInterface onMemberClickInterface;

    public MemberAdapter(List<Person> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employee,parent,false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Person person = members.get(position);

        // Both typefaces are created from assets on every bind, not once per holder.
        Typeface book = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
        Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF");

        holder.memberName.setTypeface(medium);
        holder.memberHeadline.setTypeface(book);

        // A non-empty avatar string is decoded off the UI thread. The avatar view is tagged with
        // its person, so a bitmap that arrives after the holder was rebound is dropped.
        holder.avatar.setTag(person);
        // A null or empty avatar string gets the default user drawable right away, and no decode
        // is started.
        if (person.getAvatar() != null && !person.getAvatar().equals("")) {
            new DecodeUtil(person.getAvatar(), bitmap -> {
                // Compares by reference against the Person captured for this bind. If the holder
                // was rebound in the meantime, its tag points to another object and the decoded
                // bitmap is thrown away.
                if (holder.avatar.getTag() == person) holder.avatar.setImageBitmap(bitmap);
            }).execute();
        }else{
            holder.avatar.setImageResource(R.drawable.user);
        }
        // For example, first name "A" and last name "B" give "A B". A null part is written as the
        // text "null" by string concatenation.
        holder.memberName.setText(person.getFirstName() + " " + person.getLastName());
        holder.memberHeadline.setText(person.getTitle());

        // Status 1 shows the active icon, 2 the paused icon and 3 the inactive icon. Any other
        // value sets no icon, so the view keeps whatever it showed before.
        switch (person.getStatus()) {
            case 1:
                holder.memberStatus.setImageResource(R.drawable.active);
                break;
            case 2:
                holder.memberStatus.setImageResource(R.drawable.onpause);
                break;
            case 3:
                holder.memberStatus.setImageResource(R.drawable.inactive);
                break;

        }

        // The listener gets only the person's id, captured for this bind, not the list position.
        holder.itemView.setOnClickListener(v -> onMemberClickInterface.onMemberClick(person.getId()));

    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView memberName;
        TextView memberHeadline;
        ImageView memberStatus;
        CircleImageView avatar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            memberName = itemView.findViewById(R.id.memberName);
            memberHeadline = itemView.findViewById(R.id.memberHeadline);
            memberStatus = itemView.findViewById(R.id.memberStatus);
            avatar = itemView.findViewById(R.id.avatar);
        }
    }
    /**
     * Set by the screen that owns the list, and called with the id of the tapped person.
     */
    public interface onMemberClickInterface {
        void onMemberClick(int id);
    }

    public void setOnMemberClickInterface(MemberAdapter.onMemberClickInterface onMemberClickInterface) {
        this.onMemberClickInterface = onMemberClickInterface;
    }


}
