/*
 * Builds a ViewPager over news or feature pages. onCreate picks the content from the extras: a
 * copy of newsListSharing opened at the given news, that single news, or a feature that starts as
 * one page. NewsPagerAdapter makes a fragment per position and records each live one in pages,
 * which onPageSelected and the share listeners read to find the page shown. onPageSelected stops
 * the old page, starts the new one and tags it, and it is also posted on each resume so it runs
 * once the pager has built its pages. Sharing goes by a mail chooser, a Facebook wall post (after
 * a login if needed), or a tweet built on a worker thread.
 */
package com.rendato.android.activitiesfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.rendato.android.AlloCineApplication;
import com.rendato.android.AlloCineData;
import com.rendato.android.MyProfileActivity;
import com.rendato.android.PrepareRequestTokenActivity;
import com.rendato.android.R;
import com.rendato.android.ReglagesActivity;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.custom.RecyclerFragmentPagerAdapter;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.helper.TwitterUtils;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reader of news and features: a pager of NewsDetailFragment pages over the list the list screens
 * share (newsType 1 and 2) or over the one news given (newsType 3); a feature gets its pages, once
 * loaded, and a last page of related features.
 */
public class NewsDetailsActivityFragment extends FragmentActivity implements ViewPager.OnPageChangeListener {

	/** News of the last list screen, written by the list screens. */
	public static List<FinalMainBean> newsListSharing;

	/** News the pages show, one a page (none for a feature). */
	protected List<FinalMainBean> newsList;
	/** Feature shown; its pages are added once setOtherPage gives it loaded. */
	protected Feature feature;
	/**
	 * False until setOtherPage; while false, a feature counts as one page.
	 */
	protected boolean featureLoaded = false;

	private String typeNews, chapitre1, chapitre2;
	private Bundle capptainBundle;

	protected ViewPager mPager;
	protected NewsPagerAdapter mAdapter;
	protected TextView barname;
	protected Button btnHome, btnSearch;

	/** Pages the pager holds, by position, and the one shown. */
	private final SparseArray<NewsDetailFragment> pages = new SparseArray<NewsDetailFragment>();
	/**
	 * The page last started; onPageSelected stops it when another page is selected.
	 */
	private NewsDetailFragment shownPage;
	/**
	 * True from onPause until the next onResume; isPaused exposes it.
	 */
	private boolean paused;

	@Override
	public void finish() {
		AlloCineApplication.activityBackPress();
		super.finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			return;
		}
		AlloCineApplication.activityCreated();
		setContentView(R.layout.newsdetails_factivity);
		barname = (TextView) findViewById(R.id.barname);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnHome.setTag(this);
		btnHome.setOnClickListener(HomeButtonHelper.homeListener);
		btnSearch.setTag(this);
		btnSearch.setOnClickListener(HomeButtonHelper.searchListener);

		Bundle extras = getIntent().getExtras();
		FinalMainBean bean = (FinalMainBean) extras.getSerializable("BEAN");
		typeNews = extras.getString("NEWS_TYPE");
		chapitre1 = extras.getString("chapitre1");
		chapitre2 = extras.getString("chapitre2");
		capptainBundle = extras.getBundle("CAPPTAIN_BUNDLE");

		// A list opens at the news given, or at its start when the news is not in it (the page
		// bean sent by a details screen's "more").
		int start = 0;
		if (bean instanceof Feature) {
			feature = (Feature) bean;
		} else if (extras.getInt("newsType", 3) != 3 && newsListSharing != null) {
			// A copy, so list screens writing newsListSharing later don't change the pager's count
			// under it.
			newsList = new ArrayList<FinalMainBean>(newsListSharing);
			// There is no break, so with duplicate codes the last match wins: codes A, B, A and
			// bean A open at index 2.
			for (int i = 0; i < newsList.size(); i++) {
				if (bean != null && bean.getCode() != null && bean.getCode().equals(newsList.get(i).getCode())) {
					start = i;
				}
			}
		} else {
			newsList = Collections.singletonList(bean);
		}
		barname.setText(feature != null ? R.string.dossiers : R.string.news);

		mAdapter = new NewsPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOnPageChangeListener(this);
		mPager.setAdapter(mAdapter);
		// No page exists yet here; the call posted in onResume does the first start and tag.
		mPager.setCurrentItem(start);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		AlloCineApplication.activityResume(this);
		// After the pager has laid out its pages, the first time.
		mPager.post(new Runnable() {
			public void run() {
				onPageSelected(getCurrentPos());
			}
		});
	}

	@Override
	protected void onPause() {
		paused = true;
		AlloCineApplication.activityPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlloCineApplication.activityDestroyed(this);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result of the Facebook login that share may open.
		AlloCineData.authorizeFb(requestCode, resultCode, data);
	}

	/**
	 * The page left stops its media, the page shown starts (a page of fewer than three starts
	 * itself once loaded), and the page shown is tagged.
	 */
	public void onPageSelected(final int position) {
		NewsDetailFragment page = pages.get(position);
		// A position the adapter hasn't instantiated yet is ignored.
		if (page == null) {
			return;
		}
		if (page != shownPage) {
			if (shownPage != null) {
				shownPage.deleteHtml();
			}
			// On the first selection, a loading feature counts one page, so its page is not
			// started from here.
			if (shownPage != null || getTotalCount() > 2) {
				page.onPageBecomeVisible();
			}
			shownPage = page;
		}
		XitiCommand myTag = new XitiCommand();
		// The page fills the tag parameters, and every selection, repeated or not, sends one tag.
		page.getTagParameters(myTag);
		myTag.tag();
	}

	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(final int state) {
	}

	public int getCurrentPos() {
		return mPager.getCurrentItem();
	}

	public int getTotalCount() {
		return mAdapter.getCount();
	}

	public boolean hasPrevious(final int itemPos) {
		return itemPos > 0;
	}

	public boolean hasNext(final int itemPos) {
		// With five pages, position 4 has no next page, so goToNext does nothing there.
		return itemPos < getTotalCount() - 1;
	}

	public void goToPrevious(final int itemPos) {
		if (hasPrevious(itemPos)) {
			mPager.setCurrentItem(itemPos - 1, true);
		}
	}

	public void goToNext(final int itemPos) {
		if (hasNext(itemPos)) {
			mPager.setCurrentItem(itemPos + 1, true);
		}
	}

	public void goToPage(final int page) {
		mPager.setCurrentItem(page, true);
	}

	public boolean isPaused() {
		return paused;
	}

	public void setTextBar(final String text) {
		barname.setText(text);
	}

	/**
	 * The feature is loaded: the pager gets its other pages and the page of related features.
	 */
	public void setOtherPage(final Feature loaded) {
		feature = loaded;
		featureLoaded = true;
		// getCount jumps from 1 to pagecount + 1: with a pagecount of 4, positions 0 to 3 are
		// feature pages and 4 is the related features.
		mAdapter.notifyDataSetChanged();
	}

	/** Shares the news of the page shown, and tags the share. */
	private class ShareListener implements View.OnTouchListener {
		private final String network;

		ShareListener(final String network) {
			this.network = network;
		}

		public boolean onTouch(final View v, final MotionEvent event) {
			NewsDetailFragment page = pages.get(getCurrentPos());
			// Only the finger lift shares. Other touch events, or a missing page or news, return
			// false so the button handles them as usual.
			if (event.getAction() != MotionEvent.ACTION_UP || page == null || page.news == null) {
				return false;
			}
			XitiCommand myTag = new XitiCommand();
			page.getTagParametersShare(myTag);
			// For Twitter the tag name gets "_share_twitter" and the fourth chapter
			// "share_twitter".
			myTag.concatenateCapptainName("_share_" + network);
			myTag.addParameter("#CHAPITRE4#", "share_" + network);
			myTag.tag();
			AlloCineApplication.activityBackPress();
			share(network, page.news);
			return true;
		}
	}

	final View.OnTouchListener facebookListener = new ShareListener("facebook");
	final View.OnTouchListener twitterListener = new ShareListener("twitter");
	final View.OnTouchListener mailListener = new ShareListener("mail");

	/** Text of a SHARE_ string, the news or the feature one, with the title and maybe the link. */
	private String shareText(final News news, final int newsRes, final int featureRes, final String... values) {
		// The title and, for Twitter, the short link go as values to buildString with the "%%"
		// marker.
		return StringUtilsAllocine.buildString(getString(news instanceof Feature ? featureRes : newsRes), "%%", values);
	}

	private void share(final String network, final News news) {
		if ("mail".equals(network)) {
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/html");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareText(news, R.string.SHARE_MAIL_NEWS_TITLE, R.string.SHARE_MAIL_FEATURE_TITLE, news.getTitle()));
			String body = getString(R.string.SHARE_MAIL_INTRODUCTION)
					+ shareText(news, R.string.SHARE_MAIL_NEWS_BODY, R.string.SHARE_MAIL_FEATURE_BODY, news.getTitle())
					+ getString(R.string.SHARE_MAIL_CONCLUSION) + "\n\n" + news.getFirstLink() + "\n\n" + AlloCineData.getShareMailEnd();
			// Line breaks become <br> before Html.fromHtml, which would otherwise turn them into
			// plain spaces.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.replaceAll("\n", "<br>")));
			startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
		} else if ("facebook".equals(network)) {
			final Bundle post = new Bundle();
			post.putString("message", shareText(news, R.string.SHARE_FACEBOOK_NEWS, R.string.SHARE_FACEBOOK_FEATURE, news.getTitle()));
			post.putString("link", news.getFirstLink());
			// A saved session that is still valid posts at once; otherwise the login dialog runs
			// first, and its success saves the session before posting.
			if (AlloCineData.restoreCredentialsFb()) {
				postToWall(post);
			} else {
				AlloCineData.loginFb(this, new Facebook.DialogListener() {
					public void onComplete(final Bundle values) {
						AlloCineData.saveCredentialsFb();
						postToWall(post);
					}

					public void onFacebookError(final FacebookError e) {
						showToast(R.string.facebookAuthFailed);
					}

					public void onError(final DialogError e) {
						showToast(R.string.facebookAuthFailed);
					}

					public void onCancel() {
						showToast(R.string.facebookAuthFailed);
					}
				});
			}
		} else {
			// The short link and the tweet go through the network: off the main thread. Not
			// connected, PrepareRequestTokenActivity connects and sends the tweet.
			new Thread() {
				public void run() {
					String tweet = StringUtilsAllocine.fitTwitterLength(shareText(news, R.string.SHARE_TWITTER_NEWS,
							R.string.SHARE_TWITTER_FEATURE, news.getTitle(), StringUtilsAllocine.getBitLink(news.getFirstLink())));
					if (!TwitterUtils.isAuthenticated(AlloCineData.getPreferences())) {
						startActivity(new Intent(getApplicationContext(), PrepareRequestTokenActivity.class).putExtra("tweet_msg", tweet));
						return;
					}
					try {
						TwitterUtils.sendTweet(AlloCineData.getPreferences(), tweet);
						// showToast posts to the UI thread, which is needed because this runs on
						// the worker.
						showToast(R.string.tweetMessage);
					} catch (Exception e) {
						e.printStackTrace();
						showToast(R.string.SHARE_TWITTER_ERROR);
					}
				}
			}.start();
		}
	}

	private void postToWall(final Bundle post) {
		try {
			// Only a completed request shows a toast; the other callbacks show nothing.
			AlloCineData.requestFb(post, new AsyncFacebookRunner.RequestListener() {
				public void onComplete(final String response, final Object state) {
					showToast(R.string.facebookPublished);
				}

				public void onIOException(final IOException e, final Object state) {
				}

				public void onFileNotFoundException(final FileNotFoundException e, final Object state) {
				}

				public void onMalformedURLException(final MalformedURLException e, final Object state) {
				}

				public void onFacebookError(final FacebookError e, final Object state) {
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Toast from any thread. */
	private void showToast(final int message) {
		// Callers run on the tweet thread and in Facebook callbacks, so the toast is posted to the
		// UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.layout.menu_list, menu);
		MenuHelper.setMenuBackground(getLayoutInflater());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.monAllocine:
			startActivity(new Intent(this, MyProfileActivity.class));
			return true;
		case R.id.reglages:
			startActivity(new Intent(this, ReglagesActivity.class));
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onSearchRequested() {
		HomeButtonHelper.launchSearch(this);
		return false;
	}

	/**
	 * A page a news, or for a feature a page a feature page, then the related features.
	 */
	public class NewsPagerAdapter extends RecyclerFragmentPagerAdapter {

		public NewsPagerAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			int count = getCount();
			if (feature == null) {
				// Each page gets its position and the total from getCount, along with the shared
				// analytics extras.
				return new NewsDetailFragment((News) newsList.get(position), typeNews, position, count, chapitre1, chapitre2, capptainBundle);
			} else if (featureLoaded && position == count - 1) {
				return new FeatureLastFragment(feature, typeNews, position, count, chapitre1, chapitre2, capptainBundle);
			}
			return new FeatureDetailFragment(feature, typeNews, position, count, chapitre1, chapitre2, capptainBundle);
		}

		@Override
		public int getCount() {
			if (feature == null) {
				return newsList.size();
			}
			// A pagecount of 3 gives 4 pages once loaded, and 1 before.
			return featureLoaded ? feature.getPagecount() + 1 : 1;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			Object page = super.instantiateItem(container, position);
			// Every fragment getItem returns is stored as a NewsDetailFragment, so each must be
			// one or this cast throws.
			pages.put(position, (NewsDetailFragment) page);
			return page;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			// Removing it keeps pages limited to live fragments; onPageSelected and the share
			// listener then see null for this position.
			pages.remove(position);
			super.destroyItem(container, position, object);
		}
	}
}
