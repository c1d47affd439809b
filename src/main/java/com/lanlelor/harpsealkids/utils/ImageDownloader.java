/*
 * AsyncTask that loads a bitmap for a URL in the background and passes it to the AsyncResponse
 * callback on the main thread, wrapped in an ImageObject together with the URL. Downloaded images
 * are cached on external storage under a name derived from the URL. Any URL that does not start
 * with "http", or that fails to download, yields the no_image drawable.
 */
package com.lanlelor.harpsealkids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.lanlelor.harpsealkids.R;
import com.lanlelor.harpsealkids.constants.AppConstants;
import com.lanlelor.harpsealkids.entities.ImageObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageDownloader extends AsyncTask<String, Void, ImageObject> {
    private AsyncResponse delegate = null;//Call back interface
    private Context context;
    private int defaultImage;

    public ImageDownloader(Context context, AsyncResponse asyncResponse) {
        defaultImage = R.drawable.no_image;
        this.context = context;
        delegate = asyncResponse;//Assigning call back interface through constructor
    }

    @Override
    protected ImageObject doInBackground(String... urls) {
        // Only the first argument is used; any further URLs are ignored.
        String originUrl = urls[0];
        boolean isPNG = FileUtils.getFileExtension(originUrl).equalsIgnoreCase("png");
        // The cache name is the MD5 of the full URL plus .png when the extension is png in any
        // letter case, otherwise .jpg. So a.PNG maps to a .png file and a.gif to a .jpg file.
        String localmd5 = DigestUtils.md5(originUrl) + (isPNG ? ".png" : ".jpg");
        Bitmap mIcon = null;
        if (!originUrl.startsWith("http")) {
            mIcon = BitmapFactory.decodeResource(context.getResources(), defaultImage);
        } else {
            File picDir = new File(Environment.getExternalStorageDirectory(), AppConstants.LOCAL_STORAGE_FOLDERNAME);
            if (!picDir.exists()) {
                // mkdir creates only the last folder, so the external storage root must already
                // exist.
                picDir.mkdir();
            }
            File picName = new File(picDir, localmd5);
            if (picName.exists()) {
                mIcon = BitmapFactory.decodeFile(picName.getPath());
            } else {
                try {

                    InputStream in = new java.net.URL(originUrl).openStream();
                    mIcon = BitmapFactory.decodeStream(in);
                    in.close();
                    // A body that is no image, such as an error page, gets the default image.
                    if (mIcon == null)
                        throw new IOException("Not an image: " + originUrl);
                    // The bitmap is re-encoded at quality 100 in the format that matches the file
                    // name, rather than the downloaded bytes being copied.
                    FileOutputStream fos = new FileOutputStream(picName);
                    if (isPNG) {
                        mIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else {
                        mIcon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    // If writing the cache file fails here, mIcon is already set, so the
                    // downloaded bitmap is still returned by the final return below.
                    fos.flush();
                    fos.close();
                    return new ImageObject(originUrl, mIcon);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Fall back to the default image when nothing could be loaded
                    if (mIcon == null) {
                        mIcon = BitmapFactory.decodeResource(context.getResources(), defaultImage);
                    }
                }
            }
        }
        return new ImageObject(originUrl, mIcon);
    }

    @Override
    protected void onPostExecute(ImageObject result) {
        delegate.processAsyncFinish(result);
    }
}
