// Stand-in for the Places SDK's FetchPhotoResponse; never produced here, since every fetch fails.
package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;

public abstract class FetchPhotoResponse {
    public abstract Bitmap getBitmap();
}
