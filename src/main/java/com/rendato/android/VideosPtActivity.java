/*
 * Trailer-only variant of the video list. Two segmented buttons both keep the DAO on the trailer
 * page and differ only in order; there is no spinner row and sort tab changes are ignored.
 */
package com.rendato.android;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.custom.SegmentedControlButton;
import com.rendato.android.dao.VideoListDao;

/**
 * 
 * Les videos
 * 
 */
public class VideosPtActivity extends VideosActivity
{
	
	@Override
	protected ItemViewWrapper getBonusWrapper()
	{
		return null;
	}
	
	
	@Override
	protected void setDaoAndContent()
	{
		setContentView( R.layout.videos_pt );
		barname.setText( getResources().getString(  R.string.trailer ));
		
		// The array's second label goes on trailer_nocine and its first on trailer_imperdivel,
		// matching orders 1 and 0 in setDaoPage.
		String[] labels = getResources().getStringArray( R.array.videoTrailers );
		
		((SegmentedControlButton)findViewById( R.id.trailer_nocine )).setTextSegmented( labels[1] );
    	((SegmentedControlButton)findViewById( R.id.trailer_imperdivel )).setTextSegmented( labels[0] );

		videoDao.setCurrentPage( VideoListDao.PAGE_TRAILER );
		// Starts on order 1, the same state as pressing trailer_nocine.
		videoDao.setCurrentOrder( 1 );
        videoDao.setIsListRequest( Boolean.TRUE );
	}
	
	
	@Override
	protected void setDaoPage( int buttonId )
	{
		switch( buttonId )
		{	
			case R.id.trailer_nocine:
				videoDao.setCurrentPage( VideoListDao.PAGE_TRAILER );
				videoDao.setCurrentOrder( 1 );
				break;
				
			case R.id.trailer_imperdivel:
				videoDao.setCurrentPage( VideoListDao.PAGE_TRAILER );
				videoDao.setCurrentOrder( 0 );
				break;
		}
	}
	
	@Override
	protected void setDaoSortOnglet( int buttonId )
	{
	}


}
