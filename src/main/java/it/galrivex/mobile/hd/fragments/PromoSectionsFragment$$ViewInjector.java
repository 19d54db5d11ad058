/*
 * Binds the four views PromoSectionsFragment needs from its inflated layout into the fragment's
 * fields, and clears them again. inject looks up each view by id through the finder, passing the
 * field's name as the description for a missing view, then casts it to the field's widget type.
 * reset sets the same four fields back to null.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class PromoSectionsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.PromoSectionsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.update_button, "field 'updateButton'");
    target.updateButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.promo_sections_list, "field 'mPromoSectionsList'");
    target.mPromoSectionsList = (ListView) view;
    view = finder.findRequiredView(source, R.id.welcome_text, "field 'welcomeUserText'");
    target.welcomeUserText = (TextView) view;
    view = finder.findRequiredView(source, R.id.last_update_text, "field 'lastUpdateText'");
    target.lastUpdateText = (TextView) view;
  }

  public static void reset(it.galrivex.mobile.hd.fragments.PromoSectionsFragment target) {
    target.updateButton = null;
    target.mPromoSectionsList = null;
    target.welcomeUserText = null;
    target.lastUpdateText = null;
  }
}
