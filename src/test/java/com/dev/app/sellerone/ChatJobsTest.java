/*
 * Robolectric tests of ChatActivity and ChatIntenService against the stub backend. They check that
 * stored messages show on opening, that blank text is ignored, that typed text and a picked
 * attachment are stored and synced, and that polls bring support replies and the online status.
 * Each poll is the service start the activity requests: polls picks it out, and the test then runs
 * it by calling onHandleIntent directly. waitFor covers the answers that arrive on network
 * threads.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dev.app.sellerone.Controller.ChatIntenService;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.ViewImage;
import com.dev.app.sellerone.Model.Message;
import com.dev.app.sellerone.View.ChatActivity;
import com.dev.app.sellerone.View.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 31 (support chat) and job 41 (chat status service) against the stand-in. */
public class ChatJobsTest extends AppTest {

    /** Logs jmartinez in through Login and opens the home screen, as the chat runs inside a session. */
    static MainActivity logIn() throws Exception {
        // The home screen is built from the intent Login starts, so the session is in place before
        // ChatActivity opens.
        return Robolectric.buildActivity(MainActivity.class, logIn("jmartinez", "7310")).setup().get();
    }

    /**
     * Reads a text view of one row; the list must be measured and laid out first, as the tests do,
     * or no view holder exists for the position.
     */
    private static String text(ChatActivity chat, int row, int id) {
        return ((TextView) chat.messagesView.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Returns SYNC of one CHATS row; null stands for no such row, which the cancelled-attachment
     * check relies on.
     */
    private static String sync(DatabaseHelper db, int id) {
        Cursor c = db.runCursorQuery("SELECT SYNC FROM CHATS WHERE _ID = ?", String.valueOf(id));
        return c == null ? null : c.getString(0);
    }

    /** The chat-status service starts asked since the last call for messages after idmsg (ScreensTest's chat timers may add others). */
    static java.util.List<Intent> polls(String idmsg) {
        java.util.List<Intent> out = new java.util.ArrayList<>();
        // getNextStartedService removes each intent it returns, so one call consumes every queued
        // start, matching or not, and a later call sees only newer ones.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // In these tests idmsg follows the newest stored message: "1" after opening on one
            // message, "3" after the attachment, and "0" on an empty chat.
            if (i.getComponent().getClassName().equals(ChatIntenService.class.getName()) && idmsg.equals(i.getStringExtra("idmsg"))) out.add(i);
        }
        return out;
    }

    @Test
    public void chatShowsStoredMessagesSendsTextAndAttachmentAndPolls() throws Exception {
        logIn();
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        Message support = new Message();
        support.setId(1);
        support.setUscod(0);
        support.setMessage("Buenos días");
        support.setCreatedAt("2025-05-05 07:45:00");
        support.setSync("Y");
        // uscod 0 is support, which row 0 below shows under the name Soporte.
        db.insertMessage(support);

        ActivityController<ChatActivity> ctl = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("uscod", "2").putExtra("usrname", "jmartinez")).setup();
        ChatActivity chat = ctl.get();
        assertEquals(1, chat.messages.size());
        // Opening requests a poll at once, carrying idmsg "1".
        assertTrue("no poll on opening", polls("1").size() > 0);

        chat.messageInput.setText("   ");
        chat.sendButton.performClick();
        assertEquals(1, chat.messages.size());

        chat.messageInput.setText("Necesito ayuda con un pedido ");
        chat.sendButton.performClick();
        assertEquals("", chat.messageInput.getText().toString());
        waitFor(() -> "Y".equals(sync(db, 2)));
        assertEquals("Y", sync(db, 2));
        // The stub stored the text without its trailing space, so the text is trimmed before it is
        // sent.
        assertTrue(Files.readString(data.toPath()).contains("Necesito ayuda con un pedido\""));

        chat.attachButton.performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick stores nothing; an accepted one stores message 3 with SYNC N until it
        // is sent.
        assertNull(sync(db, 3));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("foto.jpeg")));
        assertEquals("N", sync(db, 3));

        // Running pollTask directly requests the next poll, and idling the looper lets that
        // service start go through.
        chat.pollTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent poll = polls("3").get(0);
        // The chat poll carries tipo CHT; the third test shows that another type brings no status.
        assertEquals("CHT", poll.getStringExtra("tipo"));
        // The handler is called on a built service instance instead of through a real service
        // start.
        Robolectric.buildIntentService(ChatIntenService.class, poll).get().onHandleIntent(poll);
        waitFor(() -> "Y".equals(sync(db, 3)));
        assertEquals("en linea", chat.toolbar.getSubtitle());
        assertEquals("Y", sync(db, 3));
        assertEquals(3, chat.messages.size());

        // Measuring and laying out the RecyclerView creates the row views that the text helper
        // reads.
        chat.messagesView.measure(0, 0);
        chat.messagesView.layout(0, 0, 1000, 2000);
        assertTrue(text(chat, 0, R.id.text_second_name).startsWith("Soporte, "));
        assertEquals("Buenos días", text(chat, 0, R.id.text_second_code));
        assertTrue(text(chat, 1, R.id.text_second_name).startsWith("jmartinez, "));
        // Tapping the image area of the attachment row opens ViewImage, with the picked Uri's text
        // as fileimg.
        chat.messagesView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout_second_image).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), full.getComponent().getClassName());
        assertEquals("foto.jpeg", full.getStringExtra("fileimg"));
        ctl.pause().stop();
    }

    @Test
    public void supportRepliesArriveWithThePollOnceEach() throws Exception {
        logIn();
        int port = backend.port();
        // The stub is stopped so its data file can be edited, then restarted on the same port so
        // that the server property still reaches it.
        backend.stop();
        Files.writeString(data.toPath(), Files.readString(data.toPath()).replace("\"Chats\": [",
                "\"Chats\": [{\"A\":1,\"B\":0,\"C\":\"Su pedido sale mañana.\",\"D\":\"2025-05-06 08:00:00\",\"E\":\"t\",\"F\":\"Y\",\"U\":2},"));
        backend = com.dev.app.sellerone.stub.BackendStub.start(port, data);
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<ChatActivity> ctl = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("uscod", "2").putExtra("usrname", "jmartinez")).setup();
        ChatActivity chat = ctl.get();
        // With no stored messages, the poll asks from idmsg "0".
        Intent poll = polls("0").get(0);
        Robolectric.buildIntentService(ChatIntenService.class, poll).get().onHandleIntent(poll);
        waitFor(() -> chat.messages.size() == 1);
        assertEquals("Su pedido sale mañana.", ((Message) chat.messages.get(0)).getMessage());
        assertEquals("Y", sync(db, 1));

        chat.messageInput.setText("Gracias");
        chat.sendButton.performClick();
        waitFor(() -> "Y".equals(sync(db, 2)));
        chat.pollTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        poll = polls("2").get(0);
        Robolectric.buildIntentService(ChatIntenService.class, poll).get().onHandleIntent(poll);
        waitFor(() -> "en linea".equals(String.valueOf(chat.toolbar.getSubtitle())));
        // The second poll, from idmsg "2", adds nothing new: the reply and the sent text appear
        // once each.
        assertEquals(2, chat.messages.size());
        ctl.pause().stop();
    }

    @Test
    public void fileMessageDownloadsAndStatusServiceReportsOnlyTheRealState() throws Exception {
        logIn();
        Message file = new Message();
        file.setId(1);
        file.setUscod(0);
        file.setMessage("manual.apk");
        file.setCreatedAt("2025-05-05 07:45:00");
        file.setTipo("apk");
        file.setSync("Y");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertMessage(file);
        // Three known bytes are placed in the stub's file tree so that the download can be
        // compared byte for byte.
        File served = new File(data.getParentFile(), "files/Chats/uploads/2/manual.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), new byte[]{1, 2, 3});

        ActivityController<ChatActivity> ctl = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("uscod", "2").putExtra("usrname", "jmartinez")).setup();
        ChatActivity chat = ctl.get();
        chat.messagesView.measure(0, 0);
        chat.messagesView.layout(0, 0, 1000, 2000);
        // Cleared so that the wait below sees only the dialog the download opens.
        ShadowAlertDialog.reset();
        chat.messagesView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_second_image).performClick();
        assertEquals("Descargando, espere...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Archivo descargado correctamente.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The download lands in the public Downloads folder, named after the message's text.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "manual.apk");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent's Uri has the app's package name as its authority.
        assertEquals("com.dev.app.sellerone", open.getData().getAuthority());

        // A poll the stand-in refuses (status 0) broadcasts nothing; a stand-in that is down reads "Desconectado".
        chat.pollTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent poll = polls("1").get(0);
        Robolectric.buildIntentService(ChatIntenService.class).get().onHandleIntent(new Intent(poll).putExtra("tipo", "XYZ"));
        int[] idles = {0};
        // The counter makes the condition true on its ninth check, so this only runs about eight
        // idle-and-sleep rounds, giving a broadcast time to arrive.
        waitFor(() -> ++idles[0] > 8);
        assertNull(chat.toolbar.getSubtitle());
        backend.stop();
        Robolectric.buildIntentService(ChatIntenService.class).get().onHandleIntent(poll);
        waitFor(() -> chat.toolbar.getSubtitle() != null);
        assertEquals("Desconectado", chat.toolbar.getSubtitle());
        ctl.pause().stop();
    }
}
