/*
 * Keeps unread-notification counts in Preferences, split by club type: class for types 2 and 6,
 * regatta for type 7, and club for every other type. Each group has per-module counts and a tab
 * total. storeBadgeInfo adds a notification's badge to the matching counts and returns a fresh
 * BadgeCount read back from preferences. resetBadge zeroes one module's count and subtracts it
 * from that tab total. The single instance holds no state; all counts live in the Preferences
 * passed in.
 */
package au.com.pelrator.auslaser.manager;

import au.com.pelrator.auslaser.model.BadgeCount;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.utils.Preferences;

public class BadgeManager {
    private static BadgeManager badgeManager;

    private BadgeManager() {

    }

    public static BadgeManager getInstance() {
        if (badgeManager == null) {
            badgeManager = new BadgeManager();
        }
        return badgeManager;
    }

    /**
     * A null notify writes nothing and just returns the current counts.
     */
    public BadgeCount storeBadgeInfo(Notify notify, Preferences pre) {
        if (notify != null) {
            // This snapshot is read before any write, so every sum below uses the old values.
            // Class messages 2 with badge 3 stores 5, and the class tab count grows by the same 3.
            BadgeCount badgeCount = new BadgeCount(pre);
            if (notify.getClub().getType() == 2 || notify.getClub().getType() == 6) {
                if (notify.getModuleType() == Notify.MODULE.MESSAGE) {
                    pre.putInt("class_message_count", badgeCount.getClassMessage() + notify.getBadge());
                }
                if (notify.getModuleType() == Notify.MODULE.DUTIES) {
                    pre.putInt("class_duties_count", badgeCount.getClassDuties() + notify.getBadge());
                }
                pre.putInt("class_tab_count", badgeCount.getClassTab() + notify.getBadge());
            }
            // Club counts cover every type outside 2, 6 and 7, so exactly one of the three
            // branches applies to a notification.
            if (!(notify.getClub().getType() == 2 || notify.getClub().getType() == 7 || notify.getClub().getType() == 6)) {
                if (notify.getModuleType() == Notify.MODULE.MESSAGE) {
                    pre.putInt("club_message_count", badgeCount.getClubMessage() + notify.getBadge());
                }
                if (notify.getModuleType() == Notify.MODULE.DUTIES) {
                    pre.putInt("club_duties_count", badgeCount.getClubDuties() + notify.getBadge());
                }
                pre.putInt("club_tab_count", badgeCount.getClubTab() + notify.getBadge());
            }
            if (notify.getClub().getType() == 7) {
                if (notify.getModuleType() == Notify.MODULE.MESSAGE) {
                    pre.putInt("regatta_message_count", badgeCount.getRegattaMessage() + notify.getBadge());
                }

                // A regatta notification of any module, DUTIES included, raises the regatta tab
                // total even though only MESSAGE has its own count.
                pre.putInt("regatta_tab_count", badgeCount.getRegattaTab() + notify.getBadge());
            }
        }
        return new BadgeCount(pre);
    }

    public void resetBadge(int type, Preferences pre, Notify.MODULE moduleType) {
        // The snapshot is read before any write, so the subtraction uses the module count from
        // before it was zeroed: a class tab of 5 with 2 messages becomes 3.
        BadgeCount badgeCount = new BadgeCount(pre);
        if (type == 2 || type == 6) {
            if (moduleType == Notify.MODULE.MESSAGE) {
                pre.putInt("class_message_count", 0);
                pre.putInt("class_tab_count", badgeCount.getClassTab() - badgeCount.getClassMessage());
            }
            if (moduleType == Notify.MODULE.DUTIES) {
                pre.putInt("class_duties_count", 0);
                pre.putInt("class_tab_count", badgeCount.getClassTab() - badgeCount.getClassDuties());
            }
        }
        // Same type split as storeBadgeInfo, so a reset touches the same counters that the
        // matching notification raised.
        if (!(type == 2 || type == 7 || type == 6)) {
            if (moduleType == Notify.MODULE.MESSAGE) {
                pre.putInt("club_message_count", 0);
                pre.putInt("club_tab_count", badgeCount.getClubTab() - badgeCount.getClubMessage());
            }
            if (moduleType == Notify.MODULE.DUTIES) {
                pre.putInt("club_duties_count", 0);
                pre.putInt("club_tab_count", badgeCount.getClubTab() - badgeCount.getClubDuties());
            }
        }
        if (type == 7) {
            // Regatta keeps only a message count, so only MESSAGE changes its counts.
            if (moduleType == Notify.MODULE.MESSAGE) {
                pre.putInt("regatta_message_count", 0);
                pre.putInt("regatta_tab_count", badgeCount.getRegattaTab() - badgeCount.getRegattaMessage());
            }
        }
    }
}
