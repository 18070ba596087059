/*
 * Runs the personal account operations on the remote API: login (by email and password, by
 * Facebook token or by saved credentials), account validation and registration, and captcha
 * fetching. setType must be called before call() to choose the operation, and onSuccess maps the
 * same type to the matching event. Each operation first fills the inherited built_* request fields
 * (URL, POST fields, HTTP method, response class, cache time -1) and then runs request() to get
 * the typed reply. Registration reads the captcha kept from an earlier captcha call on the same
 * instance, and a successful login publishes its token in the shared AlloCineData state.
 */
package com.rendato.android.dao;

import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.my.AccountCreation;
import com.rendato.android.bean.my.Captcha;
import com.rendato.android.bean.my.MyToken;
import com.rendato.android.bean.my.ResponsePost;
import com.rendato.android.bean.my.ResultCaptcha;
import com.rendato.android.event.OnCaptchaEvent;
import com.rendato.android.event.OnCreateAccountEvent;
import com.rendato.android.event.OnLoginEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.ImageHelper;
import com.rendato.android.helper.StringUtilsAllocine;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.util.Ln;

public class MyConnectDAO extends JsonDAO {
    public static final int TYPE_LOGIN = 4;
    public static final int TYPE_CREATE = 5;
    public static final int TYPE_CAPTCHA = 6;
    /**
     * Form data for the account; create() does nothing while it is null.
     */
    private AccountCreation dataCreation;
    /**
     * Text the user typed for the captcha. While null, create() only validates the form; once set,
     * it registers the account.
     */
    private String captchaCode;
    private Captcha captcha;
    private int type;
    private String username;
    private String password;
    private ResponsePost createdStatus;
    private MyToken token;
    private boolean forceFbLogin;

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public ArrayList<ItemViewWrapper> getViewWrapper() {
        return null;
    }

    @Override
    public Object getDetails(String code) {
        return null;
    }

    public void setType(int newType) {
        this.type = newType;
    }
    public void setUserDetails(String name, String pass) {
        this.username = name;
        this.password = pass;
    }

    private void connect() {
        boolean isConnectionNeeded;

        // A given username means an explicit login. Its result, even a null one, replaces the
        // shared token, and the credentials are saved only when a token comes back.
        if (this.username != null) {
            Ln.d("MyConnectDAO: connect method with username");
            buildQueryLogin(this.username, this.password);
            this.token = (MyToken) request();
            AlloCineData.myAllocineToken = this.token;

            if(this.token != null) {
                AlloCineData.saveAllocineLogin(this.username, this.password);
            }
        }
        else {
            // With no username the shared token is reused, and a new login happens only when it is
            // missing or not connected.
            this.token = AlloCineData.myAllocineToken;
            isConnectionNeeded = (token == null || !this.token.isConnected());

            // The Facebook path is taken when Facebook is forced or the stored account is a
            // Facebook one. In that case saved credentials are never tried, even when no Facebook
            // token is available.
            if (isConnectionNeeded && (isForceFbLogin() || AlloCineData.isMyFacebookAccount())) {
                Ln.d("MyConnectDAO: connect method with facebook");
                String fbToken = AlloCineData.getMyFacebookToken();
                if (fbToken != null) {
                    buildQueryLoginFb(fbToken);
                    this.token = (MyToken) request();
                }
            }
            else {
                String lastUser = AlloCineData.getUsername();
                // With no saved username, the shared token stays as it was, possibly null.
                // onSuccess later writes it back to the shared state.
                if (isConnectionNeeded && !StringUtilsAllocine.isEmpty(lastUser)) {
                    Ln.d("MyConnectDAO: auto-connect method with saved username");
                    buildQueryLogin(lastUser, AlloCineData.getPassword());
                    this.token = (MyToken) request();
                }
            }
        }
    }

    private void buildQueryLoginFb(String token) {
        String url = Constants.ALLOCINE_BASE_URL_MY + "api/account/connect/facebook?partner=" +  AlloParam.PARTNER_CODE;
        List<NameValuePair> nameValuePairs;

        //
        // SETTING POST FIELDS
        //
        nameValuePairs = new ArrayList<NameValuePair>(2);
        // The server is asked to create an account if this Facebook token has none yet.
        nameValuePairs.add(new BasicNameValuePair("ShouldCreateAccount", "true"));
        nameValuePairs.add(new BasicNameValuePair("Token", token));

        built_url = url;
        built_postEntity = nameValuePairs;
        built_typeHttp = "POST";
        built_valueType = MyToken.class;
        built_cacheTimeProvided = -1L;
    }

    public void buildQueryLogin(String email, String pass) {
        String url = Constants.ALLOCINE_BASE_URL_MY + "api/account/connect?partner=" +  AlloParam.PARTNER_CODE;
        List<NameValuePair> nameValuePairs;

        url += "&format=json";

        if (email.contains(" ")) {
            email = email.replace(" ", "");
        }

        //
        // SETTING POST FIELDS
        //
        nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("password", pass));

        built_url = url;
        built_postEntity = nameValuePairs;
        built_typeHttp = "POST";
        built_valueType = MyToken.class;
        built_cacheTimeProvided = -1L;
    }

    private void create() {
        if(dataCreation == null) return;

        List<NameValuePair> nameValuePairs;
        String url = Constants.ALLOCINE_BASE_URL_MY;

        // The first pass, with no captcha text, only validates the form. The second pass, with
        // captcha text, performs the registration.
        if(captchaCode == null) {
            url += "api/utils/validateRegistration";
        } else {
            url += "api/account/register";
        }
        url += "?partner=" + AlloParam.PARTNER_CODE;
        url += "&format=json";

        String civility = "0";
        // Civility 0 or 1 is sent as is, and any other value is sent as "0".
        if(dataCreation.getCivility() == 0L) {
            civility = "0";
        } else if(dataCreation.getCivility() == 1L) {
            civility = "1";
        }

        //
        // SETTING POST FIELDS
        //
        nameValuePairs = new ArrayList<NameValuePair>(13);
        nameValuePairs.add(new BasicNameValuePair("AcceptConditions", "true"));
        nameValuePairs.add(new BasicNameValuePair("BirthDate", dataCreation.getBirthday()));
        // Email, names, nickname and password must be non-null, since each is trimmed before it is
        // sent.
        nameValuePairs.add(new BasicNameValuePair("Email", dataCreation.getEmail().trim()));
        nameValuePairs.add(new BasicNameValuePair("FamilyName", "" + dataCreation.getLastName().trim()));
        nameValuePairs.add(new BasicNameValuePair("Gender", "" + civility));
        nameValuePairs.add(new BasicNameValuePair("GivenName", "" + dataCreation.getFirstName().trim()));
        nameValuePairs.add(new BasicNameValuePair("IsSearchByNameAllowed", "true"));
        nameValuePairs.add(new BasicNameValuePair("NickName", "" + dataCreation.getPseudo().trim()));
        nameValuePairs.add(new BasicNameValuePair("Password", "" + dataCreation.getPassword().trim()));
        nameValuePairs.add(new BasicNameValuePair("userId", ""));

        // The encrypted captcha and its image URL come from the captcha fetched earlier, so a
        // TYPE_CAPTCHA call must have run on this instance first.
        if(captchaCode != null) {
            nameValuePairs.add(new BasicNameValuePair("CaptchaEncrypted", captcha.getResult().getEncrypted()));
            nameValuePairs.add(new BasicNameValuePair("CaptchaImage", captcha.getResult().getImageUrl()));
            nameValuePairs.add(new BasicNameValuePair("CaptchaInput", captchaCode.trim()));
        }

        built_url = url;
        built_postEntity = nameValuePairs;
        built_typeHttp = "POST";
        built_valueType = ResponsePost.class;
        built_cacheTimeProvided = -1L;

        // The ResponsePost reply, or null on failure, is kept for onSuccess to wrap in the create
        // event.
        createdStatus = (ResponsePost) request();
    }

    private void getCaptcha() {
        String url = Constants.ALLOCINE_BASE_URL_MY + "api/utils/captcha/";
        // The captcha image size in the path comes from the ImageHelper dimensions for size 9.
        url += ImageHelper.getImgWidth(9) + "/";
        url += ImageHelper.getImgHeight(9);

        url += "?partner=" + AlloParam.PARTNER_CODE;
        url += "&format=json";

        built_url = url;
        built_postEntity = null;
        built_typeHttp = "GET";
        built_valueType = ResultCaptcha.class;
        built_cacheTimeProvided = -1L;

        ResultCaptcha value = (ResultCaptcha) request();

        // A Captcha is always made, and it holds a null result when the request fails.
        captcha = new Captcha();
        captcha.setResult(value);
    }

    @Override
    public OnContentChangedEvent onSuccess() {
        // An unknown type yields no event.
        switch(type) {
        case TYPE_CAPTCHA:
            return new OnCaptchaEvent(captcha);
        case TYPE_CREATE:
            return new OnCreateAccountEvent(createdStatus);
        case TYPE_LOGIN:
            // Only a login republishes the token, which also stores tokens from the Facebook and
            // auto-login paths.
            AlloCineData.myAllocineToken = token;
            return new OnLoginEvent(token);
        }
        return null;
    }

    @Override
    public void call() {
        // Any type other than the three constants does nothing.
        switch(type) {
        case TYPE_CAPTCHA:
            getCaptcha();
            break;
        case TYPE_CREATE:
            create();
            break;
        case TYPE_LOGIN:
            connect();
            break;
        }
    }

    public MyConnectDAO() {
        super();
        // A cache time of 0 on top of the per-request -1 means replies are never kept.
        cacheTime = 0L;
    }

    public void setDataCreation(AccountCreation dataCreation) {
        this.dataCreation = dataCreation;
    }

    public AccountCreation getDataCreation() {
        return dataCreation;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public boolean isForceFbLogin() {
        return forceFbLogin;
    }

    public void setForceFbLogin(boolean forceFbLogin) {
        this.forceFbLogin = forceFbLogin;
    }
}
