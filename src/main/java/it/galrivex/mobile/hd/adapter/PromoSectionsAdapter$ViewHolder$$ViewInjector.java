/*
 * Copies five required child views of a promo_sections_item view into the matching
 * PromoSectionsAdapter.ViewHolder fields, casting each to its widget type, and can null them
 * again.
 */
package it.galrivex.mobile.hd.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class PromoSectionsAdapter$ViewHolder$$ViewInjector {
  /**
   * Each findRequiredView call looks up one id in source; the quoted text names the field in
   * ButterKnife's error if that id is not found.
   */
  public static void inject(ButterKnife.Finder finder, final PromoSectionsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_image, "field 'sectionImage'");
    target.sectionImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.section_name_text, "field 'sectionName'");
    target.sectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.promo_section_count_text, "field 'promoCountText'");
    target.promoCountText = (TextView) view;
    view = finder.findRequiredView(source, R.id.yellow_box, "field 'yellowBox'");
    target.yellowBox = (ImageView) view;
    view = finder.findRequiredView(source, R.id.promo_sections_item_layout, "field 'itemLayout'");
    target.itemLayout = (LinearLayout) view;
  }

  /**
   * Nulls every field so the holder drops its references to the views.
   */
  public static void reset(PromoSectionsAdapter.ViewHolder target) {
    target.sectionImage = null;
    target.sectionName = null;
    target.promoCountText = null;
    target.yellowBox = null;
    target.itemLayout = null;
  }
}
