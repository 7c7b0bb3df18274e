package com.aldevia.pepint.content;

import com.aldevia.pepint.AppConstants;

/**
 * Each method sets a two-character code. The first character is the item count (0 or 1), and the
 * second is 0 when the media count is 0, else 1. Any other item count leaves "22".
 */
public class StateCodes {

    public static void applyChildCode() {
        AppConstants.setChildCode("22");
        int itemCount = AppConstants.getItemCount();
        switch(itemCount) {
            case 0:
                if(AppConstants.getMediaCount()==0) {
                    AppConstants.setChildCode("00");
                }
                else{
                    AppConstants.setChildCode("01");
                }
                break;
            case 1:
                if(AppConstants.getMediaCount()==0) {
                    AppConstants.setChildCode("10");
                }else{
                    AppConstants.setChildCode("11");
                }
                break;

        }
    }
    /**
     * Same mapping as applyChildCode, written to the group code.
     */
    public static void applyGroupCode() {
        AppConstants.setGroupCode("22");
        int itemCount = AppConstants.getItemCount();
        switch(itemCount) {
            case 0:
                if(AppConstants.getMediaCount()==0) {
                    AppConstants.setGroupCode("00");
                }
                else{
                    AppConstants.setGroupCode("01");
                }
                break;
            case 1:
                if(AppConstants.getMediaCount()==0) {
                    AppConstants.setGroupCode("10");
                }else{
                    AppConstants.setGroupCode("11");
                }
                break;

        }
    }
}
