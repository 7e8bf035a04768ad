package com.app.yueai.activity;

import static org.junit.Assert.assertEquals;

import app.AppTestRunner;
import app.Session;

import com.app.model.protocol.UserSimpleP;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class TestActivityTest {

    /** With no chat session yet, the screen signs in to the chat server as the signed-in user. */
    @Test
    public void openingTheScreenSignsInToChatAsTheSignedInUser() {
        UserSimpleP user = Session.signIn();
        EMClient.getInstance().logout(false, null);

        Robolectric.buildActivity(TestActivity.class).setup();

        assertEquals("social_" + user.getId(), EMClient.getInstance().getCurrentUser());
    }
}
