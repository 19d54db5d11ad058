/*
 * Shows a dialog listing notifications read from the database with ActiveAndroid queries, sized as
 * a fraction of the visible screen. loadNotifications runs once from onCreate, again after each
 * finished sync, and again whenever the adapter reports an accepted or declined list.
 * currentNotifications and adapter are set together, so a reload builds a new adapter only when
 * the sorted list differs from the one on screen. Otherwise it refreshes the existing adapter.
 * Each rebuild also clears the highlight flag on every stored notification.
 */
package it.galrivex.mobile.shoppinglist.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.shoppinglist.adapters.SCSLNotificationsAdapter;
import it.galrivex.mobile.shoppinglist.fragments.SCSLMainFragment;
import it.galrivex.mobile.shoppinglist.fragments.SCSLSyncableInterface;
import it.galrivex.mobile.shoppinglist.model.SCSLNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the last list shown so that reloads after a sync or a user action can skip rebuilding the
 * adapter when nothing differs.
 */
public class SCSLNotificationDialog extends Dialog implements SCSLSyncableInterface {

    private ListView listView;
    private TextView titleTextView;
    private SCSLNotificationsAdapter adapter;

    private List<SCSLNotification> currentNotifications;

    /**
     * Created with the no-argument constructor, so its runnables run on the looper of the thread
     * that built the dialog.
     */
    private Handler handler = new Handler();

    private ListAcceptedListener listAcceptedListener;

    private Activity activity;

    public SCSLNotificationDialog(Context context, ListAcceptedListener listAcceptedListener, Activity activity) {
        super(context);
        this.listAcceptedListener = listAcceptedListener;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppinglist_notifications);
        setCanceledOnTouchOutside(true);

        titleTextView = (TextView) findViewById(R.id.notification_page_descriprion);
        listView = (ListView) findViewById(R.id.listview);

        titleTextView.setText(Dictionary.getString("lista_spesa_notifications_title"));

        // The dialog takes a share of the visible frame. For example, a 1080x1920 frame gives
        // 972x1536 on a phone and 864x1536 on a tablet.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        float widthCoeff = 0.9f;
        float heightCoeff = 0.8f;
        if (SCSLMainFragment.isTablet) {
            widthCoeff = 0.8f;
        }

        getWindow().setLayout((int) (displayRectangle.width() * widthCoeff), (int) (displayRectangle.height() * heightCoeff));

        loadNotifications();
    }

    private void loadNotifications() {
        // Every sharing request is loaded with no limit, while other kinds are capped at the 10
        // newest. The later sort interleaves the two groups by time.
        List<SCSLNotification> notificationsAskForSharing = new Select().from(SCSLNotification.class).where(
                "objectType LIKE ?", "ASK_FOR_SHARING").execute();

        List<SCSLNotification> notificationsOther = new Select().from(SCSLNotification.class).where(
                "objectType NOT LIKE ?", "ASK_FOR_SHARING").orderBy(
                "creationTime DESC").limit(10).execute();

        List<SCSLNotification> notifications = new ArrayList<SCSLNotification>(notificationsAskForSharing.size() + notificationsOther.size());
        notifications.addAll(notificationsAskForSharing);
        notifications.addAll(notificationsOther);

        // Newest first, notifications without a creation time last
        Collections.sort(notifications, new Comparator<SCSLNotification>() {
            @Override
            public int compare(SCSLNotification first, SCSLNotification second) {
                // A null creation time on the first element sorts it after the second, unless
                // both are null, in which case they compare equal.
                return (first.getCreationTime() == null) ? ((second.getCreationTime() == null) ? 0 : 1) : (second.getCreationTime() == null) ? -1 : second.getCreationTime().compareTo(first.getCreationTime());
            }
        });

        // Element order matters here because the comparison is by position, so a resort that
        // changes only the order still counts as a change.
        boolean somethingChanged = somethingChanged(notifications, currentNotifications);

        // A rebuild replaces the adapter and its animation wrapper, so the list animates in again.
        if (somethingChanged) {
            currentNotifications = notifications;
            adapter = new SCSLNotificationsAdapter(getContext(), notifications,
                    new SCSLNotificationsAdapter.NotificationsListener() {

                        @Override
                        public void onListDeclined() {
                            // The reload is posted rather than called directly, so it runs after
                            // the adapter's own callback has returned.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    loadNotifications();
                                }
                            });
                        }

                        @Override
                        public void onListAccepted() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is reloaded before the outer listener is told, so
                                    // the accepted request has already been dropped from the view
                                    // when it reacts.
                                    loadNotifications();
                                    listAcceptedListener.onListAccepted();
                                }
                            });
                        }
                    }, activity);
            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
            animationAdapter.setAnimationDelayMillis(25);
            animationAdapter.setAnimationDurationMillis(100);
            animationAdapter.setAbsListView(listView);
            listView.setAdapter(animationAdapter);

            // This update has no where clause, so it clears the highlight on every notification
            // row, not only the ones shown.
            new Update(SCSLNotification.class).set("shouldBeHighlighted = ?", false).execute();
        } else {
            // This branch is reached only after a previous rebuild, because currentNotifications
            // is non-null only once adapter has also been set.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when there is no previous list, the sizes differ, or any pair at the same index
     * is unequal by SCSLNotification.equals.
     */
    private boolean somethingChanged(List<SCSLNotification> newList, List<SCSLNotification> oldList) {
        if (oldList == null || oldList.size() != newList.size()) {
            return true;
        }

        for (int i = 0; i < oldList.size(); i++) {
            if (!oldList.get(i).equals(newList.get(i))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSyncStarted() {

    }

    /**
     * A finished sync may have stored new notifications, so the list is reloaded here. Start and
     * failure leave the list unchanged.
     */
    @Override
    public void onSyncExecuted() {
        loadNotifications();
    }

    @Override
    public void onSyncFailed() {

    }

    /**
     * Called on the handler's thread after a shared list is accepted and the notifications have
     * been reloaded.
     */
    public interface ListAcceptedListener {
        public void onListAccepted();
    }

}
