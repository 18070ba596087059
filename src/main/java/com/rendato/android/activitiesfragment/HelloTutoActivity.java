package com.rendato.android.activitiesfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendato.android.AlloCineApplication;
import com.rendato.android.AlloCineData;
import com.rendato.android.HelloAndroidActivity;
import com.rendato.android.MyConnectActivity;
import com.rendato.android.R;
import com.rendato.android.custom.LinkedText;
import com.rendato.android.custom.RecyclerFragmentPagerAdapter;
import com.rendato.android.dao.MyConnectWithFacebookDao;
import com.rendato.android.event.OnLoginEvent;

import roboguice.util.Ln;

/**
 * HelloTutoActivity displays the initial tutos of the application. These tutos allow to present features of the
 * application.
 */
public class HelloTutoActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,DelegateListener {

	/** Number of view on the tuto. */
    public final static int count = 7;
    /**
     * One dot per page except the last, so six dots for seven pages; index 6 never gets a dot
     * because page 6 opens the login screen instead.
     */
    private ImageView[] imgCount = new ImageView[count - 1];

    /** The pager widget, which handles animation and allows swiping horizontally to access previous and next wizard steps. */
    protected ViewPager mPager;

    /** The pager adapter, which provides the pages to the view pager widget. */
    protected PagerAdapter mAdapter;

    /** Button go previous and next fragment view. */
    protected Button btnBack, btnNext;

    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        AlloCineApplication.activityBackPress();
        super.finish();
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        AlloCineApplication.activityPause(this);
        super.onPause();
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlloCineApplication.activityDestroyed(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {

        super.onResume();
        AlloCineApplication.activityResume(this, false);
        //rebond pour ouverture directe sur portugal
        if (AlloCineData.isPortuguese() && AlloCineData.isMyAllocineConnectable()){
        	Intent intent = new Intent();
        	intent.setClass(getBaseContext(), HelloAndroidActivity.class);			
			startActivity(intent);	
			finish();
        }
        // The last page (6) only launches the login screen, so coming back to it would leave the
        // user on an empty step; stepping back one page shows the last real tuto page again.
        if (getCurrentPos() == 6 ) {
        	goToPrevious();
        }
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // connectDao exists only after the Facebook button was pressed; before that, results go to
        // the superclass alone.
        if (connectDao != null) {connectDao.onActivityResult(requestCode, resultCode, data);}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlloCineApplication.activityCreated();
        createActivity(savedInstanceState);       
        
    };
    
    /**
     * {@inheritDoc}
     */
    @Override 
    protected void onStop() {
        AlloCineApplication.activityStopped();
        super.onStop();
    };

    /** Create the original Activity for the application launching. It shows the first tuto of AlloCine. */
    protected void createActivity(final Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.hellotuto_factivity);
        waiter = this.findViewById(R.id.loading);
        waiter.setVisibility(View.GONE);
        imgCount[0] = (ImageView) findViewById(R.id.tuto_c0);
        imgCount[1] = (ImageView) findViewById(R.id.tuto_c1);
        imgCount[2] = (ImageView) findViewById(R.id.tuto_c2);
        imgCount[3] = (ImageView) findViewById(R.id.tuto_c3);
        imgCount[4] = (ImageView) findViewById(R.id.tuto_c4);
        imgCount[5] = (ImageView) findViewById(R.id.tuto_c5);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnNext = (Button) findViewById(R.id.btnNext);
        barname = (TextView) findViewById(R.id.barname);
        btnBack.setOnClickListener(topbarListener);
        btnNext.setOnClickListener(topbarListener);

        btnFacebook = findViewById(R.id.btnFacebook);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        btnFacebook.setOnClickListener(loginListener);
        LinkedText.setText(btnLogin, loginListener, getResources().getString(R.string.tuto_login_text) + " ",
                getResources().getString(R.string.tuto_login_link));
        mAdapter = new TutoFragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		// The listener is attached before the adapter so no selection event is missed.
		mPager.setOnPageChangeListener(this);
        mPager.setAdapter(mAdapter);
        
        // The pager does not report the initial page, so this call sets the dots and hides the
        // back button for page 0 by hand.
        onPageSelected(0);
    }

    /** Button go to the next tuto view. */
    public void goToNext() {
        int itemPos = getCurrentPos();
        if (hasNext(itemPos)) {
            mPager.setCurrentItem(itemPos + 1, true);
        }
    }

    /** Button go to the previous tuto view. */
    public void goToPrevious() {
        int itemPos = getCurrentPos();
        if (hasPrevious(itemPos)) {
            mPager.setCurrentItem(itemPos - 1, true);
        }
    }

    /**
     * Gets the current position.
     *
     * @return the current position
     */
    public int getCurrentPos() {
        return mPager.getCurrentItem();
    }

    /**
     * Checks for next.
     *
     * @param itemPos the item pos
     * @return true, if successful
     */
    public boolean hasNext(final int itemPos) {
        // Pages run from 0 to 6 (count is 7), so 6 is the last index that can be reached.
        return 6 > itemPos;
    }

    /**
     * Checks for previous.
     *
     * @param itemPos the item pos
     * @return true, if successful
     */
    public boolean hasPrevious(final int itemPos) {
        return itemPos > 0;
    }

    /**
     * Checks there is only one current fragment.
     *
     * @return true, if there is only one fragment, false otherwise
     */
    public boolean isAlone() {
        // Always false here, because getCount returns the constant count of 7.
        return mAdapter.getCount() == 1;
    }

    /**
     * Handle the previous and next buttons.
     */
    private View.OnClickListener topbarListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v == btnBack) {
             goToPrevious();
            } else {
             goToNext();
            }
         
        }
    };

    /** Facebook login button. **/
    private View btnFacebook;
    
    /** Login link and bar title. **/
    private TextView btnLogin,barname;
    private View waiter;

    
    private View.OnClickListener loginListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v == btnFacebook) {
                // The loading view stays visible until connectHandler gets an answer; the
                // null-event branch and status 0 hide it again.
                waiter.setVisibility(View.VISIBLE);
            	connectDao = new MyConnectWithFacebookDao(HelloTutoActivity.this, HelloTutoActivity.this);
            	connectDao.forceFacebook();
            	connectDao.start();

            } else {
	        	Intent intent = new Intent();
	        	intent.setClass(getBaseContext(), MyConnectActivity.class);			
				startActivity(intent);	
            }
         
        }
    };
    
    
    /** DAO. **/
    private MyConnectWithFacebookDao connectDao;
    
    
    /** Handler of delegated requests. */
    protected Handler connectHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // msg.obj is expected to be an OnLoginEvent; null means the connection failed.
            Ln.d("[loginEvent] received event " + msg.obj);
            OnLoginEvent event = (OnLoginEvent) msg.obj;

            if (event == null) {waiter.setVisibility(View.GONE);Toast.makeText(HelloTutoActivity.this, R.string.connectError, Toast.LENGTH_SHORT).show();} 
            else {
            	// Status 1 opens the main activity and finishes this one, and status 0 shows an
            	// error. Any other value leaves the loading view shown and waits for another
            	// message.
            	int status = connectDao.handleAnswer(event);
            	if (status == 1) {
    	        	Intent intent = new Intent();
    	        	intent.setClass(getBaseContext(), HelloAndroidActivity.class);			
    				startActivity(intent);	
    				finish();
            	} else if (status == 0) {
    		        waiter.setVisibility(View.GONE);	
    		        Toast.makeText(HelloTutoActivity.this, R.string.connectError, Toast.LENGTH_SHORT).show();
            	}
            }
        }
    };

    
    
    /** Show the right dot when the tuto view is changed. */
	public void onPageSelected(int position) {

		// A position of 7 or more wraps around; for example, 8 % 7 gives 1.
		position = position % count;
        // Reaching page 6 starts the login screen and leaves the dots unchanged; onResume then
        // moves the pager back off this page.
        if (position == 6) {
        	// Last page opens the login screen.
	        	Intent intent = new Intent();
	        	intent.setClass(getBaseContext(), MyConnectActivity.class);			
				startActivity(intent);	

        } else {
        
	    	for (int i=0;i < imgCount.length;i++) {imgCount[i].setImageResource(R.drawable.tuto_count_off);}
	    	// Valid only for positions 0 to 5, because imgCount has six entries.
	    	imgCount[position].setImageResource(R.drawable.tuto_count_on);	
	    	if (position == 0) {btnBack.setVisibility(View.INVISIBLE);} else {btnBack.setVisibility(View.VISIBLE);}
        
        }
		
	}
	
	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	
	
	
    /**
     * Tuto fragment adapter.
     */
    public class TutoFragmentAdapter extends RecyclerFragmentPagerAdapter {

    

        /**
         * Instantiates a new tuto fragment adapter.
         *
         * @param fm the fm
         */
        public TutoFragmentAdapter(final FragmentManager fm) {
            super(fm);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Fragment getItem(final int position) {
        	// The modulo keeps the index in the range 0 to 6 even when the pager asks for a larger
        	// position.
        	int itemIndex = position % getCount();
            Fragment fragment = new TutoFragment(itemIndex);
            return fragment;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

    }


	@Override
	public Handler getQueryHandler() {
		// MyConnectWithFacebookDao is built with this activity as its delegate and posts its login
		// answers to this handler.
		return connectHandler;
	}
}
