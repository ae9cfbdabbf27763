// Stand-in for the nirigo passcode view library's PasscodeView: a three-column keypad grid built
// from its adapter; a tap on a key reports (view, position, key view, item). A test taps key i with
// passcodeView.getChildAt(i).performClick().
package com.nirigo.mobile.view.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.nirigo.mobile.view.passcode.adapters.PasscodeBaseAdapter;

public class PasscodeView extends GridLayout {

    public interface OnItemClickListener {
        void onItemClick(PasscodeView view, int position, View itemView, Object item);
    }

    private OnItemClickListener onItemClickListener;

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setAdapter(PasscodeBaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View key = adapter.getView(i, null, this);
            key.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, position, v, adapter.getItem(position));
                }
            });
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            params.width = 0;
            params.height = key.getLayoutParams() != null ? key.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(key, params);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
