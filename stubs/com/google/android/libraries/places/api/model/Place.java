// Stand-in for the Places SDK's Place; never produced here, since every fetch fails.
package com.google.android.libraries.places.api.model;

import java.util.List;

public abstract class Place {

    public enum Field {
        PHOTO_METADATAS
    }

    public abstract String getAddress();

    public abstract List<PhotoMetadata> getPhotoMetadatas();
}
