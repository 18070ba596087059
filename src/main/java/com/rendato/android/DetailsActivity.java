/*
 * Abstract base for detail screens that fills three optional sections (video teasers, photo
 * thumbnails and a merged news/feature list) from the lists passed to displayBlocs, then shows the
 * scroll view in place of the loading indicator. displayBlocs stores its arguments in fields that
 * the touch listeners and putExtra read later, so those listeners assume displayBlocs has already
 * run. Taps on thumbnails or "more" rows start other activities, with extras derived from the
 * entity returned by the subclass's getBean. A video thumbnail tap instead runs a background task
 * with videoDao, and displayMedia, which observes OnBeanLoadedEvent, turns a loaded Media into
 * playback.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import com.rendato.android.adapter.view.SearchCellView;
import com.rendato.android.adapter.wrapper.SearchCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.VideoDAO;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.event.Observes;
import roboguice.inject.InjectView;

/**
 * Subclasses supply the displayed entity through getBean; its runtime type (Movie, PersonFull or
 * Series) decides which title and tag extras the listeners add.
 */
public abstract class DetailsActivity extends ShareableActivity {

	/**
	 * Hidden content area, made visible only at the end of displayBlocs.
	 */
	@InjectView(R.id.scroller) protected ScrollView scroller;
	/**
	 * Made invisible at the end of displayBlocs, once every section has been filled.
	 */
	@InjectView(R.id.loading) protected View loadingBar;
	/**
	 * One shared instance that mediaListener reconfigures on each tap with the tapped video's code
	 * before handing it to a new background task.
	 */
	@Inject protected VideoDAO videoDao;

	
	@InjectView(R.id.btnSearch) protected Button btnSearch;
	@InjectView(R.id.btnHome) protected Button btnHome;
	//Définitions des containers
	@InjectView(R.id.teasersBox) private RelativeLayout teasersBox;
	/**
	 * Whole photo section, hidden when the photo list is null or empty.
	 */
	@InjectView(R.id.photosBox) private ViewGroup linearPhotosBox;
	/**
	 * Whole news section, shown when at least one of the news or feature lists is non-empty.
	 */
	@InjectView(R.id.newsBox) private ViewGroup linearNewsBox;
	
	//Définitions des layout
	@InjectView(R.id.morePhotosLayout) private RelativeLayout morePhotosLayout;
	/**
	 * "See more videos" row, hidden when there are between one and three videos.
	 */
	@InjectView(R.id.moreTeasersLayout) private RelativeLayout moreTeasersLayout;
	/**
	 * Teaser rows carry the video code as a String tag, which mediaListener casts back to pass to
	 * videoDao.
	 */
	@InjectView(R.id.thumbnailTeaserLayout1) private RelativeLayout thumbnailTeaserLayout1;
	@InjectView(R.id.thumbnailTeaserLayout2) private RelativeLayout thumbnailTeaserLayout2;
	@InjectView(R.id.thumbnailTeaserLayout3) private RelativeLayout thumbnailTeaserLayout3;
	/**
	 * Photo rows carry an Integer index from 0 to 2 as their tag, which photoListener uses to
	 * index photosList.
	 */
	@InjectView(R.id.thumbnailPhotoLayout1) private View thumbnailPhotoLayout1;
	@InjectView(R.id.thumbnailPhotoLayout2) private View thumbnailPhotoLayout2;
	@InjectView(R.id.thumbnailPhotoLayout3) private View thumbnailPhotoLayout3;

	//Définitions des dividers
	@InjectView(R.id.dividerPhotos) private View dividerPhoto;
	@InjectView(R.id.dividerTeasers) private View dividerTeasers;

	//Définitions des images
	@InjectView(R.id.thumbnailTeaser1) private WebImageView thumbnailTeaser1;
	@InjectView(R.id.thumbnailTeaser2) private WebImageView thumbnailTeaser2;
	@InjectView(R.id.thumbnailTeaser3) private WebImageView thumbnailTeaser3;
	
	@InjectView(R.id.thumbnailPhoto1) private WebImageView thumbnailPhoto1;
	@InjectView(R.id.thumbnailPhoto2) private WebImageView thumbnailPhoto2;
	@InjectView(R.id.thumbnailPhoto3) private WebImageView thumbnailPhoto3;

	//Définitions des libellés
	@InjectView(R.id.morePhotos) private TextView morePhotos;
	@InjectView(R.id.moreTeasers) private TextView moreTeasers;
	

	@Inject
	private Context context;
	/**
	 * Replaced by a fresh task on every video tap.
	 */
	private AlloCineBackgroundAsyncTask backgroundTaskProvider;
	
	/**
	 * Set by displayBlocs and null until then; the listeners dereference these fields without
	 * checks.
	 */
	private List<Media> photosList;
	private List<Media> videosList;
	private Media media;
	private String code;
	private String type;
	private List<News> news;
	private List<Feature> features;
	private String beanTitle; 
	
	/**
	 * Entity passed to displayBlocs. putExtra sends it as BEAN when it opens the full news list,
	 * and photoListener hands it to ImageFlipper through a static field.
	 */
	private FinalMainBean bean; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/** Méthode d'affichage du contenu */
	public void displayBlocs(List<Media> photos, List<Media> videos, 
			List<News> news, List<Feature> features,  
			String code, String type, String beanTitle, FinalMainBean bean){
		// Stored first, because listeners attached below read these fields later, when a tap
		// happens.
		this.photosList=photos;
		this.videosList=videos;
		this.code=code;
		this.type=type;
		this.news=news;
		this.features=features;
		this.beanTitle=beanTitle;
		this.bean = bean;
		
		//***************************************************************
		//*************** Bloc vidéo ************************************
		//***************************************************************
		if(videosList != null){
			// A size of 0 hides the whole box and 1 to 3 hides only the "more" row and its
			// divider, leaving the box's visibility unchanged; above 3 the box is shown.
			if(videosList.size()==0){
				teasersBox.setVisibility(View.GONE);
			//Si la taille de la liste des vidéos est inférieure ou égale à 3 on cache le bouton "Voir les x prochaines vidéos"
			} else if(videosList.size()>0 && videosList.size() <= 3) {
				moreTeasersLayout.setVisibility(View.GONE);
				dividerTeasers.setVisibility(View.GONE);
			} else {
				teasersBox.setVisibility(View.VISIBLE);
			}
			
			//Tester pour la première image thumbnailTeaser1
			if(videosList.size()>0){
				// Slot i is shown only when the list has more than i items. For example, two
				// videos fill slots 1 and 2 and hide slot 3.
				thumbnailTeaser1.loadImage(videosList.get(0).getThumbnail());
				thumbnailTeaserLayout1.setVisibility(View.VISIBLE);
				thumbnailTeaserLayout1.setTag(videosList.get(0).getCode());
				thumbnailTeaserLayout1.setOnTouchListener(mediaListener);
			} else {
				thumbnailTeaserLayout1.setVisibility(View.GONE);
			}
			//Tester pour la deuxieme image thumbnailTeaser2
			if(videosList.size()>1){
				thumbnailTeaser2.loadImage(videosList.get(1).getThumbnail());
				thumbnailTeaserLayout2.setVisibility(View.VISIBLE);
				thumbnailTeaserLayout2.setTag(videosList.get(1).getCode());
				thumbnailTeaserLayout2.setOnTouchListener(mediaListener);
			} else {
				thumbnailTeaserLayout2.setVisibility(View.GONE);
			}
			//Tester pour la troisieme image thumbnailTeaser3
			if(videosList.size()>2){
				thumbnailTeaser3.loadImage(videosList.get(2).getThumbnail());
				thumbnailTeaserLayout3.setVisibility(View.VISIBLE);
				thumbnailTeaserLayout3.setTag(videosList.get(2).getCode());
				thumbnailTeaserLayout3.setOnTouchListener(mediaListener);
			} else {
				thumbnailTeaserLayout3.setVisibility(View.GONE);
			}
			
			//Affichage du nombre de vidéos
			moreTeasers.setText(getString(R.string.seeNextElem)+" "+ videosList.size()+" "+getString(R.string.videoMini)+"...");
			
			//Ecouteur d'évènement sur "moreTeasers"
			moreTeasersLayout.setOnTouchListener(moreVideoListener);
		}else{
			// A null video list hides the section entirely.
			teasersBox.setVisibility(View.GONE);
		}
		//***************************************************************
		//*************** Bloc photos ***********************************
		//***************************************************************
		if(photosList != null) {
			if(photosList.size()> 0) {
				// With one to three photos there is nothing beyond the thumbnails, so the "more"
				// row and divider are hidden.
				if( photosList.size() > 0 && photosList.size() <= 3) {
					morePhotosLayout.setVisibility(View.GONE);
					dividerPhoto.setVisibility(View.GONE);
				} 
				
				if( photosList != null && photosList.size() > 0) {
					thumbnailPhoto1.loadImage(photosList.get(0).getThumbnail());
					thumbnailPhotoLayout1.setVisibility(View.VISIBLE);
					// The index tag must stay an Integer, since photoListener casts it directly.
					thumbnailPhotoLayout1.setTag(0);
					thumbnailPhotoLayout1.setOnTouchListener(photoListener);
				} else {
					thumbnailPhotoLayout1.setVisibility(View.GONE);
				}

				if( photosList != null && photosList.size() > 1) {
					thumbnailPhoto2.loadImage(photosList.get(1).getThumbnail());
					thumbnailPhotoLayout2.setVisibility(View.VISIBLE);
					thumbnailPhotoLayout2.setTag(1);
					thumbnailPhotoLayout2.setOnTouchListener(photoListener);
				} else {
					thumbnailPhotoLayout2.setVisibility(View.GONE);
				}

				if( photosList != null && photosList.size() > 2) {
					// The "more" label and its listener are set only in this branch, so they apply
					// only when there are at least three photos.
					thumbnailPhoto3.loadImage(photosList.get(2).getThumbnail());
					
					//Définition des labels 
					morePhotos.setText(getString(R.string.seeNextElem)+" "+ photosList.size()+" "+getString(R.string.photosMini)+"...");
					
					//Ecouteur d'évènement sur "morePhoto"
					morePhotosLayout.setOnTouchListener(morePhotoListener);
					thumbnailPhotoLayout3.setVisibility(View.VISIBLE);
					thumbnailPhotoLayout3.setTag(2);
					thumbnailPhotoLayout3.setOnTouchListener(photoListener);
				} else {
					thumbnailPhotoLayout3.setVisibility(View.GONE);
				}
				
				linearPhotosBox.setVisibility(View.VISIBLE);
			} else {
				linearPhotosBox.setVisibility(View.GONE);
			}
		} else {
			linearPhotosBox.setVisibility(View.GONE);
		}

		//***************************************************************
		//*************** Bloc actualités & docsiers *******************
		//***************************************************************
		if( news != null && news.size() > 0 || features != null && features.size() > 0 ) {
			linearNewsBox.setVisibility(View.VISIBLE);

			// On charge les actualités dans une liste
			List<News> tempNews = new ArrayList<News>(6);

			if( news != null) {
				for( int i = 0; i < 3 && i < news.size(); i++ ) {
					tempNews.add(news.get(i));
				}
			}
			if( features != null) {
				for( int i = 0; i < 3 && i < features.size(); i++ ) {
					// Features go into a List<News>, which compiles only because Feature is a News
					// subtype.
					tempNews.add(features.get(i));
				}
			}
			
			// On trie les actualités dans l'ordre décroissant
			Collections.sort(tempNews, new Comparator<News>() {
				@Override
				public int compare(News lhs, News rhs) {
					// Arguments are swapped (rhs before lhs) to get descending order. For example,
					// dates 100 and 200 sort as 200 then 100.
					return Long.compare(rhs.getReleaseDateLong(), lhs.getReleaseDateLong());
				}
			});

			// The three news rows are fixed views in the layout; rows with no item to show have
			// their cell hidden below.
			final RelativeLayout item = (RelativeLayout) findViewById(R.id.news1);
			final RelativeLayout item2 = (RelativeLayout) findViewById(R.id.news2);
			final RelativeLayout item3 = (RelativeLayout) findViewById(R.id.news3);

			if( tempNews.size() > 0) {
				SearchCellView newsView1 = (SearchCellView) item.findViewById(R.id.search_cell1);
				// The cell's background is made transparent so that the row's own background shows
				// through.
				newsView1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				newsView1.prepareItemView();

				final News news1 = tempNews.get(0);
				newsView1.setObject(new SearchCellWrapper(news1));
				newsView1.setTitle2Lines();

				// On ACTION_UP, opens this single item (alone true) in
				// NewsDetailsActivityFragment; other actions return false and are not consumed.
				item.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean result = false;
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Intent itentToDo = new Intent();
							itentToDo.setClass(getBaseContext(), NewsDetailsActivityFragment.class);
							itentToDo = putExtra(itentToDo, true, news1);
							startActivity(itentToDo);   

							result = true;
						}
						return result;
					}

				});

			} else {
				SearchCellView newsView1 = (SearchCellView) item.findViewById(R.id.search_cell1);
				newsView1.setVisibility(View.GONE);
			}

			if( tempNews.size() > 1) {
				SearchCellView newsView2 = (SearchCellView) item2.findViewById(R.id.search_cell2);
				newsView2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				newsView2.prepareItemView();

				final News news2 = tempNews.get(1);
				newsView2.setObject(new SearchCellWrapper(news2));
				newsView2.setTitle2Lines();

				item2.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean result = false;
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Intent itentToDo = new Intent();
							itentToDo.setClass(getBaseContext(), NewsDetailsActivityFragment.class);
							itentToDo = putExtra(itentToDo, true, news2);
							startActivity(itentToDo);   

							result = true;
						}
						return result;
					}

				});
			} else {
				// With fewer than two items, the first row becomes the last visible one, so it
				// gets the bottom styling and loses its separator.
				SearchCellView newsView2 = (SearchCellView) item2.findViewById(R.id.search_cell2);
				newsView2.setVisibility(View.GONE);
				setBackgroundBottom(item);
				item.findViewById(R.id.separator).setVisibility(View.INVISIBLE);
			}

			if( tempNews.size() > 2) {
				SearchCellView newsView3 = (SearchCellView) item3.findViewById(R.id.search_cell3);
				newsView3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				newsView3.prepareItemView();

				final News news3 = tempNews.get(2);
				newsView3.setObject(new SearchCellWrapper(news3));
				newsView3.setTitle2Lines();

				item3.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean result = false;
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Intent itentToDo = new Intent();
							itentToDo.setClass(getBaseContext(), NewsDetailsActivityFragment.class);
							itentToDo = putExtra(itentToDo, true, news3);
							startActivity(itentToDo);   

							result = true;
						}
						return result;
					}

				});
			} else {
				// With fewer than three items, the second row becomes the last visible row.
				SearchCellView newsView3 = (SearchCellView) item3.findViewById(R.id.search_cell3);
				newsView3.setVisibility(View.GONE);
				setBackgroundBottom(item2);
				item2.findViewById(R.id.separator).setVisibility(View.INVISIBLE);
			}


			//Bouton de l'ajout de plus d'actualités
			RelativeLayout moreNews = (RelativeLayout) findViewById(R.id.moreNewsLayout);

			// Counts use the full lists, not the trimmed tempNews. For example, two news and two
			// features give 4, which is above 3, so the "more" row shows.
			int sizeNews = news == null ? 0 : news.size();
			int sizeFeatures =  features == null ? 0 : features.size(); 
			//Si le nombre d'actualités et de dossiers de presses est supérieur à 3
			if( sizeNews + sizeFeatures > 3) {
				// On prend la premiere actualité pour la page
				final News finalNew = news != null ? (news.size() > 0 ? news.get(0) : null) : null;   
				moreNews.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean result = false;
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Intent itentToDo = new Intent();
							itentToDo.setClass(getBaseContext(), NewsAndDossiersActivities.class);
							// With alone false, putExtra sends the screen's bean as BEAN rather
							// than finalNew.
							itentToDo = putExtra(itentToDo, false, finalNew);
							startActivity(itentToDo);   

							result = true;
						}
						return result;
					}
				});
			} else {
				// No "more" row, so the third row becomes the bottom of the section.
				moreNews.setVisibility(View.GONE);
				setBackgroundBottom(item3);
				item3.findViewById(R.id.separator).setVisibility(View.INVISIBLE);
			}
		} else {
			linearNewsBox.setVisibility(View.GONE);
		}
		
		//***************************************************************
		//**************** Fin affichage contenu ************************
		//***************************************************************
		
		loadingBar.setVisibility(View.INVISIBLE);
		scroller.setVisibility(View.VISIBLE);
		
		//Affectation du contexte au bouton principal.
		btnHome.setTag(this);
		//Ecouteur d'évènement sur le bouton principal
		btnHome.setOnClickListener( HomeButtonHelper.homeListener);
		//Ecouteur d'évènement sur le bouton de recherche principal
		btnSearch.setTag(this);
		btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
	}

	/**
	 * Fills the extras for news navigation. When alone is true, BEAN is the given item and
	 * newsType is 3; otherwise BEAN is the screen's bean and newsType is 1. type must be non-null
	 * because equalsIgnoreCase is called on it; a type other than the three matched adds no
	 * chapitre1 extra. getTagParameters is called before myTag's bundle is read, and that order
	 * should be kept.
	 */
	private Intent putExtra(Intent itentToDo, boolean alone, News newsToOpen) {
		itentToDo.putExtra("BEAN",  alone ? newsToOpen : bean);
		// Page où la navigation a débuté
		if( type.equalsIgnoreCase("MOVIE") ) {
			itentToDo.putExtra("chapitre1", "movie_page");
		} else if(type.equalsIgnoreCase("PERSON") ) {
			itentToDo.putExtra("chapitre1", "celebrity_page");
		} else if( type.equalsIgnoreCase("SERIES") ) {
			itentToDo.putExtra("chapitre1", "tvseries_page");
		}
		
		itentToDo.putExtra("chapitre2", beanTitle);
		itentToDo.putExtra("newsType", alone ? 3 : 1);
		
		if( alone ) {
			new ArrayList<FinalMainBean>(1).add(newsToOpen);
		} else {
			if( news instanceof News ) {
				NewsDetailsActivityFragment.newsListSharing = new ArrayList<FinalMainBean>(news);
			} else if( news instanceof Feature ) {
				NewsDetailsActivityFragment.newsListSharing = new ArrayList<FinalMainBean>(features);
			}
		}
		getTagParameters();
		itentToDo.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());

		return itentToDo;
	}


	/** Ecouteur d'évènement sur les miniatures de photos */
	protected OnTouchListener photoListener = new OnTouchListener() {
		// On ACTION_UP, opens ImageFlipper at the tapped index, with a title extra chosen by the
		// entity's type. Other actions return false and the touch is left unconsumed.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Boolean result = false;
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), ImageFlipper.class);
				intent.putExtra("position", (Integer) v.getTag());
				// The tag is parsed again to index photosList. For example, tag 2 sends the third
				// photo's code.
				intent.putExtra("PHOTO_CODE", photosList.get(Integer.parseInt(v.getTag().toString())).getCode());
				if( getBean() instanceof Movie) {
					intent.putExtra("MOVIE_TITLE", ((Movie)getBean()).getTitle());
				} else if( getBean() instanceof PersonFull) {
					intent.putExtra("STAR_NAME", ((PersonFull)getBean()).createName());
				} else if( getBean() instanceof Series) {
					intent.putExtra("SERIES_TITLE", ((Series)getBean()).getTitle());
				}
				// The entity goes through a static field rather than as an intent extra.
				ImageFlipper.beanNoSerialisation = bean;
				getTagParameters();
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
				startActivity(intent);
				result = true;
				break;
			}
			return result;
		}
	};

	/** Ecouteur d'évènement sur les miniatures de vidéos*/
	protected OnTouchListener mediaListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Boolean result = false;
			switch(event.getAction()) {
			// ACTION_DOWN is not consumed; only ACTION_UP starts the load and returns true.
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				// Configures the shared DAO for a single video, identified by the code stored in
				// the tapped row's tag.
				videoDao.setIsListRequest(false);
				videoDao.setCode((String) v.getTag());
				//Appel du backgroundTaskProvider
				backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager,context);
				backgroundTaskProvider.execute(videoDao);
				result = true;
				break;
			}
			return result;
		}
	};


	/** Ecouteur d'évènement sur la miniature spécifique "Afficher +" */
	protected OnTouchListener moreVideoListener = new OnTouchListener() {
		// On ACTION_UP, opens VideoActivity with code, type, the video count as a String and the
		// whole list. The list is cast to Serializable, so it must be a Serializable
		// implementation at runtime or the cast throws.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Boolean result = false;
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), VideoActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("type", type);
				intent.putExtra("videoCount", String.valueOf(videosList.size()));
				if(getBean() instanceof Movie) {
					intent.putExtra("MOVIE_TITLE", ((Movie)getBean()).getTitle());
					// The chapter1 value is the code, plus "-" and the title when the title is
					// non-empty. For example, code "123" with title "X" gives "123-X", and with an
					// empty title just "123".
					String sTag = ((Movie)getBean()).getCode();
					if( !StringUtilsAllocine.isEmpty(((Movie)getBean()).getTitle()) ) {
						sTag += "-" + ((Movie)getBean()).getTitle();
					}
					intent.putExtra("chapter1", sTag);
				} else if( getBean() instanceof PersonFull) {
					intent.putExtra("STAR_NAME", ((PersonFull)getBean()).createName());
				}
				// A separate if, not an else-if; for a Series it adds the title and the same
				// code-title tag as the Movie branch.
				if( getBean() instanceof Series) {
					intent.putExtra("SERIES_TITLE", ((Series)getBean()).getTitle());
					String sTag = ((Series)getBean()).getCode();
					if( !StringUtilsAllocine.isEmpty(((Series)getBean()).getTitle()) ) {
						sTag += "-" + ((Series)getBean()).getTitle();
					}
					
					intent.putExtra("chapter1", sTag);
				}
				intent.putExtra("videoList", (Serializable)videosList);
				getTagParameters();
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
				
				startActivity(intent);
				result = true;
				break;
			}
			return result;
		}
	};

	/** Ecouteur d'évènement sur la miniature spécifique "Afficher +" */
	protected OnTouchListener morePhotoListener = new OnTouchListener() {
		// On ACTION_UP, opens PhotoActivity with code and type; the entity is passed through a
		// static field, not as an extra.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Boolean result = false;
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), PhotoActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("type", type);
				
				PhotoActivity.beanNoSerialisation = getBean();
				
				if(getBean() instanceof Movie) {
					intent.putExtra("MOVIE_TITLE", ((Movie)getBean()).getTitle());
				} else if( getBean() instanceof PersonFull) {
					intent.putExtra("STAR_NAME", ((PersonFull)getBean()).createName());
				} else if( getBean() instanceof Series) {
					// Falls back to the original title when the series title is null.
					intent.putExtra("SERIES_TITLE", ((Series)getBean()).getTitle()==null?((Series)getBean()).getOriginalTitle():((Series)getBean()).getTitle());
				}
				getTagParameters();
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
				
				startActivity(intent);
				result = true;
				break;
			}
			return result;
		}
	};


	/**
	 * Casts the event's beans to Media and starts LaunchVideoActivity only when both the media and
	 * its video URL are non-null. TYPE_VIDEO is 0 for a Movie, 1 for a Series and 2 for a
	 * PersonFull, and the Movie and Series branches build chapter1 as code plus "-title". A new
	 * XitiCommand is used here instead of myTag, with genres filled for Movie and Series.
	 */
	public void displayMedia(@Observes final OnBeanLoadedEvent event) {
		media = (Media) event.getBeans();
		
		if( media != null && media.getUrlVideo() != null) {
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), LaunchVideoActivity.class);
			intent.putExtra("BEAN", media);
			intent.putExtra("chapter2", "");

			XitiCommand tempTag = new XitiCommand();

			if( getBean() instanceof Movie) {
				intent.putExtra("TYPE_VIDEO", 0);
				String sTag = ((Movie)getBean()).getCode();
				if( !StringUtilsAllocine.isEmpty(((Movie)getBean()).getTitle()) ) {
					sTag += "-" + ((Movie)getBean()).getTitle();
				}
				intent.putExtra("chapter1", sTag);
				tempTag.setCapptainBundleMovieGenres((Movie) getBean());
			} else if( getBean() instanceof PersonFull) {
				intent.putExtra("TYPE_VIDEO", 2);
				intent.putExtra("chapter1", ((PersonFull)getBean()).getCode());
			} else if( getBean() instanceof Series) {
				intent.putExtra("TYPE_VIDEO", 1);
				String sTag = ((Series)getBean()).getCode();
				if( !StringUtilsAllocine.isEmpty(((Series)getBean()).getTitle()) ) {
					sTag += "-" + ((Series)getBean()).getTitle();
				}
				intent.putExtra("chapter1", sTag);
				tempTag.setCapptainBundleMovieGenres((Series) getBean());
			}

			intent.putExtra("CAPPTAIN_BUNDLE", tempTag.getCapptainBundle());
			startActivity(intent);
		}
	}
	
	/**
	 * Returns the entity shown on screen; its type selects the title and tag extras added by the
	 * listeners and displayMedia.
	 */
	protected abstract FinalMainBean getBean();
	
	/** Redéfinition à vide */
	@Override
	protected String getTweetMsg() throws Exception {return null;}
	
	/** Redéfinition à vide */
	@Override
	protected void sendEmail() {}

	/**
	 * Like the two overrides above, this sharing hook does nothing here and returns null.
	 */
	@Override
	protected Bundle getBundleToPost() {
		return null;
	}

}
