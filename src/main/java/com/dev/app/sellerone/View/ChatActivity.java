/*
 * Runs a support chat screen backed by the local CHATS table. onCreate reads the user code and
 * name from the intent and wires an adapter over the shared messages list. It routes toolbar,
 * message, send and attach clicks to ChatClickListener by index. Each onResume builds the service
 * intent, registers ReceptorChat and starts ChatPollTask on a new Timer, then loads stored
 * messages and uploads unsynced ones through syncMessage. onStop cancels the task, stops the
 * service and unregisters the receiver, and picked images come back through onActivityResult as
 * new messages.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.ChatAdapter;
import com.dev.app.sellerone.Controller.ChatIntenService;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.UploadCallback;
import com.dev.app.sellerone.Model.Message;
import com.dev.app.sellerone.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * Actividad de chat de soporte.
 * Permite a los usuarios enviar mensajes de texto y adjuntar imágenes.
 * Esta clase maneja la interfaz de usuario del chat, gestionando la visualización de mensajes,
 * el envío de nuevos mensajes y las interacciones con otros componentes relacionados con el chat.
 */
public class ChatActivity extends AppCompatActivity {


    public EditText messageInput;
    public ImageButton attachButton;
    public DatabaseHelper database;
    public IntentFilter filtroTipoChat;
    public ReceptorChat receptorChat;
    public Intent serviceIntent;
    public Button sendButton;
    public ChatAdapter messageAdapter;
    public Toolbar toolbar;
    public RecyclerView messagesView;
    public ChatPollTask pollTask;
    /**
     * Raw list shared by reference with messageAdapter.messages; loadMessages fills it only while
     * it is empty.
     */
    public ArrayList messages;
    public int userCode = 0;
    public String userName = "";

    @Override
    public final void onCreate( Bundle savedInstanceState ) {

        new SellerUtils( this );
        SellerUtils.applyThemeFromPrefs();

        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_chat );

        toolbar = findViewById( R.id.toolbar );

        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayShowTitleEnabled( false );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        toolbar.setTitle( "Chat de soporte" );

        database = new DatabaseHelper( MainActivity.instance );

        // Integer.parseInt throws NumberFormatException when the "uscod" extra is missing or not
        // numeric, and onCreate does not catch it.
        userCode = Integer.parseInt( getIntent().getStringExtra( "uscod" ) );
        userName = getIntent().getStringExtra( "usrname" );

        toolbar.setNavigationOnClickListener( new ChatClickListener( this, 0 ) );

        sendButton = findViewById( R.id.btnSend );
        messageInput = findViewById( R.id.etMessageInput );
        attachButton = findViewById( R.id.btnAdjunto );

        messagesView = findViewById( R.id.recyclerView );
        messagesView.setLayoutManager( new LinearLayoutManager( this ) );

        messages = new ArrayList();
        messageAdapter = new ChatAdapter();
        messageAdapter.ownViewType = 100;
        messageAdapter.messages = messages;
        messageAdapter.userCode = userCode;
        messageAdapter.context = this;
        // senderName and day are static, so they apply to every ChatAdapter; day is only the day
        // of the month at creation, such as "7".
        ChatAdapter.senderName = userName;
        ChatAdapter.day = String.valueOf( Calendar.getInstance().get( Calendar.DAY_OF_MONTH ) );
        messagesView.setAdapter( messageAdapter );

        messageAdapter.clickListener = new ChatClickListener( this, 1 );
        sendButton.setOnClickListener( new ChatClickListener( this, 2 ) );
        attachButton.setOnClickListener( new ChatClickListener( this, 3 ) );

        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

    }

    @Override
    public final void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onResume failed before registering it; the catch keeps
        // onStop from crashing.
        try {
            if( pollTask != null ) {
                pollTask.cancel();
            }
            stopService( serviceIntent );
            unregisterReceiver( receptorChat );
        } catch( IllegalArgumentException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {

            serviceIntent = new Intent( this, ChatIntenService.class );
            serviceIntent.putExtra( "uscod", String.valueOf( userCode ) );
            serviceIntent.putExtra( "tipo", "CHT" );

            // The action must match the broadcast's action for ReceptorChat to receive it.
            filtroTipoChat = new IntentFilter( "com.dev.app.sellerone.View.ReceptorChat" );
            filtroTipoChat.addCategory( Intent.CATEGORY_DEFAULT );
            receptorChat = new ReceptorChat( this );
            // Only this app's ChatIntenService sends it.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) registerReceiver( receptorChat, filtroTipoChat, RECEIVER_NOT_EXPORTED );
            else registerReceiver( receptorChat, filtroTipoChat );

            // Poll the chat every 15 seconds
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's looper, here the main thread, which
            // gives the task a way back to the UI thread; the first run is immediate because the
            // delay is 0.
            pollTask = new ChatPollTask( this, handler );
            new Timer().schedule( pollTask, 0, 15000 );

        } catch( Exception e ) {
            e.printStackTrace();
        }

        // Sits outside the try, so stored messages still load when the setup above throws.
        loadMessages();
    }

    /** Lee los mensajes guardados en CHATS cuando la lista esta vacia. */
    public final void loadMessages() {
        try {

            // The empty check keeps repeated onResume calls from adding the same rows twice.
            if( messages.size() == 0 ) {

                Cursor cur = database.runCursorQuery( "SELECT * FROM CHATS;" );

                if( cur != null ) {

                    // On an empty result moveToFirst fails and isAfterLast is already true, so the
                    // loop is skipped.
                    cur.moveToFirst();

                    while( !cur.isAfterLast() ) {

                        Message msg = new Message();
                        msg.setId( cur.getInt( cur.getColumnIndexOrThrow( "_ID" ) ) );
                        msg.setUscod( cur.getInt( cur.getColumnIndexOrThrow( "USCOD" ) ) );
                        msg.setMessage( cur.getString( cur.getColumnIndexOrThrow( "MENSAJE" ) ) );
                        msg.setCreatedAt( cur.getString( cur.getColumnIndexOrThrow( "FECHA" ) ) );
                        msg.setTipo( cur.getString( cur.getColumnIndexOrThrow( "TIPO" ) ) );
                        msg.setSync( cur.getString( cur.getColumnIndexOrThrow( "SYNC" ) ) );

                        messages.add( msg );

                        // Each row whose SYNC is not "Y" is uploaded right away, one request per
                        // message, and the row stays in the list either way.
                        if( !cur.getString( cur.getColumnIndexOrThrow( "SYNC" ) ).equals( "Y" ) ) {
                            syncMessage( msg );
                        }

                        cur.moveToNext();

                    }
                    cur.close();

                    messageAdapter.notifyDataSetChanged();

                    // scroll the RecyclerView to the last item
                    if( messageAdapter.messages.size() > 1 ) {
                        messagesView.smoothScrollToPosition( messageAdapter.messages.size() - 1 );
                    }

                }
            }

        } catch( Exception e ) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // Only request code 1 with RESULT_OK is handled; a cancelled pick changes nothing.
        if( requestCode == 1 && resultCode == RESULT_OK ) {

            Uri imageUri = data.getData();

            Message message = new Message();
            message.setAttach( true );
            message.setUscod( userCode );
            message.setId( database.getNextChatId() );
            // The image is kept as its URI string rather than its content, with type "i".
            message.setMessage( String.valueOf( imageUri ) );
            message.setTipo( "i" );
            message.setCreatedAt( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date() ) );

            messages.add( message );
            database.insertMessage( message );
            messageAdapter.notifyDataSetChanged();

            messageInput.setText( "" );

             if( messageAdapter.messages.size() > 1 ) {
                 messagesView.smoothScrollToPosition( messageAdapter.messages.size() - 1 );
             }

        }
    }

    /**
     * Sends one message as a single-element array under "CHT", with fields A to F copied from the
     * message and G holding this screen's user code. The call is queued asynchronously and its
     * outcome goes to UploadCallback(1); the catch only covers errors while the payload is built
     * or the call is queued.
     */
    public final void syncMessage( Message message ) {

        JsonObject payload = new JsonObject();
        JsonArray chats = new JsonArray();
        JsonObject obj;

        try {

            obj = new JsonObject();
            obj.addProperty( "A", message.getId() );
            obj.addProperty( "B", message.getUscod() );
            obj.addProperty( "C", message.getMessage() );
            obj.addProperty( "D", message.getCreatedAt() );
            obj.addProperty( "E", message.getTipo() );
            obj.addProperty( "F", message.getSync() );
            obj.addProperty( "G", userCode );

            chats.add( obj );

            payload.add( "CHT", chats );

            SellerUtils.createApiService().getRespuestaCht( payload )
                    .enqueue( new UploadCallback( 1 ) );

        } catch( Exception e ) {

            e.printStackTrace();

        }

    }

}
