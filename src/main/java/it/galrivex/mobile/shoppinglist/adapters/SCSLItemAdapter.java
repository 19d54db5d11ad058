package it.galrivex.mobile.shoppinglist.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.shoppinglist.SCSLImageHelper;
import it.galrivex.mobile.shoppinglist.fragments.SCSLMainFragment;
import it.galrivex.mobile.shoppinglist.model.SCSLAccessory;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachment;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachmentData;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.utils.DisplayUtils;

import java.util.HashMap;
import java.util.List;

/**
 * L'adapter della lista degli elementi della lista della spesa
 * (non della lista delle liste della spesa!)
 */
public class SCSLItemAdapter extends BaseAdapter {

	/**
	 * Tengo in memoria i bitmap decodificati dei badge.
	 */
	private HashMap<String, Bitmap> badgesBitmaps = new HashMap<String, Bitmap>();

	/*
	 * private attributes
	 */
	private LayoutInflater inflater;
	private Context context;
	private List<SCSLItem> items;
	private ImageLoader imageLoader;

	/*
	 * Stringhe
	 */
	private String itemPrefixString;
	private String itemSuffixString;

	private boolean dragMode;

	/*
	 * i drawable dei placeholder dell'immagine dell'elemento.
	 */
	private Drawable placeholderItemFree;
	private Drawable placeholderItemStock;

	public SCSLItemAdapter(List<SCSLItem> items, 
			Context context, 
			ItemListener listener) {

		this.context = context;
		this.items = items;
		this.inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		imageLoader = SCSLImageHelper.getInstance(context).getImageLoader();

		placeholderItemFree = context.getResources().getDrawable(R.drawable.placeholder_item_free);
		placeholderItemStock = context.getResources().getDrawable(R.drawable.placeholder_img);

		itemPrefixString = Dictionary.getString("lista_spesa_item_title_prefix");
		itemSuffixString = Dictionary.getString("lista_spesa_item_title_suffix");

		// Badge bitmaps are decoded once here, so getView only looks them up by UUID; accessories
		// added after construction have no entry and show as an empty image.
		initBadgesMap();
	}

	/**
	 * Salvo in memoria i badge già decodificati.
	 */
	private void initBadgesMap() {
		List<SCSLAccessory> accessories = new Select()
		.from(SCSLAccessory.class)
		.execute();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;	

		for (SCSLAccessory accessory : accessories) {

			// decodeFile returns null for a missing or unreadable file; the null is still stored,
			// so lookups for that UUID yield null rather than a missing key.
			Bitmap bitmapOrg = BitmapFactory.decodeFile(accessory.getLocalURL(), options);

			// Le card fidaty vanno ruotate
			if (null != bitmapOrg) {
				if ( accessory.getObjectType().equalsIgnoreCase("GOLD_FIDATY") 
					|| accessory.getObjectType().equalsIgnoreCase("GREEN_FIDATY")
					|| accessory.getObjectType().equalsIgnoreCase("PLUS_FIDATY")
					) {

					Matrix matrix = new Matrix();
					// Fidaty cards are tilted by 10 degrees counter-clockwise; with filtering on,
					// createBitmap returns a bitmap sized to the rotated bounds, slightly larger
					// than the source.
					matrix.postRotate(-10f);

					bitmapOrg = Bitmap.createBitmap(
									bitmapOrg
									, 0
									, 0
									, bitmapOrg.getWidth()
									, bitmapOrg.getHeight()
									, matrix
									, true);
				}												
			}

			// A duplicate UUID overwrites the earlier entry, so the last accessory read wins.
			badgesBitmaps.put(accessory.getUUID(), bitmapOrg);
		}
	}

	
	/**
	 * The items will be modified directly, no setter for this object is required.
	 */
	public List<SCSLItem> getItems() {		
		// The same list instance passed to the constructor is returned, so callers and the adapter
		// share one list.
		return items;		
	}

	public boolean isDragMode() {
		return dragMode;
	}

	public void setDragMode(boolean dragMode) {
		this.dragMode = dragMode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return (Object) items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return (long) items.get(i).getId();
	}

	public void handleReorder(int from, int to) {

		// Remove then insert at "to" treats "to" as an index in the list after removal; for
		// from=2, to=5 the item ends at index 5 and items 3..5 shift down by one.
		SCSLItem item = (SCSLItem)items.get(from);

		items.remove(from);
		items.add(to, item);

		/*
		 * start from the lowest of from and to.
		 */
		int startIndex = Math.min(from, to);

		/*
		 * end at the highest of from and to.
		 */
		int endIndex = Math.max(from, to);

		/*
		 * Loop through the items, updating the displayIndex and sortIndex values.
		 */
		for (int i = startIndex; i <= endIndex; i++) {

			// Only rows between the two indexes change position, so only those are rewritten;
			// sortIndex and displayIndex both become the list position, e.g. a move from 1 to 4
			// updates indexes 1, 2, 3 and 4.
			new Update(SCSLItem.class)
			.set("sortIndex = ?, displayIndex = ?", i, i)
			.where("UUID = ?", items.get(i).getUUID())
			.execute();
		}
	}

	/**
	 * Sostituisco l'elemento con lo stesso UUID in questa lista della spesa.
	 */
	public void updateItem(SCSLItem item) {

		// If no item has the same UUID, i ends equal to the size and remove(i) throws
		// IndexOutOfBoundsException.
		int i = 0;
		for (SCSLItem itemInList : items) {
			if (itemInList.getUUID().equals(item.getUUID())) {
				break;
			}
			i++;
		}

		items.remove(i);
		items.add(i, item);
	}

	public void addItem(SCSLItem item,String stato) {
		int i = 0;
		// "IH" items go first; any other state inserts before the first item whose displayIndex
		// exceeds the new item's sortIndex, or at the end if none does. Items with no displayIndex
		// sort first, so they are passed over.
		if(!stato.equals("IH")){
			for (SCSLItem itemInList : items) {
				if(itemInList.getDisplayIndex() != null && itemInList.getDisplayIndex() > item.getSortIndex()){
					// si avvicina alla posizione
					items.add(i,item);
					return;
				}
				i++;
			}
			items.add(i,item);
		}else{
			items.add(0,item);
		}
	}

	public void removeItem(SCSLItem item) {
		items.remove(item);
	}

	/**
	 * Scarica le immagini da remoto
	 */
	public View getView(int i, View convertView, final ViewGroup parent) {

		// Rows are recycled, so every branch below must reset each view it may have changed on a
		// previous item.
		ViewHolder vh = null;

		// riferimento all'item dell'adapter in focus
		final SCSLItem item = items.get(i);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shoppinglist_items_item, null);
			vh = new ViewHolder();
			vh.container = (RelativeLayout) convertView.findViewById(R.id.container);
			vh.product = (TextView) convertView.findViewById(R.id.product);
			vh.owner = (TextView) convertView.findViewById(R.id.product_owner);
			vh.imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
			vh.imgScegliSconto = (ImageView) convertView.findViewById(R.id.img_scegli_sconto);
			vh.layout_img_card = (View) convertView.findViewById(R.id.layout_img_card);
			vh.card1ImageView = (ImageView) convertView.findViewById(R.id.card1);
			vh.card2ImageView = (ImageView) convertView.findViewById(R.id.card2);
			vh.img_drag = (ImageView) convertView.findViewById(R.id.img_drag);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}

		/*
		 * item->title
		 */					
		String title = item.getTitle();

		if (null != item.getPrefix() && !"".equals(item.getPrefix()))
			title = itemPrefixString + item.getPrefix() + itemSuffixString + item.getTitle();

		vh.product.setText( title );

		/*
		 * Mostro la grafica corretta a seconda
		 * della modalità di drag (ordinamento).
		 *
		 * A video abbiamo:
		 * 	- immagine a sinistra
		 * 	- drag a destra o badge fidaty + badge scegli sconto
		 */
		if (dragMode) {

			// When the item is completed img_drag keeps whatever visibility a recycled row left it
			// with.
			if(!Boolean.TRUE.equals(item.isCompleted()))
				vh.img_drag.setVisibility(View.VISIBLE);

			vh.layout_img_card.setVisibility(View.GONE);

		} else {

			vh.img_drag.setVisibility(View.GONE);

			/*
			 * Mostro l'immagine della card salvata nella lista degli accessory.
			 */
			if( null != item.getBadges() && item.getBadges().size() > 0 ) {

				vh.layout_img_card.setVisibility(View.VISIBLE);

				/*
				 * Default sono invisible, poi li rendo visibili
				 * se trovo l'immagine che mi serve
				 */
				vh.imgScegliSconto.setVisibility(View.INVISIBLE);
				vh.card1ImageView.setVisibility(View.INVISIBLE);
				vh.card2ImageView.setVisibility(View.INVISIBLE);

				/*
				 * fino a 2 card
				 */
				int cards = 0;

				/*
				 *  cerco il badges (scontrino/card) tramite UUID
				 *  dentro la collection di accessory.
				 */
				for (String accessoryUUID : item.getBadges()) {

					// One database query runs per badge on each bind, on the UI thread.
					SCSLAccessory accessory = new Select()
					.from(SCSLAccessory.class)
					.where("UUID = ?", accessoryUUID)
					.executeSingle();

					if (null != accessory) {

						/*
						 * lo scontrino nella ImageView più a destra
						 */
						if (accessory.getObjectType().equalsIgnoreCase("STS")) {

							vh.imgScegliSconto.setVisibility(View.VISIBLE);
							vh.imgScegliSconto.setImageBitmap(badgesBitmaps.get(accessoryUUID));

						} else {

							/*
							 * La prima card nella prima ImageView, le altre nella seconda.
							 */
							if ( 0 == cards ) {
								vh.card1ImageView.setVisibility(View.VISIBLE);
								vh.card1ImageView.setImageBitmap(badgesBitmaps.get(accessoryUUID));

								cards++;

							} else {
								vh.card2ImageView.setVisibility(View.VISIBLE);
								vh.card2ImageView.setImageBitmap(badgesBitmaps.get(accessoryUUID));
							}			
						}
					}
				}

			} else {		
				vh.layout_img_card.setVisibility(View.GONE);
			}
		}

		// This runs after the badge loop and replaces any STS bitmap set above with the fixed
		// logo.
		vh.imgScegliSconto.setImageResource(R.drawable.logo_scegli_il_tuo_sconto);

		/*
		 * item->ownerName, se è vuoto non mostro il TextView
		 */
		if ( null == item.getOwnerName() || item.getOwnerName().equalsIgnoreCase("")) {
			vh.owner.setVisibility(View.GONE);
		} else  {
			vh.owner.setText(item.getOwnerName());
			vh.owner.setVisibility(View.VISIBLE);
		}

		/*
		 * Un solo attachment per item.
		 */
		String imageLocalURL = null;
		String imageRemoteURL = null;
		
		// per il save locale dell'immagine in caso di esito positivo
		final String attachmentDataUUID;
		

		// executeSingle takes one attachment per item; further attachments for the same item are
		// ignored.
		final SCSLAttachment attachment = new Select()
		.from(SCSLAttachment.class)
		.where("itemUUID = ?", item.getUUID())
		.executeSingle();

		if (null != attachment) {
			
			// Final so the background save below can write the local path back to the right
			// AttachmentData row.
			attachmentDataUUID = attachment.getAttachmentDataUUID();

			final SCSLAttachmentData attachmentData = new Select()
			.from(SCSLAttachmentData.class)
			.where("UUID = ?", attachmentDataUUID)
			.executeSingle();

			if (null != attachmentData) {
				// 1. mi salvo l'eventuale URL locale
				imageLocalURL = attachmentData.getLocalURL();

				// 2. mi salvo l'URL remoto
				imageRemoteURL = attachmentData.getURL();
			}
		} else {
			// default
			attachmentDataUUID = null;
		}

		// A stored local file is preferred over the remote URL, so once saved the image is no
		// longer downloaded.
		if (null != imageLocalURL) {

			imageLoader.displayImage(
					"file://" + imageLocalURL,
					vh.imgItem
					);

			vh.imgItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					listener.onImageTapped(item, attachment);
				}
			});

		} else if (null != imageRemoteURL) {

			imageLoader.displayImage(
					imageRemoteURL
					, vh.imgItem
					, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// visualizzo placeholder default
							setImagePlaceholder((ImageView)view, item);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// visualizzo placeholder di errore
							setImagePlaceholder((ImageView)view, item);
						}

						@Override
						public void onLoadingComplete(String imageUri, 
								View view, 
								final Bitmap bitmap) {
							// visualizzo nella imageView l'immagine scaricata
							((ImageView)view).setImageBitmap(bitmap);

							// salvo in background la bitmap sotto forma di file
							new AsyncTask<Void, Void, String>() {

								@Override
								protected String doInBackground(Void... params) {
									return SCSLImageHelper.getInstance(context)
											.saveBitmap(bitmap, attachmentDataUUID);
								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);

									if (result != null) {
										/*
										 * Esito positivo, aggiorno il DB con il percorso locale.
										 */
										new Update(SCSLAttachmentData.class)
										.set("localURL = ?", result)
										.where("UUID = ?", attachmentDataUUID)
										.execute();							  
									}
								}

							}.execute();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							// visualizzo placeholder di errore
							setImagePlaceholder((ImageView)view, item);
						}
					});

			vh.imgItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					listener.onImageTapped(item, attachment);
				}
			});

		} else {

			// no attachments, default layout @drawable/placeholder_item_free
			vh.imgItem.setImageDrawable(placeholderItemFree);
			
			// un click nell'immagine non deve attivare alcunché
			vh.imgItem.setOnClickListener(null);
			
		}

		/*
		 * Imposto trasparenza e testo barrato diversi a seconda che
		 * il controllo sia spuntato o meno.
		 */
		if ( Boolean.TRUE.equals(item.isCompleted()) ) {

			// Exceptions from setAlpha are swallowed, leaving the previous alpha on a recycled
			// row.
			try {
				DisplayUtils.setAlpha(vh.container, 0.5f);
			} catch (Exception e) {}

			/*
			 * Aggiungo il flag per il testo barrato
			 */
			vh.product.setPaintFlags( vh.product.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );

		} else {

			try {
				DisplayUtils.setAlpha(vh.container, 1f);
			} catch (Exception e) {}

			/*
			 * Tolgo il flag per il testo barrato.
			 */
			vh.product.setPaintFlags( vh.product.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		/*
		 * Imposto il background del row.
		 */
		vh.container.setBackgroundResource(
				SCSLMainFragment.isTablet 
				? R.drawable.list_item_selector
						: R.drawable.shoppinglist_item_row_bg_normal);

		return convertView;
	}

	/**
	 * view can be null in the loading callbacks, so the check keeps them from throwing.
	 */
	private void setImagePlaceholder(ImageView view, SCSLItem item) {

		// visualizzo placeholder di errore
		if (view != null) {

			boolean isPurchased = (null != item.getProductID() && !item.getProductID().equals("-1") );

			view.setImageDrawable(isPurchased ? placeholderItemStock : placeholderItemFree);
		}				
	}

	class ViewHolder {

		RelativeLayout container;
		TextView product;
		TextView owner;
		ImageView imgItem;
		ImageView img_drag;

		/* 
		 * l'immagine con la scritta "scegli il tuo sconto"
		 * ed elenco card sotto forma di immagini
		 */  
		ImageView imgScegliSconto;
		View layout_img_card;
		ImageView card1ImageView;
		ImageView card2ImageView;
	}

	/*
	 * listener interface
	 */
	public interface ItemListener {
		public void onImageTapped(SCSLItem item, SCSLAttachment attachment);
	}

	/**
	 * Set only in the constructor; used by the image click handlers.
	 */
	private ItemListener listener;
}
