/*
 * Header row view with a two-line ellipsizing title, a detail image, a tiled overlay and a
 * favorite star. a() finds and styles the child views, and a(c) binds a HeaderCell, loading the
 * image and storing the id and kind used for favorite lookups. refreshFavorite later asks
 * FavoritesManager for the current state and, only on a change, posts a HeaderUpdateRunnable to
 * this view's message queue; updateFavoriteStar picks the on or off star image from the favorite
 * flag.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.widget.EllipsizingTextView;
import com.allevan.android.goevent.goframework.widget.detail.cells.HeaderCell;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public class GODetailHeaderItemView extends FrameLayout implements a_2 {
	
	EllipsizingTextView titleView;
	private ImageView imageView;
	ImageView favoriteStar;
	/**
	 * Last state seen by refreshFavorite; it starts false and is not reset on bind.
	 */
	boolean favorite;
	
	private int favoriteId;
	private int favoriteKind;
	
	public GODetailHeaderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void a() {
		this.titleView = (EllipsizingTextView) findViewById( R.id.detail_header_title );
		titleView.setTextColor( ColorManager.getInstance( getContext() ).getColor( "overlay_text" ) );
		titleView.setMaxLines( 2 );
		this.imageView = (ImageView) findViewById( R.id.detail_header_image );
		
		final ImageLoader imageLoader = ImageLoader.getInstance( getContext() );
		
		// The cast requires this design drawable to be a BitmapDrawable, otherwise a
		// ClassCastException is thrown; REPEAT tiles it across the width.
		final BitmapDrawable d = (BitmapDrawable) imageLoader.getDesignDrawable( "detail_header_overlay" );
		d.setTileModeX( Shader.TileMode.REPEAT );
		((ImageView) findViewById( R.id.detail_header_image_overlay )).setImageDrawable( d );
		
		favoriteStar = (ImageView) findViewById( R.id.detail_header_favorite_star );
		findViewById( R.id.detail_header_image_layout ).setBackgroundColor(ColorManager.getInstance( getContext() ).getColor( "detail_header_background" ));
	}
	
	@Override
	public final void a(final c item) {
		final HeaderCell cell = (HeaderCell) item;
		
		// The cell's width and height values become the id and kind that refreshFavorite passes to
		// FavoritesManager.isFavorite.
		favoriteId = cell.getWidth();
		favoriteKind = cell.getHeight();
		
		titleView.addEllipsizeListener( new DetailHeaderTitleListener( this ) );
		
		titleView.setText( cell.getTitle() );
		
		final ImageLoader imageLoader = ImageLoader.getInstance( getContext() );
		imageLoader.loadDetailImage( imageView, cell.getWidth(), cell.getHeight(), cell.getImageUrl() );
		
		// Hides the star on bind; refreshFavorite() and updateFavoriteStar set its image later.
		favoriteStar.setVisibility( View.GONE );
	}
	
	public final void refreshFavorite() {
		boolean newFavorite = FavoritesManager.getInstance( getContext() ).isFavorite( favoriteId, favoriteKind );
		
		// Comparing first means no post when the state is unchanged; since favorite starts false,
		// a first refresh for a non-favorite item posts nothing.
		if ( newFavorite != favorite ) {
			favorite = newFavorite;
			
			post( new HeaderUpdateRunnable( this ) );
		}
	}
	
	// Shows the star image matching the current favorite state.
	static void updateFavoriteStar(final GODetailHeaderItemView view) {
		final Drawable d = view.favorite ? ImageLoader.getInstance( view.getContext() ).getDesignDrawable( "detail_header_favorite_cell_on" )
				: ImageLoader.getInstance( view.getContext() ).getDesignDrawable( "detail_header_favorite_cell_off" );
		view.favoriteStar.setImageDrawable( d );
	}
	
}
