/*
 * Caches bitmaps by URL in a concurrent map and tracks reservations, meaning for each URL the set
 * of integer positions using it. reserve and unreserve add and remove a position, and unreserve
 * drops a URL's entry once its set is empty, so isReserved means that at least one position holds
 * that URL. clearUnreservedBitmapCache recycles and removes only bitmaps whose URL has no
 * reservation, while reset recycles all bitmaps and empties every collection. mScheduledImages and
 * mAlreadyRequestedURL are public and are only cleared here.
 */
package it.galrivex.mobile.hd.one2one;

import android.graphics.Bitmap;

import it.galrivex.mobile.utils.DLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleImageCache {
        
        /**
         * Plain HashSets, unlike the two maps, which are ConcurrentHashMaps.
         */
        public HashSet<String> mScheduledImages = new HashSet<String>();
        
        public ConcurrentHashMap<String, Bitmap> mBitmapCache = new ConcurrentHashMap<String, Bitmap>();
        public ConcurrentHashMap<String, HashSet<Integer>> mReservedBitmap = new ConcurrentHashMap<String, HashSet<Integer>>();
        public HashSet<String> mAlreadyRequestedURL = new HashSet<String>();
        
        
        /**
         * Example: positions {2, 5}; unreserving 5 leaves {2}, and unreserving 2 removes the entry
         * so isReserved returns false. An unknown URL is ignored.
         */
        public void unreserve(String url, int position) {
                if(mReservedBitmap.containsKey(url)) {
                        HashSet<Integer> reservations = mReservedBitmap.get(url);
                        reservations.remove(position);
                        if(reservations.size() == 0) {
                                mReservedBitmap.remove(url);
                        }
                }
        }
        
        public boolean isReserved(String url) {
                return mReservedBitmap.containsKey(url);
        }
        
        /**
         * The set is created on the first reservation of a URL; reserving the same position twice
         * changes nothing.
         */
        public void reserve(String url, int position) {
                HashSet<Integer> reservations = null;
                if(!mReservedBitmap.containsKey(url)) {
                        reservations = new HashSet<Integer>();
                        mReservedBitmap.put(url, reservations);
                } else {
                        reservations = mReservedBitmap.get(url);
                }
                reservations.add(position);
        }
        
        /**
         * Only URLs that currently have a cached bitmap are visited, so reservations for URLs with
         * no bitmap stay.
         */
        public void unreserveAllForPosition(int pos) {
                for(String key: getKeySetAsArray(mBitmapCache.keySet())) {
                        if(key != null) {
                                unreserve(key, pos);
                        }
                }
        }
        
        /**
         * Copies the keys into a list so callers can remove entries while looping; an exception
         * during iteration ends the copy early and returns the keys gathered so far.
         */
        private ArrayList<String> getKeySetAsArray(Set<String> keySet) {
                ArrayList<String> ret = new ArrayList<String>();
                try {
                        for(String key : keySet) {
                                if (key != null) {
                                        ret.add(key);
                                }
                        }
                } catch (Exception e) { }
                return ret;
        }

        public void clearUnreservedBitmapCache() {
                int i = 0; 
                for(String key : getKeySetAsArray(mBitmapCache.keySet())) {
                        if(key != null && !isReserved(key)) {
                                Bitmap bitmap = mBitmapCache.get(key);  
                                // A bitmap that is already recycled stays in the map and is not
                                // counted.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                        i++;
                                        mBitmapCache.remove(key);
                                        DLog.hard("Recycled " + key);
                                } 
                        }
                }
                DLog.hard("Recycled " + i + " bitmaps");
        }
        
        public void reset() {
                int i = 0; 
                mReservedBitmap.clear();
                mScheduledImages.clear();
                mAlreadyRequestedURL.clear();
                // Bitmaps are recycled before the map is cleared; the count includes only those
                // recycled now.
                for (Bitmap bitmap: mBitmapCache.values()) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                i++;
                        }
                }
                mBitmapCache.clear();
                DLog.hard("Recycled " + i + " bitmaps. Cache has been reset.");
        }
        
        public void put(String key, Bitmap bitmap) {
                mBitmapCache.put(key, bitmap);
        }
        
        /**
         * Returns null for a key that is not cached.
         */
        public Bitmap get(String key) {
                if(mBitmapCache.containsKey(key)) {
                        return mBitmapCache.get(key);
                }
                return null;
        }
}
