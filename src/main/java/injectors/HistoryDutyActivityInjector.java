/*
 * Declares injection for HistoryDutyActivity; the field writes live in HistoryDutyActivityMembers.
 */
package injectors;

import com.ralnovia.marshal.ui.activities.HistoryDutyActivity;

/** Implemented by the activity component: writes the injected members of HistoryDutyActivity. */
public interface HistoryDutyActivityInjector {
    void inject(HistoryDutyActivity activity);
}
