/*
 * Plays a GIF file on a background thread. The activity's decoder reads the file, then frames are
 * advanced one by one, each bitmap is published to the UI thread, and the rest of each frame's
 * delay is slept out. Status and position go to the activity's handler as messages, while pause
 * and resume block and wake the loop on this task's monitor.
 */
package com.jalmevia.photography.gif;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;

final class GifDecodeTask extends AsyncTask<Object, Object, Object> {
   final GifActivity activity;
   /**
    * Volatile so the decode thread sees flag changes made from the UI thread.
    */
   private volatile boolean paused;
   private String path;

   public GifDecodeTask(final GifActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   private Void decodeFrames() {
      FileInputStream stream = null;

      try {
         stream = new FileInputStream(this.path);
         int retries = 0;
         int result;

         // a failed read is retried up to two more times; 3 means out of memory
         while(true) {
            result = this.activity.decoder.read(stream, this.activity.callback);
            if(result == GifDecoder.STATUS_OUT_OF_MEMORY) {
               Log.w("GifPlayerActivity", "memory is not enough, release and retry");
               // On out of memory, the decoder's buffers are freed and the thread waits briefly
               // before the next read.
               this.activity.decoder.release();
               System.gc();
               Thread.sleep(100L);
            }

            if(result == GifDecoder.STATUS_OK) {
               break;
            }

            // Any non-OK status counts as an attempt. With retries at 0, 1 and 2, the read runs
            // three times before giving up.
            int nextRetries = retries + 1;
            if(retries >= 2) {
               break;
            }

            retries = nextRetries;
         }

         if(result != GifDecoder.STATUS_OK) {
            // The last failing status goes out in arg1 and decoding stops.
            Message.obtain(this.activity.handler, 2, result, 0).sendToTarget();
            return null;
         }

         this.activity.controlsReady = true;
         int frameCount = this.activity.decoder.getFrameCount();
         // Sent once before playback, with the frame count in arg1 and the current frame in arg2.
         Message.obtain(this.activity.handler, 3, frameCount, this.activity.decoder.getCurrentFrame()).sendToTarget();

         int shownFrames = 0;

         while(this.activity.decoder.getCurrentFrame() < frameCount) {
            long startTime = System.currentTimeMillis();
            this.activity.decoder.advance();
            // The frame is already advanced when the loop blocks, and the flag is rechecked after
            // each wake-up, so only resume ends the wait.
            synchronized(this) {
               while(this.paused) {
                  this.wait();
               }
            }

            int delay = this.activity.decoder.getDelay();
            Bitmap bitmap = this.activity.decoder.getCurrentBitmap();
            if(delay >= 0 && bitmap != null) {
               ++shownFrames;
               // Short GIFs report every frame, longer ones only every fifth shown frame, for
               // example after frames 5, 10 and 15 of a 30-frame file.
               if(this.activity.controlsReady && (frameCount <= 10 || shownFrames % 5 == 0)) {
                  Message.obtain(this.activity.handler, 3, frameCount, this.activity.decoder.getCurrentFrame()).sendToTarget();
                  shownFrames = 0;
               }

               this.publishProgress(new Bitmap[]{bitmap});
               // A single-frame image is shown once and the loop ends.
               if(frameCount == 1) {
                  break;
               }

               // sleep for the rest of the frame delay
               long sleepTime = delay - (System.currentTimeMillis() - startTime);
               // A 100 ms delay after 30 ms of work sleeps 70 ms, while 120 ms of work clamps to
               // zero.
               if(sleepTime < 0L) {
                  sleepTime = 0L;
               }

               Thread.sleep(sleepTime);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
         Message.obtain(this.activity.handler, 2, GifDecoder.STATUS_OPEN_ERROR, 0).sendToTarget();
      } catch (Exception e) {
         // Other failures, such as an interrupted sleep or wait, print a trace and send no
         // message.
         e.printStackTrace();
      } finally {
         GifActivity.closeQuietly(stream);
      }

      return null;
   }

   public final boolean isPaused() {
      return this.paused;
   }

   public final void pause() {
      this.paused = true;
   }

   public final void resume() {
      this.paused = false;
      // The flag is cleared before notifying under the lock the decode thread waits on, so the
      // woken loop sees it false.
      synchronized(this) {
         this.notify();
      }
   }

   protected final Object doInBackground(Object ... params) {
      return this.decodeFrames();
   }

   protected final void onProgressUpdate(Object ... values) {
      Bitmap[] bitmaps = (Bitmap[])values;
      super.onProgressUpdate(bitmaps);
      this.activity.imageView.setVisibility(View.VISIBLE);
      Bitmap bitmap = bitmaps[0];
      this.activity.imageView.setBitmap(bitmap, 3, false, false);
   }
}
