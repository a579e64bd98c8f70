package nl.telbevel.sarijopenapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Gets the delete intents of the notifications of TelbevelFcmListenerService: a swiped-away
 * notification drops the data it stored in "PUSHMESSAGE".
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val pushPrefs = context.getSharedPreferences("PUSHMESSAGE", Context.MODE_PRIVATE)
        val editor = pushPrefs.edit()
        if (intent.action == "message_notification_cancelled") {
            editor.remove("message")
            editor.remove("title")
        } else if (intent.action == "bedrag_notification_cancelled") {
            editor.remove("date")
            editor.remove("kpID")
        }
        editor.apply()
    }
}
