/*
 * Builds a fixed FAQ list from two string-array resources and shows it in a RecyclerView through
 * FaqAdapter. onCreateView first calls LanguageSync, then inflates the layout. init sets up the
 * list, and setFaq pairs each question with the answer at the same index.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Faq;
import com.quanenia.user006test.timetracking.ui.adapters.FaqAdapter;
import com.quanenia.user006test.timetracking.util.LanguageSync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaqFragment extends Fragment {

    private FaqAdapter faqAdapter;

    public FaqFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before inflation, so any language setting it applies is already in place when the
        // layout and the string arrays are read.
        LanguageSync.languageSetup(getActivity());

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_faq_mts, container, false);
        init(view);

        return view;
    }

    private void init(View view) {
        // Without an activity, the list gets no adapter and setFaq is not called.
        if (getActivity() == null) {
            return;
        }
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        faqAdapter = new FaqAdapter();
        mRecyclerView.setAdapter(faqAdapter);
        setFaq();
    }

    private void setFaq() {
        List<Faq> faqList = new ArrayList<>();
        List<String> questions = Arrays.asList(getResources().getStringArray(R.array.faq_questions));
        List<String> answers = Arrays.asList(getResources().getStringArray(R.array.faq_answers));
        // The questions drive the loop, so the answers array must be at least as long; extra
        // answers are ignored. For example, 5 questions and 4 answers throw
        // IndexOutOfBoundsException at index 4.
        for (int index = 0; index < questions.size(); index++) {
            Faq faq = new Faq();
            faq.setQuestion(questions.get(index));
            faq.setAnswer(answers.get(index));
            faqList.add(faq);
        }
        faqAdapter.setData(faqList);
    }

}
