/*
 * Binds each view of the store detail layout to the matching field of a StoreLocatorDetailDialog,
 * and later clears those fields. The dialog calls ButterKnife.inject(this, view) after inflating
 * its layout, and ButterKnife routes that call to inject here. The ids and field names in this
 * file must match the @InjectView annotations on the dialog, because each pair is looked up and
 * cast separately.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class StoreLocatorDetailDialog$$ViewInjector {
  /**
   * Finds each id in source, which is the inflated dialog view, and stores it in the target field
   * after casting it to the field's declared widget type. A required lookup that finds no view
   * fails, and its message names the quoted field. A view of a different class fails the cast. So
   * the layout must provide all 18 ids, each with a compatible widget type, before any field is
   * usable.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.StoreLocatorDetailDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_store_locator_detail_dialog, "field 'mCloseDialog'");
    target.mCloseDialog = (Button) view;
    view = finder.findRequiredView(source, R.id.store_detail_star, "field 'mImageStar'");
    target.mImageStar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.locator_detail_promo_button, "field 'mPromoButton'");
    target.mPromoButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.locator_detail_contacts_button, "field 'mContactsButton'");
    target.mContactsButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.locator_detail_services_button, "field 'mServicesButton'");
    target.mServicesButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.locator_detail_maps_path_button, "field 'mPathButton'");
    target.mPathButton = (Button) view;
    view = finder.findRequiredView(source, R.id.locator_detail_share_store_button, "field 'mShareButton'");
    target.mShareButton = (Button) view;
    view = finder.findRequiredView(source, R.id.locator_detail_alert_button, "field 'mAlertButton'");
    target.mAlertButton = (Button) view;
    view = finder.findRequiredView(source, R.id.locator_detail_add_favorites_button, "field 'mAddFavoriteButton'");
    target.mAddFavoriteButton = (Button) view;
    view = finder.findRequiredView(source, R.id.locator_detail_promo_frame, "field 'mPromoFrame'");
    target.mPromoFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.locator_detail_contacts_frame, "field 'mContactsFrame'");
    target.mContactsFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.locator_detail_services_frame, "field 'mServicesFrame'");
    target.mServicesFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.store_detail_name, "field 'mNameStore'");
    target.mNameStore = (TextView) view;
    view = finder.findRequiredView(source, R.id.store_detail_address, "field 'mAddressStore'");
    target.mAddressStore = (TextView) view;
    view = finder.findRequiredView(source, R.id.store_detail_cap, "field 'mCapCityStore'");
    target.mCapCityStore = (TextView) view;
    view = finder.findRequiredView(source, R.id.locator_detail_promo_list, "field 'mPromoList'");
    target.mPromoList = (ListView) view;
    view = finder.findRequiredView(source, R.id.locator_detail_services_list, "field 'mSettingsList'");
    target.mSettingsList = (ListView) view;
    view = finder.findRequiredView(source, R.id.locator_detail_contacts_list, "field 'mContactsList'");
    target.mContactsList = (ListView) view;
  }

  /**
   * Sets all 18 bound fields back to null, so the dialog keeps no reference to a view tree it has
   * thrown away. Any use of these fields after reset and before the next inject sees null.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.StoreLocatorDetailDialog target) {
    target.mCloseDialog = null;
    target.mImageStar = null;
    target.mPromoButton = null;
    target.mContactsButton = null;
    target.mServicesButton = null;
    target.mPathButton = null;
    target.mShareButton = null;
    target.mAlertButton = null;
    target.mAddFavoriteButton = null;
    target.mPromoFrame = null;
    target.mContactsFrame = null;
    target.mServicesFrame = null;
    target.mNameStore = null;
    target.mAddressStore = null;
    target.mCapCityStore = null;
    target.mPromoList = null;
    target.mSettingsList = null;
    target.mContactsList = null;
  }
}
