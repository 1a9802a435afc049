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

    public Thumbnail(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public void setVideo(Video video) {
        try {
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
                doGetVideoThumbnail(video);
            }
        } catch (Exception exception) {
            Log.e("Thumbnail.setVideo", exception.getMessage());
        }
    }

    private void doGetVideoThumbnail(Video video) {
        AsyncTask<Video, Void, Bitmap> downloadTask =
                new AsyncTask<Video, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(Video... video) {
                        URI videoURI = (URI) video[0].getProperties().get("stillImageUri");
                        String url = videoURI.toString();
                        Bitmap thumbnailImage = null;
                        try {
                            thumbnailImage = Http.doGetBitmap(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String imageName = video[0].getProperties().get("id").toString() + ".png";

                        try {
                            File imgFile = new File(Environment.getExternalStorageDirectory(), imageName);
                            FileOutputStream out = new FileOutputStream(imgFile);
                            thumbnailImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (Exception exception) {
                            Log.e("Thumbnail.downloadTask (AsyncTask)", exception.getMessage());
                        }

                        return thumbnailImage;
                    }


                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        Thumbnail.this.setImageBitmap(result);
                    }
                };
        downloadTask.execute(video);

    }
}
