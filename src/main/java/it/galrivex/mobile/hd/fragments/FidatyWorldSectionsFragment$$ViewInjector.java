/*
 * Binds the two required views of FidatyWorldSectionsFragment by resource id from the given
 * source, casting them to ListView and TextView. The inject method must run once the layout
 * exists, and reset nulls both fields so the fragment keeps no views after they are gone.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

// Generated code from Butter Knife. Do not modify!
public class FidatyWorldSectionsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, it.galrivex.mobile.hd.fragments.FidatyWorldSectionsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fidaty_world_sections_list, "field 'mFidatyWorldSectionsList'");
    target.mFidatyWorldSectionsList = (ListView) view;
    view = finder.findRequiredView(source, R.id.welcome_text, "field 'welcomeUserText'");
    target.welcomeUserText = (TextView) view;
  }

  public static void reset(it.galrivex.mobile.hd.fragments.FidatyWorldSectionsFragment target) {
    target.mFidatyWorldSectionsList = null;
    target.welcomeUserText = null;
  }
}
