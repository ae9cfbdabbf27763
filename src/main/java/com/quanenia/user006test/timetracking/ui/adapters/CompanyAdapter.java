/*
 * Adapts a list of companies to an AdapterView, one text row per company, and reports taps to a
 * listener that the owner sets. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Company;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {
    private Context context;
    private List<Company> companies;
    public CompanyAdapter(Context context, List<Company> companies) {
        this.context = context;
        this.companies = companies;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return companies != null ? companies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads the list directly, so it needs a non-null list and a
        // position from 0 to getCount() minus 1.
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font is set only when a row is first inflated; text and click listener are set on
        // every call, so a recycled convertView shows and reports the company at this position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_company_catalogue, parent, false);
            holder.company_name = convertView.findViewById(R.id.company_name);
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
            holder.company_name.setTypeface(font);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.company_name.setText(companies.get(position).getCompany_name());
        // The click listener sits on the name text rather than the whole row. It calls the
        // callback without a check, so setOnItemClickListener must be called before the first tap.
        holder.company_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(companies.get(position), position);
            }
        });
        return convertView;
    }

    public interface onItemClickListener {
        void onItemClick(Company company, int clickedItemPosition);
    }

    /**
     * Holds the single tap callback; setting it again replaces the previous one.
     */
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class ViewHolder {
        private TextView company_name;
    }
}
