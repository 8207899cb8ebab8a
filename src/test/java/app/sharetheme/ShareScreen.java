/*
 * Test fixture that starts the real launch activity on a fresh account and shares state with the
 * fake server. A ShareScreen is used in a fixed order: signIn, user or chat, then open. Seeded
 * users and chats go into both the server's maps and the account's MessagesController cache. The
 * server and service state are reset for each new screen. flush drains the network, the global
 * background queue and the main looper in turn, so a request, its background handling and the UI
 * update all land before a test asserts.
 */
package app.sharetheme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.LaunchActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;
import server.ShareThemeService;
import testutil.Network;

/** Starts the share screen as the app does, each test on an account of its own (the runtime keeps per-account state). */
class ShareScreen {
    /**
     * Static across tests in the JVM, so each new ShareScreen takes the next account number and
     * per-account singletons never carry state from one test into another.
     */
    private static int lastAccount;

    final int account = ++lastAccount;
    final ActivityController<LaunchActivity> controller;
    final LaunchActivity activity;
    ShareLinkFragment fragment;

    ShareScreen() {
        // Clears the fake server before the activity starts, so users, chats, themes and privacy
        // rules from earlier screens are gone.
        Server.reset();
        // Pinned to average, so code that branches on the device class takes the same path in
        // every run.
        SharedConfig.devicePerformanceClass = SharedConfig.PERFORMANCE_CLASS_AVERAGE;
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
    }

    ShareThemeService service() {
        // Server.getInstance is called and its result discarded before the service's static
        // instance is read.
        Server.getInstance();
        return ShareThemeService.instance;
    }

    TLRPC.TL_user user(long id, String username, String phone) {
        TLRPC.TL_user user = new TLRPC.TL_user();
        user.id = id;
        user.first_name = "User" + id;
        user.username = username;
        user.phone = phone;
        // Stored on the server for requests and in the local cache, so the fragment finds the user
        // without a round trip.
        Server.getInstance().users.put(id, user);
        MessagesController.getInstance(account).putUser(user, false);
        return user;
    }

    TLRPC.TL_chat chat(long id, String username, boolean creator) {
        TLRPC.TL_chat chat = new TLRPC.TL_chat();
        chat.id = id;
        chat.title = "Chat" + id;
        chat.username = username;
        chat.creator = creator;
        Server.getInstance().chats.put(id, chat);
        MessagesController.getInstance(account).putChat(chat, false);
        return chat;
    }

    void signIn(long userId) {
        // commit writes synchronously, so clientUserId is in the per-account userconfig file
        // before anything reads it.
        ApplicationLoader.applicationContext.getSharedPreferences("userconfig" + account, 0).edit().putLong("clientUserId", userId).commit();
        // Tells the fake server which user this account belongs to.
        Server.getInstance().accounts.put(account, userId);
    }

    ShareLinkFragment open(String key, long value) throws InterruptedException {
        Bundle args = new Bundle();
        // A null key opens the own card; otherwise the key names the peer, as with "user_id" or
        // "chat_id".
        if (key != null) {
            args.putLong(key, value);
        }
        fragment = new ShareLinkFragment(args);
        // Set before presenting, so the fragment's setup runs against this screen's account.
        fragment.currentAccount = account;
        activity.presentFragment(fragment);
        flush();
        return fragment;
    }

    /** Lets requests, background work and the UI thread run until all is delivered. */
    static void flush() throws InterruptedException {
        // Three rounds, because a reply can queue background work that sends a further request;
        // each round carries one more step of such a chain.
        for (int i = 0; i < 3; i++) {
            Network.flush();
            CountDownLatch done = new CountDownLatch(1);
            // The latch opens once the global queue reaches this runnable, after the work posted
            // ahead of it; await gives up silently after 5 s.
            Utilities.globalQueue.postRunnable(done::countDown);
            done.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
