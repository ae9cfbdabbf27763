// Stand-in for the androidx.databinding adapters library's TextViewBindingAdapter: android:text,
// set only when the text really changes (keeps the cursor and avoids needless layout).
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        // Spans are ignored here, so equal characters skip the update. androidx sets a Spanned
        // text again when its spans differ.
        if (TextUtils.isEmpty(text) ? TextUtils.isEmpty(oldText) : TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
