/*
 * One adapter drives two kinds of rows on the same item_my_trips layout: business trips, or
 * expense attachments of a report. The isAttachment flag picks between them. The two-argument
 * setData sets that flag, and getItemCount and onBindViewHolder both read it. Trip rows show city,
 * name and start and end dates, plus a place photo loaded through the Places client built in the
 * constructor. Attachment rows show the amount with its currency, the note, the city and the
 * category, plus either a decoded image or a PDF icon. Taps and long presses go out through
 * onTripInterface or onAttachmentClickInterface.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Attachment;
import com.quanenia.user006test.timetracking.io.model.BusinessTripDetails;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.LayoutUtils;
import com.quanenia.user006test.timetracking.util.NetworkUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MyTripsAdapter extends RecyclerView.Adapter<MyTripsAdapter.ViewHolder> {



    /**
     * Used for strings, drawables, toasts, the Places client and startActivity, so it has to be a
     * live Activity.
     */
    private Activity mContext;
    private List<BusinessTripDetails> businessTripDetailsList;
    private List<Attachment> attachmentList;
    /**
     * Starts false, so the adapter is in trip mode until the two-argument setData sets it to true.
     */
    private boolean isAttachment = false;
    private onAttachmentClickInterface mOnAttachmentClickInterface;
    private onTripInterface mOnTripInterface;
    private Bitmap image;
    private PlacesClient placesClient;

    /**
     * Each adapter instance initializes the Places SDK and builds its own client, which getPhotos
     * uses for both of its requests.
     */
    public MyTripsAdapter(Activity currentActivity) {
        this.mContext = currentActivity;
        // Initialize the SDK
        Places.initialize(mContext, "YOUR_PLACES_API_KEY");
        // Create a new Places client instance
        placesClient = Places.createClient(mContext);

    }


    /**
     * Replaces only the trip list and leaves isAttachment unchanged. If the adapter was switched
     * to attachments earlier, the new trips are stored but not shown.
     */
    public void setData(List<BusinessTripDetails> businessTripDetailsList) {
        this.businessTripDetailsList = businessTripDetailsList;
        this.notifyDataSetChanged();
    }

    /**
     * isFromReport becomes the mode flag. Passing false stores the attachments but keeps showing
     * trips.
     */
    public void setData(List<Attachment> attachmentList, boolean isFromReport) {
        this.attachmentList = attachmentList;
        this.isAttachment = isFromReport;
        this.notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Both kinds of row share this layout. onBindViewHolder hides or shows its parts depending
        // on the mode.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutUtils.getLayout(R.layout.item_my_trips), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (!isAttachment) {
            holder.expenseTextView.setVisibility(View.GONE);
            BusinessTripDetails businessTripDetails = businessTripDetailsList.get(position);
            holder.mCityTextView.setText(businessTripDetails.getCityName());
            // The label string is joined straight onto the formatted date, with no separator added
            // here.
            String startDate = mContext.getString(R.string.start_trip) + DateTimeUtils.serverToUserFormat(businessTripDetails.getStartDate());
            holder.mStartDateTextView.setText(startDate);
            String endDate = mContext.getString(R.string.end) + DateTimeUtils.serverToUserFormat(businessTripDetails.getEndDate());
            holder.mEndDateTextView.setText(endDate);
            holder.nameTextView.setText(businessTripDetails.getName());

            // A photo is fetched only when there is a place id and network access; otherwise the
            // placeholder is shown. The view is tagged with the place id, so a photo that arrives
            // after the row was rebound is dropped.
            holder.mCityImageView.setTag(businessTripDetails.getPicture());
            // The place id is sent to getPhotos only if it is non-null and non-empty and the
            // network check passes.
            if (businessTripDetails.getPicture() != null && !businessTripDetails.getPicture().equalsIgnoreCase("")
                    && NetworkUtil.hasInternetAccess(mContext, true)) {
                getPhotos(businessTripDetails.getPicture(), holder.mCityImageView);
            } else {
                holder.mCityImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.trip_place_holder));
            }

            // A plain tap always reports false for both flags, whether or not the trip can be
            // edited.
            holder.parentLinearLayout.setOnClickListener(v -> {
                mOnTripInterface.onEvent(businessTripDetails.getTripId(), false, false);
            });
            holder.parentLinearLayout.setOnLongClickListener(v -> {
                // A long press reports isNotOver for the trip's end date as the
                // canBeEditedAndDeleted flag.
                mOnTripInterface.onEvent(businessTripDetails.getTripId(), true, DateTimeUtils.isNotOver(businessTripDetails.getEndDate()));
                return true;
            });


        } else {
            Attachment attachment = attachmentList.get(position);

            holder.expenseTextView.setVisibility(View.VISIBLE);
            // Expense is stored in hundredths. For example, 12345 becomes "123.45" and 1200
            // becomes "12.0", and then the currency code is appended. An id outside 1..9 makes
            // currency return null, which concatenation writes as "null".
            String expense = String.valueOf(attachment.getExpense() / 100.0);
            expense = expense + currency(attachment.getExpenseCurrencyId());
            holder.expenseTextView.setText(expense);

            // Attachment rows do not use the end date line or the icons on the city line, so both
            // are removed.
            holder.mEndDateTextView.setVisibility(View.GONE);
            holder.mCityTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            holder.nameTextView.setText(attachment.getNote());
            // The start date view shows the attachment's city name in this mode.
            holder.mStartDateTextView.setText(attachment.getCityName());

            // The category text is set only when the attachment has at least one tag. Without
            // tags, the city line is not set in this bind.
            if(attachment.getTags() != null && attachment.getTags().size() > 0){
                holder.mCityTextView.setText(Constants.getCategoryMap().get(attachment.getCategory()));
            }

            // A first tag value of "1" means an image; anything else, or no tag at all, gets the
            // PDF placeholder.
            decodeDocument(attachment.getBlob(), holder.mCityImageView, attachment.getTags() != null && attachment.getTags().size() > 0
                    ? attachment.getTags().get(0).getTagValue() : "");

            holder.parentLinearLayout.setOnLongClickListener(v -> {
                if (mOnAttachmentClickInterface != null) {
                    mOnAttachmentClickInterface.onAttachmentClick(attachment.getId(), true);
                }
                // Consumed, so the normal click (preview) does not also fire after a long press.
                return true;
            });

            // A plain tap passes false as isLongClick. The listener check lets the adapter run
            // before a listener is set.
            holder.parentLinearLayout.setOnClickListener(v -> {
                if (mOnAttachmentClickInterface != null) {
                    mOnAttachmentClickInterface.onAttachmentClick(attachment.getId(), false);
                }
            });
        }
    }

    /**
     * The count comes from whichever list the mode flag selects. A null list gives zero.
     */
    @Override
    public int getItemCount() {
        if (isAttachment)
            return attachmentList != null ? attachmentList.size() : 0;
        else
            return businessTripDetailsList != null ? businessTripDetailsList.size() : 0;
    }

    /**
     * Finds the row views and applies the two asset fonts once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLinearLayout;
        private CircleImageView mCityImageView;
        private TextView expenseTextView;
        private TextView mCityTextView;
        private TextView nameTextView;
        private TextView mStartDateTextView;
        private TextView mEndDateTextView;


        ViewHolder(View itemView) {
            super(itemView);

            Typeface book = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHIC.TTF");
            Typeface medium = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHICB.TTF");
            parentLinearLayout = itemView.findViewById(R.id.parent_linear_layout);
            expenseTextView = itemView.findViewById(R.id.expense_text_view);
            mCityTextView = itemView.findViewById(R.id.city_trips_text_view);
            nameTextView = itemView.findViewById(R.id.trip_name_text_view);
            mStartDateTextView = itemView.findViewById(R.id.trip_date_start_text_view);
            mEndDateTextView = itemView.findViewById(R.id.trip_date_end_text_view);
            mCityImageView = itemView.findViewById(R.id.city_circle_image_view);

            nameTextView.setTypeface(medium);
            mCityTextView.setTypeface(book);
            mEndDateTextView.setTypeface(book);
            mStartDateTextView.setTypeface(book);
            expenseTextView.setTypeface(book);

        }
    }

    /**
     * Fetches the place's photo metadata, then a photo of at most 500x300 from the first entry.
     * The bitmap is written into the ImageView that was passed in only while its tag is still this
     * place id, that is, while the row has not been rebound to another trip.
     */
    private void getPhotos(String placeId, ImageView view) {
        // Specify fields. Requests for photos must always have the PHOTO_METADATAS field.
        final List<Place.Field> fields = Collections.singletonList(Place.Field.PHOTO_METADATAS);

        // Get a Place object
        final FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(placeId, fields).build();
        // Both requests run asynchronously. This branch handles only the success of fetchPlace,
        // and the photo is requested from inside that callback.
        placesClient.fetchPlace(placeRequest).addOnSuccessListener((response) -> {
            final Place place = response.getPlace();

            // Get the photo metadata.
            if (place.getPhotoMetadatas() == null) {
                // If the place has no photo metadata, the view is left as it was, still showing
                // the image from its last bind.
                return;
            }
            final List<PhotoMetadata> metadata = place.getPhotoMetadatas();
            Objects.requireNonNull(metadata);

            // Get the first photo in the list.
            final PhotoMetadata photoMetadata = metadata.get(0);

            // Create a FetchPhotoRequest.
            final FetchPhotoRequest photoRequest = FetchPhotoRequest.builder(photoMetadata)
                    .setMaxWidth(500) // Optional.
                    .setMaxHeight(300) // Optional.
                    .build();
            // The bitmap is applied only after a second round trip, so the view may have been
            // rebound by then. That is why the tag is checked below.
            placesClient.fetchPhoto(photoRequest).addOnSuccessListener((fetchPhotoResponse) -> {
                Bitmap bitmap = fetchPhotoResponse.getBitmap();
                // Compares with equals, so any string equal to this place id counts as a match,
                // not just the same instance.
                if (placeId.equals(view.getTag()))
                    view.setImageBitmap(bitmap);
            }).addOnFailureListener((exception) -> {
                // Only ApiException failures show the toast. Other failures of the photo fetch are
                // ignored.
                if (exception instanceof ApiException) {
                    Toast.makeText(mContext, "Place not found", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Decodes the base64 blob only when tagValue is "1", the image type. Everything else shows the
     * PDF icon. The view is tagged with the blob, so a bitmap decoded after the row was rebound
     * is dropped.
     */
    private void decodeDocument(String blob, ImageView view, String tagValue) {
        // The tag is set before either branch, so a decode that is still running for an earlier
        // blob stops matching as soon as this row is rebound.
        view.setTag(blob);
        if (tagValue.equalsIgnoreCase("1")) {
            new DecodeUtil(blob, bitmap -> {
                // Reference comparison against the exact String passed to this call.
                if (view.getTag() == blob)
                    view.setImageBitmap(bitmap);
            }).execute();
        } else {
            view.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_pdf_placeholder));
        }
    }


    /**
     * Decodes a base64 blob into a new file in the public Downloads folder and opens it in a
     * viewer app. A null blob does nothing. A tagValue of "1" saves it as a JPEG with .jpg, and
     * anything else as a PDF with .pdf. The file name comes from DateTimeUtils.getNameForFile.
     */
    private void savePdf(String blob, String tagValue) {
        if (blob != null) {
            String type = "application/pdf";
            String extension = ".pdf";

            if (tagValue.equalsIgnoreCase("1")) {
                type = "image/jpeg";
                extension = ".jpg";
            }

            //File path and name
            final String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + DateTimeUtils.getNameForFile() + extension;
            //Create New File
            File file = new File(fullPath);
            //Base64 to Bytes
            byte[] pdfAsBytes = Base64.decode(blob, Base64.DEFAULT);

            //Save Bytes to the created file; the stream is closed even when writing fails
            try (FileOutputStream os = new FileOutputStream(file, false)) {
                // The whole decoded array is written in one call. The file is opened with append
                // false, so an existing file of the same name is overwritten.
                os.write(pdfAsBytes);
                os.flush();


                Intent intent = new Intent(Intent.ACTION_VIEW);

                // The file is shared as a FileProvider content URI with this authority. A
                // FileProvider only serves files under an authority it is registered for.
                intent.setDataAndType(FileProvider.getUriForFile(mContext,
                        "com.quanenia.user006test.timetracking.fileprovider",
                        file), type);
                // Lets the receiving app read the content URI for the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Runs inside the try block, so if writing fails, no viewer is started.
                mContext.startActivity(intent);

            } catch (IOException e) {
                // A write failure is only printed to the log. The caller is not told.
                e.printStackTrace();
            }
        }
    }

    /**
     * isLongClick is true for a long press and false for a plain tap. Both pass the attachment's
     * id.
     */
    public interface onAttachmentClickInterface {
        void onAttachmentClick(int id, boolean isLongClick);
    }

    public void setOnAttachmentClickInterface(onAttachmentClickInterface onAttachmentClickInterface) {
        this.mOnAttachmentClickInterface = onAttachmentClickInterface;
    }

    /**
     * id is the trip id. canBeEditedAndDeleted is true only on a long press of a trip whose end
     * date passes isNotOver.
     */
    public interface onTripInterface {
        void onEvent(int id, boolean isLongClick, boolean canBeEditedAndDeleted);
    }

    public void setOnTripInterface(onTripInterface onTripInterface) {
        this.mOnTripInterface = onTripInterface;
    }

    /**
     * Maps ids 1 to 9 to currency constants in a fixed order. Any other id returns null.
     */
    private String currency(int currencyId) {
        switch (currencyId) {
            case 1:
                return Constants.RSD;
            case 2:
                return Constants.EUR;
            case 3:
                return Constants.USD;
            case 4:
                return Constants.BAM;
            case 5:
                return Constants.HUF;
            case 6:
                return Constants.HRK;
            case 7:
                return Constants.CHF;
            case 8:
                return Constants.GBP;
            case 9:
                return Constants.RUB;

        }
        return null;
    }


}
