/*
 * Shows a video's still image in an ImageView and caches it as "<id>.png" in the root of external
 * storage. setVideo records the video as the one on display and then shows the cached file if
 * there is one. Otherwise it clears the view and starts an AsyncTask that downloads the image
 * through Http.doGetBitmap, writes it to the cache and returns it to the UI thread. onPostExecute
 * applies a result only while its video is still shownVideo, so a reused view never shows the
 * image from an older, slower download.
 */
package br.art.iai.discoverykids.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import br.art.iai.discoverykids.services.Http;

import com.brightcove.player.model.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

public class Thumbnail extends ImageView {

    // the video last set, whose image alone this view shows when a download ends
    private Video shownVideo;

    /**
     * Two-argument constructor, so the view can be inflated from a layout XML file.
     */
    public Thumbnail(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * Must run on the UI thread, because it sets the bitmap directly and starts the AsyncTask. An
     * exception here, such as a video with no "id" property, is caught and logged, and the
     * download is not started.
     */
    public void setVideo(Video video) {
        shownVideo = video;
        try {
            // The cache key is only the id, so a video with id "42" is always read from and
            // written to "42.png", whatever its language or playlist.
            String imageName = video.getProperties().get("id").toString() + ".png";

            // root of the external storage, where thumbnails are cached
            File storagePath = Environment.getExternalStorageDirectory();

            // create our new File using the storage path
            File imgFile = new File(storagePath, imageName);

            // if this File is already cached, show it instead of downloading it
            if (imgFile.exists()) {

                // decode the File to a Bitmap and display it in this ImageView
                this.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));

            } else {
                // a reused view shows no earlier video's image while this one loads
                this.setImageBitmap(null);
                doGetVideoThumbnail(video);
            }
        } catch (Exception exception) {
            Log.e("Thumbnail.setVideo", exception.getMessage());
        }
    }

    /**
     * The video parameter is final because onPostExecute captures it to compare against shownVideo
     * by reference.
     */
    private void doGetVideoThumbnail(final Video video) {
        AsyncTask<Video, Void, Bitmap> downloadTask =
                new AsyncTask<Video, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(Video... video) {
                        URI videoURI = (URI) video[0].getProperties().get("stillImageUri");
                        // a video with no still image gives "null", which fails as a URL does
                        String url = String.valueOf(videoURI);
                        Bitmap thumbnailImage = null;
                        try {
                            // On IOException thumbnailImage stays null. The cache write is then
                            // skipped and onPostExecute sets a null bitmap, so the view stays
                            // cleared.
                            thumbnailImage = Http.doGetBitmap(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String imageName = video[0].getProperties().get("id").toString() + ".png";

                        try {
                            File imgFile = new File(Environment.getExternalStorageDirectory(), imageName);
                            // a failed download is not cached, so that it is tried again
                            if (thumbnailImage != null) {
                                try (FileOutputStream out = new FileOutputStream(imgFile)) {
                                    // Bitmap.compress ignores the quality argument for PNG,
                                    // because PNG is lossless.
                                    thumbnailImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                                }
                            }
                        } catch (Exception exception) {
                            Log.e("Thumbnail.downloadTask (AsyncTask)", exception.getMessage());
                        }

                        // Returns null when the download failed, so the next setVideo for this id
                        // tries the download again.
                        return thumbnailImage;
                    }


                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        if (shownVideo == video) {
                            Thumbnail.this.setImageBitmap(result);
                        }
                    }
                };
        downloadTask.execute(video);

    }
}
