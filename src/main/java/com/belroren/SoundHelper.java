/*
 * Plays sounds through MediaPlayer, using two tables: load registers a file under a new integer
 * id, and play takes a player from that source's pool and records it under a handle the caller
 * supplies. stop pauses a handle's player and hands it back to its source's pool, whereas
 * destroySource stops and releases it. play takes the media lock before the playing lock; the
 * other methods take only one of them. PauseAll and ResumeAll act on every recorded handle.
 */
package com.belroren;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

public class SoundHelper
{
    private static class MediaPlaying
    {
        public MediaSource source;
        public MediaPlayer player;

        public void PauseAll() {player.pause(); }

        /**
         * Restarts only looping players or ones short of their last millisecond, so a finished
         * one-shot sound is not replayed by ResumeAll.
         */
        public void ResumeAll() {if (player.isLooping() || player.getCurrentPosition() < player.getDuration() - 1) player.start(); }
    }
    private static class MediaSource
    {
        /**
         * Idle players for this file; a player leaves this list while recorded under a handle and
         * comes back on stop.
         */
        private ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
        private String file;
        private int    id;

        public MediaSource(String file)
        {
            this.file = file;
        }
        /**
         * Releases only the idle players in the pool; players still recorded under a handle stay
         * in the playing table.
         */
        public void destroy()
        {
            for (MediaPlayer p : players)
            {
                try {
                    p.stop();
                    p.release();
                }
                catch (Exception e)
                {

                }
            }
        }
        public MediaPlayer get()
        {
            // A new player is created only when the pool is empty, so handles playing the same
            // source at once each get their own player.
            if (players.size() == 0)
            {
                if (file.startsWith("asset:"))
                {
                    try {
                        AssetManager assetManager = CoreApplication.getAppContext().getAssets();
                        // Strips the prefix and an optional slash: asset:/a.ogg and asset:a.ogg
                        // both open a.ogg.
                        AssetFileDescriptor afd = assetManager.openFd(file.substring(file.charAt(6) == '/' ? 7 : 6));
                        MediaPlayer p = new MediaPlayer();
                        p.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        p.prepare();
                        players.add(p);
                    }
                    catch (Exception e)
                    {
                        Log.e("TelroNix", "Unable to open asset " + file, e);
                    }
                }
                else players.add(MediaPlayer.create(CoreApplication.getAppContext(), Uri.parse(file)));
            }
            if (players.size() > 0)
            {
                // Hands out the most recently returned player first; null means opening the file
                // failed.
                return players.remove(players.size() - 1);
            }
            else return null;
        }
        public void put(MediaPlayer p)
        {
            players.add(p);
        }

    }
    private static int currId = 0;
    private static Hashtable<Integer, MediaSource> medias = new Hashtable<Integer, MediaSource>();
    private static Hashtable<Integer, MediaPlaying> sources = new Hashtable<Integer,MediaPlaying>();
    public static int load(String file)
    {
        synchronized (medias) {

            // Ids start at 1 and are not reused, even after destroy.
            int res = ++currId;
            medias.put(res, new MediaSource(file));
            return res;
        }
    }
    public static void destroy(int id)
    {
        synchronized (medias) {
            MediaSource src = medias.remove(id);
            if (src != null) src.destroy();
        }
    }
    public static void play(int id, int playingHandle, boolean loop)
    {
        synchronized (medias) {
            MediaSource src = medias.get(id);
            if (src == null) return;
            try {
                // A null player from a failed open throws on the next call, and the catch below
                // leaves the handle unrecorded.
                MediaPlayer p = src.get();

                p.setLooping(loop);
                // Rewinds because a pooled player keeps the position where stop paused it.
                p.seekTo(0);
                p.start();

                MediaPlaying playing = new MediaPlaying();

                playing.player = p;
                playing.source = src;

                synchronized (sources) {
                    // A handle already in use is overwritten, and its earlier player is neither
                    // stopped nor returned to a pool.
                    sources.put(playingHandle, playing);
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    public static void stop(int handle)
    {
        synchronized (sources) {
            MediaPlaying playing = sources.remove(handle);
            if (playing == null) return;
            // Pauses rather than stops so the player stays prepared and a later play can restart
            // it after seekTo.
            playing.player.pause();
            playing.source.put(playing.player);
        }
    }

    public static void pause(int handle, boolean isPaused)
    {
        synchronized (sources) {
            MediaPlaying playing = sources.get(handle);
            if (playing == null) return;
            if (isPaused) playing.player.pause();
            else playing.player.start();

        }
    }

    public static boolean paused(int handle)
    {
        synchronized (sources) {
            MediaPlaying playing = sources.get(handle);
            // Unknown handles count as paused here and as not playing in playing.
            if (playing == null) return true;
            return !playing.player.isPlaying();
        }
    }
    public static boolean playing(int handle)
    {
        synchronized (sources) {
            MediaPlaying playing = sources.get(handle);
            if (playing == null) return false;
            return playing.player.isPlaying();
        }
    }
    public static void destroySource(int handle)
    {
        synchronized (sources) {
            MediaPlaying playing = sources.remove(handle);
            if (playing == null) return;
            // Unlike stop, the player is released and not returned to its source's pool.
            playing.player.stop();
            playing.player.release();
        }
    }
    public static void volume(int handle, float fVolume)
    {
        synchronized (sources) {
            MediaPlaying playing = sources.get(handle);
            if (playing == null) return;
            playing.player.setVolume(fVolume, fVolume);
        }
    }

    public static void PauseAll(){
        synchronized (sources) {
           for(MediaPlaying s : sources.values())
           {
               s.PauseAll();
           }
        }

    }
    public static void ResumeAll(){
        synchronized (sources) {
            for(MediaPlaying s : sources.values())
            {
                s.ResumeAll();
            }
        }

    }
}
