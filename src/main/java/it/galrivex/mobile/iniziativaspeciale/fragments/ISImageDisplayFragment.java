/*
 * Shows one image, downloaded from the URL handed to create, in a zoomable full-screen view.
 * create stores the URL in the argument bundle and onCreate reads it back. onCreateView clears the
 * toolbar title, shows a progress dialog and starts the download. The download listener puts the
 * bitmap into the view on the main thread and hides the dialog. setParentFragmentListener must be
 * called before the view is created, because onCreateView calls the listener directly.
 */
package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.iniziativaspeciale.utils.TouchImageView;
import it.galrivex.mobile.utils.DownloadUtils;

public class ISImageDisplayFragment extends ISFragment {

	public static final String TAG = "ISImageDisplayFragment";

	private static final boolean PROGRESS_DIALOG_BACKGROUND = true;

	private static String ARG_URLHD = "urlHD";

	private ISMainFragment.OnFragmentInteractionListener parentFragmentListener;

	public void setParentFragmentListener(
			ISMainFragment.OnFragmentInteractionListener parentFragmentListener) {
		this.parentFragmentListener = parentFragmentListener;
	}

	private String urlHD;

	/**
	 * Passing the URL through the argument bundle lets the system rebuild the fragment with the
	 * same URL after re-creation.
	 */
	public static ISImageDisplayFragment create(String urlHD) {
		ISImageDisplayFragment fragment = new ISImageDisplayFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URLHD, urlHD);
		fragment.setArguments(args);
		return fragment;
	}

	public ISImageDisplayFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This expects the fragment to have been built with create; the default constructor alone
		// sets no arguments.
		this.urlHD = getArguments().getString(ARG_URLHD);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.iniziativa_speciale_full_display, container, false);

		final TouchImageView zoomableImg = (TouchImageView) rootView
				.findViewById(R.id.full_screen_zoomable_img);
		parentFragmentListener.setTitleToolbar("");
		showDialog(PROGRESS_DIALOG_BACKGROUND);
		DownloadUtils.ImageDownloadListener downloadImageListener = new DownloadUtils.ImageDownloadListener() {

			@Override
			public void onProgress(int progress, int file_size) {

			}

			// A failed download only hides the dialog; no message is shown and the view stays
			// empty.
			@Override
			public void onError(Exception e) {
				hideDialog();
			}

			@Override
			public void onDownloadCompleted(final Bitmap image,
					final boolean fromCache, final ImageView view) {
				try {
					
					// runOnUiThread sets the bitmap on the main thread whichever thread reports
					// completion. If the fragment is detached, getActivity() returns null, the
					// exception is swallowed and the image is dropped.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							view.setImageBitmap(image);
							hideDialog();
						}
					});
					
				} catch (Exception e) {

				}
			}
		};
		// The zoomable view passed here is the one handed back as view in onDownloadCompleted.
		DownloadUtils.DownloadImageFile(urlHD, downloadImageListener,
				zoomableImg);

		initView(rootView);

		return rootView;
	}

}
