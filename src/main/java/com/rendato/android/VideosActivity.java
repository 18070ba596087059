/*
 * Lists videos in trailer, show, interview and series pages by supplying an injected VideoListDao
 * and hooks to the base list activity. setDaoAndContent picks the layout and starts on the trailer
 * page. setDaoPage and setDaoSortOnglet map tab buttons to the DAO's page and order.
 * getBonusWrapper adds a spinner row for trailer and show pages, and getItemDetailIntent opens the
 * player for a tapped Media. getTagParameters fills the screen tag from the same page and order
 * state.
 */
package com.rendato.android;

import android.content.Intent;

import com.google.inject.Inject;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.SpinnerCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.Term;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.VideoListDao;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

/**
 * 
 * Les videos
 * 
 */
public class VideosActivity extends AllocineListActivity
{
	
	@Inject
	protected VideoListDao videoDao;
	
	
	@Override
	protected ItemViewWrapper getBonusWrapper()
	{
		// Series and interview pages get null and no spinner row. Other pages get a spinner whose
		// selected index comes from getOngletInt and whose last flag is true only on the shows
		// page.
		SpinnerCellWrapper bonus = null;
		if( !VideoListDao.PAGE_SERIES.equals( getDao().getRequestedPage() ) &&
				!VideoListDao.PAGE_INTERVIEW.equals( getDao().getRequestedPage() ) )
		{

			int labels = R.array.videoTrailers;
			if( VideoListDao.PAGE_EMISSIONS.equals( getDao().getRequestedPage() ) )
				labels = R.array.videoEmissions;
			
			if( VideoListDao.PAGE_EMISSIONS.equals( getDao().getRequestedPage() ) )
				bonus = new SpinnerCellWrapper( labels,videoDao.getOngletInt(),true );
			else
				bonus = new SpinnerCellWrapper( labels,videoDao.getOngletInt(),false );
			
		}
		
		return bonus;
	}

	@Override
	protected ListAndDetailsDAO getDao()
	{
		return videoDao;
	}
		
	
	@Override
	protected void setDaoAndContent()
	{
		// Every launch starts on the trailer page in list mode.
		setContentView( R.layout.videos );
		barname.setText( getResources().getString(  R.string.videos ));
		videoDao.setCurrentPage( VideoListDao.PAGE_TRAILER );
        videoDao.setIsListRequest( Boolean.TRUE );
	}
	
	
	@Override
	protected void setDaoPage( int buttonId )
	{
		// Ids other than these four leave the current page unchanged.
		switch( buttonId )
		{
			case R.id.series:
				videoDao.setCurrentPage( VideoListDao.PAGE_SERIES );
				break;
			case R.id.trailer:
				videoDao.setCurrentPage( VideoListDao.PAGE_TRAILER );
				break;
			case R.id.emissions:
				videoDao.setCurrentPage( VideoListDao.PAGE_EMISSIONS );
				break;
			case R.id.interview:
				videoDao.setCurrentPage( VideoListDao.PAGE_INTERVIEW );
				break;
		}
	}
	
	@Override
	protected void setDaoSortOnglet( int buttonId )
	{
		// The tapped button id is handed straight to the DAO as the order.
		videoDao.setCurrentOrder( buttonId );

	}
	
	@Override
	protected Intent getItemDetailIntent( FinalMainBean bean )
	{
		// The player is started here and the method always returns null. Any exception, including
		// a failed cast to Media, is printed and swallowed, so nothing starts.
		try
		{
			Intent intent = new Intent();
			Media video = (Media)bean;
			intent.setClass( getBaseContext(), LaunchVideoActivity.class );
			intent.putExtra( "BEAN", video );
			intent.putExtra( "TYPE_VIDEO", 3 );
			if(	VideoListDao.PAGE_EMISSIONS.equals( videoDao.getRequestedPage() ) )
			{
					intent.putExtra( "chapter1", "show" );
					String chapter2 = null;
					
					// chapter2 is the show code plus "-" and the value when that value is
					// non-empty: code "12" and value "news" give "12-news", while an empty value
					// gives "12". Without a show on the video, the show for the current tab is
					// used.
					if( video.getAcShow()!=null )
					{
						chapter2 = video.getAcShow().getCode();
						if( !StringUtilsAllocine.isEmpty( video.getAcShow().getValue() ) )
							chapter2 += "-"+video.getAcShow().getValue();
					}
					else
					{
						Term show = AlloCineData.getActualShow( videoDao.getOngletInt() );
						
						chapter2 = show.getCode();
						if( !StringUtilsAllocine.isEmpty( show.getLabel() ) )
							chapter2 += "-"+show.getLabel();
					}
					
					intent.putExtra("chapter2", chapter2 );
			}
			else if( VideoListDao.PAGE_TRAILER.equals( videoDao.getRequestedPage() ) )
			{
					intent.putExtra( "chapter1", "trailer" );
					// "trailer:nowshowing" maps to now_showing and anything else to dont_miss; in
					// German mode the next line overwrites the extra with the opposite mapping.
					intent.putExtra("chapter2", "trailer:nowshowing".equals( videoDao.getRequestedOnglet() ) ? "now_showing" : "dont_miss" );
					if(AlloCineData.isGerman()){
							intent.putExtra("chapter2", "trailer:nowshowing".equals( videoDao.getRequestedOnglet() ) ? "dont_miss" : "now_showing" );
					}
			}
			else if( VideoListDao.PAGE_INTERVIEW.equals( videoDao.getRequestedPage() ) )
			{
				intent.putExtra( "chapter1", "interview" );
			}
			else
			{
				// Any other page, including the series page, sends tvseries.
				intent.putExtra( "chapter1", "tvseries" );
			}
			
			startActivity( intent );						
		}
		catch( IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		catch( IllegalStateException e )
		{
			e.printStackTrace();
		}		
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	@Override
	protected void getTagParameters()
	{
		myTag.setAgofCategory(XitiCommand.AGOF_VIDEO);
		myTag.addParameter( "#TYPEACTION#","screen" );
		myTag.addParameter( "#XTN2#", "videos" );
		myTag.addParameter("#XTN2ID#", "7");
		
		// onglet keeps the part after the first colon, so "trailer:nowshowing" gives "nowshowing";
		// a null order or one without a colon gives E_all.
		String currentOnglet = videoDao.getCurrentOrder();
		
		String onglet = null;
		if( currentOnglet!=null && currentOnglet.contains( ":" ) )
			onglet = currentOnglet.split( ":" )[1];
		else
			onglet = VideoListDao.E_all;
		
		// Les widget
		if( VideoListDao.PAGE_TRAILER.equals( videoDao.getRequestedPage() ) )
		{
			myTag.setCapptainName("videos_trailers");
			myTag.addParameter( "#CHAPITRE1#", "trailer" );
				// Outside German mode, an order matching neither nowshowing nor T_dontmiss sends
				// no CHAPITRE2. In German mode every order other than nowshowing maps to
				// now_showing.
				if(!AlloCineData.isGerman())
				{
						if("trailer:nowshowing".equals( videoDao.getCurrentOrder() ) )
							myTag.addParameter( "#CHAPITRE2#", "now_showing" );
						else if( VideoListDao.T_dontmiss.equals( videoDao.getCurrentOrder() ) )
							myTag.addParameter( "#CHAPITRE2#", "dont_miss" );
				}
				else 
				{
						if("trailer:nowshowing".equals( videoDao.getCurrentOrder() ) )
							myTag.addParameter( "#CHAPITRE2#", "dont_miss" );
						else
							myTag.addParameter( "#CHAPITRE2#", "now_showing" );
				}
			myTag.addParameter( "#CHAPITRE3#", "main_page" );
		}
		else if( VideoListDao.PAGE_EMISSIONS.equals( videoDao.getRequestedPage() ) )
		{
			myTag.addParameter( "#CHAPITRE1#", "show" );
				if( onglet!=null && onglet.equals( VideoListDao.E_all ) )
				{
					myTag.setCapptainName("videos_shows");

					myTag.addParameter( "#CHAPITRE2#", "main_page" );
					myTag.addParameter( "#CHAPITRE3#", "" );
				}
				else
				{
					myTag.setCapptainName("video_show");
					// If the show lookup throws, the error is printed and the tag goes out without
					// the Show bundle entry.
					try 
					{
						String show = AlloCineData.getActualShow( videoDao.getOngletInt() ).getCode();
						myTag.addBundle("Show", show);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					myTag.addParameter( "#CHAPITRE2#", onglet );
					myTag.addParameter( "#CHAPITRE3#", "main_page" );
				}
		}
		else if( VideoListDao.PAGE_INTERVIEW.equals( videoDao.getRequestedPage() ) )
		{
			myTag.setCapptainName("videos_interviews");

			myTag.addParameter( "#CHAPITRE1#", "interview" );
			myTag.addParameter( "#CHAPITRE2#", "main_page" );
			myTag.addParameter( "#CHAPITRE3#", "" );
		}
		else if( VideoListDao.PAGE_SERIES.equals( videoDao.getRequestedPage() ) )
		{
			myTag.setCapptainName("videos_series");

			myTag.addParameter( "#CHAPITRE1#", "series" );
			myTag.addParameter( "#CHAPITRE2#", "main_page" );
			myTag.addParameter( "#CHAPITRE3#", "" );
		}
		
		// Set on every page, after the page-specific parameters.
		myTag.addParameter( "#CHAPITRE4#", "" );
	}
}
