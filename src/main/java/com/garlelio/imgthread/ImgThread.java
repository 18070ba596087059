package com.garlelio.imgthread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garlelio.GarleLioLibrary;
import com.garlelio.webthread.WebException;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * ImgThread : thread asynchrone chargée de télécharger l'image.<br/>
 * Paramètres au constructeur :<br/>
 * - L'URL de la bannière. <br/>
 * - Le format de la bannière. C'est à dire le type de la bannière qu'on veut télécharger.<br/>
 * Pas mal d'attributs :<br/>
 * <ul>
 * <li>La bannière téléchargée</li>
 * <li>Le type de bannière</li>
 * </ul>
 * 
 *
 */
public class ImgThread extends Thread {
	
	/**
	 * Le type de la bannière à télécharger. RIch Media, non image etc...
	 */
	private String type;
	
	/**
	 * L'url de la petite bannière.
	 */
	private String urlSmallBanner;
	/**
	 * Only downloaded when the type is "23banner" and the library is not in degraded mode.
	 */
	private String urlBigBanner;

	/**
	 * Le ImgListener associé à ce thread.
	 */
	private ImgListener listener;
	
	/**
	 * L'image qui a été téléchargée.
	 */
	private Bitmap smallBanner;
	/**
	 * Stays null unless the "23banner" branch downloads it; listeners must accept a null big
	 * banner.
	 */
	private Bitmap bigBanner;
	
	/**
	 * La librairie GarleLio, qui enregistre les temps des étapes.
	 */	
	private GarleLioLibrary garleLioLibrary;

	/**
	 * Le nombre de secondes maximum d'attente de la connection.<br/>
	 * Si ce temps est dépassé, une erreur est déclenchée.
	 */
	private int timeout = 10;

	/**
	 * Constructeur du thread. En cas ou la bannière est complexe.<br/>
	 * Par exemple pour une {@link BanniereExtensible}.<br/>
	 * Il faudra suplementaire lancer pour la télécharger l'image plus large.
	 * 
	 * @param urlSmallBanner
	 * @param urlBigBanner
	 * @param type Le format qu'on veut traiter
	 * 
	 */
	public ImgThread(GarleLioLibrary garleLioLibrary, String urlSmallBanner, String urlBigBanner, String type) {
		this.garleLioLibrary = garleLioLibrary;		
		this.urlSmallBanner = urlSmallBanner;
		this.urlBigBanner = urlBigBanner;
		this.type = type;
	}

	/**
	 * Constructeur du thread, avec une seule bannière.<br/>
	 * 
	 * @param urlSmallBanner
	 * @param type Le format qu'on veut traiter
	 * 
	 */
	public ImgThread(GarleLioLibrary garleLioLibrary, String urlSmallBanner, String type) {
		this.garleLioLibrary = garleLioLibrary;
		this.urlSmallBanner = urlSmallBanner;
		this.type = type;
	}
	
	@Override
	public void run() {
		try {

			// Steps 3 and 4 bracket the small banner download, and steps 5 and 6 bracket the big
			// one, so the library can time each download.
			this.garleLioLibrary.setSdkStepTime( GarleLioLibrary.START_LOADING_BANNER, System.currentTimeMillis() );
			//Première étape : télécharger la petite bannière
			smallBanner = downloadImageFromURL(urlSmallBanner);
			this.garleLioLibrary.setSdkStepTime( GarleLioLibrary.END_LOADING_BANNER, System.currentTimeMillis() );
			//On télécharge l'image de profondeur uniquement dans le cas
			//ou la bannière est de type 23banner
			if ( type.equals("23banner") ) {
				if ( this.garleLioLibrary.isBannerExtsDynDegrade() ) {
					bigBanner = null;
				}
				else {
					this.garleLioLibrary.setSdkStepTime( GarleLioLibrary.START_LOADING_BIG_BANNER, System.currentTimeMillis() );				
					bigBanner = downloadImageFromURL(getUrlBigBanner());
					this.garleLioLibrary.setSdkStepTime( GarleLioLibrary.END_LOADING_BIG_BANNER, System.currentTimeMillis() );					
				}				
			}
			//onFinishDownloading
			this.listener.onFinishDownloading(smallBanner, bigBanner, type);

		} catch (WebException e) {
			// Only WebException reaches the listener; any other runtime exception ends the thread
			// without a callback.
			this.listener.onErrorDownloading(e);
		}

	}
	
	
	
	/**
	 * Méthode permettant de télécharger une image à partir d'une URL. On
	 * source le Bitmap ou bien une exception est lancée.
	 * 
	 * @param _url : L'URL de l'image à télécharger
	 * 
	 * @return Un objet Bitmap contenant l'image qui a été téléchargée
	 * 
	 * @throws WebException
	 *             : une exception est lancée dans le cas ou l'URL envoyé en
	 *             paramètre est mal formé, ou si le téléchargement échoue.
	 */
	protected Bitmap downloadImageFromURL(final String _url) throws WebException {
		URL url;
		try {
			url = new URL(_url);
		} catch (MalformedURLException e) {
			// Code 3 means a malformed URL, including a null URL.
			throw WebException.getException(3);
		}
		try {
			URLConnection connection = url.openConnection();
			// Timeout is in seconds, so 10 gives 10000 ms for both the connect and the read.
			connection.setConnectTimeout(timeout*1000);
			connection.setReadTimeout(timeout*1000);
			// decodeStream can return null for data that is not an image, and that null is passed
			// on as the banner without an error. The stream is never closed here.
			return BitmapFactory.decodeStream(connection.getInputStream());
		} catch (Exception e) {
			// Code 4 covers every network or decoding failure.
			throw WebException.getException(4);
		}
	}	

	public void setListener(ImgListener listener) {
		this.listener = listener;
	}

	public ImgListener getListener() {
		return listener;
	}

	public void setSmallBanner(Bitmap smallBanner) {
		this.smallBanner = smallBanner;
	}

	public Bitmap getSmallBanner() {
		return smallBanner;
	}

	public void setBigBanner(Bitmap bigBanner) {
		this.bigBanner = bigBanner;
	}

	public Bitmap getBigBanner() {
		return bigBanner;
	}


	public void setUrlSmallBanner(String urlSmallBanner) {
		this.urlSmallBanner = urlSmallBanner;
	}

	public String getUrlSmallBanner() {
		return urlSmallBanner;
	}

	public void setUrlBigBanner(String urlBigBanner) {
		this.urlBigBanner = urlBigBanner;
	}

	public String getUrlBigBanner() {
		return urlBigBanner;
	}



	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
