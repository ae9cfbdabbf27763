// Stand-in for the Places SDK's FetchPhotoRequest.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

public final class FetchPhotoRequest {

    private FetchPhotoRequest() {
    }

    /**
     * Metadata and size limits are dropped here; the Places SDK keeps them in the request.
     */
    public static Builder builder(PhotoMetadata photoMetadata) {
        return new Builder();
    }

    public static final class Builder {
        public Builder setMaxWidth(Integer maxWidth) {
            return this;
        }

        public Builder setMaxHeight(Integer maxHeight) {
            return this;
        }

        public FetchPhotoRequest build() {
            return new FetchPhotoRequest();
        }
    }
}
