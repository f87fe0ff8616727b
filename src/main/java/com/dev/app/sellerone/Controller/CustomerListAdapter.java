/*
 * Binds rows of a customer Cursor to item_customer cards in a RecyclerView, using appearance
 * values looked up by the theme name saved in the "Style" preferences. onBindViewHolder moves the
 * cursor to the row and fills in the code, name and address. It then adds status badges, a warning
 * when coordinates are missing, the distance from the device's saved position, and the customer
 * photo. Taps on the whole row reach onClick, which forwards them to whatever clickListener the
 * owner has set. The map, edit and visit areas each get their own RowClickListener. The cursor
 * must carry every column read in onBindViewHolder, because each one is looked up with
 * getColumnIndexOrThrow.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dev.app.sellerone.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public static final ThemeMap rippleColors = new ThemeMap(2);

    public static final ThemeMap backgroundResources = new ThemeMap(3);

    public static final ThemeMap primaryColors = new ThemeMap(4);

    /**
     * These three are set only in the constructor, from the theme name, with the literal colours
     * or R.drawable.ripple_blue passed as fallbacks for a blank or unknown theme.
     */
    public final int backgroundColor;
    public final int foregroundResId;
    public final int accentColor;

    /**
     * A pair passes only when both strings are non-empty, parse as doubles and are both non-zero.
     * So blanks, text that is not a number and an exact 0 all count as missing: ("14.1", "-87.2")
     * gives true, while ("14.1", "0") gives false.
     */
    public static boolean hasValidLatLng(String lat, String lng) {
        if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty()) return false;
        try {
            double latD = Double.parseDouble(lat);
            double lngD = Double.parseDouble(lng);
            return latD != 0 && lngD != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public final Context context;
    public Cursor cursor;
    public View.OnClickListener clickListener;
    public String visitReason = "";

    /**
     * The theme is read here, not on each bind, so a changed theme only shows in a newly built
     * adapter.
     */
    public CustomerListAdapter(Context contextIn, Cursor cursorIn) {
        this.context = contextIn;
        this.cursor = cursorIn;

        final SharedPreferences sharedPreferences =
                contextIn.getSharedPreferences("Style", Context.MODE_PRIVATE);
        final String theme = sharedPreferences.getString("thema", "");

        this.backgroundColor =
                (int) CustomerListAdapter.rippleColors.getOrDefault(theme, Color.parseColor("#7d3f51b5"));
        this.foregroundResId = (int) CustomerListAdapter.backgroundResources.getOrDefault(theme, R.drawable.ripple_blue);
        this.accentColor =
                (int) CustomerListAdapter.primaryColors.getOrDefault(theme, Color.parseColor("#3F51B5"));
    }

    @Override
    public final int getItemCount() {
        // A null cursor gives an empty list instead of a NullPointerException.
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Every step runs inside one try block. A missing column or a bad value therefore stops
     * binding at that point, and the remaining views keep whatever an earlier row left in this
     * reused holder.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderIn, int position) {
        final CustomerViewHolder holder = (CustomerViewHolder) holderIn;

        try {
            if (cursor == null) {
                return;
            }

            // Moves the shared cursor to this row; every column read below depends on this call
            // coming first.
            cursor.moveToPosition(position);

            View divider = holder.divider;
            TextView subtitleText = holder.subtitleText;
            TextView frequencyText = holder.frequencyText;
            TextView badgeText = holder.badgeText;

            divider.setBackgroundColor(this.backgroundColor);
            holder.card.setForeground(ContextCompat.getDrawable(context, this.foregroundResId));

            // A new oval is built on each bind and filled with the accent colour; FRECU is shown
            // as its integer value.
            final GradientDrawable frequencyBg = new GradientDrawable();
            frequencyBg.setShape(GradientDrawable.OVAL);
            frequencyBg.setColor(this.accentColor);
            frequencyText.setBackground(frequencyBg);
            frequencyText.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("FRECU"))));

            holder.titleText.setText(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE")));
            holder.nameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("RSOCIAL")));
            holder.addressText.setText(cursor.getString(cursor.getColumnIndexOrThrow("CLDIRECC")));

            // Cleared first so a reused holder does not keep the credit label from an earlier row;
            // only a CNDPAGO equal to "CR" sets it again.
            subtitleText.setText("");
            final String cndpago =
                    cursor.getString(cursor.getColumnIndexOrThrow("CNDPAGO"));
            if ("CR".equals(cndpago)) {
                subtitleText.setText("CR\u00c9DITO");
            }

            String clat = cursor.getString(cursor.getColumnIndexOrThrow("CLAT"));
            String clng = cursor.getString(cursor.getColumnIndexOrThrow("CLNG"));
            // The orange note is shown only when CLAT or CLNG fail hasValidLatLng, for example
            // when either is null, empty or zero.
            boolean hasValidLatLng = hasValidLatLng(clat, clng);
            final boolean noValidLatLng = !hasValidLatLng;

            View noteText = holder.noteText;
            if (noValidLatLng) {
                final GradientDrawable noteBg = new GradientDrawable();
                noteBg.setShape(GradientDrawable.RECTANGLE);
                noteBg.setCornerRadius(40.0f);
                noteBg.setColor(Color.parseColor("#FF9800"));
                noteText.setBackground(noteBg);
                noteText.setVisibility(View.VISIBLE);
            } else {
                noteText.setVisibility(View.GONE);
            }

            // Hidden and stripped before the badge checks; badgeText stays hidden unless one of
            // them fires.
            badgeText.setVisibility(View.GONE);
            badgeText.setBackground(null);

            // Today's date as yyyy-MM-dd, compared with the first ten characters of FCHBT. An
            // FCHBT shorter than ten characters throws here, and the outer catch ends binding for
            // this row.
            final String today =
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            final String fchbt =
                    cursor.getString(cursor.getColumnIndexOrThrow("FCHBT"));
            if (fchbt != null && !fchbt.isEmpty() && today.equals(fchbt.substring(0, 10))) {
                final String est =
                        cursor.getString(cursor.getColumnIndexOrThrow("EST"));
                // EST "V" shows the BTR text on red and EST "P" shows VENTA on green; any other
                // EST leaves the badge hidden.
                if ("V".equals(est)) {
                    final String btr =
                            cursor.getString(cursor.getColumnIndexOrThrow("BTR"));
                    CustomerListAdapter.styleBadge(badgeText, btr, Color.RED);
                } else if ("P".equals(est)) {
                    CustomerListAdapter.styleBadge(badgeText, "VENTA", Color.parseColor("#009d55"));
                }
            }

            // Runs after the FCHBT badge and writes to the same badgeText, so a non-empty CLCAR
            // replaces that badge.
            String clcar = cursor.getString(cursor.getColumnIndexOrThrow("CLCAR"));
            if (clcar != null && !clcar.isEmpty()) {
                int npedIndex = cursor.getColumnIndexOrThrow("NPED");
                int npedValue = cursor.getInt(npedIndex);
                // An NPED of 57 gives "EN PROCESO #57", and an NPED of 0 gives the label without a
                // number.
                String labelCarrito = npedValue != 0
                        ? "EN PROCESO #" + npedValue
                        : "EN PROCESO";
                CustomerListAdapter.styleBadge(badgeText, labelCarrito, Color.parseColor("#F87652"));
            }

            // The device position is stored as strings with empty defaults, which hasValidLatLng
            // treats as missing.
            SharedPreferences lngLatPrefs =
                    context.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
            String lat = lngLatPrefs.getString("LAT", "");
            String lng = lngLatPrefs.getString("LNG", "");

            boolean hasDeviceLatLng = hasValidLatLng(lat, lng);

            TextView distanceText = holder.distanceText;
            ImageView distanceIcon = holder.distanceIcon;

            // Both pairs have already passed hasValidLatLng, so the parseDouble calls below cannot
            // throw.
            if (hasDeviceLatLng && !noValidLatLng) {
                double deviceLat = Double.parseDouble(lat);
                double deviceLng = Double.parseDouble(lng);
                double clientLat = Double.parseDouble(clat);
                double clientLng = Double.parseDouble(clng);

                float[] distanceResult = new float[1];
                // distanceBetween writes the distance in metres into element 0 of the array.
                Location.distanceBetween(deviceLat, deviceLng, clientLat, clientLng, distanceResult);
                double distanceMeters = distanceResult[0];

                distanceIcon.setVisibility(View.VISIBLE);
                distanceText.setVisibility(View.VISIBLE);

                // Below 1000 m the value is cut to whole metres, so 742.9 gives "742m". From 1000
                // m on it is shown in kilometres with one decimal in the default locale's format,
                // so 2345 gives "2.3km".
                final String distanceLabel =
                        distanceMeters < 1000.0
                                ? (int) distanceMeters + "m"
                                : String.format("%.1fkm", distanceMeters / 1000.0);
                distanceText.setText(distanceLabel);

                // The closer the customer, the faster the indicator pulses
                Animation fadeIn;
                // The fade-in lasts 3000 ms for more than 500 up to 1000 m, 1000 ms for more than
                // 300 up to 500 m, and 500 ms for 100 to 300 m. Under 100 m or over 1000 m no
                // animation is started.
                if (distanceMeters > 500 && distanceMeters <= 1000) {
                    fadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
                    fadeIn.setDuration(3000);
                    distanceIcon.startAnimation(fadeIn);
                } else if (distanceMeters > 300 && distanceMeters <= 500) {
                    fadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
                    fadeIn.setDuration(1000);
                    distanceIcon.startAnimation(fadeIn);
                } else if (distanceMeters >= 100 && distanceMeters <= 300) {
                    fadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
                    fadeIn.setDuration(500);
                    distanceIcon.startAnimation(fadeIn);
                }

            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not a
                // distance is known.
                distanceIcon.setVisibility(View.INVISIBLE);
                distanceText.setVisibility(View.INVISIBLE);
            }

            // New listeners are made on each bind so they refer to this holder, with a distinct
            // third argument, 0, 1 or 2, for each area.
            holder.mapLayout.setOnClickListener(new RowClickListener(this, holder, 0));
            holder.editLayout.setOnClickListener(new RowClickListener(this, holder, 1));
            holder.visitLayout.setOnClickListener(new RowClickListener(this, holder, 2));

            final String clientCode =
                    cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE"));

            // The local photo is looked for at app_data/imgs/<CODCLIE>/<CODCLIE>.jpeg under the
            // app's data directory.
            final File imgPath = new File(
                    Environment.getDataDirectory().getAbsolutePath()
                            + "/data/com.dev.app.sellerone/app_data/imgs"
                            + "/" + clientCode
                            + "/" + clientCode + ".jpeg");

            ImageView logoImage = holder.logoImage;

            // Use the locally stored photo when present, otherwise load it from the server
            if (imgPath.exists() && imgPath.length() > 0) {
                // clear cancels any load still pending on this reused ImageView before the new one
                // starts. DiskCacheStrategy.NONE keeps Glide from saving its own disk copy, so the
                // file is read fresh each time.
                Glide.with(context).clear(logoImage);
                Glide.with(context).load(imgPath.getAbsolutePath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.brand_logo)
                        .error(R.drawable.brand_logo)
                        .into(logoImage);
            } else {
                // With no usable local file, SellerUtils.downloadImage is called with the code,
                // and Glide loads the same image from server() + "api/imgs/"; brand_logo covers
                // both the loading and the failure state.
                SellerUtils.downloadImage(clientCode);

                Glide.with(context).clear(logoImage);
                Glide.with(context)
                        .load(SellerUtils.server() + "api/imgs/" + clientCode + ".jpeg")
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.brand_logo)
                        .error(R.drawable.brand_logo)
                        .into(logoImage);
            }

        } catch (Exception e) {
            // Any failure is only printed, so the row may stay partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        final View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_customer, group, false);
        // The adapter handles taps on the whole row and passes them on in onClick.
        view.setOnClickListener(this);
        return new CustomerViewHolder(view);
    }

    @Override
    public final void onClick(View view) {
        // The listener is copied to a local so the null check and the call use the same object;
        // with no listener set, taps are ignored.
        View.OnClickListener listener = clickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * Builds a rounded rectangle (radius 40 px) in the given colour, sets white text and makes the
     * view visible. Each badge is drawn through this method, so a later call fully replaces an
     * earlier one on the same view.
     */
    public static void styleBadge(TextView textView, String text, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(40.0f);
        gradientDrawable.setColor(color);
        textView.setBackground(gradientDrawable);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

}
