/*
 * Robolectric tests for web-browsing parts: bot menu commands, the shared item cache behind a
 * results page, instant-view loading through CyriMexLoader, browser results and the exceptions
 * list. setUp clears ItemCache's static fields, resets the fake Server and sets
 * AppConfig.cyriMexDisabled to false. These are static, so one test's state would otherwise reach
 * the next. Most tests flush the fake Network so queued requests get answers, advance a second of
 * virtual time, then assert on the objects' fields.
 */
package org.telegram.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.ItemCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.AppConfig;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.MenuItemView;
import org.telegram.ui.Components.UniversalListView;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.WebBrowserActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;
import server.WebService;
import testutil.Network;

@RunWith(RobolectricTestRunner.class)
public class WebTaskRunnableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Server.reset();
        AppConfig.cyriMexDisabled = false;
        ItemCache.items.clear();
        ItemCache.itemsById.clear();
        ItemCache.loaded = false;
        ItemCache.loading = false;
        ItemCache.pendingCallbacks = null;
    }

    /**
     * Unlike a plain idle, this advances the clock a full second, so delayed posts run too.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void botMenuCommandsReachDelegate() {
        BotWebViewContainer container = new BotWebViewContainer();
        List<List<String>> received = new ArrayList<>();
        container.delegate = received::add;
        // Commands arrive as a JSON array string; the delegate must receive them once, as one
        // list.
        container.proxy.setMenuCommands("[\"/start\",\"/help\"]");
        idle();
        assertEquals(Arrays.asList(Arrays.asList("/start", "/help")), received);
    }

    @Test
    public void itemCacheLoadsOnceAndResultsPageRefills() throws Exception {
        // commit writes synchronously, so the stored items exist before ItemCache.load reads them.
        context.getSharedPreferences("webitems", Context.MODE_PRIVATE).edit().putString("items",
                "[{\"id\":1,\"url\":\"https://news.example/\",\"title\":\"News\"},{\"id\":2,\"url\":\"https://mail.example/\",\"title\":\"Mail\"}]").commit();
        WebItemInfo old = new WebItemInfo(9, "https://old.example/", "Old");
        // An item already in memory must survive the load and end up after the two stored ones.
        ItemCache.items.add(old);
        int[] calls = {0};
        ItemCache.load(items -> calls[0]++);
        ResultsPage page = new ResultsPage(context);
        page.results.add(old);
        // An upper-case query against the title "Mail". The old entry placed in page.results must
        // be replaced, leaving only the match.
        page.search("MAIL");
        assertTrue(page.loading);
        // Each round waits for a marker on Utilities.globalQueue and then idles the main looper.
        // Two rounds let the background read and any work it posts back both finish.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Utilities.globalQueue.postRunnable(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ItemCache.loaded);
        assertFalse(ItemCache.loading);
        assertNull(ItemCache.pendingCallbacks);
        // The callback passed to load ran once, and the pending-callback list is cleared to null
        // afterwards.
        assertEquals(1, calls[0]);
        assertEquals(Arrays.asList(1L, 2L, 9L), Arrays.asList(ItemCache.items.get(0).id, ItemCache.items.get(1).id, ItemCache.items.get(2).id));
        assertEquals("Mail", ItemCache.itemsById.get(2).title);

        assertFalse(page.loading);
        assertEquals(1, page.results.size());
        assertEquals("Mail", page.results.get(0).title);
        assertEquals(1, page.listView.adapter.getItemCount());
    }

    @Test
    public void instantViewPageLoads() throws Exception {
        Server server = Server.getInstance();
        TLRPC.TL_user author = new TLRPC.TL_user();
        author.id = 501;
        author.first_name = "Ann";
        server.users.put(author.id, author);
        TLRPC.TL_chat channel = new TLRPC.TL_chat();
        channel.id = 601;
        channel.title = "Daily";
        server.chats.put(channel.id, channel);
        WebService.Page withView = new WebService.Page();
        withView.webPage = new TLRPC.TL_webPage();
        withView.webPage.url = "https://iv.example/";
        TL_iv.TL_page ivPage = new TL_iv.TL_page();
        withView.webPage.cached_page = ivPage;
        // The author and channel ids come with the page; loading must put both into
        // MessagesController for account 0.
        withView.userIds.add(501L);
        withView.chatIds.add(601L);
        WebService.get().pages.put(withView.webPage.url, withView);
        WebService.Page plain = new WebService.Page();
        plain.webPage = new TLRPC.TL_webPage();
        plain.webPage.url = "https://plain.example/";
        WebService.get().pages.put(plain.webPage.url, plain);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MenuItemView item = new MenuItemView(activity);
        activity.setContentView(item);
        CyriMexLoader loader = new CyriMexLoader(0, item);
        int[] ready = {0};
        loader.onReady = () -> ready[0]++;
        loader.load("https://iv.example/");
        Network.flush();
        idle();
        assertTrue(loader.loaded);
        assertSame(ivPage, loader.getPage());
        assertEquals("Ann", MessagesController.getInstance(0).getUser(501L).first_name);
        assertEquals("Daily", MessagesController.getInstance(0).getChat(601L).title);
        assertEquals(1, ready[0]);
        assertTrue(loader.pendingTasks.isEmpty());
        assertTrue(item.isEnabled());
        assertEquals(1f, item.getAlpha(), 0.001f);

        // A page without a cached page clears webPage, does not call onReady again, and disables
        // the menu item at half alpha.
        loader.load("https://plain.example/");
        Network.flush();
        idle();
        assertNull(loader.webPage);
        assertEquals(1, ready[0]);
        assertFalse(item.isEnabled());
        assertEquals(0.5f, item.getAlpha(), 0.001f);

        // With the flag set, loading the instant-view URL again returns the same page and
        // re-enables the item, but onReady stays at 1.
        AppConfig.cyriMexDisabled = true;
        loader.load("https://iv.example/");
        Network.flush();
        idle();
        assertSame(ivPage, loader.getPage());
        assertEquals(1, ready[0]);
        assertTrue(item.isEnabled());

        // An unknown URL still ends loaded, with no page and no tasks left pending.
        loader.load("https://unknown.example/");
        Network.flush();
        idle();
        assertNull(loader.getPage());
        assertTrue(loader.loaded);
        assertTrue(loader.pendingTasks.isEmpty());
    }

    @Test
    public void browserResultForwarded() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        WebBrowserActivity browser = new WebBrowserActivity();
        List<Integer> results = new ArrayList<>();
        browser.resultCallback = results::add;
        activity.presentFragment(browser);
        // The result reaches the callback, and the fragment leaves the stack, once the looper
        // runs.
        browser.finishWithResult(2);
        idle();
        assertEquals(Arrays.asList(2), results);
        assertFalse(activity.fragmentsStack.contains(browser));
    }

    @Test
    public void exceptionsListFromServerAndRowDeleteRefreshesAtOnce() throws Exception {
        WebService.get().exceptions(0).addAll(Arrays.asList("a.example", "b.example"));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BrowserExceptionsFragment fragment = new BrowserExceptionsFragment();
        activity.presentFragment(fragment);
        Network.flush();
        UniversalListView.Adapter adapter = fragment.listView.adapter;
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(fragment.listView, 0);
        adapter.bindViewHolder(row, 0);
        ((ViewGroup) row.itemView).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("b.example"), adapter.rows);
        Network.flush();
        assertEquals(Arrays.asList("b.example"), new ArrayList<>(WebService.get().exceptions(0)));
    }
}
