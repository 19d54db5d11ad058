package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a single-choice list of checkable labels with optional icons.
 * The chosen position is reported to a {@link ChoiceListener}.
 * 
 */
public class ChoiceAdapter extends BaseAdapter
{
    /** Labels */
    private        String[]        mLabels;

    /** {@link ChoiceListener} */
    private        ChoiceListener  mChoiceListener;

    /** {@link Context} */
    private        Context         mContext;

    /** {@link LayoutInflater} */
    private        LayoutInflater  mInflater;

    /** Icons */
    private        Integer[]       mIcons;

    /** CheckedTextViews */
    private final List<CheckedTextView> mChecks        = new ArrayList<CheckedTextView>();

    /**
     * -1 means nothing is checked.
     */
    private int mSelectedPos;

    /** item layout ID */
    private int mItemViewResId;

    /**
     * Instantiate a new {@link ChoiceAdapter}
     * 
     * @param ctx
     *            {@link Context}
     * @param texts
     *            {@link String}[] labels
     * @param icons
     *            {@link Integer}[] icons (opzionale)
     * @param selectedPosition
     *            selected position
     * @param choiceListener
     *            {@link ChoiceListener}
     * @param itemViewResId
     *            item checked layout resource ID
     */
    public ChoiceAdapter(Context ctx, String[] texts, Integer[] icons, int selectedPosition, ChoiceListener choiceListener, int itemViewResId)
    {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIcons = icons;
        mLabels = texts;
        mChoiceListener = choiceListener;
        mSelectedPos = selectedPosition;
        mItemViewResId = itemViewResId;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public int getCount()
    {
        // mLabels must not be null; an empty array gives an empty list.
        return mLabels.length;
    }

    @Override
    public String getItem(int position)
    {
        return mLabels[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	ViewHolder viewHolder;
        if (convertView == null)
        {
        	convertView = mInflater.inflate(mItemViewResId, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        // When icons are given, the array must be at least as long as the labels, or a position
        // past its end throws.
        if (mIcons != null && mIcons.length > 0 && mIcons[position] != null)
        {
        	viewHolder.icon.setImageResource(mIcons[position]);
        	viewHolder.icon.setVisibility(View.VISIBLE);
        }
        else
        {
        	viewHolder.icon.setVisibility(View.GONE);
        	// Without an icon the label gets fixed side padding in place of the icon space; this
        	// padding is not undone if the row is later reused for an item with an icon.
        	viewHolder.checkedLabel.setPadding(25, 0, 26, 0);
        }
        
        // The position is kept on the label so setSelectedPosition can find the row shown for a
        // given item.
        viewHolder.checkedLabel.setTag(position);
        viewHolder.checkedLabel.setText(mLabels[position]);
        // A new listener is set on every bind, so the captured position always matches the item
        // the row currently shows.
        viewHolder.checkedLabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the clicked label stays checked
                for (CheckedTextView checkedTextView : mChecks)
                {
                    checkedTextView.setChecked(false);
                }
                CheckedTextView ct = (CheckedTextView) v;
                ct.setChecked(true);
                mSelectedPos = position;
                mChoiceListener.onChoiceEvent(position, getItem(position));
            }
        });
        // Recycled rows reuse the same label, so the check keeps each view in the list only once.
        if (!mChecks.contains(viewHolder.checkedLabel))
        {
            mChecks.add(viewHolder.checkedLabel);
        }
        // A row is checked only for the selected item and unchecked otherwise, so a reused row
        // does not keep the check of its previous item.
        if (mSelectedPos != -1 && position == mSelectedPos)
        {
            viewHolder.checkedLabel.setChecked(true);
        }
        else
        {
            viewHolder.checkedLabel.setChecked(false);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // Consistent with getCount: empty when there are no labels.
        return mLabels.length == 0;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        // non serve
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        // non serve
    }

    public void setSelectedPosition(int position){
	    	// Negative positions are ignored, so this cannot clear the selection.
	    	if (position>=0){
	    		mSelectedPos = position;
	    		boolean state = false;
	    		for (CheckedTextView ctv : mChecks) {
	    			// The tag is the boxed position set in getView; equals compares it against the
	    			// boxed argument.
	    			state = ctv.getTag().equals(position);
	    			ctv.setChecked(state);
	    		}
	    	}
    }

    /**
     * ChoiceListener
     */
    public interface ChoiceListener
    {
        /**
         * @param position
         *            position
         * @param label
         *            label
         */
        public void onChoiceEvent(int position, String label);
    }
    
    class ViewHolder {
		@InjectView(R.id.channels_alert_row_icon)	ImageView icon;
		@InjectView(R.id.channels_alert_checked_text)CheckedTextView checkedLabel;
		
		public ViewHolder(View view) { ButterKnife.inject(this, view); }
	}
}
