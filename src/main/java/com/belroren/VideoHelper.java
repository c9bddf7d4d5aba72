/*
 * Decodes a video from a file path or an "asset:" path into raw frame bytes, one decoded frame per
 * call. MediaExtractor reads samples from the first video track and MediaCodec decodes them.
 * ensureHandle opens the extractor and codec on demand and reads the size and duration.
 * renderFrame configures and starts the codec on first use, feeds in one sample, then pulls out
 * one output buffer. That buffer stays with the codec until releaseLastOutputBuffer is called, and
 * getOffset tells where the frame starts within the returned bytes.
 */
package com.belroren;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoHelper
{
  MediaCodec mCodec = null;
  /**
   * A null extractor means nothing is open, and ensureHandle uses this as its only test for
   * whether to open the source.
   */
  MediaExtractor mEx = null;
  MediaFormat mFormat = null;
  String fileName;
  Size size;
  int colorFormat;
  int stride;
  /**
   * Starts as width times height, then becomes stride (or width) times height once the decoder
   * reports its output format.
   */
  long frameSize;
  double frameTime;
  double duration;
  double lastRender;
  boolean configured;
  int offset;
  /**
   * These are set by renderFrame from the last dequeued output buffer, so that getOffset and
   * releaseLastOutputBuffer can refer to it after the bytes have been returned.
   */
  int outputOffset;
  int lastBufferIndex;
  boolean successfullyGotBuffer;
  boolean fullyInitialized;

  public static VideoHelper createVideoHelper(String fileName)
  {
    return new VideoHelper(fileName);
  }

  public VideoHelper(String fileName)
  {
    this.fileName = fileName;
    size = new Size();
    colorFormat = -1;
    stride = -1;
    frameSize = 0;
    size.width = 0;
    size.height = 0;
    duration = 0;
    configured = false;
    lastRender = -1;
    frameTime = 0;
    offset = 0;
    fullyInitialized = false;
  }

  /**
   * Opens the source if needed and returns its duration in seconds, or -1 when it cannot be
   * opened.
   */
  public double ensureStats()
  {
    if (ensureHandle())
      return duration;
    else
      return -1;
  }

  /**
   * Opens the source if needed and returns its size, or null when it cannot be opened.
   */
  public Size ensureSize()
  {
    if (ensureHandle())
      return size;
    else
      return null;
  }

  /**
   * Returns true at once when an extractor already exists. Otherwise it opens the source, picks
   * the first track whose MIME type starts with "video/", creates a matching decoder and reads the
   * size and duration. Every failure path calls reset, so mEx is null again and a later call
   * retries from scratch.
   */
  private boolean ensureHandle()
  {
    if (mEx == null)
    {
      mEx = new MediaExtractor();
      try
      {
        if (fileName.startsWith("asset:"))
        {
          try
          {
            AssetManager am = CoreApplication.getAppContext().getAssets();
            // Both "asset:/clip.mp4" and "asset:clip.mp4" open the asset "clip.mp4", because a
            // slash after the prefix is skipped too.
            AssetFileDescriptor afd = am.openFd(fileName.substring(fileName.charAt(6) == '/' ? 7 : 6));
            mEx.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
          }
          catch (Exception ex)
          {
            Log.e("TelroNix", "Unable to open asset "+fileName);
            reset();
            return false;
          }
        }
        else
          mEx.setDataSource(fileName);
      }
      catch (IOException ex)
      {
        reset();
        return false;
      }

      int numTracks = mEx.getTrackCount();
      for (int t = 0; t < numTracks; ++t)
      {
        MediaFormat format = mEx.getTrackFormat(t);
        String mime = format.getString(MediaFormat.KEY_MIME);
        // An empty MIME type on any track aborts the whole open, even when a later track is video.
        if (mime.isEmpty())
        {
          reset();
          return false;
        }

        if (mime.startsWith("video/"))
        {
          // Only this track is selected, so readSampleData in renderFrame returns video samples
          // only.
          mEx.selectTrack(t);
          try
          {
            mCodec = MediaCodec.createDecoderByType(mime);
          }
          catch (Exception ex)
          {
            reset();
            return false;
          }
          if (!getFormatData(format))
          {
            reset();
            return false;
          }
          mFormat = format;
          // Returning on the first video track means any later video tracks are ignored.
          return true;
        }
      }
      // Reached when no track is video.
      reset();
      return false;
    }
    return true;
  }

  private boolean getFormatData(MediaFormat format)
  {
    int width;
    int height;
    long duration_us;
    try
    {
      width = format.getInteger(MediaFormat.KEY_WIDTH);
      height = format.getInteger(MediaFormat.KEY_HEIGHT);
      duration_us = format.getLong(MediaFormat.KEY_DURATION);
    }
    catch (Exception ex)
    {
      return false;
    }
    size.width = width;
    size.height = height;
    // This is a provisional value until the decoder reports its output layout, e.g. 1920x1080
    // gives 2073600.
    frameSize = size.width * size.height;
    // Converts microseconds to seconds, e.g. 5000000 becomes 5.0.
    duration = duration_us/1000000.0;
    return true;
  }

  /**
   * Records a missing color format or stride as -1. The frame size then uses the stride in place
   * of the width when one is known, e.g. stride 1280 and height 720 give 921600.
   */
  private void updateFormatData(MediaFormat format)
  {
    try
    {
      colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
    }
    catch (Exception ex)
    {
      colorFormat = -1;
    }

    try
    {
      stride = format.getInteger(MediaFormat.KEY_STRIDE);
    }
    catch (Exception ex)
    {
      stride = -1;
    }

    // used when the output format does not report its dimensions
    long fallbackFrameSize = ((stride != -1) ? stride : size.width) * size.height;

    try
    {
      int w = format.getInteger(MediaFormat.KEY_WIDTH);
      int h = format.getInteger(MediaFormat.KEY_HEIGHT);
      frameSize = (stride != -1) ? (stride*h) : (w*h);
    }
    catch (Exception ex)
    {
      frameSize = fallbackFrameSize;
    }
    // Marks that the output-format data is known; reset clears this flag again.
    fullyInitialized = true;
  }

  /**
   * Stops and releases the codec before the extractor, and clears configured so the next
   * renderFrame configures a fresh codec.
   */
  private void reset()
  {
    configured = false;
    fullyInitialized = false;
    mFormat = null;
    if (mCodec != null)
    {
      mCodec.stop();
      mCodec.release();
      mCodec = null;
    }
    mEx.release();
    mEx = null;
  }

  /**
   * Seeks to the first sync sample at or after time zero and flushes the codec, so no frames
   * queued from the old position come out.
   */
  private void toBeginning()
  {
    mEx.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
    mCodec.flush();
  }

  /**
   * Feeds one compressed sample in and tries to get one decoded frame out per call; the argument
   * matters only when it is zero, which rewinds first. Returns null when no frame is ready yet, at
   * end of stream, or on any error. After using non-null bytes, call releaseLastOutputBuffer
   * before the next call.
   */
  public byte[] renderFrame(double frameToRenderSeconds)
  {
    try
    {
      successfullyGotBuffer = false;
      // Both calls open the source if needed, but their results are ignored. A failed open
      // therefore surfaces as an exception on the null codec below, which is caught at the end and
      // turned into a null return.
      ensureSize();
      ensureStats();

      if (!configured)
      {
        try
        {
          mCodec.configure(mFormat, null, null, 0);
        }
        catch (IllegalArgumentException iae)
        {
          return null;
        }
        catch (IllegalStateException ise)
        {
          return null;
        }
        catch (MediaCodec.CryptoException ce)
        {
          return null;
        }

        try
        {
          mCodec.start();
        }
        catch (IllegalStateException ise)
        {
          return null;
        }

        configured = true;
      }

      if (frameToRenderSeconds == 0) // rewind before requesting the first frame
        toBeginning();

      // Waits up to 2000 microseconds for a free input slot; if none is free, this call skips
      // feeding and still tries to read output.
      int index = mCodec.dequeueInputBuffer(2000);
      if (index >= 0)
      {
        int sampleSize;
        ByteBuffer buffer;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
          buffer = mCodec.getInputBuffers()[index];
        else
          buffer = mCodec.getInputBuffer(index);

        // A negative size means the extractor has no more samples, so an empty buffer flagged
        // end-of-stream is queued to let the decoder drain.
        if ((sampleSize = mEx.readSampleData(buffer, 0)) < 0)
        {
          sampleSize = 0;
          mCodec.queueInputBuffer(index, 0, sampleSize, mEx.getSampleTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        else
        {
          mCodec.queueInputBuffer(index, 0, sampleSize, mEx.getSampleTime(), 0);
        }
        mEx.advance();
      }

      // Format and buffer change notices carry no frame, so the loop asks again, at most five
      // times in all.
      int retryCount = 5;
      while (retryCount > 0)
      {
        MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();
        int outIndex = mCodec.dequeueOutputBuffer(bi, 2000);
        switch (outIndex)
        {
          case MediaCodec.INFO_TRY_AGAIN_LATER:
            return null;
          case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
            // Refreshes the color format, stride and frame size from the decoder's actual output
            // layout.
            mFormat = mCodec.getOutputFormat();
            updateFormatData(mFormat);
            --retryCount;
            continue;
          case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
            --retryCount;
            continue;
          default:
            if (outIndex < 0)
              return null;

          //for now, always handle the frame
          break;
        }

        // End-of-stream and empty buffers are given back to the codec here, because the caller
        // never learns their index.
        if ((bi.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0 || bi.size <= 0)
        {
          mCodec.releaseOutputBuffer(outIndex, false);
          return null;
        }

        ByteBuffer buffer;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
          buffer = mCodec.getOutputBuffers()[outIndex];
        else
          buffer = mCodec.getOutputBuffer(outIndex);

        successfullyGotBuffer = true;
        lastBufferIndex = outIndex;
        outputOffset = bi.offset;
        if (buffer.hasArray())
        {
          try
          {
            // This returns the whole backing array, so the frame starts at outputOffset within it
            // rather than at zero.
            return buffer.array();
          }
          catch (Exception ex)
          {
            // fall back to copying the buffer contents
          }
        }
        // Copies the bytes from the buffer's position to its limit.
        byte[] ba = new byte[buffer.remaining()];
        buffer.get(ba);

        return ba;
      }
    }
    catch(Exception ex)
    {
      System.out.println(ex);
    }

    return null;
  }

  int getOffset()
  {
    return outputOffset;
  }

  /**
   * renderFrame clears this flag at the start of each call, so a buffer not released before the
   * next call is not released here.
   */
  void releaseLastOutputBuffer()
  {
    if (successfullyGotBuffer)
      mCodec.releaseOutputBuffer(lastBufferIndex, false);
  }
}
