package res;

import com.ralnovia.marshal.R;

/** Names the app's layout resources. */
public final class Layouts {
    private Layouts() {}

    public static final int accessAccount = R.layout.access_account;
    public static final int cardItem = R.layout.card_item;
    public static final int competitionItem = R.layout.competition_item;
    public static final int contentList = R.layout.content_list;
    public static final int detail = R.layout.detail;
    public static final int drawerMain = R.layout.drawer_main;
    public static final int dutyFinish = R.layout.duty_finish;
    public static final int dutyItem = R.layout.duty_item;
    public static final int emptyState = R.layout.empty_state;
    public static final int exploreDuty = R.layout.explore_duty;
    public static final int form = R.layout.form;
    public static final int profile = R.layout.profile;
    public static final int radioItem = R.layout.radio_item;
    public static final int singleText = R.layout.single_text;
}
