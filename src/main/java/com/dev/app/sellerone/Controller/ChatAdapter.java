/*
 * Shows chat messages from the untyped messages list in a RecyclerView, casting each element to
 * Message. getItemViewType returns ownViewType when a message's user code equals userCode,
 * onCreateViewHolder inflates one of two layouts from that type, and onBindViewHolder fills the
 * holder with an image, an apk icon or text, plus a caption of sender and time. The static day and
 * senderName fields are shared by every instance and are read on each bind, so they must be set
 * before rows are bound. Row clicks reach the optional clickListener through the adapter's own
 * onClick.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Model.Message;
import com.dev.app.sellerone.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Raw list, so every element is cast to Message on type lookup and on bind; any other element
     * type fails there.
     */
    public ArrayList messages;
    public int userCode;
    public int ownViewType;
    public View.OnClickListener clickListener;
    public Context context;
    /**
     * Current day of month as text; onBindViewHolder pads it in place to two digits, e.g. 7
     * becomes 07, so it can equal the message's dd format.
     */
    public static String day;
    public static String senderName;

    // Crea la vista de un mensaje: propio u otro según el tipo de vista.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than ownViewType, including the positions returned for other users'
        // messages, gets the second layout.
        if (viewType == ownViewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.own_chart_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.second_chat_item, parent, false);
        }

        view.setOnClickListener(this);
        ChatMessageViewHolder viewHolder = new ChatMessageViewHolder(view);

        // Both layouts are searched with the same ids, so each must contain layout_second_image,
        // text_second_name and text_second_code.
        viewHolder.imageView = view.findViewById(R.id.layout_second_image);
        viewHolder.senderView = view.findViewById(R.id.text_second_name);
        viewHolder.messageView = view.findViewById(R.id.text_second_code);
        ConstraintLayout main = view.findViewById(R.id.constraintLayout_second_main);

        return viewHolder;
    }

    // Tipo de vista: los mensajes del usuario usan ownViewType, los demás su posición.
    @Override
    public int getItemViewType(int position) {

        Message item = (Message) messages.get(position);
        if(item.getUscod()==userCode) {
            return ownViewType;
        }else{
            // Other users' messages return their own position, so each such row has its own view
            // type, while onCreateViewHolder only separates ownViewType from the rest.
            return position;
        }
    }

    // Cantidad de mensajes.
    @Override
    public int getItemCount() {
        return messages.size();
    }

    // Llena la vista con el mensaje: imagen, apk o texto, y el remitente con la hora.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ChatMessageViewHolder viewHolder = (ChatMessageViewHolder) holder;

        Message item = (Message) messages.get(position);
        String dateT=item.getCreatedAt();
        // createdAt must match this pattern; anything else ends in the ParseException branch.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        day = day.length()<2?"0"+day:day;

        SimpleDateFormat sdf;
        String sendDate = "";
        try {
            Date fDate = sdfInput.parse(dateT);
            String messageDay = new SimpleDateFormat("dd").format(fDate);
            // Mensajes del día actual muestran solo la hora.
            sdf = messageDay.equals(day) && new SimpleDateFormat("yyyy-MM").format(fDate).equals(new SimpleDateFormat("yyyy-MM").format(new Date()))?new SimpleDateFormat("hh:mm a"):new SimpleDateFormat("dd LLL, hh:mm a");
            sendDate = sdf.format(fDate);
        } catch (ParseException e) {
            // On a parse failure sendDate stays empty, so the caption ends in a comma and a space.
            e.printStackTrace();
        }

        // User code 0 is captioned as support; every other message, the user's own included, takes
        // the shared senderName.
        String text = item.getUscod()==0?"Soporte, "+sendDate:senderName+", "+sendDate;

        // Attachments and type i are images loaded from the server's uploads folder for the
        // current userCode, using the message text as the file name; a tap passes mode 0 to
        // ImageClickListener.
        if( item.getAttach() || item.getTipo().equals("i")){
            viewHolder.messageView.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Uri data = Uri.parse(item.getMessage());
            Glide.with(context).load(SellerUtils.server() + "mega/test/Chats/uploads/"+userCode+"/"+data)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading)
                    .into(viewHolder.imageView);
            ((ImageView) viewHolder.imageView).setOnClickListener(new ImageClickListener(this,data,0));
        }else{
            // An apk shows the bundled icon without caching, and its tap passes the message text
            // as a Uri with mode 1.
            if(item.getTipo().equals("apk")){
                viewHolder.messageView.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                Uri data = Uri.parse(item.getMessage());
                Glide.with(context).load(R.drawable.ic_apk_file)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_apk_file)
                        .into(viewHolder.imageView);
                ((ImageView) viewHolder.imageView).setOnClickListener(new ImageClickListener(this,data,1));
            }else{
                // Plain text hides the image view, so a recycled holder that showed an image
                // earlier does not keep it.
                viewHolder.messageView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.GONE);
                String txt = item.getMessage();
                viewHolder.messageView.setText( txt );
            }

        }

        viewHolder.senderView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Row clicks are dropped when no listener is set.
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }
}
