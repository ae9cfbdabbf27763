/*
 * Binds companies to a RecyclerView, and each row shows the company name and a badge made from its
 * first two characters. Tapping the name passes the company's id and the row position to the
 * listener set with setOnItemClickListener.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Company;
import com.quanenia.user006test.timetracking.util.LayoutUtils;

import java.util.List;

public class CompanyOverviewAdapter extends RecyclerView.Adapter<CompanyOverviewAdapter.ViewHolder> {
    private final Context context;
    private final List<Company> companies;

    public CompanyOverviewAdapter(Context context, List<Company> companies){
        this.context = context;
        this.companies = companies;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is chosen by LayoutUtils.getLayout from the item_company_overview id.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutUtils.getLayout(R.layout.item_company_overview), parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Company company = companies.get(position);
        holder.company_name.setText(company.getCompany_name());
        // "Acme" gives the badge "Ac"; a one-character name is its own badge.
        holder.company_initials.setText(company.getCompany_name().substring(0, Math.min(2, company.getCompany_name().length())));
        // The font is created from assets on every bind and applied to both text views.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
        holder.company_name.setTypeface(font);
        holder.company_initials.setTypeface(font);
        // The lambda captures this bind's company and position, and each rebind of a recycled
        // holder replaces it. The callback is called without a check, so it must be set before a
        // tap.
        holder.company_name.setOnClickListener(view -> {
            onItemClickListener.onItemClick(company.getCompany_id(), position);
        });
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so the list given to the constructor must be non-null.
        return companies.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView company_name, company_initials;
        public ViewHolder(View itemView) {
            super(itemView);
            company_initials = itemView.findViewById(R.id.status_circle_view);
            company_name = itemView.findViewById(R.id.name_text_view);
        }
    }

    public interface onItemClickListener {
        void onItemClick(long companyId, int clickedItemPosition);
    }

    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
