/*
 * Shows who a shopping list is shared with and lets the user leave that sharing or add someone.
 * The view is built first; it then immediately asks NetworkService for the list's sharing status
 * and fills the ListView from the reply on the UI thread. Leaving the list runs in three steps: a
 * confirmation dialog, a leave request, and then a full SCSLSyncService sync whose outcome comes
 * back through the SCSLSyncableInterface methods. Both list and mainParent are supplied from
 * outside through setList and setParent, and they must be set before the view is created or the
 * add button is pressed.
 */
package it.galrivex.mobile.shoppinglist.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.SCSLShareActivity;
import it.galrivex.mobile.shoppinglist.adapters.SCSLSharedItemAdapter;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.model.SCSLSharedListStatus;
import it.galrivex.mobile.shoppinglist.webservice.SCSLSyncService;
import it.galrivex.mobile.utils.DisplayUtils;

public class SCSLShareListsFragment extends SCSLBaseFragment implements SCSLSyncableInterface {

    private TextView titleTextView;
    private TextView descriptionTextView;
    private ListView listView;
    private Button leaveButton;
    private ImageButton addButton;
    /**
     * List being shared; its title fills the description and its UUID keys every network call
     * here, so setList must run before onCreateView or the first call to it throws a
     * NullPointerException.
     */
    private SCSLList list;
    /**
     * Hosting activity, used only by the add button to open the details screen; set through
     * setParent.
     */
    private SCSLShareActivity mainParent;

    /**
     * Loads the layout and wires both buttons before any network call, because the status callback
     * writes to listView and leaveButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shoppinglist_share_list, container, false);

        // title
        titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        descriptionTextView = (TextView) rootView.findViewById(R.id.descriptionTextView);
        listView = (ListView) rootView.findViewById(R.id.listView);
        leaveButton = (Button) rootView.findViewById(R.id.leaveButton);
        addButton = (ImageButton) rootView.findViewById(R.id.add_button);

        leaveButton.setOnClickListener(leaveHandler);
        addButton.setOnClickListener(addHandler);

        titleTextView.setText(Dictionary.getString("lista_spesa_list_action_share"));
        descriptionTextView.setText(list.getTitle());
        // Loading starts only after the views are bound, since the reply fills listView and may
        // show leaveButton.
        downloadShareStatus();

        return rootView;
    }

    /**
     * Shows a progress dialog and fetches the sharing status for list's UUID; the reply replaces
     * the whole adapter, so calling this again (as unsharedOk does) rebuilds the list from scratch
     * rather than patching it.
     */
    private void downloadShareStatus() {
        showProgressDialog(Dictionary.getString("lista_spesa_lista_sharing_load_progress_message"));
        NetworkService.getInstance().getShoppingListUserSharing(new NetworkServiceListener() {
            @Override
            public void onGetShoppingListSharingPerformed(final SCSLSharedListStatus shareListStatus) {
                super.onGetShoppingListSharingPerformed(shareListStatus);
                // The dialog is hidden before the activity check, so it is dismissed even when the
                // reply arrives after the fragment has detached.
                hideProgressDialog();
                final Activity activity = getActivity();
                // A null activity means the fragment is no longer attached; the result is dropped
                // rather than touching views that are gone.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The leave button is shown only when a status came back with at least one
                        // user; a null status still goes to the adapter below.
                        if ((shareListStatus != null) && !shareListStatus.getUsers().isEmpty()) {
                            leaveButton.setVisibility(View.VISIBLE);
                        }

                        // The adapter gets the list UUID so each row can ask to unshare its user,
                        // and it reports back through this listener, which shows and hides the
                        // shared progress dialog.
                        SCSLSharedItemAdapter adapter = new SCSLSharedItemAdapter(shareListStatus, activity, list.getUUID(), new SCSLSharedItemAdapter.UnsharedListner() {
                            @Override
                            public void unsharedOk() {
                                // The progress dialog is hidden before the reload so the reload
                                // can show its own loading dialog.
                                hideProgressDialog();
                                // Reloads the status so the removed user disappears from the list.
                                downloadShareStatus();
                                showAlert(Dictionary.getString("lista_spesa_lista_sharing_user_success_title"), Dictionary.getString("lista_spesa_lista_sharing_user_success_message"), Dictionary.getString("lista_spesa_lista_sharing_user_success_button"), null);
                            }

                            @Override
                            public void unsharedFail() {
                                hideProgressDialog();
                                showAlert(Dictionary.getString("lista_spesa_lista_sharing_user_fail_title"), Dictionary.getString("lista_spesa_lista_sharing_user_fail_message"), Dictionary.getString("lista_spesa_lista_sharing_user_fail_button"), null);
                            }

                            @Override
                            public void showProgress() {
                                showProgressDialog(Dictionary.getString("lista_spesa_lista_sharing_unshare_progress"));
                            }
                        });

                        // Rows scale in one after another, each starting 25 ms after the previous
                        // one and lasting 100 ms; the animation adapter needs the ListView before
                        // it is set as the adapter.
                        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                        animationAdapter.setAnimationDelayMillis(25);
                        animationAdapter.setAnimationDurationMillis(100);
                        animationAdapter.setAbsListView(listView);
                        listView.setAdapter(animationAdapter);


                        // remove button if the sharing is empty
                        if (listView.getAdapter().getCount() == 1) {
                            leaveButton.setVisibility(View.INVISIBLE);
                        }

                    }
                });


            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                super.onNetworkCallFailed(statusCode);
                // On failure only the dialog is hidden; the list keeps its previous adapter, or
                // stays empty on the first load.
                hideProgressDialog();
            }
        }, list.getUUID());
    }

    /**
     * Opens the details screen through the hosting activity, so setParent must have been called
     * first.
     */
    private View.OnClickListener addHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mainParent.openDetailsFragment();
        }
    };

    /**
     * Asks for confirmation before leaving; only the positive button starts the network work.
     */
    private View.OnClickListener leaveHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Create the dialog builder
            AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity()));
            builder.setTitle(Dictionary.getString("lista_spesa_lista_sharing_cancelled_title"));
            builder.setMessage(Dictionary.getString("lista_spesa_lista_sharing_cancelled_msg"));
            builder.setPositiveButton(Dictionary.getString("lista_spesa_lista_sharing_cancelled_positive_button"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This dialog stays up through both the leave call and the following sync, and
                    // is hidden in onSyncExecuted, onSyncFailed or the failure branch below.
                    showProgressDialog(Dictionary.getString("lista_spesa_lista_sharing_progress_message"));
                    NetworkService.getInstance().leaveShoppingListSharing(new NetworkServiceListener() {
                        @Override
                        public void onNetworkCallSucceeded() {
                            // After a successful leave, a full sync runs so local data matches the
                            // server before the screen closes; its result is passed to
                            // onSyncExecuted or onSyncFailed.
                            SCSLSyncService.getInstance().sync(new NetworkServiceListener() {
                                @Override
                                public void syncCompleted() {
                                    super.syncCompleted();
                                    onSyncExecuted();
                                }

                                @Override
                                public void onNetworkCallFailed(int statusCode) {
                                    super.onNetworkCallFailed(statusCode);
                                    onSyncFailed();
                                }
                            }, null, getActivity());
                        }

                        @Override
                        public void onNetworkCallFailed(int statusCode) {
                            // If the leave request fails, no sync runs; the user sees an error
                            // alert and stays on the screen.
                            hideProgressDialog();
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showAlert(Dictionary.getString("lista_spesa_lista_sharing_cancelled_fail_title"), Dictionary.getString("lista_spesa_lista_sharing_cancelled_fail_message"), Dictionary.getString("lista_spesa_lista_sharing_cancelled_fail_button"), null);

                                }
                            });
                        }
                    }, list.getUUID());

                }
            });

            // the negative choice just dismisses the dialog
            builder.setNegativeButton(Dictionary.getString("lista_spesa_lista_sharing_cancelled_negative_button"), null).create();

            // Present the dialog
            builder.show();

        }
    };

    /**
     * Must be called before the fragment's view is created, since onCreateView reads the list's
     * title and UUID.
     */
    public void setList(SCSLList list) {
        this.list = list;
    }

    /**
     * Nothing to do here: the leave flow shows its progress dialog before the sync starts.
     */
    @Override
    public void onSyncStarted() {

    }

    /**
     * Runs when the sync after leaving has finished; it hides the dialog and shows a success
     * alert, and its button closes the whole activity.
     */
    @Override
    public void onSyncExecuted() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                showAlert(Dictionary.getString("lista_spesa_lista_sharing_cancelled_success_title"), Dictionary.getString("lista_spesa_lista_sharing_cancelled_success_message"), Dictionary.getString("lista_spesa_lista_sharing_cancelled_success_button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();

                    }
                });

            }
        });
    }

    /**
     * Closes the activity without any alert when the sync after leaving fails; the leave itself
     * has already succeeded on the server.
     */
    @Override
    public void onSyncFailed() {
        hideProgressDialog();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    /**
     * Must be set before the add button is pressed.
     */
    public void setParent(SCSLShareActivity parent) {
        this.mainParent = parent;
    }
}
