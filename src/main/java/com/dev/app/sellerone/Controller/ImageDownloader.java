/*
 * Retrofit callback that writes a downloaded image under the app's data directory in
 * imgs/<imageId>/. Mode 0 saves it as <imageId>.jpeg; any other mode saves img1.jpeg, first
 * deleting an existing empty one. In both modes the folder is created if missing and a chmod 700
 * shell command is run on it before the body is copied. Failures of the call are ignored.
 */
package com.dev.app.sellerone.Controller;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.dev.app.sellerone.support.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ImageDownloader implements Callback {

    public final int mode;

    /**
     * Names the subfolder under imgs/ and, in mode 0, the image file name as well.
     */
    public final String imageId;

    public ImageDownloader(String imageId, int mode) {
        this.mode = mode;
        this.imageId = imageId;
    }

    /**
     * Both branches only delegate to Object.finalize, so mode makes no difference here.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (this.mode) {
            case 0:
                super.finalize();
                break;
            default:
                super.finalize();
                break;
        }
    }

    @Override
    public final void onFailure(Call call, Throwable th) {}

    @Override
    public final void onResponse(Call call, Response response) {
        String message;
        switch (this.mode) {
            case 0:
                // The path is built from Environment.getDataDirectory() plus a fixed package
                // folder, e.g. id 42 gives <data
                // dir>/data/com.dev.app.sellerone/app_data/imgs/42/.
                File imageDir = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + this.imageId + "/");
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                StringBuilder chmodCommand = new StringBuilder("chmod 700 ");
                chmodCommand.append(Environment.getDataDirectory().getAbsolutePath());
                chmodCommand.append("/data/com.dev.app.sellerone/app_data/imgs/");
                chmodCommand.append(this.imageId);
                chmodCommand.append("/");
                try {
                    // Runtime.exec starts a separate process and does not wait for it, so the
                    // chmod may finish before or after the file is written; an IOException from
                    // starting it is only logged.
                    Runtime.getRuntime().exec(chmodCommand.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // A null body leaves the folder created but writes no file.
                    if (response.body() != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(imageDir, this.imageId + ".jpeg"));
                        Utils.copyStream(((ResponseBody) response.body()).byteStream(), fileOutputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message = e.getMessage();
                    Log.i("ImgDwn", this.imageId + "/" + message);
                    break;
                }
                break;
            default:
                File articleDir = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + this.imageId);
                File articleImage = new File(articleDir, "img1.jpeg");
                // an empty image left by an earlier download is removed
                if (articleDir.exists()) {
                    // File.length() returns 0 for a missing file too, so delete() is also called
                    // when no image exists yet, and then simply returns false.
                    if (articleImage.length() == 0) {
                        articleImage.delete();
                    }
                } else {
                    articleDir.mkdirs();
                }
                StringBuilder articleChmodCommand = new StringBuilder("chmod 700 ");
                articleChmodCommand.append(Environment.getDataDirectory().getAbsolutePath());
                articleChmodCommand.append("/data/com.dev.app.sellerone/app_data/imgs/");
                articleChmodCommand.append(this.imageId);
                try {
                    Runtime.getRuntime().exec(articleChmodCommand.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (response.body() != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(articleImage);
                        Utils.copyStream(((ResponseBody) response.body()).byteStream(), fileOutputStream);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
        }
    }
}
