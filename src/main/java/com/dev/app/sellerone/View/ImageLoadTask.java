package com.dev.app.sellerone.View;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

// Clase runnable para la descarga de imágenes

public final class ImageLoadTask implements Runnable {

    public final ClientDetailFragment fragment; // Referencia al fragmento
    public final boolean isDirectUrl;
    public final String directUrl;
    public final String imageName;

    // Constructor
    public ImageLoadTask(ClientDetailFragment fragment, boolean isDirectUrl, String directUrl, String imageName) {
        this.fragment = fragment;
        this.isDirectUrl = isDirectUrl;
        this.directUrl = directUrl;
        this.imageName = imageName;
    }

    @Override
    public final void run() {
        // Comprobación de que la actividad no es null antes de proceder más
        if (fragment.getActivity() != null) {

            Glide.with(fragment).clear(fragment.photoView);

            // Si la URL es directa, la usamos; de lo contrario, generamos una URL con el nombre de la imagen
            if (isDirectUrl) {

                Glide.with(fragment
                        .getActivity()).load(directUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_client_photo_placeholder)
                        .error(R.drawable.ic_client_photo_placeholder)
                        .into(fragment.photoView);

            } else {

                // Construir la URL correctamente
                String imageUrl = SellerUtils.server() + "app/api/shop/imgs/" + imageName + ".jpeg";

                Glide.with(fragment
                        .getActivity()).load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_client_photo_placeholder)
                        .error(R.drawable.ic_client_photo_placeholder)
                        .into(fragment.photoView);

            }

        }

    } // Fin metodo run()

} // Fin clase runnable
