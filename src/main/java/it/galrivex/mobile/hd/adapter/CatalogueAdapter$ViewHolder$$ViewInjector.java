/*
 * Binds the four views of a catalogue row to the fields of CatalogueAdapter.ViewHolder, and clears
 * them again. inject looks up each view by id in source through the ButterKnife finder and casts
 * it to the field's widget type. reset nulls the same fields so the holder no longer refers to
 * that row's views.
 */
package it.galrivex.mobile.hd.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class CatalogueAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.adapter.CatalogueAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted text names the field in the finder's error when the id is absent from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.section_name_text, "field 'sectionNameText'");
    target.sectionNameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.promo_sections_item_layout, "field 'sectionItemLayout'");
    target.sectionItemLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.section_image, "field 'sectionImage'");
    target.sectionImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.promo_section_count_layout, "field 'sectionCountLayout'");
    target.sectionCountLayout = (FrameLayout) view;
  }

  public static void reset(it.galrivex.mobile.hd.adapter.CatalogueAdapter.ViewHolder target) {
    target.sectionNameText = null;
    target.sectionItemLayout = null;
    target.sectionImage = null;
    target.sectionCountLayout = null;
  }
}
