// Stand-in for the Places SDK's PhotoMetadata; never produced here, since every fetch fails.
package com.google.android.libraries.places.api.model;

public abstract class PhotoMetadata {
}
