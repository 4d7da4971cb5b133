package com.belbevio.muse.desktop.ui.base.qrcode;

/** Opens the user agreement from the pages that link to it. */
public interface AgreementNavigator {

    /** The service agreement, from the recharge page. */
    void openAgreement();

    /** The user agreement; forceAgree keeps it open until the user agrees. */
    void openUserAgreement(boolean forceAgree);

    /** Shows the shared progress dialog with the message resId. */
    void showProgressMessage(int resId);

    /** Hides the shared progress dialog. */
    void hideProgress();

    /** Asks whether to activate by hand (the licence manager's prompt when mobile activation is off). */
    void showActivateByHand();

    /** The hand activation's result was seen; activated tells whether the cloud accepted it. */
    void onHandActivated(boolean activated);

    /** The activation page closed on an activated licence. */
    void onActivated(boolean activated);

    /**
     * Runs the action at once, or, while the room is in disco or U-disk mode, after the user
     * confirms leaving that mode (OttMainPresenter's check before a page is opened or closed).
     */
    void checkLeaveMode(com.belbevio.muse.desktop.ui.base.dialog.CommonDialog.DialogDismissListener listener);

    // ---- the main screen's dialogs, as the home page asks for them ----

    /** Closes every dialog the main screen has open. */
    void dismissAll();

    void showAtmosphereDialog();

    void showRotationDialog();

    /** The AI guide (the home page's AI help button). */
    void showAiLightDialog();

    /** The video broadcast dialog. */
    void showBroadcast();

    /** Hides the floating page shown over the main screen. */
    void hideFloating();

    /**
     * The floating page over the main screen: false hides it; true leaves it to the page put in
     * it, which shows it.
     */
    default void setPageVisible(boolean visible) {
        if (!visible) {
            hideFloating();
        }
    }

    /** The atmosphere (light control) entries are offered only while a light control is set up. */
    void setAtmosphereVisible(boolean visible);

    /**
     * Runs close at once, or after the settings password was given where the stored setting asks
     * for it (inSetting: inside the settings or outside them).
     */
    void requirePassword(Boolean inSetting, com.belbevio.muse.desktop.ui.base.dialog.PasswordDialog.OnSuccessListener close);

    /** The settings page opens behind the settings password. */
    default void showWithAction(Runnable openSettings) {
        requirePassword(true, openSettings::run);
    }

    /** Power off and reboot are offered behind the settings password (inSetting as requirePassword takes it). */
    default void showConfirmDialog(boolean inSetting, Runnable action) {
        requirePassword(inSetting, action::run);
    }

    /**
     * The control bar's "more" menu, the song-action popup, the tone panel and a listener told of
     * the dialogs: a main screen that has them shows and closes them here; one without them (the
     * dialogs it has are all closed by dismissAll) does nothing.
     */
    default void showMenu(boolean inSetting) {
    }

    default void hideMenu() {
    }

    default void hidePopup() {
    }

    default void hidePanel() {
    }

    /** The tone panel (key, mic volume, tone or EQ presets), opened from the control bar. */
    default void showTonePanel() {
    }

    default void setDialogListener(com.belbevio.muse.desktop.common.view.DialogView.DialogListener listener) {
    }

    /* The launch screen's dialogs (OttMainPresenter shows them on the activity it is attached to). */

    /** Binds the helper to the activity its dialogs are shown on. */
    void attachActivity(androidx.appcompat.app.AppCompatActivity activity);

    /** A plain message with an OK button. */
    void showMessage(String message);

    /** A message followed by its detail (such as the address the box should be reached at). */
    default void showMessageDialog(String message, String detail) {
        showMessage(android.text.TextUtils.isEmpty(detail) ? message : message + "\n\n" + detail);
    }

    /** A storage error; its confirm button opens the storage picker (empty message: the picker at once). */
    void showAuthDialog(String errorMessage);

    /** The box is disabled by its account: the app restarts, optionally through network settings. */
    void showDeviceDisabledDialog();

    /** The network is down (login failed); kept until hideNetworkDialog. */
    void showNetworkDialog();

    void hideNetworkDialog();

    /** The app must exit (or the box restart); a forced exit is remembered for the next start. */
    void showExitDialog(String title, String message, boolean forceExist, boolean needRestart);
}
