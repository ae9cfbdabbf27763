/*
 * Shows a list of FAQ entries, each as a question row that opens and closes its answer when
 * tapped, with an up or down arrow showing which state it is in. setData swaps in a new list and
 * asks the RecyclerView to redraw every row. Each bind fills in the question and answer text and
 * resets the row to closed. After that, the click listener toggles visibility directly on the
 * holder's views. Which rows are open is never stored, so scrolling a row away and back closes it
 * again.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Faq;
import com.quanenia.user006test.timetracking.util.LanguageSync;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so the adapter can be attached and report zero rows before setData
     * is called. setData may still assign null, which getItemCount turns into zero.
     */
    private List<Faq> faqList = new ArrayList<>();

    /**
     * Keeps the list object it is given, not a snapshot of it. notifyDataSetChanged then rebinds
     * every visible row, so changes to that list show up only after another setData call or
     * notify.
     */
    public void setData(List<Faq> faqList) {
        this.faqList = faqList;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LanguageSync.languageSetup(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_mts,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position comes from the RecyclerView and stays within 0 to getItemCount() - 1, so
        // the list is non-null whenever this runs.
        Faq faq = faqList.get(position);
        holder.answerTextView.setText(faq.getAnswer());

        // Hides the view on the last row only, and shows it again on a recycled holder elsewhere.
        if (faqList != null && position == faqList.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        holder.questionTextView.setText(faq.getQuestion());

        // Expanded state lives only in the view's visibility and not in the data, so every bind
        // starts collapsed and a recycled holder does not show up already expanded.
        holder.answerLayout.setVisibility(View.GONE);
        holder.arrowDown.setVisibility(View.VISIBLE);
        holder.arrowUp.setVisibility(View.GONE);
        // A new listener is set on every bind and replaces the one from the holder's previous row.
        // It decides what to do from the answer's current visibility, so the same lambda both
        // opens and closes the row.
        holder.questionLinearLayout.setOnClickListener(v -> {
            if (holder.answerLayout.getVisibility() == View.VISIBLE) {
                holder.answerLayout.setVisibility(View.GONE);
                holder.arrowDown.setVisibility(View.VISIBLE);
                holder.arrowUp.setVisibility(View.GONE);
            } else {
                holder.answerLayout.setVisibility(View.VISIBLE);
                holder.arrowDown.setVisibility(View.GONE);
                holder.arrowUp.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return faqList != null ? faqList.size() : 0;
    }

    /**
     * Looks up all row views once per holder, so binds only set text and visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView questionTextView;
        LinearLayout questionLinearLayout;
        TextView answerTextView;
        ConstraintLayout answerLayout;
        View view;
        ImageView arrowUp;
        ImageView arrowDown;
        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both fonts are loaded from the app's assets every time a holder is created, not once
            // per adapter.
            Typeface book = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHIC.TTF");
            Typeface medium = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHICB.TTF");

            questionTextView =  itemView.findViewById(R.id.question_text_view);
            questionLinearLayout = itemView.findViewById(R.id.question_linear_layout);
            answerTextView = itemView.findViewById(R.id.answer_text_view);
            answerLayout = itemView.findViewById(R.id.answer_layout);
            this.view = itemView.findViewById(R.id.view);

            arrowUp = itemView.findViewById(R.id.arrow_up);
            arrowDown = itemView.findViewById(R.id.arrow_down);

            // The bold file is used for the question and the regular one for the answer.
            questionTextView.setTypeface(medium);
            answerTextView.setTypeface(book);
        }
    }
}
