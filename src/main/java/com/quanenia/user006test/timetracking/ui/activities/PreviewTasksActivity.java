/*
 * Shows a list of tasks passed in the intent, using data binding. onCreate binds the layout to
 * this activity and sets the activity as lifecycle owner so the layout observes tasksLiveData,
 * then puts the intent's "tasks" list into it. Whenever the layout applies the "tasks" binding
 * adapter to a RecyclerView, the adapter builds a new TaskAdapter with that list.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.databinding.ActivityPreviewTasksBinding;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.ui.adapters.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class PreviewTasksActivity extends AppCompatActivity {

    public final MutableLiveData<List<DescriptionDataBase>> tasksLiveData = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityPreviewTasksBinding binding =  DataBindingUtil.setContentView(this,R.layout.activity_preview_tasks);

        binding.setView(this);
        // Without a lifecycle owner, the binding would not observe tasksLiveData, and values set
        // later would never reach the layout.
        binding.setLifecycleOwner(this);

        if (getIntent() != null) {
            // The extra is cast to a raw ArrayList. A missing extra puts null into the live data.
            List<DescriptionDataBase> list = (ArrayList) getIntent().getSerializableExtra("tasks");
            tasksLiveData.setValue(list);
        }
    }

    @BindingAdapter("tasks")
    public static void setList(final RecyclerView recycler, final List<DescriptionDataBase> tasks) {
        TaskAdapter adapter = new TaskAdapter(recycler.getContext());
        adapter.setData(tasks, 1, false);
        recycler.setAdapter(adapter);
    }
}
