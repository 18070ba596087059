/*
 * Wraps a DeviceAd with a decoded Bitmap: the constructor copies name, dates, device, image and
 * link, and bmp stays null until setBmp is called.
 */
package com.rendato.android.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class DeviceAdImage extends DeviceAd implements Serializable {

  private static final long serialVersionUID = -102324111219477534L;

  private Bitmap bmp;

  public DeviceAdImage(DeviceAd deviceAd) {
    setName(deviceAd.getName());
    setDates(deviceAd.getDates());
    setDevice(deviceAd.getDevice());
    setImage(deviceAd.getImage());
    setLink(deviceAd.getLink());
  }
  
  public Bitmap getBmp() {
    return bmp;
  }
  public void setBmp(Bitmap pBmp) {
    this.bmp = pBmp;
  }
}
