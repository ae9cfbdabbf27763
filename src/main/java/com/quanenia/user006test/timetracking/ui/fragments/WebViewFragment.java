/*
 * Shows a web page whose address comes from the "web_view_url" argument and keeps the progress
 * dialog up until the WebView reports that the page has finished loading.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.databinding.FragmentWebBinding;
import com.quanenia.user006test.timetracking.util.ViewUtil;

public class WebViewFragment extends Fragment {

    private FragmentWebBinding webBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_web, container, false);
        initView();
        return webBinding.getRoot();
    }

    private void initView() {
        ViewUtil.showProgressDialog(getActivity());
        // getArguments is not checked here, so the fragment must be opened with a bundle holding
        // "web_view_url".
        String web_view_url = getArguments().getString("web_view_url");
        webBinding.webWiew.loadUrl(web_view_url);
        // The client's onPageFinished hides the dialog; with a WebViewClient set, links followed
        // in the page also load inside this WebView.
        webBinding.webWiew.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ViewUtil.hideProgressDialog();
            }
        });
    }
}
