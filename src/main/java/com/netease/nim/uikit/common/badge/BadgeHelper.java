/*
 * Sets the launcher badge count through ShortcutBadger on a handler obtained under the name
 * "Badger". Each call drops that handler's pending work and schedules a new update 200 ms later,
 * so in a burst of calls only the last count is applied. Counts are clamped to 0..99 before they
 * are applied.
 */
package com.netease.nim.uikit.common.badge;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.common.handler.HandlerProvider;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeHelper {

   private static Handler handler;

   // disabled on Android O and above, and after the first failed update
   private static boolean badgeSupported = false;

   static {
       badgeSupported = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
   }

   public static void updateBadgeCount(final int count){
      if(badgeSupported){
          // The handler is fetched lazily on first use and then reused for every later call.
          if (handler == null){
              handler = HandlerProvider.getInstance().getHandler("Badger");
          }
          // Passing null removes every pending callback and message on this handler, not just
          // earlier badge updates.
          handler.removeCallbacksAndMessages(null);
          handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  int toUpdate = count;
                  // Clamping examples: -3 becomes 0 and 150 becomes 99.
                  if (count < 0){
                      toUpdate = 0;
                  }
                  else if(count > 99){
                      toUpdate = 99;
                  }
                  boolean success = ShortcutBadger.applyCount(CurrentAccount.getContext(), toUpdate);
                  if (!success){
                      // The flag is static, so one failed apply turns off badge updates for the
                      // rest of the process.
                      badgeSupported = false;
                  }
                  Log.i("Badger", "update badger count " + (success ? "success" : "failed"));

              }
          }, 200);
      }
   }
}
