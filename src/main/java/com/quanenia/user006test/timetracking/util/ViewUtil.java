/*
 * Static helpers shared by the app's screens: one progress dialog shown and hidden around work,
 * toasts built from a server response stream, keyboard hiding, dp-to-pixel and margin changes,
 * Gothic-font styling for text and menus, removal of bottom-navigation shift mode by reflection,
 * and small string helpers for initials, addresses and quota errors. Only the progress dialog
 * keeps state, in one static field, so showProgressDialog and hideProgressDialog always act on the
 * same dialog.
 */
package com.quanenia.user006test.timetracking.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanenia.user006test.timetracking.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Objects;

public class ViewUtil {
    /**
     * Holds the last dialog created by showProgressDialog; it is never set back to null, so it
     * keeps a reference to its context until the next show replaces it.
     */
    private static Dialog mProgressDialog = null;

    public static void showProgressDialog(Context context) {
        // Delegates with the default please_wait text.
        showProgressDialog(context, context.getString(R.string.please_wait));
    }

    private static void showProgressDialog(Context context, String text) {
        // Dismisses any dialog still tracked, so two shows without a hide in between leave only
        // one progress dialog on screen.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();

        mProgressDialog = new Dialog(context, R.style.NewDialog);

        mProgressDialog.setContentView(LayoutUtils.getLayout(R.layout.progress_dialog));

        Window window = mProgressDialog.getWindow();
        // The transparent window background lets only the layout's own shape show; requireNonNull
        // throws NullPointerException if the dialog has no window.
        Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
        // Neither back nor an outside touch closes it, so it stays until hideProgressDialog or the
        // next show dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        if (mProgressDialog != null)
            mProgressDialog.show();
    }


    public static void hideProgressDialog() {
        // The isShowing check skips a dialog already gone; the field still points at the dismissed
        // dialog afterwards.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public static void displayMessageReceivedFromServer(final InputStream inputStream, final Activity activity) {
        // Reads the whole stream line by line with the platform default charset, appending '\n'
        // after each line so the toast keeps the line breaks.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder bodyVal = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                bodyVal.append(line).append('\n');
            }
        } catch (IOException e) {
            // A read failure is only printed; lines read before it are still shown below.
            e.printStackTrace();
        }

        // drop the trailing line break
        if (bodyVal.length() > 0) {
            // For lines "a" and "b" the builder holds "a\nb\n" and becomes "a\nb".
            bodyVal.delete(bodyVal.length() - 1, bodyVal.length());
        }

        // An empty body, including a stream with no lines, falls back to the generic error string.
        if (!String.valueOf(bodyVal).equals("")) {
            Toast.makeText(activity, bodyVal, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.еrror, Toast.LENGTH_LONG).show();
        }
    }

    public static String getInitials(String firstName, String lastName) {
        // Takes the first character of each name, e.g. "x" and "yz" give "xy"; each name needs at
        // least one character or substring throws StringIndexOutOfBoundsException.
        return firstName.substring(0,1) + lastName.substring(0,1);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Needs the focused view's window token; with no focused view, no token or no input
        // service, nothing is hidden.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null && inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static int pxFromDp(float dp, Activity activity) {
        // A null activity gives 0 instead of failing.
        if (activity == null) return 0;
        // Multiplies by screen density and truncates toward zero, e.g. 15 dp at density 1.5 is
        // 22.5 and returns 22.
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Margins change only when the view's layout params support them; otherwise the call does
        // nothing, and requestLayout makes the new values take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static String getAddressDetails(Place place){
        String address = "";

        if (place.getAddress() != null){
            // Splits on comma plus space and returns the second-to-last part, e.g. "A, B, C" gives
            // "B"; an address without that separator, or a null address, gives an empty string.
            String[] addressDetails = place.getAddress().split(", ");
            address =  (addressDetails.length > 1) ? addressDetails[addressDetails.length - 2] : "";
        }

        return address;
    }

    public static SpannableString tab_text_font(Context context, CharSequence string) {
        // The font is loaded from assets on every call and before the null check, so context must
        // not be null even when string is null.
        Typeface font = Typeface.createFromAsset(Objects.requireNonNull(context).getAssets(), "fonts/GOTHIC.TTF");
        // A null input returns null rather than an empty span.
        if (string == null)
            return null;

        SpannableString s = new SpannableString(string);
        s.setSpan(new CustomTypefaceSpan(context, "", font, false), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** Helpers that apply slide transitions between activities */
    public static class Transitions {

        /**
         * Apply a slide transition for when a new activity is being shown. The previous activity
         * should show a transition for it {@link Transitions#slideBack(Activity)}, to complete
         * it.
         *
         * @param activity The new activity being shown.
         * @param <T>      A type extending {@link Activity}.
         */
        public static <T extends Activity> T slideForward(@NonNull T activity) {
            // Returns the same activity so the call can be chained after starting or finishing it.
            activity.overridePendingTransition(R.anim.activity_enter_to_left, R.anim.activity_exit_to_left);
            return activity;
        }

        /**
         * Apply a slide transition for when an activity should be hidden. The previous activity
         * should show a transition for it {@link Transitions#slideForward(Activity)}, to complete
         * it.
         *
         * @param activity The activity which is to be hidden.
         * @param <T>      A type extending {@link Activity}.
         */
        public static <T extends Activity> T slideBack(@NonNull T activity) {
            activity.overridePendingTransition(R.anim.activity_enter_to_right, R.anim.activity_exit_to_right);
            return activity;
        }
    }

    public static Drawable changeDrawableColor(Drawable drawable, int newColor) {
        // SRC_IN keeps the drawable's alpha shape and fills it with newColor; the filter is set on
        // the passed drawable itself and that same object is returned.
        drawable.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @SuppressLint("RestrictedApi")
    public static void removeShiftMode(BottomNavigationView view) {
        // Assumes the menu view is the first child of the BottomNavigationView; otherwise the cast
        // throws ClassCastException.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Reads the private mShiftingMode field by reflection; if it does not exist, the
            // exception is only logged and no item is changed, since the loop is never reached.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Restores the field's accessibility flag once the value is written.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                // Every child is cast to an item view, which then gets shifting turned off and its
                // checked state reapplied.
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShifting(false);
                // set once again checked value, so view will be updated

                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode");
        }
    }

    public static void applyFontToMenu(Menu menu, Context context, boolean isLeftMenu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            // Submenu items are always tinted gray, since true is passed whatever the caller gives
            // for isLeftMenu.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem, context, true);
                }
            }
            // The parent item is styled after its submenu, using the caller's isLeftMenu.
            applyFontToMenuItem(mi, context, isLeftMenu);
        }
    }

    private static void applyFontToMenuItem(MenuItem mi, Context context, boolean isLeftMenu) {
        // Creates the font from assets again for each menu item.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // INCLUSIVE_INCLUSIVE lets text later inserted at either end keep the font, unlike the
        // color span below.
        mNewTitle.setSpan(new CustomTypefaceSpan(context, "", font, false), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if(isLeftMenu) {
            // Only left-menu items get the new_gray color.
            mNewTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.new_gray)), 0, mNewTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mi.setTitle(mNewTitle);
    }

    public static void autoScaleTextViewTextToHeight(TextView employeeEmailTV, String userLogin) {
        int value = userLogin.length();

        // Under 4 characters the size is left unchanged, 4 to 7 get 12sp, and 8 or more get 12sp
        // then 10sp, e.g. a 9-character login ends at 10sp.
        if(value >= 4){
            employeeEmailTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        if(value >= 8){
            employeeEmailTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        employeeEmailTV.setText(userLogin);
    }

    public static String translateErrorMessage(Context context, String incorrectErrorMessage) {
        // Only messages starting with "Daily quota" and ending with "exceeded." become the
        // localized daily_quota string; any other message is returned unchanged.
        if (incorrectErrorMessage.startsWith("Daily quota") && incorrectErrorMessage.endsWith("exceeded.")) {
            // All digits are joined, e.g. "Daily quota of 500 requests exceeded." gives 500, but
            // numbers 2 and 500 in one message join to 2500; with no digits, or more than int can
            // hold, parseInt throws NumberFormatException.
            String numbers = incorrectErrorMessage.replaceAll("[^0-9]", "");
            int finalNumbers = Integer.parseInt(numbers);
            return context.getString(R.string.daily_quota, finalNumbers);
        }

        return incorrectErrorMessage;
    }
}
