/*
 * Runs one HTTP request on a background thread and reports its progress through fields that other
 * threads poll. The constructor opens the connection and applies the timeouts, and addHeader can
 * set request headers before the request runs. invokeService posts execute onto the activity's UI
 * thread. doInBackground sends any POST body, reads the response or error body, and passes the
 * bytes, the count and the service handle to CoreLib.webServiceComplete.
 */
package com.belroren;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.util.IOUtils;
import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class WebServiceHelper extends AsyncTask<Void, Void, Void>
{
  /**
   * getProgressStatus maps these states to the numbers 0 through 4 for callers.
   */
  private enum Status
  {
    NONE,
    PROCESSING,
    SUCCESS,
    CANCELLED,
    ERROR
  };

  public static WebServiceHelper create(long service, float timeout, boolean enableCaching, boolean isPost, String url, String postData)
  {
    return new WebServiceHelper(service, url, timeout, enableCaching, isPost, postData);
  }

  private String postData;
  private String url;
  private HttpURLConnection conn;
  private long service;
  private float timeout;
  private boolean enableCaching;
  private boolean isPost;
  /**
   * These are volatile because the background thread writes them while other threads read them
   * through the getters.
   */
  private volatile int responseCode = 0;
  private volatile Status status = Status.NONE;
  private volatile String response = null;
  private volatile int responseLength = 0;
  private volatile int bytesRead = 0;

  private WebServiceHelper(long service, String url, float timeout, boolean enableCaching, boolean isPost, String postData)
  {
    this.service = service;
    this.url = url;
    this.timeout = timeout;
    this.enableCaching = enableCaching;
    this.isPost = isPost;
    this.postData = postData;
    try {
      // The timeout is in seconds, e.g. 2.5 becomes 2500 ms, while zero or below keeps the
      // connection defaults. A failure here leaves conn null, which makes invokeService return
      // false.
      conn = (HttpURLConnection)new URL(url).openConnection();
      if (timeout > 0) {
        conn.setReadTimeout((int)(timeout * 1000));
        conn.setConnectTimeout((int)(timeout * 1000));
      }
    }
    catch (Exception ex)
    {
      conn = null;
    }
  }

  /**
   * Returns true as soon as execution is scheduled, not when the request finishes, and only while
   * the status is still NONE.
   */
  public boolean invokeService()
  {
    boolean success;
    if (conn != null && status == Status.NONE) {
      final WebServiceHelper self = this;
      CoreActivity.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
        try {
          self.execute();
          } catch (Exception ex) {
            Log.e("WebServiceHelper", "invoke", ex);
            throw ex;
          }
        }
      });
      success = true;
    } else {
      success = false;
    }
    return success;
  }
  public int getHttpStatus() { return responseCode; }
  /**
   * Setting CANCELLED first keeps doInBackground from overwriting it with SUCCESS or ERROR when
   * the request ends.
   */
  public void cancel() { status = Status.CANCELLED; super.cancel(false); }
  public void disconnect() { if (conn != null) { conn.disconnect(); } }
  public int getProgressStatus()
  {
    switch(status) {
      case NONE: return 0;
      case PROCESSING: return 1;
      case SUCCESS: return 2;
      case CANCELLED: return 3;
    }
    // ERROR is the only state not handled above, so it falls through to 4.
    return 4;
  }
  public float getProgressPct()
  {
    // Gives zero when the length is not yet known, e.g. 4096 of 8192 bytes read gives 0.5.
    return responseLength == 0 ? 0 : ((float)bytesRead/responseLength);
  }
  public void addHeader(String name, String value) { conn.setRequestProperty(name, value); }

  protected Void doInBackground(Void... params) {
    status = Status.PROCESSING;

    InputStream input = null;
    byte[] responseBytes = null;
    Status completeState = Status.SUCCESS;
    try
    {
      if (isPost)
      {
        conn.setDoOutput(true);
        // An empty body skips opening the output stream.
        if (postData.length() > 0)
        {
          OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
          osw.write(postData);
          osw.flush();
          osw.close();
        }
      }
      conn.connect();

      responseCode = conn.getResponseCode();
      responseLength = conn.getContentLength();
      // Replies outside 2xx still read the error body, so the caller gets it along with the ERROR
      // state.
      if (responseCode >= 200 && responseCode < 300)
        input = conn.getInputStream();
      else {
        completeState = Status.ERROR;
        input = conn.getErrorStream();
      }

      if (input != null) {
        // With an unknown length the body is read in one go, so there is no partial progress while
        // it downloads.
        if (responseLength < 0) {
          responseBytes = IOUtils.toByteArray(input);
          responseLength = responseBytes.length;
          bytesRead = responseLength;
        } else {
          ByteArrayOutputStream bufferOut = new ByteArrayOutputStream();
          byte[] bytes = new byte[8192];
          int got;

          while (true) {
            got = input.read(bytes, 0, bytes.length);
            if (got < 0) {
              break;
            }
            bufferOut.write(bytes, 0, got);
            bytesRead += got;
          }
          responseBytes = bufferOut.toByteArray();
        }
        input.close();
      }
    }
    catch (SocketTimeoutException ex) { completeState = Status.ERROR; responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR; }
    catch (Exception ex) {
      // Any failure, timeouts included, reports status 500 and ends in ERROR.
      completeState = Status.ERROR; responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    }
    finally {
      if (input != null) try { input.close(); } catch (Exception ex) { }
    }
    // Only a still-PROCESSING status is replaced, so a cancel made during the request stays
    // CANCELLED.
    if (status == Status.PROCESSING) {
      status = completeState;
    }
    // Called on every outcome, with responseBytes null when nothing was read.
    CoreLib.webServiceComplete(service, responseBytes, bytesRead);


    return null;
  }

}
