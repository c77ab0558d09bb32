// Stand-in for the VideoCompress library (com.yovenny.videocompress, not served): a video transcoder
// is not rebuilt here. convertVideo never compresses and answers false, so the caller keeps the
// original video file.
package com.yovenny.videocompress;

public class MediaController {

    private static final MediaController INSTANCE = new MediaController();

    public static MediaController getInstance() {
        return INSTANCE;
    }

    public boolean convertVideo(String sourcePath, String destinationPath) {
        return false;
    }
}
