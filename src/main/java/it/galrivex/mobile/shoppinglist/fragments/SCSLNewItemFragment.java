/*
 * Shows a text field that either names a shopping list or adds an item; for items it also offers
 * server suggestions, found by typed text or by a scanned barcode. The host must call the setters
 * before the view is created, because onCreateView reads the item type, operation type, old title
 * and listener. Typing three or more characters, or receiving a barcode broadcast, resets the
 * paging fields and starts a new search. Results pass through updateSuggested, and onScroll with
 * loadMoreComments then fetches further pages at growing sizes. Enter, a trailing newline, a
 * tapped suggestion, the overlay or back report the outcome to the listener.
 */
package it.galrivex.mobile.shoppinglist.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.galrivex.mobile.barcode.IntentIntegrator;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.custom.EditTextLimited;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.model.ProductSuggestion;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.adapters.SCSLSuggestionAdapter;
import it.galrivex.mobile.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SCSLNewItemFragment extends Fragment implements AbsListView.OnScrollListener{

    private EditTextLimited editText;

    private ImageButton cancelButton;

    private ImageButton barcodeButton;

    /**
     * Set once a delete path starts, so repeated Enter on an empty field prompts or deletes only
     * once; the list dialog's "no" button clears it again.
     */
    private boolean deleting;

    /**
     * Set on the first save through Enter, so later Enter presses don't report the same text
     * twice; nothing in this class clears it.
     */
    private boolean exiting;

    /**
     * Text shown when editing; Enter with exactly this text closes without saving. It is null for
     * a new entry.
     */
    private String oldTitle;

    private NewItemType itemType;

    private OperationType operationType;

    private ListView listView;

    private SCSLSuggestionAdapter adapter;

    private NewInsertItemListener listener;

    private View shadowView;

    private BarcodeReceiver barcodeReceiver;

    /**
     * Row offset sent with the next suggestion request. After each page updateSuggested sets it to
     * the adapter's row count, and a new query sets it back to 0.
     */
    private int firstRows = 0;

    /**
     * Counts the non-empty pages received for the current query and drives the page size below.
     */
    private int serviceCallIndex = 0;

    /**
     * Page size of the next request: 30 for the first page, then 30*(1+0.5*index), so 45, 60, 75
     * and so on.
     */
    private int itemsToReturn = 30;

    /**
     * isEndList stops scroll paging once a page comes back empty or fails. isLoading blocks
     * another scroll request while one is pending, and only updateSuggested clears it, when it
     * runs with an existing adapter.
     */
    private boolean isEndList, isLoading;

    private View overlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shoppinglist_new_item, container, false);

        editText = (EditTextLimited) rootView.findViewById(R.id.item_search_field);
        cancelButton = (ImageButton) rootView.findViewById(R.id.cancel_button);
        barcodeButton = (ImageButton) rootView.findViewById(R.id.barcode_button);
        listView= (ListView) rootView.findViewById(R.id.list_item);
        shadowView = (View) rootView.findViewById(R.id.shadowView);
        overlay = (View) rootView.findViewById(R.id.overlay);




        editText.setMaxLines(2);

        barcodeReceiver = new BarcodeReceiver();
        // Broadcasts with action "barcode" reach BarcodeReceiver; the unregister in onDestroyView
        // ties this registration to the life of the view.
        getActivity().registerReceiver(barcodeReceiver, new IntentFilter("barcode"));  

        if(operationType == OperationType.EDIT) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        shadowView.setVisibility(View.GONE);
        // A list name gets no suggestions: the list and the barcode button stay hidden, and typing
        // never starts a search for LIST.
        if(itemType == NewItemType.LIST) {
            listView.setVisibility(View.GONE);
            barcodeButton.setVisibility(View.GONE);
            editText.setHint(Dictionary.getString("lista_spesa_hint_new_list"));
        } else {
            barcodeButton.setVisibility(View.VISIBLE);
            editText.setHint(Dictionary.getString("lista_spesa_hint_new_item"));
        }

        overlay.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                    hideKeyboard();
                 listener.close();
             }
         });
        

        barcodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                // initiateScan receives the dialog from createDownloadDialog; a search by barcode
                // starts only when BarcodeReceiver gets a non-empty result.
                IntentIntegrator.initiateScan(getActivity(), createDownloadDialog());

            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posting delays the keyboard request until the focus change has been handled; the
                // activity check skips it if the fragment is no longer attached by then.
                editText.post(new Runnable() {

                    @Override
                    public void run() {
                        if(getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
            }
        });
        editText.requestFocus();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Covers both the IME "done" action and a hardware Enter key; event is null for
                // many IME actions, hence the null check.
                boolean enterButtonTapped = (actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                if (enterButtonTapped) {
                    return handleEnterTapped(v.getText().toString());
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A multi-line field can receive a newline instead of an editor action, so the
                // newline is stripped and the rest is handled as Enter; for example "milk\n" is
                // handled as "milk".
                if(s.toString().endsWith("\n")) {
                    String text = s.toString().substring(0, s.toString().length()-1);
                    handleEnterTapped(text);
                } else if(s.toString().length() > 0) {
                    cancelButton.setVisibility(View.VISIBLE);

                	// Searches need three characters. "mi" clears the list; "mil" resets paging to
                	// offset 0 with size 30 and starts a fresh query whose results replace the
                	// current rows.
                	if(s.toString().length() >= 3){
	                    if(itemType == NewItemType.ITEM) {
	                   		firstRows = 0;
	                   		serviceCallIndex = 0;
	                		itemsToReturn = 30;
                    		startSearch(s.toString(), null, true);
                        }
                    }else{
                    	if(adapter!=null){
	                    	adapter.clear();
	                    	adapter.notifyDataSetChanged();
                    	}
                    }

                } else {
                    cancelButton.setVisibility(View.GONE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");
                if(adapter!=null){
                adapter.clear();
                adapter.notifyDataSetChanged();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                ProductSuggestion itemsClick = (ProductSuggestion) adapter.getItem(position);

                // A tapped suggestion is reported with its stock id, while Enter reports free text
                // through customItemAdded.
                listener.stockItemAdded(itemsClick.getDescription(), itemsClick.getStockId());
            }
        });

        if(oldTitle != null) {
            // setText runs the text watcher, so on an ITEM screen a title of three or more
            // characters already starts a search here. The selection then puts the cursor after
            // the last character.
            editText.setText(oldTitle);
            editText.setSelection(oldTitle.length());
        }
        
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // In edit mode a search on the current text starts with fresh paging, whatever the item
        // type.
        if(operationType == OperationType.EDIT){
       		firstRows = 0;
       		serviceCallIndex = 0;
    		itemsToReturn = 30;
    		startSearch(editText.getText().toString(), null, true);
        }
        
        return rootView;
    }

    /**
     * Decides what Enter means, checking in order. An unchanged title closes. Non-empty text is
     * saved as a custom item or as a list name. Empty text in edit mode starts deletion, with a
     * confirmation for lists and none for items. Empty text on a new entry just closes. A null
     * oldTitle never matches, so an empty field on a new entry reaches the last branch. The method
     * always returns true, so the editor action counts as handled.
     */
    private boolean handleEnterTapped(String text) {
        if(text.equals(oldTitle)) {
            hideKeyboard();
            listener.close();
        } else if(text.length() > 0) {
            if(itemType == NewItemType.ITEM) {
                hideKeyboard();
                if(!exiting) {
                    exiting = true;
                    listener.customItemAdded(text);

                }
            } else {
                hideKeyboard();
                if(!exiting) {
                    exiting = true;
                    listener.saveListName(text);
                }
            }

        } else if(operationType == OperationType.EDIT) {
            if(itemType == NewItemType.LIST) {
                if(!deleting) {
                    deleting = true;
                    promptListDeletion();
                }
            } else {
                if(!deleting) {
                    deleting = true;
                    promptItemDeletion();
                }
            }
        } else {
            hideKeyboard();
            listener.close();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Builds, but does not show, a yes/no warning dialog: "yes" opens a market search URI for the
     * package named in the query, and "no" only dismisses it.
     */
    public AlertDialog createDownloadDialog()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = layoutInflater.inflate(R.layout.dialog_simple_layout, null);
        
        TextView downloadDialogText = (TextView)dialogLayout.findViewById(R.id.dialog_simple_layout_text);
        downloadDialogText.setText(getResources().getString(R.string.download_dialog_message));

        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(getActivity());
        downloadDialog.setIcon(android.R.drawable.ic_dialog_alert);
        downloadDialog.setTitle(getResources().getString(R.string.warning));
        downloadDialog.setView(dialogLayout);

        downloadDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        downloadDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) 
            {
                
            }
        });
        return downloadDialog.create();
    }

    /**
     * Asks for one page of suggestions for a text or a barcode, with firstRows as offset and
     * itemsToReturn as size, both read when the call is made. changingText true marks a new query
     * whose results replace the list; false leaves the existing rows in the adapter. Both
     * callbacks post their UI work with runOnUiThread. Any exception is swallowed, including the
     * one from getActivity() returning null after detach, so a late reply does nothing.
     */
    private void startSearch(final String text, final String barcode, final boolean changingText) {
        NetworkService.getInstance().getShoppingListSuggestions(new NetworkServiceListener() {
            @Override
            public void getProductSuggestionsPerformed(final List<ProductSuggestion> suggestions) {
                super.getProductSuggestionsPerformed(suggestions);
                try {

                    // An empty or null page marks the end of the list. serviceCallIndex and page
                    // size keep their values; for a new query the adapter is emptied.
                    if(suggestions!= null && suggestions.size()>0){
                        isEndList = false;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() { 
                            	updateSuggested(suggestions, changingText);
                            	// Index and size change only after rows arrive; for example, if
                            	// the first page held 30 rows, the next request asks for 45 rows
                            	// at offset 30.
                            	serviceCallIndex = serviceCallIndex + 1;
                            	// each further page asks for 50% more items than the first one
                    			itemsToReturn = (int) (30*(1+0.5*serviceCallIndex));
                               
                            }
                        });
                    }else{
                    	isEndList = true;
                    	if(changingText){
                    		getActivity().runOnUiThread(new Runnable() {

                    			@Override
                    			public void run() {
                    				updateSuggested(new ArrayList<ProductSuggestion>(), true);
                    				if(barcode!=null){
                    					Toast.makeText(getActivity(), Dictionary.getString("lista_spesa_item_suggested_barcode_no_results"), Toast.LENGTH_SHORT).show();
                    				}
                    			}
                    		});
                    	}
                    }
                } catch(Exception e) {

                }

            }


            @Override
            public void onNetworkCallFailed(int statusCode) {
                super.onNetworkCallFailed(statusCode);
                try {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        	
                        	// A failure counts as the end of the list, so scrolling asks for no
                        	// more pages. A failed further page passes an empty list with
                        	// changingText false, so existing rows are not cleared.
                        	isEndList = true;
                            updateSuggested(new ArrayList<ProductSuggestion>(), changingText);

                            if(barcode!=null){
                                Toast.makeText(getActivity(), Dictionary.getString("lista_spesa_item_suggested_barcode_no_results"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch(Exception e) {}
            }
        }, text, barcode,firstRows,itemsToReturn);
    }

    /**
     * The first call creates the adapter and only then registers this fragment as the scroll
     * listener, so scroll paging starts after the first result. Later calls clear the adapter for
     * a new query, hand it the page and reset isLoading. Either way firstRows becomes the
     * adapter's row count, the offset of the next request. Exceptions are dropped.
     */
    private void updateSuggested(List<ProductSuggestion> suggestedProducts, boolean changingText) {

        try {

            // The shadow appears with the first reply, even an empty one, and this class never
            // hides it again.
            shadowView.setVisibility(View.VISIBLE);

            if(adapter == null){
            	adapter = new SCSLSuggestionAdapter(suggestedProducts, getActivity());
                listView.setAdapter(adapter);
                
            	firstRows = adapter.getCount();
                listView.setOnScrollListener(this);
            }else{
            	if(changingText){
                    adapter.clear();
            	}
                 adapter.updateItems(suggestedProducts);
            	firstRows = adapter.getCount();
                isLoading = false;
            }


        } catch(Exception e) {

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Loads ahead once the visible end is within 20 rows of the last one; for example, with 30
        // rows, 5 as the first and 8 visible, 13 >= 10, so a page is requested.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount-20;

        // totalItemCount > 0 skips an empty list; isLoading allows one request at a time, and
        // isEndList stops paging after an empty or failed page.
        if(loadMore && totalItemCount > 0 && !isLoading && !isEndList) {
            loadMoreComments();
        }
    }

    public void loadMoreComments() {
        // Set before the request, so scroll events that arrive meanwhile don't start a second one.
        isLoading = true;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                  // Further pages use the field's current text, no barcode, and changingText
                  // false, so the existing rows are kept.
                  startSearch(editText.getText().toString(), null,false);
            }
        });

    }

    /**
     * The setters must run before onCreateView, which reads the types and the old title only once,
     * and before any callback that uses the listener.
     */
    public void setItemType(NewItemType itemType) {
        this.itemType = itemType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public void setOldTitle(String oldTitle) {
        this.oldTitle = oldTitle;
    }

    public void setNewInsertItemListener(NewInsertItemListener newInsertItemListener) {
        listener = newInsertItemListener;
    }

    private void hideKeyboard() {
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(barcodeReceiver);
    }

    private void promptListDeletion() {
        // The dialog can't be cancelled, so it closes only through a button: "no" clears deleting,
        // and "yes" reports the delete with deleting still set.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity()));
        alertDialog.setMessage(Dictionary.getString("lista_spesa_list_delete_message"))
        .setNegativeButton(Dictionary.getString("lista_spesa_list_delete_no"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleting = false;
            }
        }).setPositiveButton(Dictionary.getString("lista_spesa_list_delete_yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                hideKeyboard();
                listener.onDelete();
            }
        }).setCancelable(false).create().show();
    }

    private void promptItemDeletion() {
        hideKeyboard();
        listener.onDelete();
    }

    /**
     * Back always closes through the listener and reports the key as handled.
     */
    public boolean handleBackPressed() {
        listener.close();
        return true;
    }

    /**
     * A barcode result searches by barcode with no text. Paging restarts from offset 0 and the
     * results replace any rows already listed.
     */
    public class BarcodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String barcode = intent.getStringExtra("barcode_data");
            if (barcode != null && !"".equals(barcode)) {
                firstRows = 0;
                serviceCallIndex = 0;
                itemsToReturn = 30;
                startSearch(null, barcode, true);
            }
        }
    }

    /**
     * Outcome callbacks: customItemAdded for typed item text, stockItemAdded for a tapped
     * suggestion, saveListName for a list name, onDelete after Enter on an empty field in edit
     * mode, and close when nothing is saved.
     */
    public interface NewInsertItemListener {
        void customItemAdded(String title);
        void stockItemAdded(String title, String stockId);
        void saveListName(String newName);
        void onDelete();
        void close();
    }

    /**
     * EDIT shows the cancel button at once, starts an initial search and turns Enter on an empty
     * field into deletion; with NEW, Enter on an empty field just closes.
     */
    public enum OperationType {
        NEW,
        EDIT;
    }

    /**
     * LIST hides suggestions and barcode scanning and saves through saveListName; ITEM shows both
     * and saves typed text through customItemAdded.
     */
    public enum NewItemType {
        LIST,
        ITEM;
    }

}
