/*
 * Show row view: a() looks up and colors the date, time, venue and price texts, the tag container,
 * the optional favorite star and the locate and tickets buttons, and a(c) then fills them from a
 * ShowCell. Each optional part is set in both branches, either shown with data or hidden or
 * cleared, so a view bound again carries nothing over from its last cell. The favorite flag is
 * read from FavoritesManager on bind and again by refreshFavorite, and updateFavoriteIcon swaps
 * the star image. a() must run before a(c), since a(c) uses the fields it fills.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.widget.detail.cells.ShowCell;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public class GOShowItemView extends LinearLayout implements a_2 {
	
	private TextView dateView;
	private TextView timeView;
	private TextView venueView;
	private TextView priceView;
	private ViewGroup tagsContainer;
	private ImageView favoriteStar;
	private Button locateButton;
	private Button ticketsButton;
	
	/**
	 * Id of the bound show and its last known favorite state, kept so refreshFavorite can recheck
	 * without the cell.
	 */
	int favoriteId;
	boolean favorite;

	public GOShowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void a() {
		dateView = (TextView) findViewById( R.id.date );
		dateView.setTextColor( ColorManager.getInstance( getContext() ).getColor( "list_cell_title" ) );
		timeView = (TextView) findViewById( R.id.time );
		timeView.setTextColor( ColorManager.getInstance( getContext() ).getColor( "list_cell_text" ) );
		venueView = (TextView) findViewById( R.id.venue );
		venueView.setTextColor( ColorManager.getInstance( getContext() ).getColor( "list_cell_text" ) );
		priceView = (TextView) findViewById( R.id.price );
		priceView.setTextColor( ColorManager.getInstance( getContext() ).getColor( "list_cell_text" ) );
		tagsContainer = (ViewGroup) findViewById( R.id.tags );
		favoriteStar = (ImageView) findViewById( R.id.favorite_star );
		
		locateButton = (Button) findViewById( R.id.locate );
		// Button labels come from TextManager by numeric text id.
		locateButton.setText( TextManager.getInstance( getContext() ).getText( 51540 ) );
		locateButton.setTextColor( ColorManager.getInstance( getContext() ).getButtonTextColors() );
		android.support.v4.content.a_2.setBackground( locateButton, ColorManager.getInstance( getContext() ).getButtonBackground() );
		ticketsButton = (Button) findViewById( R.id.tickets );
		ticketsButton.setText( TextManager.getInstance( getContext() ).getText( 51535 ) );
		ticketsButton.setTextColor( ColorManager.getInstance( getContext() ).getButtonTextColors() );
		android.support.v4.content.a_2.setBackground( ticketsButton, ColorManager.getInstance( getContext() ).getButtonBackground() );
		
	}

	@Override
	public final void a(final c item) {
		final ShowCell cell = (ShowCell) item;
		
		// Left and right padding are cell_padding; top and bottom are cell_spacing unless the
		// cell's flag zeroes them, so noTopSpacing gives (padding, 0, padding, spacing).
		setPadding( getResources().getDimensionPixelSize( R.dimen.cell_padding ), cell.noTopSpacing ? 0 : getResources().getDimensionPixelSize( R.dimen.cell_spacing ), getResources().getDimensionPixelSize( R.dimen.cell_padding ), cell.noBottomSpacing ? 0 : getResources().getDimensionPixelSize( R.dimen.cell_spacing ) );
		
		// Date
		if ( cell.date == null ) {
			// A null date clears the text but keeps the view visible, unlike the parts below,
			// which are hidden.
			dateView.setText( null );
		} else {
			final String dateStr = android.support.v4.content.a_2.capitalize( DateUtils.formatWith( getContext(), DateFormatStyle.EEEdMMM, cell.date ) );
			dateView.setText( dateStr );
		}
		
		// Time
		if ( cell.startTime == null ) {
			timeView.setVisibility( View.GONE );
		} else {
			// The cell's date serves as the day for both ends of the range and as the reference
			// date; only startTime is checked before formatting.
			final String timeStr = DateUtils.formatRangeWithReference( getContext(), cell.date, cell.startTime, cell.date, cell.endTime, cell.date );
			timeView.setText( android.support.v4.content.a_2.getSpannableStringWithIcon( getContext(), 1, new StringBuilder( timeStr ) ) );
			timeView.setVisibility( View.VISIBLE );
		}
		
		// Venue
		if ( cell.venue == null ) {
			venueView.setVisibility( View.GONE );
		} else {
			venueView.setText( android.support.v4.content.a_2.getSpannableStringWithIcon( getContext(), 2, new StringBuilder( cell.venue ) ) );
			venueView.setVisibility( View.VISIBLE );
		}
		
		// Price
		if ( !TextUtils.isEmpty( cell.price ) ) {
			priceView.setText( cell.price );
			priceView.setVisibility( View.VISIBLE );
		} else {
			priceView.setVisibility( View.GONE );
		}
		
		// Favorite
		if ( favoriteStar != null ) {
			favoriteId = cell.favoriteId;
			favorite = FavoritesManager.getInstance( getContext() ).isShowFavorite( cell.favoriteId );
			updateFavoriteIcon();
			
			favoriteStar.setOnClickListener( new ShowItemClickListener( this, cell ) );
		}
		
		// Tags
		tagsContainer.removeAllViews();
		if ( cell.tags != null ) {
			final LayoutInflater inflater = LayoutInflater.from( getContext() );
			
			for ( Tag tag : cell.tags ) {
				// Inflating with the container but attachToRoot false gives the tag view the
				// container's layout params without adding it; addView below then adds it once.
				final View tagView = inflater.inflate( R.layout.details_show_tag, tagsContainer, false );
				tagView.findViewById( R.id.tag ).setBackgroundColor( tag.color );
				((TextView) tagView.findViewById( R.id.text )).setText( tag.title );
				((TextView) tagView.findViewById( R.id.text )).setTextColor( ColorManager.getInstance( getContext() ).getColor( "list_cell_text" ) );
				tagsContainer.addView( tagView );
			}
		}
		
		// Buttons
		if ( cell.locateIntent != null ) {
			locateButton.setVisibility( View.VISIBLE );
			locateButton.setOnClickListener( new IntentClickListener( cell ) );
		} else {
			locateButton.setVisibility( View.GONE );
		}
		if ( !TextUtils.isEmpty( cell.ticketUrl ) ) {
			ticketsButton.setVisibility( View.VISIBLE );
			ticketsButton.setOnClickListener( new TicketsClickListener( this, cell ) );
		} else {
			ticketsButton.setVisibility( View.GONE );
		}
	}
	
	public final void refreshFavorite() {
		boolean newFavorite = FavoritesManager.getInstance( this.getContext() ).isShowFavorite( this.favoriteId );
		// Redraws only when FavoritesManager reports a change from the stored state.
		if ( newFavorite != this.favorite ) {
			this.favorite = newFavorite;
			updateFavoriteIcon();
		}
	}
	
	private void updateFavoriteIcon() {
		// Guards the case where the layout has no favorite star.
		if ( favoriteStar != null ) {
			favoriteStar.setImageDrawable( ImageLoader.getInstance( getContext() ).getDesignDrawable( favorite ? "favorite_cell_on" : "favorite_cell_off" ) );
		}
	}
	
}
