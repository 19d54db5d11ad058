/*
 * Binds the banner row's homepage_banner_image view to the holder's field named flyerImage, using
 * Butter Knife's required-view lookup, which throws when the view is missing, and nulls that field
 * on reset.
 */
package it.galrivex.mobile.hd.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class HomepageBannerAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.adapter.HomepageBannerAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.homepage_banner_image, "field 'flyerImage'");
    target.flyerImage = (ImageView) view;
  }

  public static void reset(it.galrivex.mobile.hd.adapter.HomepageBannerAdapter.ViewHolder target) {
    target.flyerImage = null;
  }
}
