/*
 * Full-screen viewer that builds an ImageView in code on a black background. It loads an image
 * with Glide from the server's chat uploads folder for the user code carried in the Intent, and
 * shows a loading drawable until the image arrives.
 */
package com.dev.app.sellerone.Controller;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dev.app.sellerone.R;

/**
 * Imagen de un mensaje del chat a pantalla completa ("fileimg" en la carpeta de "uscod").
 */
public class ViewImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        // A missing uscod falls back to 0 in the path, and the file name is appended exactly as
        // given.
        Glide.with(this).load(SellerUtils.server() + "mega/test/Chats/uploads/" + getIntent().getIntExtra("uscod", 0) + "/" + getIntent().getStringExtra("fileimg"))
                .placeholder(R.drawable.loading)
                .into(image);
    }
}
