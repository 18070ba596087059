package com.garlelio.imgthread;

import android.graphics.Bitmap;

import com.garlelio.webthread.WebException;

/**
 * ImgListener, objet utilisée par le {@link ImgThread}
 * dans la communication de la fin du téléchargement
 * @see ImgThread
 *
 */
public interface ImgListener {
	
	
	/**
	 * Une fois l'image téléchargée, le module appelant cette méthode
	 * si une erreur pendant le téléchargement a été antérieurement déclenchée
	 * 
	 * @param exception L'erreur déclenchée pendant le download de la bannière
	 */
	public void onErrorDownloading(WebException exception);
	
	/**
	 * Une fois la banniere téléchargée, le module appelant cette méthode pour
	 * communiquer à l'initiateur que l'affichage de la bannière peut se poursuivre.
	 * 
	 * @param smallBanner La petite bannière téléchargée
	 * @param bigBanner La grande bannière téléchargée, ou null
	 * @param type Le format de la bannière
	 */
	public void onFinishDownloading(Bitmap smallBanner, Bitmap bigBanner, String type);	

}
