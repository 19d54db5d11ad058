/*
 * Backs a read-only list of a store's sections, services and external services, laid out as one
 * flat list: a header, the section rows, a separator, the service rows, a second separator and the
 * external-service rows. The three counts set through the setters decide where each block starts,
 * not the list contents. The private is* checks in getView are tested in a fixed order because the
 * later range checks also cover earlier positions. Section and service rows show a description
 * from Commons and an icon read from an app-private file; external-service rows show text only.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.ExternalService;
import it.galrivex.mobile.model.Service;
import it.galrivex.mobile.model.ServiceInterface;
import it.galrivex.mobile.model.StoreSection;
import it.galrivex.mobile.utils.CryptoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class LocatorStoresSettingsAdapter extends CachedAdapter {

	/**
	 * Row objects indexed by list position, so the label rows need an entry too. getView casts
	 * section and service rows as StoreSection or Service and external-service rows as
	 * ExternalService.
	 */
	private ArrayList<Object> mSettingsTabList = new ArrayList<Object>();
	/**
	 * Block sizes used only for position arithmetic; nothing derives them from the list, so
	 * callers must set them to match it.
	 */
	private int mNumStoreSections;
	private int mNumStoreServices;
	private int mNumStoreExternalServices;
	/**
	 * The prefix goes into the hashed icon file name, so a section and a service with the same id
	 * map to different files.
	 */
	private final String PREFIX_SERVICES = "service_";
	private final String PREFIX_SECTIONS = "section_";
	/**
	 * Set from the current row in loadImages before its id is read to build the description and
	 * file name.
	 */
	private ServiceInterface mServiceInterface;

	public LocatorStoresSettingsAdapter(Context context) {
		super(context);
	}

	public ArrayList<Object> getSettingsTabList() {
		return mSettingsTabList;
	}

	public void setSettingsTabList(ArrayList<Object> mSettingsTabList) {
		this.mSettingsTabList = mSettingsTabList;
	}

	public int getNumStoreSections() {
		return mNumStoreSections;
	}

	public void setNumStoreSections(int mNumStoreSections) {
		this.mNumStoreSections = mNumStoreSections;
	}

	public int getNumStoreServices() {
		return mNumStoreServices;
	}

	public void setNumStoreServices(int mNumStoreServices) {
		this.mNumStoreServices = mNumStoreServices;
	}

	public int getNumStoreExternalServices() {
		return mNumStoreExternalServices;
	}

	public void setNumStoreExternalServices(int mNumStoreExternalServices) {
		this.mNumStoreExternalServices = mNumStoreExternalServices;
	}

	@Override
	public int getCount() {
		return this.mSettingsTabList != null ? this.mSettingsTabList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mSettingsTabList != null ? this.mSettingsTabList.get(position) : Integer.valueOf(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so none of them can be clicked or selected.
		return false;
	}

	@Override
	public View getView(int position, View retrieve, ViewGroup paret) {

		LinearLayout layout = (LinearLayout) retrieve;

		// The checks run in this order because each range check only compares against an upper
		// bound. With 2 sections, 1 service and 1 external service: position 0 is the header, 1–2
		// are sections, 3 is the first separator, 4 the service, 5 the second separator and 6 the
		// external service. isService(1) alone would also be true.
		if (isHeaderList(position)) {
			if (retrieve == null) {
				// A label layout is inflated only when no view is recycled; getItemViewType keeps
				// label rows and item rows in separate pools, so a recycled view here is already a
				// label layout.
				layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items_label, null);
			}

			TextView txtLabel = (TextView) layout.findViewById(R.id.store_detail_items_label);
			txtLabel.setText(R.string.locator_detail_sections_label);
			txtLabel.setTextSize(18);

		} else if (isSection(position)) { // sections

			layout = (LinearLayout) loadImages(retrieve, layout, position, paret, PREFIX_SECTIONS);

		} else if (isFirstSeparator(position)) { // first separator

			if (retrieve == null) {
				layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items_label, null);
			}

			// With no services the label row stays, with no text.
			TextView txtLabel = (TextView) layout.findViewById(R.id.store_detail_items_label);
			if (mNumStoreServices != 0) {
				txtLabel.setText(R.string.locator_detail_service_label);
				txtLabel.setTextSize(18);
			} else {
				txtLabel.setText(null);
			}
		} else if (isService(position)) { // services

			layout = (LinearLayout) loadImages(retrieve, layout, position, paret, PREFIX_SERVICES);

		} else if (isSecondSeparator(position)) { // second separator

			if (mNumStoreExternalServices != 0) {

				if (retrieve == null) {
					layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items_label, null);
				}

				TextView txtLabel = (TextView) layout.findViewById(R.id.store_detail_items_label);
				txtLabel.setText(R.string.locator_detail_external_service_label);
				txtLabel.setTextSize(18);
			}
		} else if (isExternalService(position)) {// external services

			if (retrieve == null) {
				layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items, null);
			}

			Object obj = this.mSettingsTabList.get(position);

			TextView descriptionText = (TextView) layout.findViewById(R.id.store_detail_label);

			// The text joins the external service's description and its brand's description, both
			// looked up in Commons by id, with a space between; the icon is hidden because these
			// rows have no image file.
			if (obj != null) {
				ExternalService service = (ExternalService) obj;
				descriptionText.setText(Commons.getInstance()
						.getExternalServicesDescriptionFromId(service.getId()) + " " + Commons.getInstance().getBrandDescriptionFromId(service.getBrand().getId()));

				ImageView imgService = (ImageView) layout.findViewById(R.id.store_detail_img);
				imgService.setVisibility(View.GONE);
			}
		}
		return layout;

	}

	@Override
	public int getViewTypeCount() {
		// Two pools: type 0 for the header and both separators, type 1 for every item row,
		// matching the two layouts inflated in getView.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		if (!isHeaderList(position) && !isFirstSeparator(position) && !isSecondSeparator(position)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Inflates the item layout if no view is recycled, sets the description from Commons, and
	 * shows the icon only when its file exists in app-private storage. The decoded icon is also
	 * put in mImageCache under the file name. getView must use the returned layout, since a new
	 * one may be inflated here.
	 */
	private LinearLayout loadImages(View retrieve, LinearLayout layout, int position, ViewGroup parent, String fileNamePrefix) {
		String fileName = null;
		if (retrieve == null) {
			layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items, null);
		}

		Object obj = this.mSettingsTabList.get(position);

		TextView descriptionText = (TextView) layout.findViewById(R.id.store_detail_label);

		if (obj != null) {
			if (obj instanceof StoreSection) {
				this.mServiceInterface = (StoreSection) obj;
				descriptionText.setText(Commons.getInstance().getSectionDescriptionFromId(mServiceInterface.getId()));
			} else if (obj instanceof Service) {
				this.mServiceInterface = (Service) obj;
				descriptionText.setText(Commons.getInstance().getServicesDescriptionFromId(mServiceInterface.getId()));
			}

			// For example, a section with id 7 hashes "section_7.png", so the file name depends
			// only on the prefix and the id.
			fileName = CryptoUtils.md5HexString(fileNamePrefix + mServiceInterface.getId() + ".png");
			ImageView sectionImage = (ImageView) layout.findViewById(R.id.store_detail_img);
			// Reset to the hidden placeholder first, so a recycled row never shows the previous
			// row's icon when this item has no file.
			sectionImage.setVisibility(View.INVISIBLE);
			sectionImage.setImageResource(R.drawable.placeholder_img);

			File file = mContext.getFileStreamPath(fileName);

			if (file.exists()) {
				try {

					// The file is decoded on every bind; the bitmap put in mImageCache is not read
					// back here.
					Bitmap bm = BitmapFactory.decodeStream(mContext.openFileInput(fileName));
					mImageCache.put(fileName, bm);
					sectionImage.setVisibility(View.VISIBLE);
					sectionImage.setImageBitmap(bm);

				} catch (FileNotFoundException e) {
					// If the file cannot be opened after the exists check, the row keeps the
					// hidden placeholder.
					sectionImage.setVisibility(View.INVISIBLE);
					sectionImage.setImageResource(R.drawable.placeholder_img);
				}
			}
		}

		return layout;
	}

	/**
	 * Gives the right answer only after getView's earlier checks have failed: it is true for every
	 * position below the end of the external block, including the header and both separators.
	 */
	private boolean isExternalService(int position) {
		if (position < (this.mNumStoreSections + this.mNumStoreServices + this.mNumStoreExternalServices + 3)) {
			return true;
		}
		return false;
	}

	private boolean isSecondSeparator(int position) {
		// The second separator follows the last service: the header (1) plus the sections, the
		// first separator (1) and the services.
		if (position == (this.mNumStoreSections + this.mNumStoreServices + 2)) {
			return true;
		}
		return false;
	}

	/**
	 * Like isExternalService, this also covers the section positions, so isSection must be tested
	 * first.
	 */
	private boolean isService(int position) {
		if (position < (this.mNumStoreSections + this.mNumStoreServices + 2)) {
			return true;
		}
		return false;
	}

	private boolean isFirstSeparator(int position) {
		if (position == (this.mNumStoreSections + 1)) {
			return true;
		}
		return false;
	}

	private boolean isSection(int position) {
		if (position < (this.mNumStoreSections + 1)) {
			return true;
		}
		return false;
	}

	// return true if it is the sections header
	private boolean isHeaderList(int position) {
		if (position == 0) {
			return true;
		}
		return false;
	}

	@Override
	protected Bitmap getPlaceholder() {
		return null;
	}

}
