/*
 * Tests the sound, texture, QR and video helpers against Robolectric's media shadows. Before each
 * test, every player gets a short clip and the activity is launched. Media comes from temp files,
 * or from assets opened through the asset manager.
 */
package com.belroren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.opengl.GLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    @Before
    public void launch() {
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 0, so a prepared player
        // is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // As on a device, a player used in a state that does not allow it goes into its error state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Host.launch();
    }

    private static File tempFile(String suffix, byte[] bytes) throws Exception {
        File file = File.createTempFile("media", suffix);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void soundsPlayPauseAndStopByHandle() throws Exception {
        int asset = SoundHelper.load("asset:beep.ogg");
        int file = SoundHelper.load(tempFile(".ogg", new byte[] { 1, 2 }).getPath());
        // Handles start at 1 or above and go up by one per load, so the file loaded second gets
        // the asset's handle plus one.
        assertTrue(asset >= 1);
        assertEquals(asset + 1, file);

        // The second argument names the playing source; pause, volume, stop and playing all take
        // that source id from then on.
        SoundHelper.play(asset, 101, false);
        SoundHelper.play(file, 102, true);
        assertTrue(SoundHelper.playing(101) && SoundHelper.playing(102));
        SoundHelper.pause(101, true);
        assertTrue(SoundHelper.paused(101));
        SoundHelper.pause(101, false);
        SoundHelper.volume(102, 0.5f);
        assertTrue(SoundHelper.playing(101) && SoundHelper.playing(102));
        SoundHelper.stop(101);
        assertFalse(SoundHelper.playing(101));

        // An unknown sound and sources never started must not throw, and nothing plays for 103.
        SoundHelper.play(9999, 103, false);
        SoundHelper.pause(104, true);
        SoundHelper.stop(104);
        assertFalse(SoundHelper.playing(103));
        assertTrue(SoundHelper.paused(104));
        SoundHelper.stop(102);
    }

    @Test
    public void handlesKeepTheirOwnPlayers() {
        // A leading slash after asset: is accepted too.
        int sound = SoundHelper.load("asset:/beep.ogg");
        SoundHelper.play(sound, 111, true);
        SoundHelper.pause(111, true);
        // Playing the same sound under a new source leaves the paused one paused, so each source
        // has its own player.
        SoundHelper.play(sound, 112, true);
        assertTrue(SoundHelper.paused(111));
        SoundHelper.volume(112, 0.2f);
        SoundHelper.play(sound, 113, true);
        SoundHelper.stop(113);
        // Stopping 113 must not stop 112, although both play the same sound.
        assertTrue(SoundHelper.playing(112));

        SoundHelper.destroySource(112);
        SoundHelper.play(sound, 114, true);
        // Any queued main-looper work runs first, and 114 must still be playing after it.
        Host.idle();
        assertTrue(SoundHelper.playing(114));
        SoundHelper.destroy(sound);
    }

    @Test
    public void texturesAndImagesGiveSizeAndPixels() throws Exception {
        TextureHelper asset = TextureHelper.InitializeTexture("asset:pet.png", GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        assertEquals(3, asset.width);
        assertEquals(2, asset.height);
        // A missing asset gives null rather than an exception.
        assertNull(TextureHelper.InitializeTexture("asset:none.png", GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE));

        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.argb(255, 10, 20, 30));
        bitmap.setPixel(1, 0, Color.argb(255, 0, 0, 250));
        File png = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(1, TextureHelper.InitializeTexture(png.getPath(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE).height);
        TextureHelper image = TextureHelper.LoadImage(png.getPath());
        // Each pixel takes four bytes in A, R, G, B order. Opaque alpha 255 reads -1 as a signed
        // byte, so the two pixels give -1, 10, 20, 30 and -1, 0, 0, (byte) 250.
        assertArrayEquals(new byte[] { -1, 10, 20, 30, -1, 0, 0, (byte) 250 }, image.pixels);

        TextureHelper qr = TextureHelper.CreateQR("https://pets.test", 64, 64);
        assertEquals(64 * 64 * 4, qr.pixels.length);
        assertEquals((byte) 255, qr.pixels[0]);
        // Pixel (x, y) starts at byte (y * width + x) * 4, so (11 * 64 + 11) * 4 = 2860 is the
        // first byte of column 11, row 11.
        assertEquals(0, qr.pixels[(11 * 64 + 11) * 4]);
        TextureHelper small = TextureHelper.CreateQR("https://pets.test", 10, 10);
        // Asked for 10 by 10, the code comes back at 29 by 29, so a size that is too small is not
        // kept and callers must read width.
        assertEquals(29, small.width);
        assertEquals(29 * 29 * 4, small.pixels.length);
        // (4 * 29 + 24) * 4 = 560 is the first byte of column 24, row 4.
        assertEquals(0, small.pixels[(4 * 29 + 24) * 4]);
    }

    private static void assertDecodes(VideoHelper video, byte[] sample) {
        // ensureStats gives the duration in seconds: a KEY_DURATION of 2500000 µs becomes 2.5.
        assertEquals(2.5, video.ensureStats(), 0);
        assertEquals(64, video.ensureSize().width);
        assertEquals(32, video.ensureSize().height);
        byte[] frame = video.renderFrame(0);
        // The sample starts at getOffset within the returned buffer, and the buffer is handed back
        // afterwards.
        assertArrayEquals(sample, Arrays.copyOfRange(frame, video.getOffset(), video.getOffset() + sample.length));
        video.releaseLastOutputBuffer();
    }

    @Test
    public void videoGivesStatsSizeAndFrames() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 32);
        format.setLong(MediaFormat.KEY_DURATION, 2500000);
        byte[] sample = { 5, 6, 7, 8 };
        String file = tempFile(".mp4", sample).getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file), format, sample);
        assertDecodes(VideoHelper.createVideoHelper(file), sample);

        // Maps a descriptor to a key built from its offset, so the track registered for the
        // asset's descriptor is found when VideoHelper opens asset:clip.mp4.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        AssetFileDescriptor clip = AssetHelper.getAssetManager().openFd("clip.mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength()), format, sample);
        assertDecodes(VideoHelper.createVideoHelper("asset:clip.mp4"), sample);

        String audio = tempFile(".m4a", sample).getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), sample);
        VideoHelper noVideo = VideoHelper.createVideoHelper(audio);
        // A file with only an audio track gives -1 stats, and a null size and frame.
        assertEquals(-1, noVideo.ensureStats(), 0);
        assertNull(noVideo.ensureSize());
        assertNull(noVideo.renderFrame(0));

        VideoHelper missing = VideoHelper.createVideoHelper("asset:none.mp4");
        assertEquals(-1, missing.ensureStats(), 0);
        // Asking a second time still gives -1.
        assertEquals(-1, missing.ensureStats(), 0);

        String endless = tempFile(".mp4", sample).getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(endless), MediaFormat.createVideoFormat("video/avc", 64, 32), sample);
        // A video track whose format has no KEY_DURATION also gives -1.
        assertEquals(-1, VideoHelper.createVideoHelper(endless).ensureStats(), 0);
    }
}
