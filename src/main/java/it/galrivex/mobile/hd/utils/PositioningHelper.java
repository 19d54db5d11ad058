package it.galrivex.mobile.hd.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import it.galrivex.mobile.utils.Utils;

/**
 * Helper class to position dialogs and other element of the view
 * in the proper position.
 *
 */
public class PositioningHelper {
    
    /**
     * Set dialog position on tablet or smartphone
     * 
     * @param dialog     the dialog to position
     * @param x          the x position used on tablet
     * @param y          the y position used on tablet
     */
    public static void setDialogPosition(Dialog dialog, int x, int y) {
        DisplayMetrics metrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // The same 1280 dp width threshold as HDUtils.isBigLayout, but without the height and
        // API-level checks.
        int width = Utils.fromPxToDp(metrics.widthPixels, dialog.getContext());
        /**
         * If is phone
         */
        if (width < 1280) {
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Dim is applied only in the phone layout, where the dialog is centred; on tablets the
            // given x and y are used instead.
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {  //  Tablet
            // Here x and y are converted from dp to pixels, whereas getRightPosition applies its
            // margins without conversion.
            dialog.getWindow().getAttributes().x = Utils.convertDensityPixel(x, dialog.getContext());
            dialog.getWindow().getAttributes().y = Utils.convertDensityPixel(y, dialog.getContext());
        }
    }
    
    /**
     * Get the correct position of the view
     * @param context   Context 
     * @param lp        LayoutParams
     * @param x         the left margin used on big layouts
     * @param y         the top margin used on big layouts
     * @return          
     */
    public static FrameLayout.LayoutParams getRightPosition(Context context, FrameLayout.LayoutParams lp, int x, int y){
        
        // On big layouts the existing gravity is left unchanged and only the margins are set; the
        // same lp instance is modified and returned.
        if(HDUtils.isBigLayout(context)){
            lp.setMargins(x, y, 0, 0);
        }
        else{
            lp.gravity = Gravity.CENTER;
        }
        
        return lp;
        
    }
    
}
