/*
 * Lets the user attach a photo or file, with an expense, category, currency and location, to a
 * business trip and send it to the server. The user picks a file through a camera-or-document
 * dialog, after a permission check. onActivityResult then finds the file's path, shows a preview,
 * encodes the file as Base64 and builds the document tag. Category and currency are chosen on
 * another destination, and the choices come back through saved-state LiveData. The done menu item
 * runs validation, then a location lookup, then addAttachment, which reads the shared fields
 * through createBody and pops back when the send succeeds.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.handlers.AddAttachmentHandler;
import com.quanenia.user006test.timetracking.io.model.BusinessTripDetailTag;
import com.quanenia.user006test.timetracking.util.CameraDocumentDialog;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.DecimalDigitsInputFilter;
import com.quanenia.user006test.timetracking.util.FileUtils;
import com.quanenia.user006test.timetracking.util.PermissionUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.ShapeSize;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that permission results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted or onPermissionsDenied, keyed by this
 * class's three request codes.
 */
public class AddAttachmentFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private EditText expenseEditText;
    private EditText nameEditText;
    /**
     * Base64 text of the most recently read file, sent as "Blob"; it stays null until
     * convertToBase64 reads a file.
     */
    private String convertedFile;
    private ImageView addPhotoImageView;
    private TextView addPhotoTextView;
    /**
     * Path of the chosen file; validation refuses to send while it is null or empty, and
     * convertToBase64 resets it to null when the file cannot be opened.
     */
    private String filePath;
    /**
     * Text after the last dot of filePath; "pdf" picks both the placeholder preview and the tag
     * value.
     */
    private String fileExtension;
    private SketchImageView sketchImageView;
    private TextView currencyTextView;
    private TextView categoryTextView;
    private TextView locationTextView;
    /**
     * Stays 0 unless the "trip_id" argument is present and nonzero.
     */
    private int tripId;
    /**
     * Category id read from SharedPref whenever a category or currency result arrives; sent as
     * ExpenseCategoryId.
     */
    private int positionCategory;
    /**
     * Server currency id set by the currency observer; it stays 0 until a listed code arrives, and
     * an unlisted code keeps the previous id.
     */
    private int currencyId;
    /**
     * convertToBase64 clears and refills this list, so it holds at most one tag at a time.
     */
    private final List<BusinessTripDetailTag> tagList = new ArrayList<>();
    private NavController navController;
    private String city;
    private FusedLocationProviderClient client;
    /**
     * Expense in hundredths, computed in addAttachment just before createBody reads it.
     */
    private int expense;
    /**
     * The camera and storage codes double as startActivityForResult codes, so onActivityResult
     * tells camera from gallery results by the same numbers.
     */
    private final int LOCATION_REQUEST_CODE = 20;
    private final int CAMERA_AND_STORAGE_REQUEST_CODE = 2000;
    private final int STORAGE_REQUEST_CODE = 123;
    /**
     * Coordinates as strings, set by findLocation just before addAttachment; both are "0.0" when
     * no last location is known.
     */
    private String latitude, longitude;


    /**
     * Tapping the preview image opens the camera-or-document dialog.
     */
    private final View.OnClickListener addAttachmentListener = v -> {
                if (getActivity() == null) {
                    return;
                }
                chooseDocument();
            };

    /**
     * Clearing focus on the expense field fires FocusChanged, so its decimals are padded before
     * the screen is left.
     */
    private final View.OnClickListener pickLocationListener = v -> {
                expenseEditText.clearFocus();
                nameEditText.clearFocus();
                goToMapActivity();
            };

    private void goToMapActivity() {
    }

    /**
     * Hides the keyboard and opens the team destination with the "category" flag; the chosen value
     * returns under the "category" key watched in observeValues.
     */
    private final View.OnClickListener categoryClickListener = v -> {
                if (getActivity() == null) {
                    return;
                }
                expenseEditText.clearFocus();
                nameEditText.clearFocus();
                hideKeyboard(getActivity());
                Bundle bundle = new Bundle();
                bundle.putBoolean("category", true);
                navController.navigate(R.id.action_addAttachmentFragment_to_teamFragment, bundle);
            };

    /**
     * Reuses the team destination with the boolean flag "currnecy"; the chosen code comes back
     * under the "currency" key.
     */
    private final View.OnClickListener currencyClickListener = v -> {
                if (getActivity() == null) {
                    return;
                }
                expenseEditText.clearFocus();
                nameEditText.clearFocus();
                hideKeyboard(getActivity());
                Bundle bundle = new Bundle();
                bundle.putBoolean("currnecy", true);
                navController.navigate(R.id.action_addAttachmentFragment_to_teamFragment, bundle);
            };

    /**
     * Runs only when the expense field loses focus, whether through the user or a clearFocus call
     * in the click listeners.
     */
    View.OnFocusChangeListener FocusChanged = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        /*When focus is lost pad the decimal part
                         * of the text field to two digits.
                         */
                        String str = expenseEditText.getText().toString();
                        // The loop never breaks, so strIndex ends at the last '.' in the text, or
                        // stays -1 when there is none.
                        int strIndex = -1;
                        for (int j = 0; j < str.length(); j++) {
                            if (str.charAt(j) == '.') {
                                strIndex = j;
                            }
                        }
                        if (strIndex == -1) {
                            expenseEditText.setText(str);
                            return;
                        }
                        // A difference of 1 means the dot is the last character, so "12." becomes
                        // "12.00"; a difference of 2 turns "12.5" into "12.50"; longer tails such
                        // as "12.50" are set back unchanged.
                        if (str.length() - strIndex == 1) {
                            str = str + "00";
                            expenseEditText.setText(str);
                        } else if (str.length() - strIndex == 2) {
                            str = str + "0";
                            expenseEditText.setText(str);
                        }else {
                            expenseEditText.setText(str);
                        }
                    }
                }
            };

    /**
     * Reached only from findLocation's success listener, so latitude and longitude are already set
     * when the body is built.
     */
    private void addAttachment() {
        if (getActivity() == null) {
            return;
        }
        float number = 0;
        if (!expenseEditText.getText().toString().trim().isEmpty()){
        // Text that Float.parseFloat rejects, such as a lone ".", counts as no expense.
        try {
            number = Float.parseFloat(expenseEditText.getText().toString());
        } catch (NumberFormatException e) {
            number = 0;
        }}
        // Expense is sent as an integer in hundredths, e.g. "12.5" becomes 1250, rounded to the
        // nearest hundredth so that "8.40" is 840. An empty or unreadable field sends 0.
        expense = Math.round(number * 100);
        // The progress dialog stays up until the completion or error listener hides it.
        ViewUtil.showProgressDialog(getActivity());
        AddAttachmentHandler handler = new AddAttachmentHandler(createBody());
        // On success the fragment leaves the screen by popping the back stack.
        handler.setOnCompleteListener(list -> {
            ViewUtil.hideProgressDialog();
            navController.popBackStack();
        });
        // The error listener moves to the UI thread with runOnUiThread before touching the dialog
        // or showing a toast.
        handler.setOnErrorListener(apiError -> getActivity().runOnUiThread(() -> {
            ViewUtil.hideProgressDialog();
            // Shows the server's body text, or the error message when the body is the empty
            // string.
            Toast.makeText(getActivity(), apiError.body().equals("") ? apiError.message() : apiError.body(), Toast.LENGTH_SHORT).show();
        }));
        handler.execute();
    }

    /**
     * Requires a chosen file, a non-empty name and a non-empty category text; expense and currency
     * are not checked, and one toast covers every missing field.
     */
    private boolean validation() {
        boolean valid = true;
        if (filePath == null || filePath.equalsIgnoreCase("") || nameEditText.getText().toString().equalsIgnoreCase("") || nameEditText.getText().toString().isEmpty() || categoryTextView.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getString(R.string.fill_fields), Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_attachments_mts, container, false);
        // Without this flag onCreateOptionsMenu would not run and the done item would never
        // appear.
        setHasOptionsMenu(true);
        navController = NavHostFragment.findNavController(this);

        // A "trip_id" of 0 or a missing value leaves tripId at its default of 0.
        if (getArguments() != null && getArguments().getInt("trip_id") != 0) {
            tripId = getArguments().getInt("trip_id");
        }

        // The location client is built on the application context and is used later by
        // findLocation.
        client = LocationServices.getFusedLocationProviderClient(TimeTrackingApplication.getAppContext());

        // initView must run first, because the observers in observeValues write into views it
        // looks up.
        initView(view);
        observeValues();
        return view;
    }

    /**
     * Another destination places its results on this entry's SavedStateHandle. The LiveData
     * observers are tied to the view lifecycle, so they deliver the stored values when this view
     * becomes active again.
     */
    private void observeValues() {
        if (navController.getCurrentBackStackEntry() == null) {
            return;
        }
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("category").observe(getViewLifecycleOwner(), category -> {
            categoryTextView.setText((CharSequence) category);
            positionCategory = SharedPref.getCategory(getContext());

        });

        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("currency").
                observe(getViewLifecycleOwner(), currency -> {
                    currencyTextView.setText((CharSequence) currency);
                    // The category id is read from SharedPref on category results and again here.
                    positionCategory = SharedPref.getCategory(getContext());
                    // Maps the chosen currency code to its server id; for example "EUR" gives
                    // currencyId 2.
                    switch ((String) currency) {
                        case ("HRK"):
                            currencyId = 6;
                            break;
                        case ("HUF"):
                            currencyId = 5;
                            break;
                        case ("RSD"):
                            currencyId = 1;
                            break;
                        case ("EUR"):
                            currencyId = 2;
                            break;
                        case ("USD"):
                            currencyId = 3;
                            break;
                        case ("BAM"):
                            currencyId = 4;
                            break;
                        case ("CHF"):
                            currencyId = 7;
                            break;
                        case ("GBP"):
                            currencyId = 8;
                            break;
                        case ("RUB"):
                            currencyId = 9;
                            break;
                        default:
                            break;
                    }
                }
        );

        // The address is only displayed; createBody does not send it.
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("address").
                observe(getViewLifecycleOwner(), address -> {
                    locationTextView.setText(address.toString());
                });


    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu first replaces any items the host activity added with this screen's
        // menu; the item at index 2 is then made visible.
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        menu.getItem(2).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // Sending is asynchronous: after validation passes, findLocation reaches addAttachment
            // only once a location callback fires.
            if (validation()) {
                findLocation();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView(View view) {
        if (getActivity() == null) {
            return;
        }
        // Labels use the bold font and input fields use the regular one, both loaded from the
        // app's assets.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface boldtypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHICB.TTF");

        TextView expenseTextview = view.findViewById(R.id.attachment_expense_textView);
        TextView currencyTextview = view.findViewById(R.id.currency_place_holder);
        expenseTextview.setTypeface(boldtypeface);
        currencyTextview.setTypeface(boldtypeface);

        addPhotoTextView = view.findViewById(R.id.add_photo_text_view);
        addPhotoTextView.setTypeface(boldtypeface);

        addPhotoImageView = view.findViewById(R.id.add_image_view);

        TextView categorytextview = view.findViewById(R.id.category_place_holder);
        categorytextview.setTypeface(boldtypeface);

        TextView nametextview = view.findViewById(R.id.attachment_name_text_view);
        nametextview.setTypeface(boldtypeface);
        TextView locationtextview = view.findViewById(R.id.location_place_holder);
        locationtextview.setTypeface(boldtypeface);

        view.findViewById(R.id.attachment_location_linear_layout).setOnClickListener(pickLocationListener);
        view.findViewById(R.id.category_linear_layout).setOnClickListener(categoryClickListener);
        locationTextView = view.findViewById(R.id.attachment_location_edit_text);
        locationTextView.setTypeface(typeface);

        categoryTextView = view.findViewById(R.id.attachment_category_edit_text);
        categoryTextView.setTypeface(typeface);


        nameEditText = view.findViewById(R.id.attachment_name_editText);
        expenseEditText = view.findViewById(R.id.attachment_expense_editText);
        expenseEditText.setTypeface(typeface);
        // Restricts the keyboard to digits and a decimal point; the focus listener and the filter
        // below shape the typed value further.
        expenseEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        expenseEditText.setOnFocusChangeListener(FocusChanged);
        expenseEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(15, 2)});
        currencyTextView = view.findViewById(R.id.attachment_currency_textView);
        nameEditText.setTypeface(typeface);
        currencyTextView.setTypeface(typeface);
        view.findViewById(R.id.attachment_currncy_linearLayout).setOnClickListener(currencyClickListener);

        sketchImageView = view.findViewById(R.id.attachment_image_view);
        sketchImageView.setOnClickListener(addAttachmentListener);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void chooseDocument() {
        if (getActivity() == null) {
            return;
        }
        CameraDocumentDialog cameraDocumentDialog = new CameraDocumentDialog(getActivity());
        cameraDocumentDialog.setOnCameraButtonClickListener(() -> {
            // The camera needs the camera and storage permissions and the document picker needs
            // only storage. When a permission is missing, it is requested under the matching code,
            // and onPermissionsGranted then opens the same action.
            if (EasyPermissions.hasPermissions(getActivity(), PermissionUtils.CAMERA_AND_STORAGE_PERMISSIONS)) {
                openCamera();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.camera_permission),
                        CAMERA_AND_STORAGE_REQUEST_CODE, PermissionUtils.CAMERA_AND_STORAGE_PERMISSIONS);
            }

        });

        cameraDocumentDialog.setOnDocumentButtonClickListener(() -> {
            if (EasyPermissions.hasPermissions(getActivity(), PermissionUtils.STORAGE_PERMISSIONS)) {
                openGallery();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.gallery_permission),
                        STORAGE_REQUEST_CODE, PermissionUtils.STORAGE_PERMISSIONS);
            }
        });
    }

    // intent to gallery
    private void openGallery() {
        // Accepts any MIME type; onActivityResult then checks the pick with
        // FileUtils.getFileExtension and shows the pdf_or_image_file toast when that returns
        // false.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, STORAGE_REQUEST_CODE);
    }

    //intent to camera
    private void openCamera() {
        if (getActivity() == null) {
            return;
        }
        // Creates the folder on external storage, with mkdirs creating any missing parents.
        File photo = new File(Environment.getExternalStorageDirectory().toString() + "/TimeTrack/TimeTrack");
        photo.mkdirs();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // imageFile is never written to; only its name is used, as the title of the MediaStore
        // row.
        File imageFile = new File(photo.toString(), DateTimeUtils.getNameForFile());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageFile.getName());
        // Inserting the row gives the camera a content URI to write into. The URI is stored in
        // SharedPref, and onActivityResult reads it back from there.
        Uri imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        SharedPref.setPictureUri(getActivity(), String.valueOf(imageUri));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_AND_STORAGE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result other than RESULT_OK, or a detached fragment, shows the something_wrong
        // toast; the progress dialog is hidden afterwards.
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {
            //request for camera image
            if (requestCode == CAMERA_AND_STORAGE_REQUEST_CODE) {

                // Notifying the change lets observers of the MediaStore row see the newly written
                // image.
                Uri mImageCaptureUri = Uri.parse(SharedPref.getPictureUri(TimeTrackingApplication.getAppContext()));
                getActivity().getContentResolver().notifyChange(mImageCaptureUri, null);

                //for getting path of camera image
                String[] proj = {MediaStore.Images.Media.DATA};
                // Queries the DATA column to turn the content URI into a file path that
                // convertToBase64 can open.
                Cursor cursor = getActivity().getContentResolver().query(mImageCaptureUri, proj, null, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    cursor.close();
                    // For "/x/IMG_1.jpg" this gives "jpg". A path with no dot makes lastIndexOf
                    // return -1, so substring(0) returns the whole path.
                    fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);

                    // Previews are decoded at 450 by 450 with center crop.
                    sketchImageView.getOptions().setShapeSize(new ShapeSize(450, 450, ImageView.ScaleType.CENTER_CROP));
                    sketchImageView.displayImage(SharedPref.getPictureUri(TimeTrackingApplication.getAppContext()));
                    // This must come after filePath and fileExtension are set, because
                    // convertToBase64 reads both.
                    convertToBase64();
                    addPhotoImageView.setVisibility(View.GONE);
                    addPhotoTextView.setVisibility(View.GONE);
                }

            } else if (requestCode == STORAGE_REQUEST_CODE) {//request for gallery file

                Uri selectedImageUri = data.getData();
                if (FileUtils.getFileExtension(getActivity(), selectedImageUri)) {
                    // A null path skips the preview, the encoding and the tag, so validation still
                    // finds no file.
                    filePath = FileUtils.getPath(getActivity(), selectedImageUri);
                    if (filePath != null) {
                        fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
                        // The comparison is case-sensitive, so an extension of "PDF" takes the
                        // image preview path.
                        if (fileExtension.equals("pdf")) {
                            sketchImageView.setImageResource(R.drawable.ic_pdf_placeholder);
                        } else {
                            sketchImageView.getOptions().setShapeSize(new ShapeSize(450, 450, ImageView.ScaleType.CENTER_CROP));
                            if (selectedImageUri != null) {
                                sketchImageView.displayImage(selectedImageUri.toString());
                            }
                        }
                        convertToBase64();
                        addPhotoImageView.setVisibility(View.GONE);
                        addPhotoTextView.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.pdf_or_image_file, Toast.LENGTH_SHORT).show();

                }

            } else if (requestCode == 1) {

                if (getActivity() == null) {
                    return;
                }
            }
        } else {
            Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
        ViewUtil.hideProgressDialog();
    }

    /**
     * Reads the whole chosen file into memory as Base64 for the Blob field. A file that cannot be
     * opened is dropped, so saving asks for a file again.
     */
    private void convertToBase64() {
        File file = new File(filePath);
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            Log.e("pdf", e.getMessage());
            filePath = null;
            return;
        }

        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Base64.DEFAULT wraps the output in lines, so the Blob text contains newline characters.
        Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

        if (inputStream != null) {
            // The try-with-resources closes the input stream. A read error ends the loop early,
            // and the bytes read before it stay in the output.
            try (InputStream in = inputStream) {
                while ((bytesRead = in.read(buffer)) != -1) {
                    output64.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Closing the Base64 stream writes its last buffered bytes and padding; reading the
            // output before this would drop the tail of the encoding.
            output64.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        convertedFile = output.toString();

        BusinessTripDetailTag tag = new BusinessTripDetailTag();
        // Tag value "2" marks a PDF and "1" anything else. A later pick replaces the earlier
        // file's tag, as Blob holds only the last file.
        if (fileExtension.equals("pdf")) {
            tag.setTagValue("2");
        } else {
            tag.setTagValue("1");
        }
        tag.setTagType("document");
        tagList.clear();
        tagList.add(tag);
    }

    private HashMap<String, Object> createBody() {
        // Each value is read from the fields at call time, so this must run after the expense,
        // coordinates and file encoding are set.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("BusinessTripId", tripId);
        parameters.put("CityName", city);
        parameters.put("Note", nameEditText.getText().toString());
        parameters.put("Blob", convertedFile);
        parameters.put("Expense", expense);
        parameters.put("ExpenseCurrencyId", currencyId);
        parameters.put("ExpenseCategoryId", positionCategory);
        parameters.put("BusinessTripDetailTags", tagList);
        parameters.put("Latitude", latitude);
        parameters.put("Longitude", longitude);

        return parameters;
    }

    private void findLocation() {
        if (getActivity() == null) {
            return;
        }
        if (EasyPermissions.hasPermissions(TimeTrackingApplication.getAppContext(), PermissionUtils.LOCATION_PERMISSIONS)) {
                // Uses the last known location rather than asking for a new fix. Only a success
                // listener is attached, bound to the activity, and it calls addAttachment both
                // when a location is found and when it is null.
                client.getLastLocation().addOnSuccessListener(getActivity(), location -> {
                    if (location != null) {
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                    }
                    else{
                        latitude = "0.0";
                        longitude = "0.0";
                    }
                    addAttachment();
                });
        } else {
            // After the user grants the permission, onPermissionsGranted calls findLocation again,
            // which starts the send.
            EasyPermissions.requestPermissions(this, getString(R.string.location_needed),
                    LOCATION_REQUEST_CODE, PermissionUtils.LOCATION_PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each code reruns the action that asked for the permission: the camera, the gallery or
        // the location lookup.
        if (requestCode == CAMERA_AND_STORAGE_REQUEST_CODE) {
                openCamera();
            }
        if (requestCode == STORAGE_REQUEST_CODE) {
                openGallery();
            }
        if (requestCode == LOCATION_REQUEST_CODE) {
            findLocation();
        }
        }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Every denial, whatever the request code, gets the same toast, and no action is retried.
        Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When nothing has focus, a new
     * unattached View is used instead, so a view is always available for the call.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
