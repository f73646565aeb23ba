/*
 * Watches call activity and warns the user about phone numbers that the blacklist cache or server
 * flags. start() registers a CallStateListener for call-state changes and an OutgoingCallReceiver
 * for dialled numbers, and both end up calling showWarningDialog. That method shows a floating
 * dialog, posts a status-bar notification through showNotification and stores the number in the
 * local cache. The dialog field is shared state: it holds the last dialog shown so the listener
 * can dismiss it when the phone goes idle.
 */
package sk.obmebex.callblacklist.android.service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.activity.InsertReasonActivity;
import sk.obmebex.callblacklist.android.activity.ViewPhoneNumberActivity;
import sk.obmebex.callblacklist.android.activity.VotePhoneNumberActivity;
import sk.obmebex.callblacklist.android.util.MsisdnUtil;

public class CallBlacklistWarner {

    private TelephonyManager telephonyManager;
    private CallStateListener stateListener;
    private OutgoingCallReceiver callReceiver;
    /**
     * Package-private so the listener, receiver and tasks can reach preferences, resources and
     * system services through the same context.
     */
    Context context;

    /**
     * Only the most recently created dialog is kept, because each call to showWarningDialog
     * overwrites this field; CallStateListener reads it to dismiss the dialog on idle.
     */
    AlertDialog dialog = null;

    public CallBlacklistWarner(Context context) {
        this.context = context;
        this.stateListener = new CallStateListener(this);
        this.callReceiver = new OutgoingCallReceiver(this);
    }

    /**
     * Must be called before stop(), which uses the TelephonyManager fetched here and unregisters
     * the receiver registered here.
     */
    public void start() {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.
                TELEPHONY_SERVICE);

        this.telephonyManager.listen(this.stateListener, PhoneStateListener.LISTEN_CALL_STATE);

        IntentFilter outgoingCallIntent = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        context.registerReceiver(this.callReceiver, outgoingCallIntent);
    }

    /**
     * Unregistering a receiver that was never registered makes Android throw
     * IllegalArgumentException, so this relies on start() having run.
     */
    public void stop() {
        this.telephonyManager.listen(this.stateListener, PhoneStateListener.LISTEN_NONE);
        context.unregisterReceiver(this.callReceiver);
    }

    /**
     * voteKey may be null, in which case the dialog has no vote button; description may be null or
     * blank, in which case the reason line is removed.
     */
    protected void showWarningDialog (String phoneNumber, String voteKey, String description) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.dialog_warning, null);

        builder.setView(layout);

        builder.setTitle(R.string.popup_warning_header);
        builder.setIcon(R.drawable.ic_notification);

        TextView reasonView = (TextView)layout.findViewById(R.id.warningDialogReason);

        if (description != null && description.trim().length() > 0) {
            description = description.trim();
            // Long reasons are clipped to 100 characters plus an ellipsis, so a 130-character
            // reason shows as its first 100 characters followed by "…", wrapped in quotes.
            if (description.length() > 100) {
                description = description.substring(0, 100) + "\u2026";
            }
            reasonView.setText("\"" + description + "\"");
        } else {
            ((LinearLayout)reasonView.getParent()).removeView(reasonView);
        }

        // A null voteKey means there is nothing to vote with, so only the close button is added.
        if (voteKey != null) {
            builder.setNegativeButton(R.string.popup_button_vote,
                    new VoteClickListener(this, voteKey,
                            phoneNumber));
        }

        builder.setNeutralButton(R.string.button_close, new DismissClickListener(this));

        dialog = builder.create();

        Window window = dialog.getWindow();
        // A system-alert window type lets the dialog appear from a service context and over other
        // apps such as the in-call screen; this needs the overlay permission.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Not-touch-modal lets touches outside the dialog reach the windows behind it, so the call
        // screen stays usable.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        dialog.show();

        // The notification is posted even if the dialog is closed at once, so the user can still
        // open the number afterwards.
        showNotification(phoneNumber, voteKey);

        // Saving here means a later call from the same number finds it cached and shows the dialog
        // at once from local data.
        PhoneNumberCacheDbHelper.saveNumber(phoneNumber, voteKey, context);
    }

    /**
     * A null voteKey switches the secondary action from voting to adding a reason;
     * VoteClickListener relies on this after a vote is sent.
     */
    protected void showNotification (String phoneNumber, String voteKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Notifications are on unless the user turned them off; when off, nothing below runs.
        boolean showNotification = prefs.getBoolean("warning_showNotifications", true);

        if (showNotification) {

            Intent resultIntent = new Intent(context, ViewPhoneNumberActivity.class);
            resultIntent.putExtra("m", phoneNumber);
            // Every notification uses id 0, so a new warning replaces the previous one rather than
            // stacking.
            resultIntent.putExtra("notificationId", 0);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(ViewPhoneNumberActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, so
            // the search action opens the latest number.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getResources()
                            .getString(R.string.notif_number_on_blacklist))
                    .setContentText(MsisdnUtil.formatInternational(phoneNumber))
                    .setAutoCancel(true)
                    .addAction(R.drawable.ic_menu_search, context.getResources()
                            .getString(R.string.notif_action_search), resultPendingIntent)
                    .setContentIntent(resultPendingIntent);

            // With a vote key the second action opens the voting screen; otherwise it opens the
            // screen for adding a reason.
            if (voteKey != null) {
                Intent secondaryIntent = new Intent(context, VotePhoneNumberActivity.class);
                secondaryIntent.putExtra("vote", voteKey);
                secondaryIntent.putExtra("notificationId", 0);

                TaskStackBuilder secondaryStackBuilder = TaskStackBuilder.create(context);
                secondaryStackBuilder.addParentStack(VotePhoneNumberActivity.class);
                secondaryStackBuilder.addNextIntent(secondaryIntent);
                PendingIntent secondaryPendingIntent = secondaryStackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder.addAction(R.drawable.ic_action_vote_white,
                        context.getResources().getString(R.string.notif_action_vote),
                        secondaryPendingIntent);
            } else {
                Intent secondaryIntent = new Intent(context, InsertReasonActivity.class);
                secondaryIntent.putExtra("m", phoneNumber);

                // set current date when user adding note to number
                Calendar today = Calendar.getInstance();
                secondaryIntent.putExtra("dateLastContactYear", today.get(Calendar.YEAR));
                secondaryIntent.putExtra("dateLastContactMonth", today.get(Calendar.MONTH));
                secondaryIntent.putExtra("dateLastContactDay", today.get(Calendar.DAY_OF_MONTH));

                secondaryIntent.putExtra("notificationId", 0);

                TaskStackBuilder secondaryStackBuilder = TaskStackBuilder.create(context);
                // The stack is ViewPhoneNumberActivity's parents, then the number view, then the
                // reason screen, so going back from the reason screen lands on this number's
                // details.
                secondaryStackBuilder.addParentStack(ViewPhoneNumberActivity.class);
                secondaryStackBuilder.addNextIntent(resultIntent);
                secondaryStackBuilder.addNextIntent(secondaryIntent);
                PendingIntent secondaryPendingIntent = secondaryStackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder.addAction(R.drawable.ic_action_comment,
                        context.getResources().getString(R.string.notif_action_insert_reason),
                        secondaryPendingIntent);
            }

            NotificationManager notificationManager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Same id 0 as every other warning, so the current notification is replaced.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
