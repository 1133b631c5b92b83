package com.velnorel.lemon.widget;

/**
 * Asks for a mobile number to log in with by SMS code.
 */
public class InputMobileDialog {

    /**
     * Hears the number the user confirmed.
     */
    public interface ConfirmClicked {
        void onConfirmClicked(String mobileNum);
    }
}
