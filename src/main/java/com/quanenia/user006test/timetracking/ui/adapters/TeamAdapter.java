/*
 * Backs a single-choice list in a RecyclerView whose item_team rows show people, category names,
 * currency codes or teams. Each setData variant stores its list and mode value, then redraws. The
 * mode values stay set until overwritten, so calling another overload does not switch an earlier
 * mode off: after setData(people, true), a call to setData(teams) still shows people. Tapping a
 * row stores its position in itemClicked and redraws every row, so only that one is colored
 * colorPrimary. The tap then hands the item to the listener for the current mode.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.model.Currency;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.io.model.Team;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * One adapter with four modes, picked by flags: people (isAssignTo), categories (category != 0),
 * currencies (currency == 1), or teams. Binding checks category before currency, but getItemCount
 * checks currency first. Both flags set would make the two disagree.
 */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {

  /**
   * Only the list for the active mode is read, so the others may stay null. getItemCount turns a
   * null active list into zero rows.
   */
  private List<Team> teamList;
  private List<Person> personList;
  private List<String> categoryList;
  private List<Currency> currencyList;
  private onCurrencyClickInterface onCurrencyClickInterface;
  private onTeamClickInterface mOnTeamClickInterface;
  private onTeamMemberClickInterface mOnTeamMemberClickInterface;
  private Context context;
  /**
   * Person mode, checked ahead of every other mode in both binding and counting.
   */
  private boolean isAssignTo = false;
  /**
   * Position of the last tapped row, or null when no row is highlighted.
   */
  private Integer itemClicked = null;
  /**
   * Any nonzero value selects category mode.
   */
  private int category=0;
  private int currency=0;

  /**
   * Read only in category mode, where true shows an icon chosen by row position.
   */
  private boolean categoryForDayOff;


  public TeamAdapter(Context context) {
    this.context = context;
  }

  public interface onCurrencyClickInterface{
    void onCurrencyClick(String code);
  }

  public interface onTeamClickInterface {
    void onTeamClick(Object team);
  }

  public interface onTeamMemberClickInterface {
    void onTeamMemberClick(Person person);
  }

  public void setData(List<Team> teamList) {
    this.teamList = teamList;
    notifyDataSetChanged();
  }

  public void setData(List<Person> personList, boolean isAssignTo) {
    this.personList = personList;
    this.isAssignTo = isAssignTo;
    notifyDataSetChanged();
  }

  /**
   * Passing 0 as category stores the list but leaves category mode off.
   */
  public void setData(List<String> categoryList,int category) {
    this.categoryList = categoryList;
    this.category =category;
    notifyDataSetChanged();
  }

  /**
   * Does not redraw, so the flag takes effect on the next bind.
   */
  public void setCategoryForDayOff(boolean categoryIsForDayOff){
    this.categoryForDayOff=categoryIsForDayOff;
  }

  /**
   * Only a currencyId of exactly 1 selects currency mode.
   */
  public void setCurrencyData(List<Currency> currencyList,int currencyId){
    this.currencyList=currencyList;
    this.currency=currencyId;
    notifyDataSetChanged();
  }

  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
    return new ViewHolder(v);
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    // Bold face for the name. It is created from assets on every bind and applied only in person
    // mode, while the holder sets the regular face once.
    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF");
    Person person = null;
    Team team = null;
    if (isAssignTo) {
      person = personList.get(position);

      // An empty or null avatar shows the initials circle instead. INVISIBLE keeps the layout
      // space that GONE would drop. The image view is tagged with its person, so an avatar
      // decoded after the holder was rebound is dropped.
      holder.circleImageView.setTag(person);
      if (person.getAvatar() != null && !person.getAvatar().equals("")) {
        holder.circleImageView.setVisibility(View.VISIBLE);
        Person tagged = person;
        new DecodeUtil(person.getAvatar(), bitmap -> {
          if (holder.circleImageView.getTag() == tagged) holder.circleImageView.setImageBitmap(bitmap);
        }).execute();
        holder.nameCircleTextView.setVisibility(View.INVISIBLE);
      } else {
        holder.circleImageView.setVisibility(View.INVISIBLE);
        holder.nameCircleTextView.setVisibility(View.VISIBLE);
      }

      holder.nameCircleTextView.setText(ViewUtil.getInitials(person.getFirstName(),
          person.getLastName()));

      String name = person.getFirstName() + " " + person.getLastName();
      holder.teamNameTextView.setText(name);
      holder.teamNameTextView.setTypeface(typeface);

      // Hidden only when both parts are empty. Department "" and title "" give " ", which is GONE,
      // while department "QA" with an empty title gives "QA " and stays visible.
      String title = person.getDepartment() + " " + person.getTitle();
      holder.titleTextView.setVisibility(title.equalsIgnoreCase(" ") ? View.GONE : View.VISIBLE);
      holder.titleTextView.setText(title);
    } else if (category != 0) {
      holder.teamNameTextView.setText(categoryList.get(position));
      if (categoryForDayOff){
        holder.day_off_image_view.setVisibility(View.VISIBLE);
        // Icons follow list order for positions 0 to 3. Rows past 3 get no new image here.
        switch (position){
          case 0:
            holder.day_off_image_view.setImageResource(R.drawable.sickleave);
            break;
          case 1:
            holder.day_off_image_view.setImageResource(R.drawable.dayoff);
            break;
          case 2:
            holder.day_off_image_view.setImageResource(R.drawable.vacation);
            break;
          case 3:
            holder.day_off_image_view.setImageResource(R.drawable.other);
            break;
        }
      }
      // Category, currency and team rows all hide the initials circle and the subtitle.
      holder.nameCircleTextView.setVisibility(View.GONE);
      holder.titleTextView.setVisibility(View.GONE);
    } else if(currency==1){
      holder.teamNameTextView.setText(currencyList.get(position).getCode());
      holder.nameCircleTextView.setVisibility(View.GONE);
      holder.titleTextView.setVisibility(View.GONE);
    }else {
      team = teamList.get(position);
      holder.teamNameTextView.setText(team.getName());
      holder.nameCircleTextView.setVisibility(View.GONE);
      holder.titleTextView.setVisibility(View.GONE);
    }
    // Effectively final copies for the click lambda. finalPerson is null outside person mode, and
    // finalTeam is set only in team mode.
    Person finalPerson = person;
    Team finalTeam = team;
    holder.teamLinearLayout.setOnClickListener(v -> {
      // The position captured at bind time becomes the highlighted row. Rebinding every row
      // returns the previously highlighted one to its normal color.
      itemClicked=position;
      notifyDataSetChanged();
      if (isAssignTo) {
        if (mOnTeamMemberClickInterface != null) {
          mOnTeamMemberClickInterface.onTeamMemberClick(finalPerson);
        }
      }else{
        if (category!=0){
          if (mOnTeamClickInterface != null) {
            mOnTeamClickInterface.onTeamClick(categoryList.get(position));
            // Stores the category as a 1-based number: tapping the third row, position 2, saves 3.
            // It is saved only when a team listener is registered.
            SharedPref.setCategory(context,position+1);
          }
        }else if(currency==1){
          if (onCurrencyClickInterface != null) {
            onCurrencyClickInterface.onCurrencyClick(currencyList.get(position).getCode());
          }
        }else{
          if (mOnTeamClickInterface != null) {
            mOnTeamClickInterface.onTeamClick(finalTeam);
          }
        }
      }
    });

    // The selected row uses colorPrimary. Other rows use new_gray when the saved country equals
    // Constants.SERBIA ignoring case, and colorBlue otherwise.
    if (itemClicked!=null && itemClicked==position)
      holder.teamNameTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    else {
      if (SharedPref.getCountry(TimeTrackingApplication.getAppContext()).equalsIgnoreCase(Constants.SERBIA)) {
        holder.teamNameTextView.setTextColor(ContextCompat.getColor(context, R.color.new_gray));
      }else{
        holder.teamNameTextView.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
      }
    }
  }

  /**
   * Counts the same list that the active mode binds from, with person mode taking precedence over
   * every other flag.
   */
  @Override public int getItemCount() {
    if (isAssignTo)
      return personList != null ? personList.size() : 0;
    if(currency==1)
      return currencyList != null ? currencyList.size() : 0;
    if (category!=0)
      return categoryList != null ? categoryList.size() : 0;
    return teamList != null ? teamList.size() : 0;
  }

  public void setOnTeamClickInterface(onTeamClickInterface mOnTeamClickInterface) {
    this.mOnTeamClickInterface = mOnTeamClickInterface;
  }

  public void setOnCurrencyClickInterface(onCurrencyClickInterface onCurrencyClickInterface){
    this.onCurrencyClickInterface=onCurrencyClickInterface;
  }

  public void setOnTeamMemberClickInterface(
      onTeamMemberClickInterface mOnTeamMemberClickInterface) {
    this.mOnTeamMemberClickInterface = mOnTeamMemberClickInterface;
  }

  /**
   * Clears the highlight.
   */
  public void clearItemClicked() {
    // With null, every row takes the country-based color on the rebind below.
    itemClicked = null;
    notifyDataSetChanged();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    TextView teamNameTextView, titleTextView, nameCircleTextView;
    View view;
    CircleImageView circleImageView;
    LinearLayout teamLinearLayout;
    ImageView day_off_image_view;

    /**
     * Applies the regular face to the three text views once per holder. onBindViewHolder later
     * overrides the name with the bold face in person mode.
     */
    ViewHolder(View containerView) {
      super(containerView);
      Typeface typeface = Typeface.createFromAsset(containerView.getContext().getAssets(),
          "fonts/GOTHIC.TTF");
      titleTextView = containerView.findViewById(R.id.title_text_view);
      view = containerView.findViewById(R.id.view);
      teamNameTextView = containerView.findViewById(R.id.name_text_view);
      teamLinearLayout = containerView.findViewById(R.id.team_linear_layout);
      nameCircleTextView = containerView.findViewById(R.id.name_circle_view);
      titleTextView.setTypeface(typeface);
      teamNameTextView.setTypeface(typeface);
      nameCircleTextView.setTypeface(typeface);
      circleImageView = containerView.findViewById(R.id.circle_iv);
      day_off_image_view = containerView.findViewById(R.id.category_day_off_IV);
    }
  }
}
