/*
 * Tests the voice library through JoyAudioLibJNIWrapper, the entry points the native side calls:
 * recording from a scripted microphone, playing a file into an audio track, and uploading and
 * downloading a file through the test server. start must run first in each test; it starts the
 * game to get a files folder and passes the upload and download URLs to initFromNative. Results
 * come from the native notifications in Native.calls. stopAll stops recording and playback after
 * each test so no audio thread carries over.
 */
package com.game.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import joy.audio.JoyAudioLib;
import joy.audio.JoyAudioLibJNIWrapper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public class VoiceTest extends GameTest {
    private File dir;

    private void start() throws Exception {
        dir = startGame().getFilesDir();
        JoyAudioLibJNIWrapper.initFromNative(server.url("/voice/upload"), server.url("/voice/download"), "1.0", "agent");
    }

    @After
    public void stopAll() {
        JoyAudioLib.stopRecord();
        JoyAudioLib.stopPlay();
    }

    /** Records from a microphone whose n-th read gives bytes of value n; returns what was read after the first. */
    private byte[] record(String... paths) throws Exception {
        ByteArrayOutputStream given = new ByteArrayOutputStream();
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.AudioRecordSource mic = new ShadowAudioRecord.AudioRecordSource() {
            // The n-th read fills the buffer with bytes of value n, so the file's content shows
            // which reads were written and in what order.
            @Override public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                int n = reads.getAndIncrement();
                Arrays.fill(b, off, off + len, (byte) n);
                if (n > 0) given.write(b, off, len);
                // A 5 ms pause per read keeps the record thread from spinning, so only a few reads
                // happen before the stop.
                try { Thread.sleep(5); } catch (InterruptedException e) { }
                return len;
            }
        };
        ShadowAudioRecord.setSource(mic);
        for (String p : paths) assertTrue(JoyAudioLibJNIWrapper.startRecord(p));
        // More than three reads ensures data after the first read reached the recorder before it
        // is stopped.
        waitFor(() -> reads.get() > 3);
        JoyAudioLibJNIWrapper.stopRecord();
        // Waits for the record notification so the file is complete before anyone compares it.
        waitForCall("record");
        return given.toByteArray();
    }

    /**
     * Role JSON for upload and download; an empty role name makes upload refuse the call, as
     * mistakesAreRefused checks.
     */
    private String role(String name) throws Exception {
        return new JSONObject().put("userid", "u1").put("serverid", "s1").put("zoneid", 1).put("roleid", "r1")
                .put("rolename", name).put("rolelevel", 12).toString();
    }

    @Test
    public void recordWritesTheMicrophoneToTheFile() throws Exception {
        start();
        File file = new File(dir, "rec.voice");
        byte[] given = record(file.getPath());
        assertEquals("record true stop", findCall("record"));
        // The file must hold exactly the bytes given after the first read.
        assertArrayEquals(given, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void playWritesTheFileToTheTrackUntilItEndsOrIsStopped() throws Exception {
        start();
        // 64000 bytes in a repeating 0..250 pattern, so a dropped or reordered chunk changes the
        // compared content.
        byte[] pcm = new byte[64000];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i % 251);
        File file = new File(dir, "play.voice");
        Files.write(file.toPath(), pcm);
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        CountDownLatch writing = new CountDownLatch(1), stopped = new CountDownLatch(1);
        ShadowAudioTrack.addAudioDataListener((t, data, format) -> played.write(data, 0, data.length));
        try {
            assertTrue(JoyAudioLibJNIWrapper.startPlay(file.getPath()));
            waitForCall("play");
            assertEquals("play true end", findCall("play"));
            assertArrayEquals(pcm, played.toByteArray());

            Native.calls.clear();
            played.reset();
            // This listener blocks the play thread inside its first write until the test lets it
            // go after stopPlay. The stop is therefore sure to land mid-file, and the first
            // listener still records that write.
            ShadowAudioTrack.addAudioDataListener((t, data, format) -> {
                writing.countDown();
                try { stopped.await(); } catch (InterruptedException e) { }
            });
            assertTrue(JoyAudioLibJNIWrapper.startPlay(file.getPath()));
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 s bound makes a play thread that never writes fail the test instead of
            // hanging it.
            assertTrue(writing.await(10, TimeUnit.SECONDS));
            JoyAudioLibJNIWrapper.stopPlay();
            shadowOf(Looper.getMainLooper()).idle();
            stopped.countDown();
            waitForCall("play");
            assertEquals("play true stop", findCall("play"));
            assertTrue(played.size() < pcm.length);
        } finally {
            stopped.countDown(); // never leave the play thread waiting
        }
    }

    @Test
    public void uploadedFileDownloadsByItsId() throws Exception {
        start();
        File up = new File(dir, "up.voice"), down = new File(dir, "down.voice");
        Files.write(up.toPath(), new byte[] {1, 2, 3, 4, 5});
        assertTrue(JoyAudioLibJNIWrapper.uploadVoiceFile("v1", up.getPath(), role("Red Fox")));
        waitForCall("upload");
        // Upload answers status 200 followed by a numeric id. The download below passes that id
        // with a trailing newline, which must still be accepted.
        assertTrue(findCall("upload"), findCall("upload").matches("upload v1 200 \\d+"));
        String id = findCall("upload").substring("upload v1 200 ".length());
        assertTrue(JoyAudioLibJNIWrapper.downloadVoiceFile("v2", down.getPath(), id + "\n", role("Red Fox")));
        waitForCall("download");
        assertEquals("download v2 200 " + down.getPath(), findCall("download"));
        assertArrayEquals(Files.readAllBytes(up.toPath()), Files.readAllBytes(down.toPath()));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        start();
        String path = new File(dir, "x.voice").getPath();
        // Voice requests made so far; none of the refused calls below may add one.
        long voice = server.requests().stream().filter(r -> r.contains("/voice/")).count();
        // Refused cases, in order: an empty role name, a role that is not JSON, an id that is only
        // a newline, and a recording into a folder that does not exist.
        assertFalse(JoyAudioLibJNIWrapper.uploadVoiceFile("v1", path, role("")));
        assertFalse(JoyAudioLibJNIWrapper.uploadVoiceFile("v1", path, "not json"));
        assertFalse(JoyAudioLibJNIWrapper.downloadVoiceFile("v1", path, "\n", role("Red Fox")));
        assertFalse(JoyAudioLibJNIWrapper.startRecord(new File(dir, "none/x.voice").getPath()));

        record(path, path); // the second start is refused: one recording, one result
        // Only one record result reached the native side, and Native.calls holds nothing else.
        assertEquals(Arrays.asList("record true stop"), Native.calls);
        assertEquals(voice, server.requests().stream().filter(r -> r.contains("/voice/")).count());
    }
}
