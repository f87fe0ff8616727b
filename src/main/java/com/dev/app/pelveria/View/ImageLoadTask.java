package com.dev.app.sellerone.View;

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

            o0.f_2.b(fragment.photoView);

            // Si la URL es directa, la usamos; de lo contrario, generamos una URL con el nombre de la imagen
            if (isDirectUrl) {

                o0.b_2 request = I0.g_2.e.c(fragment
                        .getActivity()).e(directUrl);
                request.r = u0.b_2.NONE;
                request.k = 2131230986;
                request.l = 2131230986;
                request.g(fragment.photoView);

            } else {

                // Construir la URL correctamente
                String imageUrl = "https://images.example/app/api/shop/imgs/" + imageName + ".jpeg";

                o0.b_2 request = I0.g_2.e.c(fragment
                        .getActivity()).e(imageUrl);
                request.r = u0.b_2.NONE;
                request.k = 2131230986;
                request.l = 2131230986;
                request.g(fragment.photoView);

            }

        }

    } // Fin metodo run()

} // Fin clase runnable
