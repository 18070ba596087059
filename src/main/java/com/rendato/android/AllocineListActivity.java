/*
 * Base screen for a paged list of cells. Subclasses supply the DAO, the content layout and the tag
 * and detail hooks, and onCreate binds a CellViewAdapter to the list view before starting the
 * first load. executeAction either runs a connect DAO first, when the DAO needs an account, or
 * hands the DAO to a background task; loaded cells come back through an observed
 * OnListLoadedEvent, and buildDatas appends them with paging and header-continuation rules. Taps
 * on cells are dispatched by wrapper type to choice dialogs, a map screen, the next page or a
 * detail screen. The radio groups switch page or sort, clear the list, reload and send a new tag.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.SpinnerAdapter;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.AgendaCellWrapper;
import com.rendato.android.adapter.wrapper.HeaderWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NextItemsWrapper;
import com.rendato.android.adapter.wrapper.NextItemsWrapperBottom;
import com.rendato.android.adapter.wrapper.NoResultCellWrapper;
import com.rendato.android.adapter.wrapper.RadioWrapper;
import com.rendato.android.adapter.wrapper.ShowOnMapWrapper;
import com.rendato.android.adapter.wrapper.SpinnerCellWrapper;
import com.rendato.android.adapter.wrapper.SpinnerReviewCellWrapper;
import com.rendato.android.adapter.wrapper.TheaterCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.SpinnerBean;
import com.rendato.android.bean.Term;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.custom.SegmentedControlButton;
import com.rendato.android.dao.ActionsDisplayDAOEmulator;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.MyConnectWithFacebookDao;
import com.rendato.android.dao.VideoListDao;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.event.OnLoginEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboListActivity;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * setDaoAndContent runs first in onCreate, and the injected views, getListView and getDao are used
 * right after it, so a subclass must set the content and a usable DAO there.
 */
public abstract class AllocineListActivity extends RoboListActivity {
	
	/**
	 * Set to true when a review-dialog entry other than the first is chosen, and false for the
	 * first entry.
	 */
	protected Boolean isRating = false;
	// When true, the initial data load is not started in onCreate
	protected Boolean isSearchButton = false;
	/**
	 * When true, onResume skips marking the DAO as a list request and skips the return-from-login
	 * check.
	 */
	protected Boolean shouldSearchMyProfile = false;
	
	/**
	 * The adapter is built over this list in onCreate, but buildDatas later replaces the field
	 * with each page's cells, so after a load it holds only the last page and not the adapter's
	 * contents.
	 */
	protected List<ItemViewWrapper> list = new ArrayList<ItemViewWrapper>();
	/**
	 * Entries for the review dialog; the dialog reads the review count of element 0, so this must
	 * be non-empty when a review spinner cell is tapped.
	 */
	protected ArrayList<SpinnerBean> spinnerList = new ArrayList<SpinnerBean>();
	protected SpinnerBean actual;
	
	/**
	 * Created only when the DAO needs a connected account that is missing; it is kept so activity
	 * results and login events can be passed back to it.
	 */
	protected MyConnectWithFacebookDao connectDao;
	
	protected CellViewAdapter listAdapter;
	
	protected ListView lv;
	
	@Inject protected Context context;

	@InjectView(R.id.loading) protected View loadingBar;
	/* Boutons et autre barre de titre */
	@InjectView(R.id.btnHome) protected Button btnHome;
	@InjectView(R.id.barname) protected TextView barname;
	@Nullable
	@InjectView(R.id.btnSearch) protected Button btnSearch;
	@Nullable
	@InjectView(R.id.radioGroup1) protected RadioGroup radioGroup;
	@InjectView(R.id.topBar) private RelativeLayout topBar;
	
	/**
	 * Static, so it is shared by every list screen; the segmented listener maps it through
	 * getIndexBySortId to decide whether a tap is a real change.
	 */
	protected static int selectedBoxSave = 1;
	protected XitiCommand myTag;

	/**
	 * The most recent load task; the radio listeners inspect its status to cancel it or to ignore
	 * taps while it runs.
	 */
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;
	
	@Inject protected EventManager eventManager;	
	
	protected abstract ListAndDetailsDAO getDao();
	protected abstract void setDaoAndContent();
	protected abstract void setDaoSortOnglet(int hz);
	protected abstract void setDaoPage(int page);
	protected abstract void getTagParameters();
	protected abstract Intent getItemDetailIntent(FinalMainBean bean);

	@Override
	public void finish() {
		// The application is notified before the activity actually finishes.
		AlloCineApplication.activityBackPress();
		super.finish();
	}
	
    @Override
    protected void onStop() {
        AlloCineApplication.activityStopped();
        super.onStop();
    }
    
	@Override
	protected void onCreate(Bundle arg0) {
	    super.onCreate(arg0);
		/*---------- Specific for CAPPTAIN ----------*/
		if(CapptainAgentUtils.isInDedicatedCapptainProcess(this))
		{
			// Do nothing since we don't need graphical features
		}
		else
		{
		/*---------- End specific for CAPPTAIN ----------*/
		
	    AlloCineApplication.activityCreated();
	    
	    setDaoAndContent();
	    
	    
		Ln.i("onCreate activity");

		getListView().setDividerHeight(0);
		listAdapter = new CellViewAdapter(context, list);
		// With automatic notification off, adapter add and clear do not refresh the view, so every
		// path that changes the cells ends with an explicit notifyDataSetChanged.
		listAdapter.setNotifyOnChange(false);

		lv = getListView();
		setListAdapter(listAdapter);
	    lv.setTextFilterEnabled(false);
	    lv.setOnItemClickListener(itemOnClickListener);
		
		// Bouton Home
    	btnHome.setTag(this);
		// The tag carries this activity so the shared home and search listeners know which screen
		// fired them.
		btnHome.setOnClickListener(HomeButtonHelper.homeListener);
		
		// Bouton Search
		if (btnSearch != null) {
			btnSearch.setTag(this);
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
		}

		/* Radiogroup */
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(radioGroupOnChangeListener);
		}
		 
		// Special cases where we don't execute now
		if (!isSearchButton)  executeAction();
		
		/*---------- Specific for CAPPTAIN ----------*/		
		}
		/*---------- End specific for CAPPTAIN ----------*/
	}
	
	@Override
	public void onDestroy() {
		
		// The same collection is requested on pause, before super is called.
		System.gc();
		System.runFinalization();
		
		super.onDestroy();
		
		
		AlloCineApplication.activityDestroyed(this);
	}
	
    @Override
    protected void onPause() {
    	// Call when the app is in background 
    	AlloCineApplication.activityPause(this);
    	
		System.gc();
		System.runFinalization();
		
		super.onPause();
    }

	/**
	 * Branch order matters: the specific wrapper types are tested first, and only a cell matching
	 * none of them falls through to the generic detail intent; no-result, ad and header cells
	 * ignore taps.
	 */
	private final AdapterView.OnItemClickListener itemOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position,
				long id) {
			ItemViewWrapper item = (ItemViewWrapper) listAdapter
					.getItem(position);

			// Test du type de la cellule cliquée
			if (item instanceof ShowOnMapWrapper) {
				// Gathers, in display order, the theaters of every theater cell currently in the
				// adapter, for the map screen.
				List<Theater> theaters = new ArrayList<Theater>();
				
				for (ItemViewWrapper wrapper : listAdapter.getItems()) {
					if (wrapper instanceof TheaterCellWrapper) {
						theaters.add(((TheaterCellWrapper) wrapper).getTheater());
					}
				}
				
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), NearbyMapsActivity.class);
				// The coordinates come from static fields of TheatersActivity, not from this
				// screen.
				intent.putExtra("LATITUDE", TheatersActivity.latitude);
				intent.putExtra("LONGITUDE", TheatersActivity.longitude);
				intent.putExtra("THEATERS", theaters.toArray());
				intent.putExtra("THEATER_NAME", getDao().getRequestedPage());
				startActivity(intent);
			}

			else if (item instanceof SpinnerCellWrapper) {
				
				final SpinnerCellWrapper wrapper = (SpinnerCellWrapper) item;
				/* Vos items charSequence */
				CharSequence [] items;
				// On the emissions page of a video DAO the choices are the show labels held in
				// AlloCineData; in every other case they come from the wrapper's string-array
				// resource.
				if(getDao() instanceof VideoListDao) {
					VideoListDao vdao = (VideoListDao) getDao();
					if(VideoListDao.PAGE_EMISSIONS.equals(vdao.getRequestedPage())) {
						List<Term> term = AlloCineData.getListShows();
						List<CharSequence> list = new ArrayList<CharSequence>();
						for(Term t : term) {
							CharSequence cs = new StringBuffer(t.getLabel());
							list.add(cs);
						}
						items = new CharSequence[list.size()];
						for(int i = 0; i < list.size(); i++)
							items[i] = list.get(i);
					}
					else
						items = getResources().getTextArray(wrapper.getAdapter());
				}
				else
					items = getResources().getTextArray(wrapper.getAdapter());
				
				/* Création de la boite de dialogue */
				AlertDialog.Builder builder = new AlertDialog.Builder(AllocineListActivity.this);
				builder.setTitle(R.string.spinnerTitleVideo);
				/* On passe nos items en argument */
				builder.setSingleChoiceItems(items, wrapper.getActual(), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	// The chosen position is stored on the wrapper and then passed as the sort
				    	// value. Before reloading, the list is cleared down to its leading radio
				    	// cell.
				    	wrapper.setActual(item);
						Ln.d("Item selected: " + item);
						clearList();
						setDaoSortOnglet(item);
				    	executeAction();
				    	dialog.dismiss();
				    	AlloCineApplication.fakeCapptainActivityResume(AllocineListActivity.this);
				    	callTagCommander();
				    }
				});
				
				/* on crée la boite de dialogue, et on l'affiche */
				AlertDialog alert = builder.create();
				alert.show();

			}
			else if (item instanceof AgendaCellWrapper) {
				
				final AgendaCellWrapper wrapper = (AgendaCellWrapper) item;
				/* Vos items charSequence */
				CharSequence [] items = getResources().getTextArray(wrapper.getAdapter());
				
				/* Création de la boite de dialogue */
				AlertDialog.Builder builder = new AlertDialog.Builder(AllocineListActivity.this);
				builder.setTitle(R.string.spinnerTitleAgenda);
				/* On passe nos items en argument */
				builder.setSingleChoiceItems(items, AgendaCellWrapper.getActual(), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	AgendaCellWrapper.setActual(item);
						Ln.d("Item selected: " + item);
						clearList();
						setDaoSortOnglet(item);
				    	executeAction();
				    	dialog.dismiss();
				    	callTagCommander();
				    }
				});
				
				/* on crée la boite de dialogue, et on l'affiche */
				AlertDialog alert = builder.create();
				alert.show();

			} else if (item instanceof SpinnerReviewCellWrapper) {
			
				
				final SpinnerReviewCellWrapper wrapper = (SpinnerReviewCellWrapper) item;
				AlertDialog.Builder builder = new AlertDialog.Builder(AllocineListActivity.this);
				builder.setTitle(R.string.spinnerTitleVideo);
				int idTextSpinner;
				// The other-user label is used only for the actions DAO when viewing someone else
				// whose account was not just created; every other case uses the own-notes label.
				if (getDao() instanceof ActionsDisplayDAOEmulator) {
					if (!MyActionsActivity.isMe && !MyActionsActivity.isUserJustCreated()) {
						idTextSpinner = R.string.allHisNotes;
					}
					else {
						idTextSpinner = R.string.allMyNotes;
					}
				}
				else {
					idTextSpinner = R.string.allMyNotes;
				}
				builder.setAdapter(new SpinnerAdapter(getApplicationContext(), R.layout.spinner_review,
						spinnerList.toArray(new SpinnerBean[spinnerList.size()]), getResources(), spinnerList.get(0).getReviewCount(),
						idTextSpinner),
						new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	// Example: choosing entry 0 sets isRating to false, and choosing entry 2
				    	// sets it to true and stores spinnerList.get(2) as actual.
				    	actual = spinnerList.get(item);
				    	if (item != 0) {
				    		isRating = true;
				    	}
				    	else {
				    		isRating = false;
				    	}
						clearList();
						// The actions DAO gets its parameters from the subclass hook; any other
						// DAO is given the third header radio id as its sort.
						if (getDao() instanceof ActionsDisplayDAOEmulator) {
							setDaoParametersAfterSpinnerChoice();
						}
						else {
							setDaoSortOnglet(R.id.headerRadio3);
						}
				    	executeAction();
				    	dialog.dismiss();
				    	callTagCommander();
				    }
				});
				
				/* on crée la boite de dialogue, et on l'affiche */
				AlertDialog alert = builder.create();
				alert.show();

		
			}  
			 else if (item instanceof NoResultCellWrapper) {
			} else if (item instanceof AdCellWrapper) {
			} else if (item instanceof NextItemsWrapper || item instanceof NextItemsWrapperBottom) {
				// A next-items cell that carries a bean opens that bean's detail; otherwise the
				// DAO advances a page, and the load that follows is appended by buildDatas because
				// the page is no longer 1.
				if (item instanceof NextItemsWrapper && ((NextItemsWrapper) item).getBean() != null) {
					Intent intent = getItemDetailIntent(item.getBean());
					if (intent != null) startActivity(intent); 
				} else {
					getDao().nextPage();
					executeAction();
				}
			} else if (item instanceof HeaderWrapper) {
			} else {	
				Intent intent = getItemDetailIntent(item.getBean());
				if (intent != null) startActivity(intent); 
			}
		}
	};
	
	/**
	 * Subclasses map a saved sort box to a radio view id; the default of -1 matches no real view
	 * id.
	 */
	protected int getIndexBySortId(int sortId) {
		return -1;
	}
	
	/**
	 * Cette fonction reinitialise la liste des elements affiche
	 * mais garde le premier element
	 */
	protected void clearList() {
		// Only a RadioWrapper in position 0 survives. If the list is empty or the first cell is
		// another type, the failed get or cast is swallowed and tmp stays null, so everything is
		// cleared.
		RadioWrapper tmp = null; 
		try {
			tmp = (RadioWrapper)listAdapter.getItem(0);
		}
		catch (Exception e) { }
		listAdapter.clear();
		if (tmp != null)
			listAdapter.add(tmp);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Relance la récupération des données.
	 */
	protected void executeAction() {
		// The loading bar stays visible until buildDatas hides it when the result event arrives.
		loadingBar.setVisibility(View.VISIBLE);
		// When an account is required but not connected, the connect DAO runs instead of the load.
		// Its answer reaches loginEvent, which calls executeAction again on success.
		if (getDao().isMonAllocineNeeded() && !AlloCineData.isMyAllocineConnected()) {
			connectDao = new MyConnectWithFacebookDao(this, eventManager);
			connectDao.start();
		}
		else {
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			backgroundTaskProvider.execute(getDao());
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens started by the connect flow are forwarded to it.
		if (connectDao != null) {
			connectDao.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	protected void setDaoParametersAfterSpinnerChoice() {
		
	}
	
	
	
	/**
	 * Allows only one automatic retry after a failed account load; it is never reset, so any later
	 * failure goes straight to the error toast.
	 */
	private boolean looped = false;
	
	// Set when the login screen was opened, so the list is reloaded on resume
	private boolean needLogin = false;
	
	public void loginEvent(@Observes OnLoginEvent event) {
		Ln.d("[errorLoginEvent] received event " + event);
		// Status 1 reloads the list, and status 0 opens the login screen and records that a login
		// was requested; any other status is ignored.
		int status = connectDao.handleAnswer(event);
		if (status == 1) {
			executeAction();
		}
		else if (status == 0) {
				needLogin = true;
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), MyConnectActivity.class);
				startActivity(intent);
			}
	}
	
	private HeaderWrapper lastHeader = null;
	
	/**
	 * Called through the event manager when a load posts its cells.
	 */
	public void displayDatas(@Observes OnListLoadedEvent event)
	{
		buildDatas(event);
	}
	
	public void buildDatas(OnListLoadedEvent event)
	{
		loadingBar.setVisibility(View.INVISIBLE);
		list = event.getCells();
		// Null cells mean the load failed. For an account DAO the first failure clears the stored
		// token and retries once, and the second shows the error toast; other DAOs show the toast
		// at once.
		if (list == null) {
			if (getDao().isMonAllocineNeeded()) {
				if (looped) {
					IntentHelper.toastError(this);
				}
				else {
					looped = true;
					AlloCineData.myAllocineToken = null;
					executeAction();
				}
			}
			else {
				IntentHelper.toastError(this);
			}
		}
		else { 
			
			// Cells are added through the adapter that is attached to the list view.
			CellViewAdapter adap = (CellViewAdapter) lv.getAdapter();
			
			// An empty first page shows the ad cell, the optional bonus cell and the optional
			// empty-state cell.
			if (list.size() == 0 && getDao().getPage() == 1) {
				AdCellWrapper ad = new AdCellWrapper(this);
				adap.add(ad);
				
				ItemViewWrapper bonusWrapper = this.getBonusWrapper();
				if (bonusWrapper != null) {
					adap.add(bonusWrapper);
				}
				
				
				ItemViewWrapper wrapper = getListEmpty();
				if (wrapper != null) {
					adap.add( wrapper);
				}
				
				adap.notifyDataSetChanged();
			} else {
				
				// A later page first drops the adapter's last cell, which is the next-items cell
				// of the previous page.
				if (getDao().getPage() != 1) {
					
					// If next page is the continuation of a title or not
					ItemViewWrapper nextHeader = list.isEmpty() ? null : list.get(0);
					Boolean skip = false;
					
					// remove last next cell, no more than 1
					adap.trueRemoveLast();
					
					// Example: page 1 ends under header X and page 2 starts with an equal header
					// X; the duplicate is skipped so the section continues. skip only affects the
					// first cell, because it is reset after one pass.
					if (nextHeader instanceof HeaderWrapper && lastHeader != null) {
						if (lastHeader.compare(nextHeader)) {
							skip = true;
						}
					}

					// Add all other cells
					for (ItemViewWrapper item : list) {
						if (!skip) {
							adap.add(item);
							if (item instanceof HeaderWrapper) {
								// The last header added is remembered so the next page can be
								// compared with it.
								lastHeader = (HeaderWrapper) item;
							}
						}
						else {
							skip = false;
						}
					}
				}

				else {
					// A non-empty first page starts with the ad cell and the optional bonus cell
					// before its own cells.
					AdCellWrapper ad = new AdCellWrapper(this);
					adap.add(ad);
					
					ItemViewWrapper bonusWrapper = this.getBonusWrapper();
					if (bonusWrapper != null) {
						adap.add(bonusWrapper);
					}

					// Add all other cells
					for (ItemViewWrapper item : list) {
						adap.add(item);
						if (item instanceof HeaderWrapper) {
							lastHeader = (HeaderWrapper) item;
						}
					}
				}
				adap.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * If we want to display a cell.
	 * @return the extra cell shown after the ad cell, or null
	 */
	protected ItemViewWrapper getBonusWrapper() {
		return null;
	}
	
	protected ItemViewWrapper getListEmpty() {
		return null;
	}
	
	@Override
	public void onResume() {
		
		
    	if (!shouldSearchMyProfile) {
	    	getDao().setIsListRequest(true);
	    	
	    	// Returning from the login screen: if still not connected, the screen closes;
	    	// otherwise it reloads and clears the flag.
	    	if (needLogin && getDao().isMonAllocineNeeded()) {
	    		if (!AlloCineData.isMyAllocineConnected()) {
	    			// super.onResume is still called before finishing, because the framework
	    			// requires the super call on every path.
	    			super.onResume();
	    			AlloCineApplication.activityBackPress();
	    			finish();
	    			return;
	    		}
	    		else {
	    			executeAction();
	    			needLogin = false;
	    		}
	    	}
    	}
		
		super.onResume();
		
	    AlloCineApplication.activityResume(this);
	    
	    if (myTag == null) {
			myTag = new XitiCommand();
	    }	    
		// A tag is sent on every resume, after the application has been told of the resume.
		callTagCommander();
	}
	
	protected void callTagCommander() {
	    // A new tag command is built on every call, filled by the subclass hook and then sent, so
	    // the null check in onResume never changes the result.
	    myTag = new XitiCommand();
		getTagParameters();
		myTag.tag();
	}
	
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
   
    	MenuInflater inflater = getMenuInflater();
    		// The profile screen inflates its own menu, and every other screen uses the common
    		// list menu.
    		if(this instanceof MyProfileActivity)
    			inflater.inflate(R.layout.menu_list_monac, menu);
    		else
    			inflater.inflate(R.layout.menu_list, menu);
    	
    	MenuHelper.setMenuBackground(this.getLayoutInflater());
    	return true;
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
        switch (item.getItemId()) {
            case R.id.monAllocine:
                Intent browserIntent = new Intent(this, MyProfileActivity.class);
                startActivity(browserIntent);
                break;
            case R.id.reglages:
                browserIntent = new Intent(this, ReglagesActivity.class);
                startActivity(browserIntent);
                break;
            default:
            	handled = false;
        }
        return handled;
    }
    
    @Override
    public boolean onSearchRequested() {
    	HomeButtonHelper.launchSearch(this);
    	// Launches the app's own search and returns false.
    	return false;
    }

    /*
     * RadioGroup
     */
    
    protected final RadioGroup.OnCheckedChangeListener radioGroupOnChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			// Acts only when the reported id is the group's currently checked button.
			if (arg0.getCheckedRadioButtonId() == checkedId) {
				if (backgroundTaskProvider != null && (backgroundTaskProvider.getStatus() == AsyncTask.Status.PENDING || backgroundTaskProvider.getStatus() == AsyncTask.Status.RUNNING)) {
					// A load that is still pending or running is cancelled before the page
					// changes.
					backgroundTaskProvider.cancel(true);
				}
				// Unlike clearList, this removes every cell, including the leading radio cell.
				listAdapter.clear();
				listAdapter.notifyDataSetChanged();
				// The checked radio id is passed to the subclass as the page selector.
				setDaoPage(checkedId);
		    	AlloCineApplication.fakeCapptainActivityResume(AllocineListActivity.this);
		    	callTagCommander();
				executeAction();
			} 
		}
	};

	protected RadioGroup.OnCheckedChangeListener segmentedRadioGroupOnChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			
		    Ln.d("segmented control selected");
			
			View view = findViewById(checkedId);
			// Proceeds when the view is missing, is not a segmented button, or is a segmented
			// button that is now checked.
			if (view == null || !(view instanceof SegmentedControlButton) || ((SegmentedControlButton) view).isChecked()) {
				if (arg0.getCheckedRadioButtonId() == checkedId) {
					// Reloads only when the id differs from the one mapped from the saved box and
					// no load is pending or running, so taps during a load are dropped.
					if (getIndexBySortId(selectedBoxSave) != checkedId && (backgroundTaskProvider == null || (backgroundTaskProvider.getStatus() != AsyncTask.Status.PENDING && backgroundTaskProvider.getStatus() != AsyncTask.Status.RUNNING))) {
						clearList();
						setDaoSortOnglet(checkedId);
				    	executeAction();
				    	AlloCineApplication.fakeCapptainActivityResume(AllocineListActivity.this);
				    	callTagCommander();
					} 
				}
			}
		}
	};
}
