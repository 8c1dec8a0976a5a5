/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with the club, class and regatta ids
 * stored in Preferences. getInstance builds the single instance together with shared
 * PropertyReader and Preferences objects, so it must be called with a context before any other
 * method. Each topic name is the reader's topic prefix followed by a numeric id.
 */
package au.com.pelrator.auslaser.manager;

import android.content.Context;

import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;

import com.google.firebase.messaging.FirebaseMessaging;

public class AlertManager {
    private static AlertManager alertManager;
    private Context context;
    private static PropertyReader reader;
    private static Preferences pre;

    private AlertManager() {

    }

    /**
     * The context is used only on the first call; later calls return the same instance and ignore
     * their argument.
     */
    public static AlertManager getInstance(Context context) {
        if (alertManager == null) {
            alertManager = new AlertManager();
            reader = PropertyReader.getInstance(context);
            pre = new Preferences(context);
        }

        return alertManager;
    }

    /**
     * Topic update while the event changes
     */
    public void topicSubscription(ClubDetail newClub) {
        // The id to drop depends on the new club's type: types 2 and 6 use class_id, type 7 uses
        // regatta_id, and any other type uses club_id. For example, type 7 with regatta_id 42
        // unsubscribes from the prefix plus 42 and resets the regatta message badge. A stored 0
        // skips both steps.
        int previousClubId = pre.getInt("club_id", 0);

        if (newClub.getType() == 2 || newClub.getType() == 6) previousClubId = pre.getInt("class_id", 0);
        if (newClub.getType() == 7) previousClubId = pre.getInt("regatta_id", 0);

        if (previousClubId > 0) {
            String topic = reader.getTopicURL() + previousClubId;
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            BadgeManager.getInstance().resetBadge(newClub.getType(), pre, Notify.MODULE.MESSAGE);
        }

        // Subscribes to the new club's topic only while notify_switch is 1, which is also the
        // value assumed when nothing is stored.
        if (pre.getInt("notify_switch", 1) == 1) {
            String newTopic = reader.getTopicURL() + newClub.getClubId();
            FirebaseMessaging.getInstance().subscribeToTopic(newTopic);
        }
    }

    /**
     * Turns notifications for all three stored ids on or off together, skipping any id that is 0
     * or negative.
     */
    public void subscribeToAllClubs(boolean isSubscribe) {
        int[] clubIds = getPreviousStoredClubIds();

        for (int i = 0; i < clubIds.length; i++) {
            int clubId = clubIds[i];
            if (clubId > 0) {
                String topic = reader.getTopicURL() + clubId;
                if (isSubscribe) {
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                }
            }
        }
    }

    /**
     * Order is club, class, regatta, and an id that was never stored reads as 0.
     */
    private int[] getPreviousStoredClubIds() {
        int[] clubIds = new int[3];
        clubIds[0] = pre.getInt("club_id", 0);
        clubIds[1] = pre.getInt("class_id", 0);
        clubIds[2] = pre.getInt("regatta_id", 0);
        return clubIds;
    }
}
