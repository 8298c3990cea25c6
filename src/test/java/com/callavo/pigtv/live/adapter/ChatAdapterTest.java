/*
 * Checks that ChatAdapter.setMessages replaces the rows a RecyclerView shows rather than adding to
 * them: three messages are laid out, then a one-message list is set and the list is laid out
 * again.
 */
package com.callavo.pigtv.live.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.bean.live.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    @Test
    public void aNewListOfMessagesReplacesTheRowsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatAdapter adapter = new ChatAdapter(activity, lines("a", "b", "c"), false, "1", null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layout(list);
        // Each message is one row, and 800 pixels is tall enough for all three to be laid out as
        // children.
        assertEquals(3, list.getChildCount());

        adapter.setMessages(lines("d"));
        // A new layout pass is needed before the RecyclerView's children reflect the changed
        // adapter.
        layout(list);
        assertEquals(1, list.getChildCount());
        // Each row is itself a TextView holding the message's normal content.
        assertEquals("d", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /**
     * Builds messages that carry only their normal content as a SpannableString of the given text.
     */
    private static List<ChatMessage> lines(String... texts) {
        List<ChatMessage> messages = new ArrayList<>();
        for (String text : texts) {
            ChatMessage message = new ChatMessage();
            message.setNormalContent(new SpannableString(text));
            messages.add(message);
        }
        return messages;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
