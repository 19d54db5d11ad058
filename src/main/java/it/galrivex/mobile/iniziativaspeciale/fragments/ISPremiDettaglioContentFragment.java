/*
 * Shows one prize detail page inside a pager: the arguments carry the full list of detail URLs
 * plus this page's position, and only the URL at that position is requested. When the view is
 * created, a progress dialog is shown and the network request starts. On success, a Runnable is
 * posted to the UI thread. It fills the two texts and the price list, sizes the list to fit its
 * rows, downloads the main image and up to four thumbnails, and wires taps so the parent listener
 * opens the HD image full screen. The dialog is hidden after a failure, after a download completes
 * or errors, and at the end of the UI update.
 */
package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.iniziativaspeciale.adapter.ISDettaglioPrezziAdapter;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremiDettaglio;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DownloadUtils;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;

public class ISPremiDettaglioContentFragment extends ISFragment{
	
	/**
	 * Keys of the arguments bundle written by create() and read back in onCreate().
	 */
	public static final String ARG_PAGE = "urlDettaglio";
	public static final String ARG_PAGE_POS = "position";
	public static final String ARG_PAGE_TOT = "total";
	/**
	 * Flag handed to showDialog() each time the detail request starts.
	 */
	private static final boolean PROGRESS_DIALOG_BACKGROUND = false;
	
	private ArrayList<String> arrUrlDettaglio ;
	private int position;
	private int numTot;
	private ISMainFragment.OnFragmentInteractionListener parentFragmentListener;
	
	//Liste per i prezzi
	private ListView mDettaglioPrezzoListView;
	private ISDettaglioPrezziAdapter mDettaglioPrezziAdapter;
	

	/**
	 * Builds the fragment through its arguments bundle, so the URL list and position are kept if
	 * the system recreates the fragment.
	 */
	public static ISPremiDettaglioContentFragment create(ArrayList<String> urlDettaglio, int position, int numTot) {
		ISPremiDettaglioContentFragment fragment = new ISPremiDettaglioContentFragment();

		Bundle args = new Bundle();
		args.putStringArrayList(ARG_PAGE, urlDettaglio);
		args.putInt(ARG_PAGE_POS, position);
		args.putInt(ARG_PAGE_TOT, numTot);
		
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when the fragment was built through create(); position
		// later indexes this list, so it must lie in 0..size-1.
		arrUrlDettaglio = getArguments().getStringArrayList(ARG_PAGE);
		position = getArguments().getInt(ARG_PAGE_POS);
		numTot = getArguments().getInt(ARG_PAGE_TOT);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.iniziativa_speciale_premi_dettaglio_content, container, false);
        final ImageView imgDettaglio = (ImageView) rootView.findViewById(R.id.imgDettaglio);
        final TextView txtDescrizione = (TextView) rootView.findViewById(R.id.descrizione);
        final TextView txtDescrizioneEstesa = (TextView) rootView.findViewById(R.id.descrizioneEstesa);
        
       	mDettaglioPrezzoListView = ((ListView)rootView.findViewById(R.id.list_prezzi));
        
        mDettaglioPrezziAdapter = new ISDettaglioPrezziAdapter(getActivity());
        mDettaglioPrezzoListView.setAdapter(mDettaglioPrezziAdapter);
        
        // Fixed thumbnail slots in layout order: entry i of the response's image list goes to
        // imgList(i+1).
        final ArrayList<ImageView> arrImgList =  new ArrayList<ImageView>();
        arrImgList.add((ImageView) rootView.findViewById(R.id.imgList1));
        arrImgList.add((ImageView) rootView.findViewById(R.id.imgList2));
        arrImgList.add((ImageView) rootView.findViewById(R.id.imgList3));
        arrImgList.add((ImageView) rootView.findViewById(R.id.imgList4));

        imgDettaglio.setVisibility(View.VISIBLE);
       
    	// The dialog opened here is closed in each failure callback and again at the end of the
    	// success Runnable.
    	showDialog(PROGRESS_DIALOG_BACKGROUND);
    	
        	NetworkService.getInstance().getIniziativeSpecialiPremiDettaglio(arrUrlDettaglio.get(position), 
				new NetworkServiceListener() {

            @Override
            public void getIniziativeSpecialiPremiDettaglioPerformed(
            		final IniziativaSpecialePremiDettaglio iniziativaSpecialePremiDettaglio) {
            	
                super.getIniziativeSpecialiPremiDettaglioPerformed(iniziativaSpecialePremiDettaglio);
                
                // All view changes are wrapped here so they can be posted to the UI thread through
                // runOnUiThread below.
                Runnable run = new Runnable() {
                	public void run()
	                {
	               		// An exception anywhere in this block skips the remaining steps, but
	               		// hideDialog() after the catch still runs.
	               		try
	                	{
		                    txtDescrizione.setText(iniziativaSpecialePremiDettaglio.getDescrizione());
		                    txtDescrizioneEstesa.setText(iniziativaSpecialePremiDettaglio.getDescrizioneEstesa());
		                    mDettaglioPrezziAdapter.setItems(iniziativaSpecialePremiDettaglio.getListaCosti());

		                    // Resize the list so that all price rows are shown
		                    int listViewHeightDp = iniziativaSpecialePremiDettaglio.getListaCosti().size() *
		    					(int) (getResources().getDimension(R.dimen.iniziative_dettaglio_costi_item_height) / getResources().getDisplayMetrics().density) + 5;
		    							    		
		    		    	// The height above is the number of rows times the item height
		    		    	// converted from px to dp (truncated), plus 5 dp; for example, 3 rows
		    		    	// with a 96 px item at density 2 give 3*48+5 = 149 dp. The cast
		    		    	// requires the list's parent to be a LinearLayout.
		    		    	LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) mDettaglioPrezzoListView.getLayoutParams();
		    		    	
		    		    	// Converts the dp value back to pixels for the layout params.
		    		    	lp.height = Utils.convertDensityPixel(listViewHeightDp, getActivity());
		    		    	mDettaglioPrezzoListView.setLayoutParams(lp);
		    		    	
		    		    	// The adapter is set again and notified after the resize so the rows
		    		    	// from setItems() are drawn at the new height.
		    		    	mDettaglioPrezzoListView.setAdapter(mDettaglioPrezziAdapter);
		    		        mDettaglioPrezziAdapter.notifyDataSetChanged();
		    		            	
		    		    	// One listener serves the main image and every thumbnail; the target
		    		    	// view comes back in onDownloadCompleted, so each bitmap lands in the
		    		    	// view that requested it.
		    		    	DownloadUtils.ImageDownloadListener downloadImageListener = new DownloadUtils.ImageDownloadListener() {
								
								@Override
								public void onProgress(int progress, int file_size) {
								}
								@Override
								public void onError(Exception e) {
									hideDialog();
								}
								@Override
								public void onDownloadCompleted(final Bitmap image, boolean fromCache, final ImageView view) {
									try {
										// If the fragment has been detached, getActivity() is null
										// and the exception is swallowed below, so the bitmap is
										// simply not set.
										getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// Runs on every completed download, so the dialog
												// may be hidden several times.
												hideDialog();
												view.setImageBitmap(image);
											}
										});
				    		    	} catch (Exception e)
				    		    	{
				    		    		
				    		    	}
				    		    	
								}
							};
							
							DownloadUtils.DownloadImageFile(iniziativaSpecialePremiDettaglio.getUrlImmagine(), downloadImageListener, imgDettaglio);
							// Only slots with a URL become visible; the image list must hold at
							// most four entries, one per slot.
							for (int i = 0; i< iniziativaSpecialePremiDettaglio.getListaImageUrl().size(); i++) {
								arrImgList.get(i).setVisibility(View.VISIBLE);
								DownloadUtils.DownloadImageFile(iniziativaSpecialePremiDettaglio.getListaImageUrl().get(i), 
										downloadImageListener, arrImgList.get(i));
								// Final copy of i for the click listener; the HD list is indexed
								// with it, so it must line up entry by entry with the thumbnail
								// list.
								final int index = i;
								arrImgList.get(i).setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// parentFragmentListener must have been set through
												// setParentFragmentListener() before any tap.
												parentFragmentListener.visualizzaImmagineFullScreen(iniziativaSpecialePremiDettaglio.getListaImageUrlHD().get(index));
											}
										});
								
							}
	
							imgDettaglio.setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											parentFragmentListener.visualizzaImmagineFullScreen(iniziativaSpecialePremiDettaglio.getUrlImmagineHD());
										}
									});
	                	} catch (Exception e)
	                	{
	                		
	                	}
		    		    // Outside the try, so the dialog closes even when filling the views
		    		    // failed.
		    		    hideDialog();
	                }};
	                
	                // If the fragment was detached before the response arrived, getActivity()
	                // returns null here and the UI update is skipped.
	                Activity activity = getActivity();
	                if (activity != null) {
	                	activity.runOnUiThread(run);
	                }
					
            }
            @Override
        	public void onNetworkCallFailed(	final int statusCode) {
        		// A failure status only closes the dialog; the texts, list and images stay empty.
        		hideDialog();
		   }
		   
		   @Override
		    public void onNetworkCallFailed(final Throwable reason) {
		        super.onNetworkCallFailed(reason);
		        reason.printStackTrace();
		        hideDialog();
		    }                	
        });
    	return rootView;
    }
	
	/**
	 * The listener is not stored in the arguments, so each new instance needs this call again.
	 */
	public void setParentFragmentListener(
			ISMainFragment.OnFragmentInteractionListener parentFragmentListener) {
		this.parentFragmentListener = parentFragmentListener;
	}
}
