/*
 * Robolectric tests that drive the page editor's media features: photo and video uploads, files
 * and audio, slideshow and collage editing, code highlighting and AI compose. Each test runs
 * against a fake server. round() lets the network queue answer the requests pending so far and
 * delivers the answers on the main looper. uploadAll() repeats rounds until the editor has no
 * pending uploads. Files are written with seeded random bytes, so idOf() can find the server id of
 * an upload by comparing contents.
 */
package app.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.PhotoEntryStore;
import org.telegram.messenger.Utilities;
import org.telegram.messenger.FileLoader;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.AttachAlert;

import server.PageMediaService;
import server.Server;

/** Photos, files, audio, media groups, code rows and AI compose in the page editor. */
public class PageMediaTest extends PageScreen {
    @Before
    public void server() {
        // JUnit 4 runs the superclass's @Before open() first, so the editor is already presented
        // when the server state is cleared.
        Server.reset();
    }

    /**
     * The countdown is queued behind work already posted, so passing the latch means that work has
     * run, or 5 seconds have passed. The main looper is then drained so callbacks posted back from
     * the queue are delivered.
     */
    static void await(org.telegram.messenger.DispatchQueue queue) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        queue.postRunnable(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests sent so far are answered and delivered; those their answers send wait for the next round. */
    static void round() throws InterruptedException {
        // answered shows that the network thread reached this runnable, so all earlier requests
        // have been handled. gate keeps the thread blocked meanwhile, so requests sent from the
        // delivered answers queue up behind it.
        CountDownLatch answered = new CountDownLatch(1), gate = new CountDownLatch(1);
        ConnectionsManager.networkQueue.postRunnable(() -> {
            answered.countDown();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        answered.await(5, TimeUnit.SECONDS);
        // Delivers the answers while the network thread is still parked, then gate releases it for
        // the next round.
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
    }

    void uploadAll() throws InterruptedException {
        // Capped at 20 rounds, so a stalled upload ends the loop and surfaces as a failed
        // assertion instead of a hang.
        for (int i = 0; i < 20 && !page.pendingUploads.isEmpty(); i++) {
            round();
        }
        frame();
    }

    static File file(String dir, String name, int size) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        folder.mkdirs();
        byte[] data = new byte[size];
        // Seeding with the size makes the content depend only on the size. Files of different
        // sizes get distinct bytes that idOf can tell apart, while two files of equal size would
        // match the same upload.
        new Random(size).nextBytes(data);
        File file = new File(folder, name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Returns the key of the first server file whose bytes equal the file's, or -1 when nothing
     * uploaded matches.
     */
    static long idOf(File file) throws Exception {
        for (java.util.Map.Entry<Long, byte[]> e : PageMediaService.instance.files.entrySet()) {
            if (Arrays.equals(e.getValue(), Files.readAllBytes(file.toPath()))) {
                return e.getKey();
            }
        }
        return -1;
    }

    <T> java.util.List<T> blocks(Class<T> cls) {
        // Keeps row order and skips rows whose block is of another class.
        return page.items.stream().map(r -> r.block).filter(cls::isInstance).map(cls::cast).collect(java.util.stream.Collectors.toList());
    }

    AttachAlert pickPhoto(String name) {
        // Laying out first makes the alert's photo entry views exist before they are searched.
        frame();
        AttachAlert alert = fragment.attachAlert;
        // Every entry whose text equals the name is clicked, and add is pressed even when none
        // matched.
        for (android.widget.TextView view : alert.photoLayout.entryViews) {
            if (view.getText().toString().equals(name)) {
                view.performClick();
            }
        }
        alert.photoLayout.addButton.performClick();
        return alert;
    }

    @Test
    public void photosAndVideosAreUploadedIntoNewOrPendingRows() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // A 2000×1000 image is used so the test can check the stored size after upload: 1280×640,
        // the long side at 1280 with the 2:1 ratio kept.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(2000, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File photo = new File(dcim, "a.png");
        javax.imageio.ImageIO.write(image, "png", photo);
        File video = file(Environment.DIRECTORY_DCIM, "b.mp4", 20000);

        page.insertPhoto();
        AttachAlert alert = pickPhoto("a.png");
        assertFalse(alert.isShowing());
        assertEquals(photo.getPath(), PhotoEntryStore.getInstance(0).recent.get(0).path);
        BlockState row = page.items.get(1);
        DownloadState state = row.media.get(0);
        // state is 1 while the upload is pending and 2 once it has finished. Until then the width
        // is the local image's 2000.
        assertEquals(1, state.state);
        assertEquals(2000, state.width);
        uploadAll();
        assertEquals(2, state.state);
        assertEquals(idOf(photo), ((TL_iv.pageBlockPhoto) row.block).photo_id);
        assertEquals(1280, state.width);
        assertEquals(640, state.height);
        assertEquals("Photo 1280\u00d7640", ((MediaBlockView) cell(1)).label.getText().toString());

        ((MediaBlockView) cell(1)).label.performClick();
        assertSame(row, page.pendingPhotoRow);
        TL_iv.PageCaption caption = row.block.caption;
        pickPhoto("b.mp4");
        assertNull(page.pendingPhotoRow);
        uploadAll();
        assertSame(caption, row.block.caption);
        assertEquals(idOf(video), ((TL_iv.pageBlockVideo) row.block).video_id);

        int rows = page.items.size();
        page.insertPhoto();
        pickPhoto("a.png");
        assertEquals(rows + 1, page.items.size());
        DownloadState uploading = page.pendingUploads.get(0);
        // Iterates over a copy because cancelling removes the row from page.items. Cancelling sets
        // the upload's state to 3 and empties pendingUploads.
        for (BlockState added : new ArrayList<>(page.items)) {
            if (added.media.contains(uploading)) {
                ((MediaBlockView) page.findViewForRow(added)).label.performClick();
            }
        }
        assertEquals(3, uploading.state);
        assertEquals(rows, page.items.size());
        assertTrue(page.pendingUploads.isEmpty());
    }

    @Test
    public void filesAndAudioAreUploadedPickedOrTakenFromMessages() throws Exception {
        File pdf = file(Environment.DIRECTORY_DOWNLOADS, "report.pdf", 40000);
        File song = file(Environment.DIRECTORY_DOWNLOADS, "song.mp3", 1000);
        fragment.showPanel(6);
        frame();
        AttachAlert alert = fragment.attachAlert;
        ((android.widget.TextView) alert.documentLayout.getChildAt(0)).performClick();
        assertFalse(alert.isShowing());
        BlockState row = page.items.get(1);
        DownloadState state = row.media.get(0);
        // After one round the 40000-byte upload is a third done, and the label shows the arrow,
        // the name and 33%.
        round();
        assertEquals(1 / 3f, state.progress, 0.01f);
        assertEquals("\u2191 report.pdf 33%", ((DownloadProgressView) cell(1)).label.getText().toString());
        uploadAll();
        assertEquals("\ud83d\udcc4 report.pdf", ((DownloadProgressView) cell(1)).label.getText().toString());
        long id = ((TL_iv.pageBlockDocument) row.block).document_id;
        assertEquals(idOf(pdf), id);
        assertEquals(pdf.getPath(), state.document.localPath);
        // Once uploaded, the document keeps the local path, and FileLoader maps the new document
        // id to it.
        assertEquals(pdf.getPath(), FileLoader.getInstance(0).localPaths.get(id));

        // An .mp3 becomes an audio block, and the uploaded document is also stored as
        // attachedDocument.
        page.insertFile(song.getPath());
        DownloadState audio = page.pendingUploads.get(0);
        uploadAll();
        assertEquals(idOf(song), ((TL_iv.pageBlockAudio) audio.block).audio_id);
        assertSame(audio.document, audio.attachedDocument);
        page.insertFile(song.getPath());
        int rows = page.items.size();
        // Cancelling the second, still pending audio upload removes its row again.
        page.cancelUpload(page.pendingUploads.get(0));
        assertEquals(rows - 1, page.items.size());

        fragment.showPanel(6);
        frame();
        alert = fragment.attachAlert;
        ((android.widget.TextView) alert.documentLayout.getChildAt(2)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals(21, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals(2, blocks(TL_iv.pageBlockDocument.class).size());

        MessageObject message = new MessageObject();
        message.document = new TLRPC.TL_document();
        message.document.id = 77;
        message.messageOwner = new TLRPC.Message() {
        };
        message.messageOwner.attachPath = song.getPath();
        // A message carrying a document is inserted without any upload: the block takes the
        // document's id 77, and its attachPath is registered as the local path.
        new FileAttachDelegate(fragment, alert).onFilesSelected(new ArrayList<>(), "", null, new ArrayList<>(Arrays.asList(message)), true, 0, 0, false, 0);
        // Multiplying the count by 77 makes the assertion hold only when exactly one block has id
        // 77.
        assertEquals(77, blocks(TL_iv.pageBlockDocument.class).stream().filter(b -> b.document_id == 77).count() * 77);
        assertEquals(song.getPath(), FileLoader.getInstance(0).localPaths.get(77L));
    }

    @Test
    public void mediaGroupItemMenuEditAndLayoutSwitch() throws Exception {
        TL_iv.pageBlockSlideshow slideshow = new TL_iv.pageBlockSlideshow();
        for (int i = 1; i <= 3; i++) {
            TL_iv.pageBlockPhoto photo = new TL_iv.pageBlockPhoto();
            photo.photo_id = i;
            slideshow.items.add(photo);
        }
        slideshow.caption = new TL_iv.PageCaption();
        slideshow.caption.text = new TL_iv.textPlain("Trip");
        page.setBlocks(new ArrayList<>(Arrays.asList(slideshow)));
        frame();
        int[] changes = {0};
        PageEditCallbacks real = page.delegate;
        // The proxy forwards every callback to the real delegate and counts onContentChanged
        // calls, so the layout switch below can be checked to fire exactly one.
        page.delegate = (PageEditCallbacks) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PageEditCallbacks.class}, (p, m, a) -> {
            changes[0] += m.getName().equals("onContentChanged") ? 1 : 0;
            return m.invoke(real, a);
        });
        SlideshowItemView view = (SlideshowItemView) cell(0);
        assertEquals("Trip", view.captionView.textView.getText().toString());

        view.itemViews.get(1).performClick();
        pick(menu(), "Spoiler");
        assertTrue(((TL_iv.pageBlockPhoto) slideshow.items.get(1)).spoiler);
        // Toggling the spoiler records one undo step. The cell is fetched again before each tap
        // because the row view is rebound.
        assertEquals(1, page.history.undoStack.size());
        ((SlideshowItemView) cell(0)).itemViews.get(1).performClick();
        pick(menu(), "Remove spoiler");
        assertFalse(((TL_iv.pageBlockPhoto) slideshow.items.get(1)).spoiler);
        ((SlideshowItemView) cell(0)).itemViews.get(0).performClick();
        pick(menu(), "Delete");
        // Deleting item 0 leaves the photos with ids 2 and 3.
        assertEquals(2, slideshow.items.size());
        assertEquals(2, ((TL_iv.pageBlockPhoto) slideshow.items.get(0)).photo_id);

        file(Environment.DIRECTORY_DCIM, "c.jpg", 3000);
        ((SlideshowItemView) cell(0)).editButton.performClick();
        assertSame(page.items.get(0), page.editingBlock);
        pickPhoto("c.jpg");
        assertEquals(3, slideshow.items.size());
        uploadAll();
        assertTrue(((TL_iv.pageBlockPhoto) slideshow.items.get(2)).photo_id != 0);

        view = (SlideshowItemView) cell(0);
        // A non-zero index is set so the test can see the switch reset it to 0.
        view.currentIndex = 2;
        int before = changes[0];
        view.switchButton.performClick();
        frame();
        TL_iv.pageBlockCollage collage = (TL_iv.pageBlockCollage) page.items.get(0).block;
        // The collage reuses the slideshow's item list and caption objects. The button then offers
        // the switch back.
        assertSame(slideshow.items, collage.items);
        assertSame(slideshow.caption, collage.caption);
        assertEquals(before + 1, changes[0]);
        assertEquals(0, ((SlideshowItemView) cell(0)).currentIndex);
        assertEquals("Slideshow", ((SlideshowItemView) cell(0)).switchButton.getText().toString());
        ((SlideshowItemView) cell(0)).switchButton.performClick();
        assertTrue(page.items.get(0).block instanceof TL_iv.pageBlockSlideshow);
    }

    @Test
    public void codeRowsAreHighlightedOffTheUiThread() throws Exception {
        TL_iv.pageBlockPreformatted code = new TL_iv.pageBlockPreformatted();
        code.language = "Java";
        code.text = new TL_iv.textPlain("int x = 42; // note");
        page.setBlocks(new ArrayList<>(Arrays.asList(code)));
        frame();
        // Advances the main clock by 300 ms so any delayed highlight request gets posted, then
        // waits for the global queue to run it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        await(Utilities.globalQueue);
        RichTextEditCell cell = (RichTextEditCell) cell(0);
        android.text.Editable text = cell.editor.getText();
        highlight.HighlightCallback.Mark[] marks = text.getSpans(0, text.length(), highlight.HighlightCallback.Mark.class);
        // The line yields three Mark spans, and highlightedText records the source they were
        // computed for.
        assertEquals(3, marks.length);
        assertEquals("int x = 42; // note", cell.highlightedText);

        int id = cell.highlightRequestId;
        // Running a task directly with request id 1 leaves the cell's counter as it was.
        new CodeHighlightTask(cell, 1).run();
        assertEquals(id, cell.highlightRequestId);

        text.append(" more");
        new CodeHighlightTask(cell, 1).run();
        // The counter is bumped after the task for the edited text starts, so its result belongs
        // to an outdated request. highlightedText keeps the earlier source, showing that stale
        // results are not applied.
        cell.highlightRequestId++;
        await(Utilities.globalQueue);
        assertEquals("int x = 42; // note", cell.highlightedText);
    }

    @Test
    public void aiComposeSendsThePromptAndHandsOnTheResult() throws Exception {
        fragment.onMoreClick();
        pick(menu(), "AI compose");
        AiComposeSheet sheet = fragment.aiComposeSheet;
        sheet.closeButton.performClick();
        assertFalse(sheet.isShowing());

        fragment.openAiCompose();
        sheet = fragment.aiComposeSheet;
        // With an empty prompt the action button does not start a request.
        sheet.actionButton.performClick();
        assertFalse(sheet.loading);
        sheet.inputCell.editText.setText(" Title\nSecond line ");
        org.telegram.messenger.AndroidUtilities.showKeyboard(sheet.inputCell.editText);
        android.view.inputmethod.InputMethodManager imm = activity.getSystemService(android.view.inputmethod.InputMethodManager.class);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Sending hides the soft keyboard and shows loading on both the sheet and its button. A
        // second tap while loading leaves requestId unchanged, so no second request is sent.
        sheet.actionButton.performClick();
        assertTrue(sheet.loading && sheet.actionButton.loading);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        int requestId = sheet.requestId;
        sheet.actionButton.performClick();
        assertEquals(requestId, sheet.requestId);
        round();
        assertFalse(sheet.loading || sheet.actionButton.loading);
        assertEquals(2, sheet.result.blocks.size());
        // Applying inserts one row per result block after row 0, with the prompt's surrounding
        // spaces trimmed.
        sheet.actionButton.performClick();
        assertFalse(sheet.isShowing());
        assertEquals("Title", plain(page.items.get(1).block.text));
        assertEquals("Second line", plain(page.items.get(2).block.text));
        frame();
        assertTrue(cell(2).getBackground() instanceof android.graphics.drawable.ColorDrawable);

        // With a 5-character limit, the 12-character prompt is rejected by the server. The sheet
        // stops loading, keeps no result and shows the server's error code.
        PageMediaService.instance.promptLimit = 5;
        fragment.openAiCompose();
        sheet = fragment.aiComposeSheet;
        sheet.inputCell.editText.setText("far too long");
        sheet.actionButton.performClick();
        round();
        assertFalse(sheet.loading || sheet.actionButton.loading);
        assertNull(sheet.result);
        assertEquals("PROMPT_TOO_LONG", sheet.resultView.getText().toString());
    }
}
