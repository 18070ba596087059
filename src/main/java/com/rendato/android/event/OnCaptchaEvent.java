/*
 * Wraps a Captcha in a content-changed event. The constructor stores it through setCaptcha, so
 * construction and later replacement both write the field the same way.
 */
package com.rendato.android.event;

import com.rendato.android.bean.my.Captcha;

import roboguice.activity.event.OnContentChangedEvent;

public class OnCaptchaEvent extends OnContentChangedEvent {

    private Captcha captcha;

    public OnCaptchaEvent(Captcha captcha)
    {
        setCaptcha(captcha);
    }

    public void setCaptcha(Captcha captcha)
    {
        this.captcha = captcha;
    }

    public Captcha getCaptcha()
    {
        return  captcha;
    }
}
