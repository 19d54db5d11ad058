/*
 * Downloads flyer page images over HTTP into a fixed cache directory and makes resized JPEG copies
 * of them. getPage queues a GetPageTask on a three-thread pool. Once the full image is on disk,
 * that task queues two ScaleBitmapTask jobs on a single-thread pool: a screen-width copy and a
 * 600-pixel-wide preview. Each scaling job reports its result to the DownloaderListener.
 * prepareTwoPages joins two cached pages side by side and queues its own two scalings on the same
 * single thread. The singleton holds the shared executors, context, tile bitmap and SSL socket
 * factory, and setmContext must run before any task needs the context or the tile.
 */
package it.galrivex.mobile.hd.flyer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.utils.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class Downloader {

    /**
     * Created lazily by getInstance and cleared by shutdown, so the next getInstance after a
     * shutdown builds fresh executors and needs setmContext again.
     */
    private static Downloader _instance;

    private Context mContext;

    /**
     * Up to three page downloads run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService mDownloadExecutor = Executors.newFixedThreadPool(3);

    /**
     * One thread, so scaling and two-page composition run one at a time in submission order, and
     * only one decode-and-scale job holds bitmaps at any moment.
     */
    private ExecutorService mScaleBitmapExecutor = Executors.newFixedThreadPool(1);

    /**
     * Each requested endpoint URL is added here by the GetPageTask constructor.
     */
    private HashSet<String> mBrowserPages = new HashSet<String>();

    /**
     * Sent as the dpi value in the Accept header of each page request; replaced by
     * setScreenResolution.
     */
    private String mResolution = "80";

    private String mUAS = "Galrivex";

    /**
     * Every cached, temporary, scaled and composed file name is built by appending to this prefix,
     * so it must end with a separator.
     */
    private String ROOT = "/mnt/sdcard/esselungahd/";
    
    /**
     * Built once from mContext on the first download and shared by every later client.
     */
    private SSLSocketFactory mSocketFactory;
    
    /**
     * Tile drawn over a missing half of a two-page image; loaded in setmContext.
     */
    private Bitmap mTile;

    private Downloader() {
    }

    public static final Downloader getInstance() {
        if (_instance == null) {
            _instance = new Downloader();
        }
        return _instance;
    }

    public void getIssue(String issue, int pages, DownloaderListener l) {
    }

    /**
     * Returns at once, and the download and scaling happen on the pools and are reported only
     * through l. l must not be null: the task constructor throws on null, here on the caller's
     * thread.
     */
    public void getPage(String URL, String id, int page, int screenWidth, boolean force, String suffix,
        DownloaderListener l) {

        GetPageTask task = new GetPageTask(URL, id, page, screenWidth, force, suffix, l);

        mDownloadExecutor.execute(task);
    }

    /**
     * The composed image for pair number page combines cached files 2*page-1 and 2*page. For page
     * 2 that is id_3hi.jpg and id_4hi.jpg, which getPage stores for pages 4 and 5.
     */
    public void prepareTwoPages(String id, int page, String suffix, DownloaderListener l) {
        PrepareTwoPagesTask task = new PrepareTwoPagesTask(id, page, suffix, l);
        mScaleBitmapExecutor.execute(task);
    }

    /**
     * Does nothing once shutdown has run, so late requests from still-running tasks are dropped
     * rather than handed to a stopped executor, and the listener gets no call for them.
     */
    private void scaleBitmap(String source, String destination, int width, int height, DownloaderListener l) {
        if (!mScaleBitmapExecutor.isShutdown()) {
            ScaleBitmapTask task = new ScaleBitmapTask(source, destination, width, height, l);

            mScaleBitmapExecutor.execute(task);
        }
    }

    /**
     * mkdir creates only the last directory level, so the parent must already exist. The empty
     * .nomedia file tells the Android media scanner to skip the cached images, and a failure to
     * create it is ignored.
     */
    public void checkCacheDir() {

        File cacheDir = new File(ROOT);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File noMediaFile = new File(cacheDir, ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException ioex) {
                    // nothing to do.
                }
            }
        }
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones, so listeners of queued
     * requests never hear back.
     */
    public void shutdown() {
        try {
            mDownloadExecutor.shutdownNow();
        } catch (Exception e) {
            // nothing to do here!!
        }

        try {
            mScaleBitmapExecutor.shutdownNow();
        } catch (Exception e) {
            // nothing to do here!!
        }

        // Forgetting the instance makes the next getInstance start over with new executors.
        _instance = null;
    }

    private class GetPageTask implements Runnable {

        /**
         * Milliseconds: 30 s to connect and 50 s of read inactivity.
         */
        private static final int TIMEOUT_CONNECT = 30000;

        private static final int TIMEOUT_READ = 50000;

        protected String mEndpoint;

        private String mId;

        private int mPage;

        private int mScreenWidth;

        private boolean mForceDownload;

        protected DownloaderListener mListener;

        protected DefaultHttpClient mClient;

        private String mSuffix;

        /**
         * page is the number sent to the server, while run stores the image under page-1. So page
         * 3 is fetched with ?page=3 and saved as id_2hi.jpg.
         */
        public GetPageTask(String URL, String id, int page, int screenWidth, boolean force, String suffix,
            DownloaderListener l) {
            checkListener(l);
            mEndpoint = URL + "?page=" + page;
            mListener = l;
            mId = id;            
            mPage = page;
            mScreenWidth = screenWidth;
            mForceDownload = force;
            mBrowserPages.add(mEndpoint);
            mSuffix = suffix;

            init();
        }

        private void checkListener(DownloaderListener l) {
            if (l == null) {
                throw new RuntimeException("NetworkServiceListener can't be null.");
            }
        }

        /**
         * Applies the timeouts to the client's own parameter object, which getNewHttpClient
         * already filled with HTTP/1.1 and UTF-8.
         */
        private void init() {
            mClient = getNewHttpClient();

            HttpParams httpParameters = mClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECT);
            HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_READ);
            mClient.setParams(httpParameters);
        }

        public void run() {
            // Three outputs per page: the full image, the screen-width copy whose name includes
            // the suffix, and a 600-pixel-wide preview.
            String filename = ROOT + mId + "_" + (mPage-1) + "hi.jpg";
            String browserFilename = ROOT + mId + "_" + mSuffix + (mPage-1) + ".jpg";
            String previewFilename = ROOT + mId + "_" + (mPage-1) + "preview.jpg";
            File f = new File(filename);
            // Bytes are streamed into this underscore-prefixed file and renamed only after the
            // copy completes. A cut-off download therefore never appears under the final name that
            // the existence check below relies on.
            File tmpFile = new File(ROOT + "_" + mId + "_" + (mPage-1) + "hi.jpg");

            try {
                // A cached full image is reused unless force is set; in both branches the scaling
                // tasks skip any output that already exists.
                if (!f.exists() || mForceDownload) {
                    HttpGet httpGet = new HttpGet(mEndpoint);
                    
                    // With the default mResolution this sends image/jpg;dpi=80.
                    String accept = "image/jpg;dpi=" + mResolution;
                    httpGet.addHeader("Accept", accept);
                    httpGet.addHeader("User-Agent", mUAS);

                    HttpResponse httpResp = mClient.execute(httpGet);

                    StatusLine status = httpResp.getStatusLine();

                    // Only 200 counts as success; any other status is passed to the listener as a
                    // code and nothing is scaled.
                    if (status.getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity entity = httpResp.getEntity();

                        InputStream is = entity.getContent();
                        // The cache directory may have been removed since startup, so it is
                        // recreated before writing.
                        checkCacheDir();
                        tmpFile.createNewFile();
                        FileOutputStream os = new FileOutputStream(tmpFile);
                        int read = -1;
                        byte[] buffer = new byte[64 * 1024];
                        while ((read = is.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                        os.flush();
                        os.close();
                        tmpFile.renameTo(f);

                        Options oOpts = new Options();
                        oOpts.inJustDecodeBounds = true;

                        // webview
                        scaleBitmap(filename, browserFilename, mScreenWidth, -1, mListener);

                        // preview
                        scaleBitmap(filename, previewFilename, 600, -1, mListener);
                    } else {
                        mListener.getPageFailed(status.getStatusCode());
                    }
                } else {
                    // Cache hit: only the derived copies are requested, and each ScaleBitmapTask
                    // still reports success even if its file already exists.
                    scaleBitmap(filename, browserFilename, mScreenWidth, -1, mListener);

                    // preview
                    scaleBitmap(filename, previewFilename, 600, -1, mListener);
                }
            } catch (Throwable t) {
                // The final file is removed as well, so a failure during a forced refresh also
                // drops the previously cached image, and the next request downloads again.
                t.printStackTrace();
                mListener.getPageFailed(t);
                deleteFile(f);
            } finally {
                // After a successful rename the temporary file no longer exists, so this only
                // clears a partial download.
                deleteFile(tmpFile);
            }
        }

        private byte[] loadAll(InputStream is) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buf = new byte[16 * 1024];
            int read = -1;

            while ((read = is.read(buf)) != -1) {
                baos.write(buf, 0, read);
            }

            return baos.toByteArray();
        }

        /**
         * Registers plain sockets on port 80 and the shared SSL factory on 443 behind a
         * thread-safe connection manager. If building the factory or the registry throws, a
         * default client without the shared factory is returned instead.
         */
        public DefaultHttpClient getNewHttpClient() {
            try {
                HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

                SchemeRegistry registry = new SchemeRegistry();

                if (mSocketFactory == null) {
                    mSocketFactory = CryptoUtils.createSSLSocketFactory(mContext);
                }

                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", mSocketFactory, 443));

                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

                return new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                return new DefaultHttpClient();
            }
        }
                
    }

    /**
     * Quietly ignores null, missing files, directories and any error from delete.
     */
    private void deleteFile(File f) {

        if ((f != null) && f.exists() && !f.isDirectory()) {
            try {
                f.delete();
            } catch (Exception ex) {
                // nothing here we have to do.
            }
        }

    }

    /**
     * Applies to requests whose run starts after the call, since the value is read when each
     * request is built.
     */
    public void setScreenResolution(String res) {
        mResolution = res;
    }
    
    public void setUserAgentString(String uas) {
        mUAS = uas;
    }
    
    /**
     * sample is a power-of-two inSampleSize; scale is the whole-number ratio of source size to
     * target size.
     */
    private static class BitmapSize {
        float scale;

        int sample;
    }

    private class ScaleBitmapTask implements Runnable {

        private String mSource;

        private String mTarget;

        private int mScreenWidth;

        private int mScreenHeight;

        private DownloaderListener mListener;

        /**
         * One of width and height is -1 in every call shown. A width other than -1 always wins and
         * fixes the output width; otherwise height fixes the output height. The other side follows
         * the aspect ratio.
         */
        ScaleBitmapTask(String source, String target, int width, int height, DownloaderListener l) {
            mSource = source;
            mTarget = target;
            mScreenWidth = width;
            mScreenHeight = height;
            mListener = l;
        }

        /**
         * Each run ends with exactly one listener call: success when the target exists or was
         * written, failure otherwise.
         */
        public void run() {
            File f = new File(mTarget);
            try {
                if (!f.exists()) {
                    // The source is opened twice: once to read only the dimensions, then again to
                    // decode it at the chosen sample size.
                    BitmapSize bs = getOversampledSize(new FileInputStream(mSource), mScreenWidth, mScreenHeight);
                    Bitmap b = getOversampledImage(new FileInputStream(mSource), bs);

                    Bitmap scaledBitmap = scaleImage(b, mScreenWidth, mScreenHeight);

                    // createBitmap may hand back the same object when no transform is needed, and
                    // recycling it then would break the compress below.
                    if (scaledBitmap != b) {
                        b.recycle();
                    }

                    FileOutputStream fos = new FileOutputStream(mTarget);

                    scaledBitmap.compress(CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    scaledBitmap.recycle();
                }

                mListener.getPagePerformed();
            } catch (Exception e) {
                e.printStackTrace();
                mListener.getPageFailed(e);
                // A half-written target is deleted so that the existence check lets a later
                // request regenerate it.
                deleteFile(f);
            }
        }

        /**
         * Fitting 1200x1500 to w=800 gives scaleWidth=0.667, scale=1.5, destinationHeight=1000 and
         * scaleHeight=0.667. Both axes shrink by the same factor and the result is 800x1000; the h
         * branch mirrors this with the roles swapped.
         */
        private Bitmap scaleImage(Bitmap b, int w, int h) {
            int width;

            int height;

            float scaleWidth;

            float scaleHeight;

            int destinationHeight;

            int destinationWidth;

            float scale;

            Matrix matrix;

            if (w != -1) {
                width = b.getWidth();
                height = b.getHeight();
                scaleWidth = ((float) w) / width;
                scale = ((float) b.getWidth()) / w;
                destinationHeight = (int) ((float) height / scale);
                scaleHeight = ((float) destinationHeight) / height;
                matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
            } else {
                width = b.getWidth();
                height = b.getHeight();
                scaleHeight = ((float) h) / height;
                scale = ((float) b.getHeight()) / h;
                destinationWidth = (int) ((float) width / scale);
                scaleWidth = ((float) destinationWidth) / width;
                matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
            }

            return Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
        }

        /**
         * Decodes at 1/sample of the source size in each dimension and leaves the exact resize to
         * scaleImage.
         */
        private Bitmap getOversampledImage(InputStream is, BitmapSize bs) {
            Matrix scale = new Matrix();
            scale.postScale(bs.scale, bs.scale);

            Options scaledOpts = new Options();
            scaledOpts.inSampleSize = bs.sample;
            Bitmap screenSizeBitmap = android.graphics.BitmapFactory.decodeStream(is, null, scaledOpts);
            return screenSizeBitmap;
        }

        /**
         * Reads only the header, then halves the size while both halves still reach the target.
         * For a 2400x3000 source and w=800: scale=3 and scaledHeight=1000. 1200>=800 and
         * 1500>=1000 give sample 2, then 600<800 stops the loop, so decoding yields 1200x1500 and
         * scaleImage only shrinks.
         */
        private BitmapSize getOversampledSize(InputStream is, int w, int h) {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            BitmapSize bs = new BitmapSize();
            int width;
            int height;
            if (w != -1) {
                // The ratio is computed in int before being stored, so 2500/800 gives 3.0, not
                // 3.125.
                bs.scale = options.outWidth / w;
                bs.sample = 1;
                width = options.outWidth;
                height = options.outHeight;
                int scaledHeight = (int) ((float) options.outHeight / bs.scale);
                while (((width / 2) >= w) && ((height / 2) >= scaledHeight)) {
                    width = width / 2;
                    height = height / 2;
                    bs.sample *= 2;
                }
            } else {
                bs.scale = options.outHeight / h;
                bs.sample = 1;
                width = options.outWidth;
                height = options.outHeight;
                int scaledWidth = (int) ((float) options.outWidth / bs.scale);
                while (((width / 2) >= scaledWidth) && ((height / 2) >= h)) {
                    width = width / 2;
                    height = height / 2;
                    bs.sample *= 2;
                }
            }

            return bs;
        }
    }

    private class PrepareTwoPagesTask implements Runnable {

        private DownloaderListener mListener;

        private String mId;

        private int mPage;

        private String mSuffix;

        public PrepareTwoPagesTask(String id, int page, String suffix, DownloaderListener l) {
            mId = id;
            mPage = page;
            mListener = l;
            mSuffix = suffix;
        }

        /**
         * Output names start with D for the composed image and its screen copy and with P for the
         * preview, keyed by id, suffix and pair number.
         */
        public void run() {
            try {
                String fileName = ROOT + "D" + mId + "_" + mSuffix + mPage + "hi.jpg";
                String dFileName = ROOT + "D" + mId + "_" + mSuffix + mPage + ".jpg";
                String previewFilename = ROOT + "P" + mId + "_" + mSuffix + mPage + ".jpg";

                File f = new File(fileName);

                if (!f.exists()) {
                    Bitmap res = null;

                    int firstPage = mPage * 2 - 1;
                    int secondPage = mPage * 2;

                    File firstFile = new File(ROOT + mId + "_" + firstPage + "hi.jpg");
                    File secondFile = new File(ROOT + mId + "_" + secondPage + "hi.jpg");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    // Dimensions come from whichever page exists, the first one preferred. The
                    // composite is twice that width, and both halves are drawn at that size.
                    if (firstFile.exists()) {
                        BitmapFactory.decodeStream(new FileInputStream(firstFile), null, options);
                    } else if (secondFile.exists()) {
                        BitmapFactory.decodeStream(new FileInputStream(secondFile), null, options);
                    }

                    int width = options.outWidth;
                    int height = options.outHeight;

                    width *= 2;

                    res = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    Canvas c = new Canvas(res);
                    // A missing page is replaced by the tile pattern over its half, so the
                    // composite keeps its full width.
                    if (firstFile.exists()) {
                        Bitmap b = android.graphics.BitmapFactory.decodeStream(new FileInputStream(firstFile));
                        c.drawBitmap(b, 0, 0, new Paint());
                        b.recycle();
                    } else {
                        fillWithPattern(c, 0, 0, options.outWidth, options.outHeight);
                    }
                    if (secondFile.exists()) {
                        Bitmap b = android.graphics.BitmapFactory.decodeStream(new FileInputStream(secondFile));
                        c.drawBitmap(b, options.outWidth, 0, new Paint());
                        b.recycle();
                    } else {
                        fillWithPattern(c, options.outWidth, 0, options.outWidth, options.outHeight);
                    }

                    FileOutputStream fos = new FileOutputStream(f);
                    res.compress(CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    res.recycle();

                    // mContext must be set before this task runs, since it supplies the display
                    // height.
                    final DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
                        displaymetrics);
                    int h = displaymetrics.heightPixels;
                    // Screens under 800 pixels tall get a copy as tall as the screen, e.g. 600;
                    // taller screens get a fixed 752-pixel copy. The preview is always 300 pixels
                    // tall.
                    if (h < 800) {
                        h = displaymetrics.heightPixels;
                        scaleBitmap(fileName, dFileName, -1, h, mListener);

                        // preview
                        scaleBitmap(fileName, previewFilename, -1, 300, mListener);

                    } else {
                        scaleBitmap(fileName, dFileName, -1, 752, mListener);

                        // preview
                        scaleBitmap(fileName, previewFilename, -1, 300, mListener);
                    }
                } else {
                    // Two calls match the two ScaleBitmapTask reports that the other branch
                    // produces, so a listener counting completions sees the same total either way.
                    mListener.getPagePerformed();
                    mListener.getPagePerformed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any error here, including a null context, ends with one failure call.
                mListener.getPageFailed(e);
            }
        }

        /**
         * Draws mTile column by column from left until each column passes top+height, stepping by
         * the tile width in both directions.
         */
        private void fillWithPattern(Canvas c, int left, int top, int width, int height) {
            float startX = left;
            float startY = top;
            float bgX = mTile.getWidth();
            float bgY = mTile.getWidth();

            while (startX < left + width) {
                while (startY < top + height) {
                    c.drawBitmap(mTile, startX, startY, null);
                    startY += bgY;
                }

                startY = 0;
                startX += bgX;
            }

        }

    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Must be called before downloads and two-page jobs: the context feeds the SSL factory and the
     * display metrics, and the tile resource is decoded here.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
        mTile = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.squared);
    }

}
