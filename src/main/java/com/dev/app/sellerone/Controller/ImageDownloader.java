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

    public final String imageId;

    public ImageDownloader(String str, int i) {
        this.mode = i;
        this.imageId = str;
    }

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
        String str;
        switch (this.mode) {
            case 0:
                File file = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + this.imageId + "/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                StringBuilder sb = new StringBuilder("chmod 700 ");
                sb.append(Environment.getDataDirectory().getAbsolutePath());
                sb.append("/data/com.dev.app.sellerone/app_data/imgs/");
                sb.append(this.imageId);
                sb.append("/");
                String string = sb.toString();
                try {
                    Runtime.getRuntime().exec(string);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (response.body() != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(file, this.imageId + ".jpeg"));
                        Utils.copyStream(((ResponseBody) response.body()).byteStream(), fileOutputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    str = e.getMessage();
                    Log.i("ImgDwn", this.imageId + "/" + str);
                    break;
                }
                break;
            default:
                File file2 = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + this.imageId);
                File file3 = new File(file2, "img1.jpeg");
                // an empty image left by an earlier download is removed
                if (file2.exists()) {
                    if (file3.length() == 0) {
                        file3.delete();
                    }
                } else {
                    file2.mkdirs();
                }
                StringBuilder sb2 = new StringBuilder("chmod 700 ");
                sb2.append(Environment.getDataDirectory().getAbsolutePath());
                sb2.append("/data/com.dev.app.sellerone/app_data/imgs/");
                sb2.append(this.imageId);
                String string2 = sb2.toString();
                try {
                    Runtime.getRuntime().exec(string2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (response.body() != null) {
                        FileOutputStream fileOutputStream2 = new FileOutputStream(file3);
                        Utils.copyStream(((ResponseBody) response.body()).byteStream(), fileOutputStream2);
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
