/*
 * Shows a promotion image full screen in a translucent, frameless dialog. The image is decoded
 * from a cached file named by the MD5 hex string of its URL and drawn at 1.5 times its size.
 * Tapping the image container dismisses the dialog, and onStop recycles the bitmap.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.FlushedInputStream;

@SuppressLint("ValidFragment")
public class One2OneDetailImageDialogFragment extends BaseDialogFragment {

    public static final String TAG = "One2OneDetailImageDialogFragment";

    private String mUrl;
    
    private Bitmap bm;

    public One2OneDetailImageDialogFragment(String url, One2OneActivityCallback callback) {
        super(callback);
        this.mUrl = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless and translucent, so the screen behind stays visible around the image.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_detail_image_fragment, container, false);
        
        // On Android, setting even a null click listener makes the view clickable, so clicks on
        // the root are consumed without dismissing.
        mContentView.setOnClickListener(null);
        
        final FrameLayout containerLayout = (FrameLayout) mContentView.findViewById(R.id.one2one_detail_image_layout);
        // Only clicks that reach the container close the dialog.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismissThis();
            }
        });

        return mContentView;
    }

    private void dismissThis() {
        dismiss();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Load from cached file
        String filename = generateFilename(mUrl);
        // Any failure to open or decode the file ends in the catch, leaving an empty dialog that
        // can still be dismissed by a tap.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bm = BitmapFactory.decodeStream(new FlushedInputStream(getActivity().openFileInput(filename)), null, options);
            
            ImageView image = new ImageView(getActivity());
            // For example, a 400x300 bitmap is given a 600x450 centred layout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (bm.getWidth() * 1.5), (int) (bm.getHeight() * 1.5));
            layoutParams.gravity = Gravity.CENTER;
            image.setLayoutParams(layoutParams);
            image.setImageBitmap(bm);
            LinearLayout imageLayout = (LinearLayout) mContentView.findViewById(R.id.image_container);
            imageLayout.addView(image);
        } catch (Exception e) {
        }

        super.onActivityCreated(savedInstanceState);
    }
    
    protected String generateFilename(String url) {
        return CryptoUtils.md5HexString(url);
    }
    
    @Override
    public void onStop() {
        // Releases the decoded bitmap whenever the dialog stops. bm is null if loading failed, and
        // the isRecycled check avoids recycling it twice.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
        super.onStop();
    }
}
