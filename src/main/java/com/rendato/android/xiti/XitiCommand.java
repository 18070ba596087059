/*
 * Collects analytics tagging data for one screen or action and sends it to several back ends. The
 * data is a level, up to four chapter strings, an AGOF category, and a Capptain name with a
 * Bundle. Callers fill the fields through the setters, addParameter or the setCapptainBundle*
 * helpers, then call tag(). tag() sends the Capptain event, then the IOL view for German users
 * with a category, then an ATParams hit when chapitre1 is set. tagInOtherApp instead builds a raw
 * hit URL and fires it through PokeAsyncTask. All the bundle helpers write into one lazily created
 * Bundle held by the object.
 */
package com.rendato.android.xiti;

import android.os.Bundle;

import com.garlelio.Log;
import com.at.ATParams;
import com.rendato.android.AlloCineApplication;
import com.rendato.android.AlloCineData;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.dao.PokeAsyncTask;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.StringUtilsAllocine;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Random;
import java.util.Set;

public class XitiCommand {

	/**
	 * Category labels for the IOL tagger; setAgofCategory(FinalMainBean) picks one of them from
	 * the bean's type.
	 */
	public static String	AGOF_MOVIE	= "FS_AndroidApp_Filme";
	public static String	AGOF_THEATER	= "FS_AndroidApp_Kinos";
	public static String	AGOF_HOME	= "FS_AndroidApp_Start";
	public static String	AGOF_SERIES	= "FS_AndroidApp_Serien";
	public static String	AGOF_STARS	= "FS_AndroidApp_Stars";
	public static String	AGOF_NEWS	= "FS_AndroidApp_News";
	public static String	AGOF_VIDEO		= "FS_AndroidApp_Videos";
	public static String	AGOF_MY		= "FS_AndroidApp_Personal";
	public static String	AGOF_SETTING= "FS_AndroidApp_Info";
	public static String	AGOF_SEARCH	= "FS_AndroidApp_Suche";
	
	private String levelName;
	private String level;
	private String chapitre1;
	private String chapitre2;
	private String chapitre3;
	private String chapitre4;
	private String agofCategory;
	private String action_type;
	private String capptainName;
	private Bundle capptainBundle;

	/**
	 * Returns true unconditionally, so every capptainEnabled() guard in this class passes.
	 */
	public static boolean capptainEnabled() {
		return true;
	}
	
	@SuppressWarnings("unused")
	public void tagInOtherApp(String mainsite, int site) {
		String urlTag = "http://"+mainsite+".xiti.com/hit.xiti?s="+site+"&s2="+ this.level;
		String data = "";
		//Chapitres
		data += (this.chapitre1 != null ? StringUtilsAllocine.encodeToHTTP(this.chapitre1) : "");
		// Later chapters are appended with a "::" separator only when non-null and non-empty. For
		// example, chapters "films", "" and "fiche" give "films::fiche".
		data += ((this.chapitre2 != null && this.chapitre2.length() != 0) ? "::"+StringUtilsAllocine.encodeToHTTP(this.chapitre2) : "");
		data += ((this.chapitre3 != null && this.chapitre3.length() != 0) ? "::"+StringUtilsAllocine.encodeToHTTP(this.chapitre3) : "");
		data += ((this.chapitre4 != null && this.chapitre4.length() != 0) ? "::"+StringUtilsAllocine.encodeToHTTP(this.chapitre4) : "");
		// Each chapter was already encoded. Here the joined string goes through encodeToHTTP a
		// second time and is then lower-cased, which tag() does not do.
		data = StringUtilsAllocine.encodeToHTTP(data);
		data = data.toLowerCase();
		
		urlTag +="&p="+data;

		Date d = new Date();
		// Seeded with the current time, so the "na" value varies with when the call is made.
		Random rand = new Random(d.getTime());
		String rnd = "android"+rand.nextDouble();
		
		urlTag += "&idclient=android"+AlloCineData.getUserUniqueId();
		urlTag += "&na="+rnd;
		urlTag += "&ref=Android";
		
		// The request runs asynchronously, so this method returns before the hit is sent.
		new PokeAsyncTask(urlTag).execute();
	}
	
	public void tagJob() {
		// Name and bundle are passed as they are. Unlike tagCapptain, no empty bundle is created
		// here.
		if (capptainEnabled()) AlloCineApplication.tagJobCapptain(capptainName, capptainBundle);
	}
	
	public void tagCapptain() {
		if (capptainEnabled()) {
			// With neither a bundle nor a name, nothing is sent. With a name but no bundle, an
			// empty Bundle is created and kept on this object. With a bundle but a null name, the
			// event is still sent.
			if (capptainBundle == null) {
				if (capptainName == null) return;
				capptainBundle = new Bundle();
			}
			AlloCineApplication.tagCapptain(capptainName, capptainBundle);
		}
	}

	public void tag() {
		this.tagCapptain();
		if (AlloCineData.isGerman() && agofCategory != null) {
			try {
				if (AlloCineApplication.iolTagger != null) {
					// iolTagger is invoked as a static method (null receiver). Its arguments are
					// the iolTagType constant named "ViewAppeared", the category and null.
					// Reflection failures, including an unknown enum name, are printed and
					// swallowed, so the AT step below still runs.
					AlloCineApplication.iolTagger.invoke(null, Enum.valueOf(AlloCineApplication.iolTagType, "ViewAppeared"), agofCategory, null);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} 
		}


		// The AT hit needs only a non-null chapitre1. An empty string, as addParameter stores for
		// a null value, still passes this check.
		if (this.chapitre1 != null) {
			String data = "";
			//Chapitres
			data += (this.chapitre1 != null ? StringUtilsAllocine.encodeToHTTP(this.chapitre1) : "");
			data += ((this.chapitre2 != null && this.chapitre2.length() != 0) ? "::"+ StringUtilsAllocine.encodeToHTTP(this.chapitre2) : "");
			data += ((this.chapitre3 != null && this.chapitre3.length() != 0) ? "::"+ StringUtilsAllocine.encodeToHTTP(this.chapitre3) : "");
			data += ((this.chapitre4 != null && this.chapitre4.length() != 0) ? "::"+ StringUtilsAllocine.encodeToHTTP(this.chapitre4) : "");
			
			ATParams atp = new ATParams();
			atp.setLevel2(this.level);
			atp.setPage(data);
			atp.put("an", AlloCineData.getUserUniqueId());
			// "1" when the user is connected, otherwise "2".
			atp.put("ac", AlloCineData.isMyAllocineConnected() ? "1" : "2"); 
			// A "share" chapter is sent as an action click with the same level and page data
			// instead of a page view.
			if ("share".equals(chapitre1)) {
				atp.xt_click(this.level, data, ATParams.clicType.action);				
			}else {
				atp.xt_sendTag();
			}
			
			if (AlloParam.LOGGING) {
				Log.d("XITI", data);
			}
		}
	}

	// Used for Agof tagging with IOL
	public void setAgofCategory(String agofCategory) {
		this.agofCategory = agofCategory;
	}
	
	// Used for Agof tagging with IOL
	public void setAgofCategory(FinalMainBean bean) {
		// A null bean, or a type matching none of the branches, leaves the previous category
		// unchanged.
		if (bean != null) {
			if (bean instanceof Movie) this.agofCategory = AGOF_MOVIE;
			else if (bean instanceof PersonFull)  this.agofCategory = AGOF_STARS;
			else if (bean instanceof MyUser)  this.agofCategory = AGOF_MY;
			else if (bean instanceof Theater)  this.agofCategory = AGOF_THEATER;
			else if (bean instanceof Series)  this.agofCategory = AGOF_SERIES;
			else if (bean instanceof Feature)  this.agofCategory = AGOF_NEWS;
			else if (bean instanceof News)  this.agofCategory = AGOF_NEWS;
		}
	}
	

	/* Tagcommande parameters */
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * @return the chapitre
	 */
	public String getChapitre1() {
		return chapitre1;
	}

	/**
	 * @param chapitre
	 *            the chapitre to set
	 */
	public void setChapitre1(String chapitre) {
		this.chapitre1 = chapitre;
	}

	/**
	 * @return the chapitre2
	 */
	public String getChapitre2() {
		return chapitre2;
	}

	/**
	 * @param chapite2
	 *            the chapitre2 to set
	 */
	public void setChapitre2(String chapite2) {
		this.chapitre2 = chapite2;
	}

	/**
	 * @return the chapitre3
	 */
	public String getChapitre3() {
		return chapitre3;
	}

	/**
	 * @param chapitre3
	 *            the chapitre3 to set
	 */
	public void setChapitre3(String chapitre3) {
		this.chapitre3 = chapitre3;
	}

	/**
	 * @return the chapitre4
	 */
	public String getChapitre4() {
		return chapitre4;
	}

	/**
	 * @param chapitre4
	 *            the chapitre4 to set
	 */
	public void setChapitre4(String chapitre4) {
		this.chapitre4 = chapitre4;
	}

	public void addParameter(String partName, String value) {
		// Null becomes "", so fields set through this method are never null. Unrecognised part
		// names are ignored.
		value = (value != null ? value : "");

		if ("#TYPEACTION#".equals(partName)) {
			this.action_type = value;
		} else if ("#XTN2#".equals(partName)) {
			this.levelName = value;
		} else if ("#XTN2ID#".equals(partName)) {
			this.level = value;

		} else if ("#CHAPITRE1#".equals(partName)) {
			this.chapitre1 = value;

		} else if ("#CHAPITRE2#".equals(partName)) {
			this.chapitre2 = value;

		} else if ("#CHAPITRE3#".equals(partName)) {
			this.chapitre3 = value;

		} else if ("#CHAPITRE4#".equals(partName)) {
			this.chapitre4 = value;
		}
	}

	/**
	 * @return the levelName
	 */
	public String getLevelName() {
		return levelName;
	}

	/**
	 * @param levelName
	 *            the levelName to set
	 */
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public Bundle getCapptainBundle() {
		return capptainBundle;
	}

	public void setCapptainBundle(Bundle capptainBundle) {
		// A null argument is ignored. If a bundle already exists, the new keys are merged into it,
		// replacing equal keys. Otherwise the caller's Bundle object itself is adopted, so later
		// addBundle calls write into it.
		if (capptainBundle != null) {
			if (this.capptainBundle != null) this.capptainBundle.putAll(capptainBundle);
			else this.capptainBundle = capptainBundle; 
		}
	}

	public String getCapptainName() {
		return capptainName;
	}

	public void setCapptainName(String capptainName) {
		this.capptainName = capptainName;
	}

	public void addBundle(String key, String value) {
		// Creates the bundle on first use; putting an existing key replaces its value.
		if (capptainBundle == null) capptainBundle = new Bundle();
		capptainBundle.putString(key, value);
	}

	public void setCapptainBundleSerie(Series b) {
		// Add Serie id into bundle
		if (b != null) addBundle("Serie", b.getCode());
	}

	public void setCapptainBundleMovie(Movie b) {
		// Add Movie id into bundle
		if (b != null) addBundle("Film", b.getCode());
	}

	public void setCapptainBundleMovieGenres(GenericMultimedia b) {
		if (b != null && b.getGenre() != null) {
			// Add Movie genre id into bundle
			if (b.getGenre().size() >  0)  addBundle("Genre1", b.getGenre().get(0).getValue());
			if (b.getGenre().size() >  1)  addBundle("Genre2", b.getGenre().get(1).getValue());
		}
	}

	public void setCapptainBundleTheater(Theater b) {
		// Add theater id into bundle
		if (b != null) addBundle("Theater", b.getCode());
	}

	public void setCapptainBundleStar(PersonFull b) {
		// Add star id into bundle
		if (b != null) addBundle("Star", b.getCode());
	}
	
	public void setCapptainBundleNews(News b) {
		// Add news id into bundle
		if (b != null) addBundle("News", b.getCode());
	}
	public void setCapptainBundleFeature(News b) {
		// Add feature id into bundle
		if (b != null) addBundle("Feature", b.getCode());
	}	

	public void setCapptainBundleBean(FinalMainBean b) {
		// Add id into bundle
		if (b != null) {
			// Feature must be tested before News: it is passed to a News parameter, so it is a
			// News subtype, and the News branch would otherwise tag it as "News".
			if (b instanceof Movie) this.setCapptainBundleMovie((Movie)b);
			else if (b instanceof PersonFull) this.setCapptainBundleStar((PersonFull)b);
			else if (b instanceof MyUser) { } // nothing is added for users
			else if (b instanceof Theater) this.setCapptainBundleTheater((Theater)b);
			else if (b instanceof Series) this.setCapptainBundleSerie((Series)b);
			else if (b instanceof Feature) this.setCapptainBundleFeature((Feature)b);
			else if (b instanceof News) this.setCapptainBundleNews((News)b);
		}
	}

	public void concatenateCapptainName(String name) {
		// If capptainName is null, Java string concatenation makes the result begin with the text
		// "null".
		capptainName +=  name;
	}
	
	public static String getEntityType(Object b) {
		// Returns null for null, for News and Feature beans, and for any type not listed.
		return (b instanceof Movie ? "movie" : (b instanceof Theater ? "theater" : (b instanceof PersonFull ?  "star" : (b instanceof MyUser ? "my" : ((b instanceof Series ? "serie" : null))))));
	}

	public void setCapptainBundleActors(GenericMultimedia b) {
		// Add actors id into bundle
		if (b != null) {

			// Flags of the roles already added to the bundle
			int done = 0;
			// Each bit marks one role as already filled: bit 0 is Acteur1, bit 3 Acteur2, bit 6
			// Real and bit 9 Distributeur. allDone is 1+8+64+512 = 585.
			int allDone = 1 | 1<<3 | 1<<6 | 1<<9;
			// Series: no director nor distributor, the original channel is used instead
			if (b instanceof Series) {
				// For series the Real and Distributeur bits are preset, so only actors are
				// collected and the scan can stop after two.
				done |= 1<<6;
				done |= 1<<9;
				GenericAllocineBean gBean = ((Series)b).getOriginalChannel();
				if (gBean != null) addBundle("OriginalChannel",gBean.getCode());
			}

			if (b.getCastMember() != null) {
				for (CastMember cm : b.getCastMember()) {
					// A null entry ends the whole scan rather than being skipped.
					if (cm == null) break;
					// Codes 8001 and 8113 fill the actor slots, 8002 and 8111 fill Real, and 8065,
					// 8067 and 8080 fill Distributeur. Members without a person are skipped.
					String code = cm.getActivity().getCode();
					if (cm.getPerson() != null) {
						// For example, a movie cast of 8001 A, 8001 B, 8001 C and 8002 D gives A
						// as Acteur1, B as Acteur2, C nothing and D as Real. done is then 73, not
						// 585, so the scan goes on.
						if ((done & 1) == 0 && ("8001".equals(code) || "8113".equals(code))) {
							addBundle("Acteur1", cm.getPerson().getCode());
							done |= 1;
						} else if ((done & 1<<3) == 0 && ("8001".equals(code) || "8113".equals(code))) {
							addBundle("Acteur2", cm.getPerson().getCode());
							done |= 1<<3;
						}
		
						// One member can fill an actor slot and also Real or Distributeur, but not
						// both of those last two.
						if ((done & 1<<6) == 0 && ("8002".equals(code) || "8111".equals(code))) {
							addBundle("Real", cm.getPerson().getCode());
							done |= 1<<6;
						} else if ((done & 1<<9) == 0 && ("8065".equals(code) || "8067".equals(code) || "8080".equals(code))) {
							addBundle("Distributeur", cm.getPerson().getCode());
							done |= 1<<9;						
						}
						// Stops early once all four roles are filled; otherwise the whole cast
						// list is scanned.
						if ((done & allDone) == allDone) break;
					}

				}
			}
		}
	}
	public void logBundle() {
		logBundle(this.getCapptainName(), this.getCapptainBundle());
	}
	
	public static void logBundle(String name, Bundle b) {
		// Values are read with getString, so entries that are not strings appear as null in the
		// log.
		if (b == null) Log.d(name + " logBundle", "Bundle is null");
		else {
			Set<String> keys = b.keySet();
			String log = "";
			for (String key : keys) {
				log += "[" + key + "=" + b.getString(key) + "]";
			}
			Log.d(name + " logBundle", "Bundle: " + log);
		}
	}
}
