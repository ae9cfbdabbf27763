/*
 * Builds a plain ListView in code as the dialog's content. It forwards the adapter's item taps to
 * the listener set on the dialog. The listener is read at tap time, so it may be set after
 * construction.
 */
package com.quanenia.user006test.timetracking.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Company;
import com.quanenia.user006test.timetracking.ui.adapters.CompanyAdapter;

import java.util.List;

/**
 * Lists the companies in a CompanyAdapter and reports the tapped one; the owner dismisses it.
 */
public class CompanyListDialog extends AlertDialog {
    private OnCompanyClickListener onCompanyClickListener;

    public CompanyListDialog(Activity activity, List<Company> companies) {
        super(activity);
        setTitle(R.string.please_select_yout_company);
        ListView listView = new ListView(activity);
        CompanyAdapter adapter = new CompanyAdapter(activity, companies);
        adapter.setOnItemClickListener((company, position) -> {
            // A tap before any listener is set is ignored, and the dialog stays open.
            if (onCompanyClickListener != null)
                onCompanyClickListener.onCompanyClick(company, position);
        });
        // The list is handed over as given, so its order is the order shown.
        listView.setAdapter(adapter);
        setView(listView);
    }

    public void setOnCompanyClickListener(OnCompanyClickListener listener) {
        this.onCompanyClickListener = listener;
    }

    public interface OnCompanyClickListener {
        void onCompanyClick(Company company, int position);
    }
}
