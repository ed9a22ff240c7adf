// Stand-in for quickdev's SelectPhotoManager: the shared list of picked picture paths.
package com.ly.quickdev.library.manager;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoManager {
    private static final SelectPhotoManager sInstance = new SelectPhotoManager();
    private final List<String> mPhotos = new ArrayList<String>();

    public static SelectPhotoManager getInstance() {
        return sInstance;
    }

    public List<String> getPhotos() {
        return mPhotos;
    }
}
