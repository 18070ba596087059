/*
 * Edits a text comment attached to a rating and posts it in the background. onCreate fills the
 * edit box from the incoming comment, or from saved state after recreation, gives the serialized
 * bean to the post DAO and forces the soft keyboard open. The OK touch listener either closes on
 * unchanged text, rejects a short edit, or stores comment and notation on the DAO and runs it as a
 * background task. ratingSent observes the boolean result event and either returns the new comment
 * to the caller with RESULT_OK or shows an error toast, while onResume tags the screen using the
 * bean.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.MyRatingPostDAO;
import com.rendato.android.event.OnBooleanResultReceived;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.xiti.XitiCommand;

import roboguice.event.Observes;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class GenericRatingCommentActivity extends LoginNeededActivity {

    /**
     * Baseline for change detection in the OK listener; replaced by the saved "comment" value when
     * the activity is recreated.
     */
    @InjectExtra("RATING_COMMENT")
    private String text;
    /**
     * Passed unchanged to the DAO together with the comment text.
     */
    @InjectExtra("notation")
    private Double notation;
    /**
     * Set in onCreate from the "BEAN" extra; onResume runs after onCreate, so getTagParameters
     * always sees it assigned.
     */
    private FinalMainBean bean;
    @InjectView(R.id.commentText)
    private EditText commentText;
    @Inject
    private MyRatingPostDAO ratingPostDAO;
    @InjectView(R.id.okRating)
    private Button okButton;
    @InjectView(R.id.cancelRating)
    private Button cancelButton;

// ==============================================================================
// Methods
// ==============================================================================

    @Override
    public void onLoginOk() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh command is built on every resume and must be filled by getTagParameters before
        // tag and logBundle use it.
        myTag = new XitiCommand();
        getTagParameters();
        myTag.tag();
        myTag.logBundle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current edit under "comment", the key onCreate checks to restore it.
        if (commentText != null)
            outState.putString("comment", commentText.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comment_ratings);
        // Saved text wins over the extra, so unsent edits survive recreation such as a rotation.
        if (savedInstanceState != null && savedInstanceState.containsKey("comment"))
            text = savedInstanceState.getString("comment");
        commentText.setText(text);
        bean = (FinalMainBean) getIntent().getSerializableExtra("BEAN");
        // The DAO gets the bean here, before any OK press can call setComments and execute it.
        ratingPostDAO.setBean(bean);
        commentText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(commentText, 0);
        // Keeps the keyboard shown while the window has focus, in addition to the one-off
        // showSoftInput call.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        okButton.setOnTouchListener(okButtonListener);
        cancelButton.setOnTouchListener(cancelButtonListener);
    }

// ==============================================================================
// Listeners
// ==============================================================================

    private final View.OnTouchListener cancelButtonListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            // Only a finger lift acts; any other action returns false and is left to the button's
            // own handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    AlloCineApplication.activityBackPress();
                    finish();
                    result = true;
                    break;
            }
            return result;
        }
    };

    private final View.OnTouchListener okButtonListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    String newText = null;
                    try {
                        newText = commentText.getText().toString();
                    } catch (Exception e) {
                        // If the text can't be read, nothing is sent and the touch is reported
                        // unhandled.
                        return result;
                    }

                    // if previous text exists and user does not change the text
                    if (text != null && text.equals(newText)) {
                        // An existing comment left unchanged closes the screen without posting;
                        // result stays false.
                        AlloCineApplication.activityBackPress();
                        finish();
                        break;
                    }
                    // The minimum length applies only when an earlier comment existed: with text
                    // "good", a 40-character edit shows the toast and stays open; with text null,
                    // any length, even empty, is posted.
                    if (text != null && newText.length() < 90) {
                        Toast toast = Toast.makeText(context, R.string.textSizeComment, Toast.LENGTH_LONG);
                        toast.show();
                        break;
                    }
                    ratingPostDAO.setComments(newText, notation);
                    // A new task is created on every accepted press; ratingSent, observing
                    // OnBooleanResultReceived, handles the outcome.
                    backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
                    backgroundTaskProvider.execute(new JsonDAO[]{ratingPostDAO});
                    result = true;
                    break;
            }
            return result;
        }
    };

// ==============================================================================
// Events
// ==============================================================================

    public void ratingSent(@Observes OnBooleanResultReceived event) {
        Ln.d("ratingSent ok = " + event.isResult());

        // On success the edited text returns under the same "RATING_COMMENT" key the activity
        // received it with; on failure the screen stays open so the user can retry.
        if (event.isResult()) {

            Intent resultIntent = new Intent();
            resultIntent.putExtra("RATING_COMMENT", commentText.getText().toString());
            setResult(RESULT_OK, resultIntent);
            AlloCineApplication.activityBackPress();
            finish();
        } else {
            IntentHelper.toastError(this);
        }
    }

// ==============================================================================
// XITI
// ==============================================================================

    @Override
    protected void getTagParameters() {
        myTag.setAgofCategory(bean);
        // The tag name combines the bean's entity type with the "_my_actions" suffix.
        myTag.setCapptainName(XitiCommand.getEntityType(bean) + "_my_actions");
        myTag.setCapptainBundleBean(bean);
    }

    @Override
    protected void getTagParametersShare() {
    }

// ==============================================================================
// Other Overrides
// ==============================================================================

    @Override
    protected String getTweetMsg() throws Exception {
        return null;
    }

    @Override
    protected void sendEmail() {
    }

    @Override
    protected Bundle getBundleToPost() {
        return null;
    }

    @Override
    protected boolean canCallTag() {
        // Tagging is always allowed on this screen, unconditionally.
        return true;
    }
}
