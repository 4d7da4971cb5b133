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
}
