/*
 * Binds the flyer row's flyer_image view to the holder's flyerImage field, using Butter Knife's
 * required-view lookup, which throws when the view is missing, and sets that field back to null on
 * reset.
 */
package it.galrivex.mobile.hd.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class FlyerAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.adapter.FlyerAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flyer_image, "field 'flyerImage'");
    target.flyerImage = (ImageView) view;
  }

  public static void reset(it.galrivex.mobile.hd.adapter.FlyerAdapter.ViewHolder target) {
    target.flyerImage = null;
  }
}
