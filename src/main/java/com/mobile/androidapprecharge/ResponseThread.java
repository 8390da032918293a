/*
 * Holds a capture result, waits up to two seconds off the UI thread, then posts a ResponseParser
 * to the activity's UI thread so the reply is parsed and the views are read and updated there.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;

class ResponseThread extends Thread {
   final AadhaarATMICICI activity;
   final Intent data;

   ResponseThread(AadhaarATMICICI activity, Intent data) {
      this.activity = activity;
      this.data = data;
   }

   @Override
   public void run() {
      try {
         synchronized(this) {
            // wait needs this object's monitor, which is why it sits in synchronized; it returns
            // after 2000 ms unless notified or interrupted, and an interrupt skips posting the
            // parser.
            this.wait(2000L);
            this.activity.runOnUiThread(new ResponseParser(this));
         }
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }
}
