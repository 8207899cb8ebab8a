/*
 * Robolectric tests for several unrelated UI and media components. Each component is driven
 * through the main looper and Utilities.globalQueue rather than real threads. A test builds its
 * objects directly and feeds them events or files. It then advances virtual time with idle,
 * idleFor or drainGlobalQueue and asserts on fields the components expose. Server.reset runs
 * before every test, because tests fill the fake server returned by Server.getInstance. Tests that
 * need a window build a LaunchActivity and add views to it or present fragments on it.
 */
package org.telegram.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import channels.ChannelCell;
import channels.ChannelsFragment;
import channels.DocumentPreview;

import drm.SessionEventDispatcher;
import drm.SessionManager;
import drm.SessionReference;

import editor.EditorController;
import editor.MediaEntityView;
import editor.PanelView;

import hls.MediaChunk;
import hls.PlaylistLoader;
import hls.PlaylistSource;

import media.TrackFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.telegram.messenger.FileStorage;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Cells.LongPressTracker;
import org.telegram.ui.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import paint.FrameRenderer;
import paint.ToolAnimator;
import paint.ToolView;

import playlist.PlaylistBundle;

import server.ChannelsService;
import server.Server;

import testutil.Network;

import video.VideoController;
import video.VideoPlayer;
import video.VideoTextureView;

@RunWith(RobolectricTestRunner.class)
public class WebTaskHandlersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Server.reset();
    }

    /**
     * Runs only main-looper tasks that are already due and does not advance the clock, so delayed
     * posts need idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two rounds are needed: main-looper work run by the first idle may queue more background
     * work, which the second round waits for before idling again.
     */
    private static void drainGlobalQueue() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Utilities.globalQueue.postRunnable(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            idle();
        }
    }

    @Test
    public void drmSessionPreacquiredWhilePreparedAndNotReleased() {
        SessionManager manager = new SessionManager();
        manager.setPlayer(Looper.getMainLooper());
        TrackFormat format = new TrackFormat();
        format.drmData = new byte[] {1, 2};
        SessionEventDispatcher dispatcher = new SessionEventDispatcher();
        // Before prepare, the manager returns a reference with no session and records nothing.
        SessionReference early = manager.preacquireSession(dispatcher, format);
        idle();
        assertNull(early.session);
        assertTrue(manager.references.isEmpty());

        manager.prepare();
        SessionReference reference = manager.preacquireSession(dispatcher, format);
        idle();
        assertSame(manager.sessions.get(0), reference.session);
        assertEquals(Collections.singleton(reference), manager.references);

        // Acquiring a released reference must neither register it again nor open a session; both
        // collections end empty.
        reference.release();
        idle();
        reference.acquire(format);
        idle();
        assertTrue(manager.references.isEmpty());
        assertTrue(manager.sessions.isEmpty());
    }

    @Test
    public void chunkRefreshesItsPlaylistAndEarlyLoadWaits() throws Exception {
        File file = File.createTempFile("media", ".m3u8");
        // Two segments and a target duration. The bundle is registered under this file's Uri, so
        // only chunk maps to a tracked playlist.
        Files.writeString(file.toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:4\nseg1.ts\nseg2.ts\n");
        Uri uri = Uri.fromFile(file);
        PlaylistSource source = new PlaylistSource();
        PlaylistBundle bundle = new PlaylistBundle();
        source.tracker.playlists.put(uri, bundle);
        PlaylistLoader loader = new PlaylistLoader(source);
        MediaChunk chunk = new MediaChunk();
        chunk.playlistUrl = uri;
        MediaChunk unknown = new MediaChunk();
        unknown.playlistUrl = Uri.parse("file:///none.m3u8");
        loader.onPlaylistRefreshRequired(chunk);
        // unknown's Uri is not in the tracker; loadCount staying at 1 shows it started no load of
        // this bundle.
        loader.onPlaylistRefreshRequired(unknown);
        idle();
        assertEquals(Arrays.asList("seg1.ts", "seg2.ts"), bundle.segments);
        assertEquals(1, bundle.loadCount);

        Files.writeString(file.toPath(), "#EXT-X-TARGETDURATION:4\nseg2.ts\nseg3.ts\n");
        // The second refresh is held back: after idle the bundle is loading with loadCount still
        // 1. It completes with the new segments only once 2 seconds of virtual time have passed.
        loader.onPlaylistRefreshRequired(chunk);
        idle();
        assertTrue(bundle.loading);
        assertEquals(1, bundle.loadCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(bundle.loading);
        assertEquals(2, bundle.loadCount);
        assertEquals(Arrays.asList("seg2.ts", "seg3.ts"), bundle.segments);
    }

    @Test
    public void frameCapturedAndActiveToolReset() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, 0xff112233);
        FrameRenderer renderer = new FrameRenderer(bitmap);
        // Bounds cover pixels 1 to 2 on each axis, a 2x2 region whose top-left is the one colored
        // pixel.
        renderer.bounds.set(1, 1, 3, 3);
        int[] calls = {0};
        renderer.capture(() -> calls[0]++);
        idle();
        assertEquals(1, calls[0]);
        assertTrue(renderer.captured && renderer.dirty);
        assertEquals(new RectF(1, 1, 3, 3), renderer.snapshot.rect);
        assertEquals(0, renderer.snapshot.offset);
        // The buffer starts at the region's top-left, so its first int is that pixel read
        // big-endian, color bytes first and alpha last. 2x2 pixels at 4 bytes each give capacity
        // 16.
        assertEquals(0x112233ff, renderer.snapshot.buffer.getInt(0));
        assertEquals(16, renderer.snapshot.buffer.capacity());

        ToolAnimator animator = new ToolAnimator();
        animator.toolView = new ToolView();
        animator.toolView.size = 2f;
        // With the tool inactive, the reset leaves size at 2; once the tool is active, size
        // returns to DEFAULT_SIZE. calls goes from 1 to 2 over both resets, so exactly one of
        // their callbacks ran.
        animator.resetAfter(200, () -> calls[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2f, animator.toolView.size, 0f);
        animator.toolView.active = true;
        animator.resetAfter(200, () -> calls[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ToolView.DEFAULT_SIZE, animator.toolView.size, 0f);
        assertEquals(2, calls[0]);
    }

    @Test
    public void entityAddedWithItsBitmapAndPanelItemsPopIn() throws Exception {
        File dir = Files.createTempDirectory("panel").toFile();
        File sticker = new File(dir, "b.png");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a.png is an empty file beside a real 8x6 PNG; the panel still lists both, in name order.
        assertTrue(new File(dir, "a.png").createNewFile());
        EditorController editor = new EditorController(new FrameLayout(context));
        MediaEntityView entity = editor.addSticker(sticker.getPath());
        idle();
        // idle runs addSticker's main-looper work, and the drain lets its background work finish
        // before entity.bitmap is checked.
        drainGlobalQueue();
        assertSame(entity, editor.container.getChildAt(0));
        assertSame(entity, editor.selected);
        assertNotNull(entity.bitmap);

        View content = new View(context);
        // Alpha starts at 0.5 so the pop-in animation shows: after a second, scale and alpha are
        // back at 1.
        content.setAlpha(0.5f);
        PanelView panel = new PanelView(content);
        panel.load(dir);
        assertTrue(panel.loading);
        drainGlobalQueue();
        assertFalse(panel.loading);
        assertEquals(Arrays.asList("a.png", "b.png"), Arrays.asList(panel.items[0].file.getName(), panel.items[1].file.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, content.getScaleX(), 0.01f);
        assertEquals(1f, content.getAlpha(), 0.01f);

        View emptyContent = new View(context);
        emptyContent.setAlpha(0.5f);
        PanelView empty = new PanelView(emptyContent);
        // An empty directory yields no items and no animation, so alpha stays at 0.5.
        empty.load(Files.createTempDirectory("empty").toFile());
        drainGlobalQueue();
        assertFalse(empty.loading);
        assertEquals(0, empty.items.length);
        assertEquals(0.5f, emptyContent.getAlpha(), 0f);
    }

    @Test
    public void videoPlaysOnReadyTextureThenHandsItOn() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Uri uri = Uri.parse("https://video.example/a.mp4");
        // Registers 60000 ms of media with no preparation delay for this Uri, so Robolectric's
        // MediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View overlay = new View(activity);
        ArrayList<Surface> surfaces = new ArrayList<>();
        // Records every surface handed to the player, so the test can show that the replaced view
        // adds none.
        VideoPlayer player = new VideoPlayer(activity, uri) {
            @Override
            public void setSurface(Surface surface) {
                surfaces.add(surface);
                super.setSurface(surface);
            }
        };
        VideoController controller = new VideoController(player, overlay);
        VideoTextureView old = new VideoTextureView(activity);
        controller.setTextureView(old);
        TextureView.SurfaceTextureListener oldListener = old.getSurfaceTextureListener();
        VideoTextureView view = new VideoTextureView(activity);
        controller.setTextureView(view);
        root.addView(view);
        SurfaceTexture texture = new SurfaceTexture(0);
        // Events from the replaced view must be ignored: the player neither prepares nor becomes
        // ready.
        oldListener.onSurfaceTextureAvailable(texture, 100, 100);
        idle();
        assertFalse(player.isPreparing() || player.isReady());

        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 100, 100);
        idle();
        assertTrue(player.isPlaying());
        // A later texture from the old view still adds no surface; only the current view's surface
        // was ever set.
        oldListener.onSurfaceTextureAvailable(new SurfaceTexture(2), 100, 100);
        idle();
        assertEquals(1, surfaces.size());
        // The first frame update hides the overlay.
        view.getSurfaceTextureListener().onSurfaceTextureUpdated(texture);
        assertEquals(View.GONE, overlay.getVisibility());

        ArrayList<SurfaceTexture> handed = new ArrayList<>();
        // Detaching hands the live texture to the consumer exactly once. It also removes the view
        // from its parent, clears the view's and the controller's references, and stops playback.
        controller.detach(handed::add);
        idle();
        assertEquals(Collections.singletonList(texture), handed);
        assertNull(view.getParent());
        assertNull(view.surfaceTexture);
        assertNull(controller.textureView);
        assertFalse(player.isPlaying());

        VideoTextureView kept = new VideoTextureView(activity);
        kept.surfaceTexture = texture;
        VideoTextureView gave = new VideoTextureView(activity);
        SurfaceTexture other = new SurfaceTexture(1);
        gave.surfaceTexture = other;
        root.addView(kept);
        root.addView(gave);
        // gave's texture is cleared before idle; afterwards only kept reports one through
        // getSurfaceTexture.
        gave.surfaceTexture = null;
        idle();
        assertSame(texture, kept.getSurfaceTexture());
        assertNull(gave.getSurfaceTexture());
    }

    @Test
    public void longPressAskedWhenArmed() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        boolean[] answer = {true};
        ArrayList<String> asked = new ArrayList<>();
        LongPressTracker tracker = new LongPressTracker((v, x, y) -> {
            asked.add(x + "," + y);
            return answer[0];
        });
        long t = SystemClock.uptimeMillis();
        tracker.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 6, 0));
        // Releasing before the long-press delay cancels it: a full second passes with nothing
        // asked.
        tracker.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 6, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(asked.isEmpty());

        // A press held past the delay asks the callback with float coordinates. When the answer is
        // true, flags end at 0x4 and LONG_PRESS haptic feedback is performed.
        tracker.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 6, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("5.0,6.0"), asked);
        assertEquals(0x4, tracker.flags);
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(view).lastHapticFeedbackPerformed());

        answer[0] = false;
        // When the callback answers false, the flags end at 0xa instead.
        tracker.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 7, 8, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, asked.size());
        assertEquals(0xa, tracker.flags);
    }

    @Test
    public void mapEntryTakesValue() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", 1);
        // Running the task must change the map's value for "k" from 1 to 2, so it writes through
        // the entry it was given.
        new WebTaskRunnable(24, map.entrySet().iterator().next(), 2).run();
        assertEquals(2, map.get("k"));
    }

    @Test
    public void channelsListLoadedKeepsScrollAndEntryClickPicks() throws Exception {
        Server server = Server.getInstance();
        server.accounts.put(0, 7L);
        ArrayList<Long> ids = new ArrayList<>();
        for (long id = 1; id <= 13; id++) {
            TLRPC.TL_chat chat = new TLRPC.TL_chat();
            chat.id = id;
            chat.title = "Channel " + id;
            // Thirteen chats are admined and one has no username; only 12 appear in the list
            // below.
            chat.username = id == 13 ? null : "ch" + id;
            server.chats.put(id, chat);
            ids.add(id);
        }
        ChannelsService.get().adminedPublic.put(7L, ids);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ChannelsFragment fragment = new ChannelsFragment();
        activity.presentFragment(fragment);
        assertTrue(fragment.loading);
        Network.flush();
        assertFalse(fragment.loading);
        assertEquals(12, fragment.chats.size());
        // The adapter holds one row more than there are chats.
        assertEquals(13, fragment.adapter.getItemCount());
        assertEquals(12, fragment.counterView.count);
        assertEquals(0.6f, fragment.counterView.badgePosition, 0.001f);

        // Scrolled past the first channel: the reload brings the first channel back at the offset.
        fragment.listView.scrollBy(0, fragment.listView.getChildAt(0).getHeight() * 2 + 20);
        idle();
        int top = firstCell(fragment).getTop();
        assertTrue(top != 0);
        assertTrue(fragment.listView.getChildAdapterPosition(firstCell(fragment)) > 1);
        fragment.loadChannels();
        Network.flush();
        assertEquals(top, firstCell(fragment).getTop());
        assertEquals(1, fragment.listView.getChildAdapterPosition(firstCell(fragment)));

        ChannelCell cell = firstCell(fragment);
        long picked = ((TLRPC.Chat) cell.entry.object).id;
        cell.performClick();
        idle();
        assertEquals(Collections.singleton(picked), fragment.selected);

        // Reloading with three admined chats expects 3 chats, a counter of 10 and a badge position
        // of 0.5.
        ChannelsService.get().adminedPublic.put(7L, new ArrayList<>(ids.subList(0, 3)));
        fragment.loadChannels();
        Network.flush();
        assertEquals(3, fragment.chats.size());
        assertEquals(10, fragment.counterView.count);
        assertEquals(0.5f, fragment.counterView.badgePosition, 0.001f);
    }

    /**
     * Returns the first ChannelCell among the list's attached children, skipping other row views,
     * or null when none is attached.
     */
    private static ChannelCell firstCell(ChannelsFragment fragment) {
        for (int i = 0; i < fragment.listView.getChildCount(); i++) {
            if (fragment.listView.getChildAt(i) instanceof ChannelCell) {
                return (ChannelCell) fragment.listView.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void documentFileResolvedAndShown() throws Exception {
        // A bare document with only its id set; the test writes 3 bytes at the path FileStorage
        // gives it.
        TLRPC.Document document = new TLRPC.Document() {
        };
        document.id = 42;
        File path = FileStorage.getPathToDocument(document);
        Files.write(path.toPath(), new byte[3]);
        DocumentPreview preview = new DocumentPreview(context, "chat");
        preview.setDocument(document);
        drainGlobalQueue();
        assertEquals(path, preview.file);
        // After the drain, the preview has resolved that file and shows its name with the size,
        // here "42.dat (3 B)".
        assertEquals("42.dat (3 B)", preview.getText().toString());
    }
}
