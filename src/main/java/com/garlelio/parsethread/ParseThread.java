package com.garlelio.parsethread;

import com.garlelio.Log;
import com.garlelio.beans.Banniere;
import com.garlelio.beans.BanniereDynamique;
import com.garlelio.beans.BanniereExtensible;
import com.garlelio.beans.BanniereRetractable;
import com.garlelio.webthread.WebException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ParseThread. Thread parsant la chaîne de caractère JSON 
 * Doit retourner une {@link Banniere} dans le cas ou le code = 0.
 * Sinon, on déclenche une exception que l'on envoit au {@link ParseListener}
 */
public class ParseThread extends Thread {
	
	/**
	 * La bannière parsé si le JSON est correct.
	 */
	private Banniere banniere;
	
	/**
	 * L'exception lancée lors du parsing.
	 */
	private WebException parseException;
	
	/***
	 * Ce qui a été envoyé par le serveur
	 */
	String aParser;
		
	/**
	 * Le listener associé au Parsethread.
	 */
	private ParseListener listener;

	public ParseThread(String _aParser) {
		this.aParser = _aParser;
	}
	
	/**
	 * Exactly one callback fires: onFinishParsing on success, or onParseError from the finally
	 * block. An error while checking or calling the success callback also reports an error.
	 */
	@Override
	/**
	 * Methode de parsing du thread. Retourne une Banniere 
	 * si code est correct. Sinon, on récupère l'exception qu'on
	 * envoit au parseListener
	 */
	public void run() {

		try {
			JSONObject json = new JSONObject(aParser);								
			int code = json.getInt("code");
			
			Log.i("NXM", "code : " + code);

			switch (code) {

			// A missing "type" goes to the JSONException handler and is reported as a JSON format
			// error.
			case 0: String valueType = json.getString("type");
					// An unknown type still reaches onFinishParsing, with banniere left null.
					if ( valueType.equals("banner") ||
                            valueType.equals("inter") ||
                            valueType.equals("intro") ) {
						banniere = parseToBanniere(json);
					}
                    if ( valueType.equals("23banner") || valueType.equals("exbanner") ) {
                        banniere = parseToBanniereExtensible(json);
                    }
                    if ( valueType.equals("retbanner") ) {
                        banniere = parseToBanniereRetractable(json);
                    }
					// This check comes last, so a type ending in "dyn" overrides any earlier
					// match.
					if ( valueType.endsWith("dyn") ) {
						banniere = parseToBanniereDynamique(json);
					}
					// The listener must be set before start(); with a null listener the error path
					// in finally throws too.
					listener.onFinishParsing(this, valueType);
					break;
			// Codes 100, 101 and 105 all map to the internal error.
			case 100: parseException = WebException.getException(ParseException.CODE_EXCEPTION_INTERNAL_ERROR);
				break;
			case 101: parseException = WebException.getException(ParseException.CODE_EXCEPTION_INTERNAL_ERROR);
				break;
			case 102: parseException = WebException.getException(ParseException.CODE_EXCEPTION_MISSING_PARAMETER);
				break;	
			case 103: parseException = WebException.getException(ParseException.CODE_EXCEPTION_INVALID_PARAMETER);
				break;
			case 104: parseException = WebException.getException(ParseException.CODE_EXCEPTION_NO_ADS_AVAILABLE);
				break;
			case 105: parseException = WebException.getException(ParseException.CODE_EXCEPTION_INTERNAL_ERROR);
				break;
			case 106: parseException = WebException.getException(ParseException.CODE_EXCEPTION_WRONG_FORMAT_JSON);
				break;	
			// Unknown codes are treated as a JSON format error.
			default: parseException = WebException.getException(ParseException.CODE_EXCEPTION_WRONG_FORMAT_JSON);
			}					
						
		} catch (JSONException e) {	
			Log.i("NXM", "msg JSONException : " + e.getMessage());
			parseException = WebException.getException(ParseException.CODE_EXCEPTION_WRONG_FORMAT_JSON);
		} catch (Exception e) {
			Log.i("NXM", "msg Exception : " + e.getMessage());
			parseException = WebException.getException(ParseException.CODE_EXCEPTION_INTERNAL_ERROR);
		} finally {
			// Null on success, so onParseError is only called when one of the error branches ran.
			if ( parseException != null) {
				this.listener.onParseError( parseException );
			}
		}
	}

	
	/**
	 * Transforme un JSON en objet de bannière dynamique
	 * Fonction à mettre partout où on parse des JSON
	 * 
	 * @param json JSON à parser
	 * @return banniere Bannière construite à partir du json
	 * @throws JSONException
	 */
	private Banniere parseToBanniereDynamique(JSONObject json) throws JSONException {
		BanniereDynamique bn = new BanniereDynamique();
		bn.setCode(json.getInt("code"));
		bn.setType(json.getString("type"));
		bn.setAlid(json.getInt("alid"));
		bn.setBanner(json.getString("banner").replace("\\", ""));
		// Only the fields above this line are required; the optional ones keep their default
		// values when absent.
		if ( json.has("id_format") ) {
			bn.setIdFormat(json.getString("id_format"));
		}
		bn.setAction(json.getString("action"));
		
		if ( json.has("clic") ) {
			bn.setClic(json.getString("clic").replace("\\", ""));
		}
		
		if ( json.has("expire") ) {
			bn.setExpire(json.getString("expire"));
		}
		
		if ( json.has("bannerdyn") ) {
			bn.setBannerdyn(json.getString("bannerdyn").replace("\\", ""));
		}
		
		if ( json.has("lbanner") ) {
			bn.setLbanner(json.getString("lbanner").replace("\\", ""));
		}		
		
		if ( json.has("text") ) {
			bn.setText(json.getString("text"));
		}
		
		if ( json.has("dynamic_html") ) {
			bn.setDynamic_html(json.getString("dynamic_html").replace("\\", ""));
		}
		
		if ( json.has("timer") ) {
			bn.setTimer(json.getString("timer"));
		}		
		
		if ( json.has("timerdelay") ) {
			bn.setTimerdelay(json.getString("timerdelay"));
		}
		
		if ( json.has("lbannersize") ) {
			bn.setLbannersize(json.getString("lbannersize"));
		}	
		
		if ( json.has("clicdyn") ) {
			bn.setClicdyn(json.getString("clicdyn").replace("\\", ""));
		}		
		
		if ( json.has("auto_load") ) {
			bn.setAuto_load(json.getString("auto_load"));
		}
		Log.i("NXM", "PARSE CORRECT");
		
		return bn;			
	}
	
	
	/**
	 * Transforme un JSON en objet de bannière Extensible
	 * Fonction à mettre partout où on parse des JSON
	 * 
	 * @param json JSON à parser
	 * @return banniere Bannière construite à partir du json
	 * @throws JSONException
	 */
	protected BanniereExtensible parseToBanniereExtensible(JSONObject json) throws JSONException {
        // Every field here is required; a missing lbanner, clic or expire makes the whole parse
        // fail.
        com.garlelio.beans.BanniereExtensible bn = new com.garlelio.beans.BanniereExtensible();
		bn.setCode(json.getInt("code"));
		bn.setType(json.getString("type"));
		bn.setAlid(json.getInt("alid"));
		bn.setBanner(json.getString("banner").replace("\\", ""));
		bn.setLbanner(json.getString("lbanner").replace("\\", ""));
		bn.setAction(json.getString("action"));
		bn.setClic(json.getString("clic").replace("\\", ""));
		bn.setExpire(json.getString("expire"));
		return bn;			
	}
	
	/**
	 * Transforme un JSON en objet de bannière
	 * Fonction à mettre partout où on parse des JSON
	 * 
	 * @param json JSON à parser
	 * @return banniere Bannière construite à partir du json
	 * @throws JSONException
	 */
	protected Banniere parseToBanniere(JSONObject json) throws JSONException {
        com.garlelio.beans.Banniere bn = new com.garlelio.beans.Banniere();
		bn.setCode(json.getInt("code"));
		bn.setType(json.getString("type"));
		bn.setAlid(json.getInt("alid"));
		bn.setBanner(json.getString("banner").replace("\\", ""));
		bn.setAction(json.getString("action"));
		bn.setClic(json.getString("clic").replace("\\", ""));
		bn.setExpire(json.getString("expire"));
		return bn;			
	}
	
	/**
	 * Transforme un JSON en objet de bannière Retractable
	 * Fonction à mettre partout où on parse des JSON
	 * 
	 * @param json JSON à parser
	 * @return banniere Bannière construite à partir du json
	 * @throws JSONException
	 */
	protected BanniereRetractable parseToBanniereRetractable(JSONObject json) throws JSONException {
        com.garlelio.beans.BanniereRetractable bn = new com.garlelio.beans.BanniereRetractable();
		bn.setCode(json.getInt("code"));
		bn.setType(json.getString("type"));
		bn.setAlid(json.getInt("alid"));
		bn.setBanner(json.getString("banner").replace("\\", ""));
		// The JSON key is "text" while the setter is setTexte; a missing text fails the parse.
		bn.setTexte(json.getString("text"));
		bn.setAction(json.getString("action"));
		bn.setClic(json.getString("clic").replace("\\", ""));
		bn.setExpire(json.getString("expire"));
		return bn;			
	}
	
	
	
	
	public String getaParser() {
		return aParser;
	}
	public void setaParser(String aParser) {
		this.aParser = aParser;
	}

	public ParseListener getListener() {
		return listener;
	}

	public void setListener(ParseListener listener) {
		this.listener = listener;
	}

	public void setBanniere(Banniere banniere) {
		this.banniere = banniere;
	}

	public Banniere getBanniere() {
		return banniere;
	}

	public void setParseException(ParseException parseException) {
		this.parseException = parseException;
	}

	public WebException getParseException() {
		return parseException;
	}

}
