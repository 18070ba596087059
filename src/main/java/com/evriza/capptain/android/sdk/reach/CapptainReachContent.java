/*
 * Turns a reach content XML element into an abstract campaign item that reports its own display,
 * action and exit feedback. The constructor reads identifiers, texts, an optional expiry,
 * notification settings and a behavior trigger, and subclasses supply the feedback type and the
 * intent. getIntent returns null until setLocalId has run, because the intent is only built there.
 * The display and action methods send feedback once per flag and notify the reach agent. finish,
 * reached through drop, exit or content action, sends a final event and marks the content
 * processed, at most once.
 */
package com.evriza.capptain.android.sdk.reach;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.evriza.capptain.android.sdk.CapptainAgent;
import com.evriza.capptain.utils.Base64;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class CapptainReachContent {

    /**
     * Decides where the content may appear: ANYTIME by default, SESSION when the behavior element
     * has a session child, and ACTIVITY when it lists at least one activity.
     */
    private enum Trigger {
        ANYTIME,
        SESSION,
        ACTIVITY
    }

    private final String origin;
    private final String reference;
    private final String contentId;
    private final String category;
    /**
     * Not final because the constructor may change it from ANYTIME after parsing the behavior
     * element.
     */
    private Trigger trigger;
    private final String title;
    String body;
    private final String actionLabel;
    private final String exitLabel;

    /**
     * Epoch milliseconds, since hasExpired compares it with System.currentTimeMillis; null when
     * there is no expiry element or it has no text.
     */
    private Long expiry;
    /**
     * When true, the stored value is a local wall-clock time and getExpiry shifts it by the
     * default zone offset.
     */
    private boolean expiryLocalTime;

    /**
     * Stays 0 until setLocalId is called.
     */
    private long localId;
    /**
     * Built by setLocalId through createIntent and stays null if the subclass returns null.
     */
    private Intent intent;
    /**
     * Guards finish so the final feedback and onContentProcessed happen only once.
     */
    private boolean finished;

    // Feedback state
    private boolean notificationDisplayed;
    /**
     * These flags can be reloaded through restoreState, so feedback already sent is not sent
     * again.
     */
    private boolean notificationActioned;
    private boolean contentDisplayed;

    // Notification
    private boolean systemNotification;
    private boolean closeable;
    private boolean tickerIcon;
    private boolean icon;
    private boolean sound;
    private boolean vibrate;
    private String notificationTitle;
    private String notificationMessage;
    private String notificationImageData;
    /**
     * Lazy cache filled on the first call to getNotificationImage.
     */
    private Bitmap notificationImageBitmap;

    /**
     * Created only when the behavior element has no session child; isVisibleFor reads it only
     * under the ACTIVITY trigger, which is set only after the set exists.
     */
    private Set<String> activityNames;

    CapptainReachContent(String origin, String reference, Element xml) {
        this.origin = origin;
        this.reference = reference;
        contentId = ReachXml.getAttribute(xml, "id");
        category = ReachXml.getAttribute(xml, "category");
        trigger = Trigger.ANYTIME;

        title = ReachXml.getElementText(xml, "title", xml.getLocalName());
        body = ReachXml.getElementText(xml, "body", null);
        actionLabel = ReachXml.getElementText(xml, "label", "action");
        exitLabel = ReachXml.getElementText(xml, "label", "exit");

        Element expiryElement = ReachXml.findElement(xml, "expiry", null);
        if (expiryElement != null) {
            String date = ReachXml.getTextValue(expiryElement);
            if (date != null) {
                // Long.parseLong throws NumberFormatException on non-numeric text, so a malformed
                // expiry makes construction fail.
                expiry = Long.parseLong(date);
                expiryLocalTime = ReachXml.getBooleanAttribute(expiryElement, "localtz", false);
            }
        }

        Element notificationElement = ReachXml.findElement(xml, "notification", null);
        if (notificationElement != null) {
            // Any type value other than "activity" counts as a system notification.
            systemNotification = !"activity".equals(notificationElement.getAttribute("type"));
            // Defaults: closeable, ticker icon and icon are on, while sound and vibrate are off.
            closeable = ReachXml.getBooleanAttribute(notificationElement, "closeable", true);
            tickerIcon = ReachXml.getBooleanAttribute(notificationElement, "tickerIcon", true);
            icon = ReachXml.getBooleanAttribute(notificationElement, "icon", true);
            sound = ReachXml.getBooleanAttribute(notificationElement, "sound", false);
            vibrate = ReachXml.getBooleanAttribute(notificationElement, "vibrate", false);

            notificationTitle = ReachXml.getElementText(notificationElement, "title", null);
            notificationMessage = ReachXml.getElementText(notificationElement, "message", null);
            notificationImageData = ReachXml.getElementText(notificationElement, "image", null);
        }

        Element behaviorElement = ReachXml.findElement(xml, "behavior", null);
        if (behaviorElement != null) {
            // A session child takes priority, and any activity children are then ignored.
            Element child = ReachXml.findElement(behaviorElement, "session", null);
            if (child != null) {
                trigger = Trigger.SESSION;
            } else {
                activityNames = new HashSet<String>();
                // Only activity elements in this namespace are collected.
                NodeList nodes = behaviorElement.getElementsByTagNameNS("urn:evriza:ermin:reach:0",
                        "activity");
                for (int i = 0; i < nodes.getLength(); i++) {
                    activityNames.add(ReachXml.getTextValue(nodes.item(i)));
                }
                // A behavior element with no activities leaves the trigger at ANYTIME but still
                // leaves activityNames as an empty set.
                if (nodes.getLength() > 0) {
                    trigger = Trigger.ACTIVITY;
                }
            }
        }
    }

    /**
     * @return this reach content's local ID, or 0 if it has not been set.
     */
    public long getLocalId() {
        return localId;
    }

    /**
     * localId is assigned first, so createIntent and addContentToIntent already see the new ID.
     */
    final void setLocalId(long localId) {
        this.localId = localId;
        intent = createIntent();
        if (intent != null) {
            CapptainReachAgent.addContentToIntent(intent, this);
        }
    }

    final String getOrigin() {
        return origin;
    }

    final String getReference() {
        return reference;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getExitLabel() {
        return exitLabel;
    }

    public boolean isSystemNotification() {
        return systemNotification;
    }

    public boolean isNotificationCloseable() {
        return closeable;
    }

    public boolean hasTickerIcon() {
        return tickerIcon;
    }

    public boolean hasNotificationIcon() {
        return icon;
    }

    public boolean isNotificationSound() {
        return sound;
    }

    public boolean isNotificationVibrate() {
        return vibrate;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public Bitmap getNotificationImage() {
        // Decodes only once: a good bitmap is cached, and on failure the data is cleared so later
        // calls return null without retrying.
        if (notificationImageData != null && notificationImageBitmap == null) {
            byte[] data = Base64.decode(notificationImageData);
            if (data != null) {
                notificationImageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // System notification images taller than 64 pixels are scaled down to 64
                if (systemNotification && notificationImageBitmap != null
                        && notificationImageBitmap.getHeight() > 64) {
                    // Example: a 200x128 image gives a factor of 2.0 and is scaled to 100x64,
                    // keeping the aspect ratio.
                    double factor = notificationImageBitmap.getHeight() / 64.0;
                    int width = (int) Math.round(notificationImageBitmap.getWidth() / factor);

                    notificationImageBitmap = Bitmap.createScaledBitmap(notificationImageBitmap,
                            width, 64, true);
                }
            }

            if (notificationImageBitmap == null) {
                notificationImageData = null;
            }
        }
        return notificationImageBitmap;
    }

    /**
     * Example: an in-app ANYTIME content asked with a null activity name is not visible, while a
     * system one is; SESSION content needs a non-null name.
     */
    final boolean isVisibleFor(String activityName) {
        boolean visible = false;
        switch (trigger) {
        case ANYTIME:
            visible = systemNotification || activityName != null;
            break;
        case SESSION:
            visible = activityName != null;
            break;
        case ACTIVITY:
            visible = activityNames.contains(activityName);
            break;
        default:
            break;
        }
        return visible;
    }

    final Intent getIntent() {
        return intent;
    }

    final void restoreState(ContentValues values) {
        // A flag counts as set only when the stored integer is exactly 1; a missing key or any
        // other value reads as false.
        notificationActioned = readFlag(values, "notification_actioned");
        notificationDisplayed = readFlag(values, "notification_displayed");
        contentDisplayed = readFlag(values, "content_displayed");
    }

    private static boolean readFlag(ContentValues values, String key) {
        Integer value = values.getAsInteger(key);
        return value != null && value.intValue() == 1;
    }

    /**
     * Gives "system-notification-" or "in-app-notification-", so events read for example
     * "system-notification-displayed".
     */
    private String getNotificationPrefix() {
        String prefix = isSystemNotification() ? "system" : "in-app";
        prefix += "-notification-";
        return prefix;
    }

    /**
     * Example: an expiry of 1000000000000 with localtz and a default zone offset of +3600000 ms
     * returns 999996400000. The offset is looked up at the stored instant itself.
     */
    public Long getExpiry() {
        Long time = null;
        if (expiry != null) {
            time = expiry;
            if (expiryLocalTime) {
                time -= TimeZone.getDefault().getOffset(expiry);
            }
        }
        return time;
    }

    public boolean hasExpired() {
        Long expiry = getExpiry();
        // Content with no expiry never expires.
        return expiry != null && System.currentTimeMillis() >= expiry;
    }

    public void dropContent(Context context) {
        finish(context, "dropped", null);
    }

    /**
     * Repeated calls do nothing once the flag is set, so both the feedback and the agent callback
     * happen once.
     */
    public void displayNotification(Context context) {
        if (!notificationDisplayed) {
            sendFeedback(context, getNotificationPrefix() + "displayed", null);
            CapptainReachAgent.getInstance(context).onNotificationDisplayed(this);
            notificationDisplayed = true;
        }
    }

    /**
     * The agent is notified on every call, but the actioned feedback is sent only the first time.
     */
    public void actionNotification(Context context, boolean clearNotification) {
        CapptainReachAgent.getInstance(context).onNotificationActioned(this, clearNotification);
        if (!notificationActioned) {
            sendFeedback(context, getNotificationPrefix() + "actioned", null);
            notificationActioned = true;
        }
    }

    public void exitNotification(Context context) {
        finish(context, getNotificationPrefix() + "exited", null);
    }

    public void displayContent(Context context) {
        if (!contentDisplayed) {
            sendFeedback(context, "content-displayed", null);
            CapptainReachAgent.getInstance(context).onContentDisplayed(this);
            contentDisplayed = true;
        }
    }

    public void actionContent(Context context) {
        finish(context, "content-actioned", null);
    }

    public void exitContent(Context context) {
        finish(context, "content-exited", null);
    }

    /**
     * Contents with a null origin still update their flags and notify the agent, but send no
     * feedback.
     */
    private void sendFeedback(Context context, String eventName, Bundle messageParameters) {
        // Feedback is only sent for contents that have an origin
        if (origin != null) {
            CapptainAgent.getInstance(context).sendReachFeedback(getFeedbackType(), contentId,
                    eventName, messageParameters);
        }
    }

    /**
     * A null eventName finishes without feedback but still notifies the agent; any later call is
     * ignored.
     */
    final void finish(Context context, String eventName, Bundle messageParameters) {
        if (!finished) {
            if (eventName != null) {
                sendFeedback(context, eventName, messageParameters);
            }
            finished = true;
            CapptainReachAgent.getInstance(context).onContentProcessed(this);
        }
    }

    /**
     * Passed to sendReachFeedback as the type alongside contentId for every event.
     */
    abstract String getFeedbackType();

    /**
     * Called from setLocalId; a null result leaves the content without an intent.
     */
    abstract Intent createIntent();

}
