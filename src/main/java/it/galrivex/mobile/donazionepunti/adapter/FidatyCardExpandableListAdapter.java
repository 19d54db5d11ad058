/*
 * Adapts card view models to an animated expandable list. Each group row shows a card number, its
 * type image, an expand arrow and a checkbox, and each child view model builds its own row view.
 * The checkboxes act as a single choice: manageCheckBoxClick unchecks every other group, checks
 * the chosen one, saves the choice in CommonsBase and refreshes the list. Checking a box also
 * finishes the hosting activity, so the context must be an Activity. setData must run before the
 * list asks for groups.
 */
package it.galrivex.mobile.donazionepunti.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFCard;
import it.galrivex.mobile.NCF.viewholder.NCFCardViewHolder;
import it.galrivex.mobile.NCF.viewmodel.NCFCardViewModel;
import it.galrivex.mobile.NCF.viewmodel.NCFIniziativaViewModel;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.shoppinglist.SCSLImageHelper;
import it.galrivex.mobile.utils.lazylist.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FidatyCardExpandableListAdapter extends AnimatedExpandableListAdapter {
	
	/**
	 * Stays null until setData is called, and every group and child lookup indexes into it.
	 */
	private List<NCFCardViewModel> items;
	private LayoutInflater inflater;
	
	private FragmentManager manager;
	
	private Drawable icon_arrow_down;
	private Drawable icon_arrow_up;
	
	private ImageLoader imageLoader;
	
	private Context context;
	
	private List<NCFCard> fidatyCardList;
	
	
	public FidatyCardExpandableListAdapter(Context context) {
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The arrow icons appear to the right of the card number and show whether the group is
		// expanded.
		icon_arrow_down = context.getResources().getDrawable(R.drawable.blu_arrow_down);
		icon_arrow_up = context.getResources().getDrawable(R.drawable.blu_arrow_up);
		
		imageLoader = SCSLImageHelper.getInstance(context).getImageLoaderLazyList();
	}
	
	
	public void setData(List<NCFCardViewModel> items) {
		this.items = items;
	}
	
	@Override
	public NCFIniziativaViewModel getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).items.get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		NCFIniziativaViewModel item = getChild(groupPosition, childPosition);
		// A null child leaves convertView as it is, while any other child inflates or reuses its
		// own view.
		return item != null ? item.setView(convertView, inflater, parent, imageLoader,context) : convertView;
	}
	
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return items.get(groupPosition).items.size();
	}
	
	@Override
	public NCFCardViewModel getGroup(int groupPosition) {
		return items.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return items.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		
		final NCFCardViewModel item = getGroup(groupPosition);
		
		final NCFCardViewHolder holder;
		
		// The first use inflates the row and caches its holder in the tag, and recycled rows get
		// the holder back from that tag.
		if (convertView == null) {
			holder = new NCFCardViewHolder();
			
			convertView = inflater.inflate(R.layout.fidaty_world_expandable_cards_list_group, parent, false);
			
			holder.numeroCarta = (TextView) convertView.findViewById(R.id.card_check_view);
			holder.groupItemCheckBox = (CheckBox) convertView.findViewById(R.id.group_item_check);
			
			convertView.setTag(holder);
		} else {
			holder = (NCFCardViewHolder)convertView.getTag();
			// Removing the old listener first keeps setChecked below from firing the previous
			// row's callback on a recycled view, which would change the selection and close the
			// activity.
			holder.groupItemCheckBox.setOnCheckedChangeListener(null);
		}
		
		holder.groupItemCheckBox.setChecked(item.check);
		holder.tipoCarta = setTipoCarta(item);
		
		holder.numeroCarta.setText(item.numeroCarta);
		// The card type image goes on the left, and the arrow on the right matches isExpanded.
		holder.numeroCarta.setCompoundDrawablesWithIntrinsicBounds(setTipoCarta(item), null, isExpanded ? icon_arrow_up : icon_arrow_down, null);

		// groupPosition is captured per bind. After the selection is updated, the context is cast
		// to Activity and finished.
		holder.groupItemCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				manageCheckBoxClick(groupPosition,isChecked);

				((Activity)context).finish();
			}
		});
		
		return convertView;
	}
	
	private Drawable setTipoCarta(NCFCardViewModel viewModel) {
		return NCFCardViewModel.getSelectedFidatyCardImage(context, viewModel);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Both branches leave the group checked, so unchecking cannot clear the choice. For example,
	 * with three groups and groupPosition 1 checked, groups 0 and 2 become false and group 1
	 * becomes true. notifyDataSetChanged then redraws the rows through getGroupView.
	 */
	public void manageCheckBoxClick(int groupPosition, boolean isSelected){
		
		if( !isSelected ){
			getGroup(groupPosition).check = true;
		}else{
			for(int i = 0 ; i < getGroupCount() ; i++ ){
				if( i != groupPosition ){
					getGroup(i).check = false;
				}
				
			}
			getGroup(groupPosition).check = true;
			
		}
		
		// Saves the position, number and type taken from the view model, not from the row holder.
		CommonsBase.getInstance().setSelectedCard(context, groupPosition, getGroup(groupPosition).numeroCarta, getGroup(groupPosition).tipoCarta);
		
		notifyDataSetChanged();
		
	}
	public void selectedCurrentFidatyCard(List<NCFCard> fidatyCardList ){
		
		// Counts the fidatyCardList entries before the match and uses that count as the group
		// index, which assumes the list follows the same order as items. A match at the third card
		// gives 2.
		int positionChecked = 0;
		
		FidatyCardPoints cardPoints = CommonsBase.getInstance().getSelectedCardById(context);
		ArrayList<FidatyCard> u = CommonsBase.getInstance().getUser().getElencoFidatiCards();
		
		for( FidatyCard fc : u ){
			
			// Only the first user card whose code equals the stored selection is checked. If no
			// NCFCard matches it, the selection is left unchanged.
			if( fc.getCardCode().equals(cardPoints.getCardId()) ){
				
				for( NCFCard ncfCard: fidatyCardList ){
					if( fc.getCardCode().equals(ncfCard.getNumeroCarta())){
						manageCheckBoxClick(positionChecked, true);
						break;
					}
					positionChecked ++;
				}
				
				break;
				
			}
		}
	}
	
	public void setFidatyCardList(List<NCFCard> fidatyCardList) {
		
		this.fidatyCardList = fidatyCardList;
	}
}
