package res;

import com.ralnovia.marshal.R;

/** Names the app's id resources. */
public final class Ids {
    private Ids() {}

    public static final int actionButton = R.id.actionButton;
    public static final int appBar = R.id.appBarLayout;
    public static final int avatarImage = R.id.avatarImage;
    public static final int bodyLayout = R.id.bodyLayout;
    public static final int borderTimestamp = R.id.borderTimestamp;
    public static final int btnDevice = R.id.btnDevice;
    public static final int btnFinish = R.id.btnFinish;
    public static final int btnNewEntry = R.id.btnNewEntry;
    public static final int buttonQr = R.id.buttonQr;
    public static final int buttonStart = R.id.buttonStart;
    public static final int cardTitle = R.id.cardTitle;
    public static final int contentLayout = R.id.contentLayout;
    public static final int coordinatorLayout = R.id.coordinatorLayout;
    public static final int countText = R.id.countText;
    public static final int dateText = R.id.dateText;
    public static final int deleteImage = R.id.deleteImage;
    public static final int description = R.id.description;
    public static final int detailText = R.id.detailText;
    public static final int divider = R.id.divider;
    public static final int emailInput = R.id.emailInput;
    public static final int emailText = R.id.emailText;
    public static final int emptyMessage = R.id.emptyMessage;
    public static final int emptyTitle = R.id.emptyTitle;
    public static final int etLoginEmail = R.id.etLoginEmail;
    public static final int etLoginPassword = R.id.etLoginPassword;
    public static final int firstField = R.id.firstField;
    public static final int footerLayout = R.id.footerLayout;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int headerLayout = R.id.headerLayout;
    public static final int idImageCancel = R.id.idImageCancel;
    public static final int idParentTimestamp = R.id.idParentTimestamp;
    public static final int includedPanel = R.id.includedPanel;
    public static final int includedPanelDetail = R.id.includedPanelDetail;
    public static final int indexText = R.id.indexText;
    public static final int itemContent = R.id.itemContent;
    public static final int labelText = R.id.labelText;
    public static final int list = R.id.list;
    public static final int mbGoHome = R.id.mbGoHome;
    public static final int mbLogin = R.id.mbLogin;
    public static final int messageText = R.id.messageText;
    public static final int nameInput = R.id.nameInput;
    public static final int negativeButton = R.id.negativeButton;
    public static final int nestedScroll = R.id.nestedScroll;
    public static final int noteText = R.id.noteText;
    public static final int phoneInput = R.id.phoneInput;
    public static final int placeholder = R.id.placeholder;
    public static final int positiveButton = R.id.positiveButton;
    public static final int progress = R.id.progress;
    public static final int radioButton = R.id.radioButton;
    public static final int rvEntries = R.id.rvEntries;
    public static final int rvParticipants = R.id.rvParticipants;
    public static final int rvRecorded = R.id.rvRecorded;
    public static final int secondField = R.id.secondField;
    public static final int statusText = R.id.statusText;
    public static final int submitButton = R.id.submitButton;
    public static final int subtitleText = R.id.subtitleText;
    public static final int swipeRefresh = R.id.swipeRefresh;
    public static final int thirdField = R.id.thirdField;
    public static final int timestampText = R.id.timestampText;
    public static final int titleText = R.id.titleText;
    public static final int toolbar = R.id.toolbar;
    public static final int tvDevice = R.id.tvDevice;
    public static final int tvFirstTimeHere = R.id.tvFirstTimeHere;
    public static final int tvForgotPassword = R.id.tvForgotPassword;
    public static final int tvLocation = R.id.tvLocation;
    public static final int tvTermsAndConditions = R.id.tvTermsAndConditions;
    public static final int tvTimer = R.id.tvTimer;
    public static final int typeText = R.id.typeText;
    public static final int uploadText = R.id.uploadText;
}
