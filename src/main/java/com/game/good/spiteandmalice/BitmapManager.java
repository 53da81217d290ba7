/*
 * Loads, picks and releases every bitmap the game draws: card faces, card backs, card-sized
 * frames, menu and replay buttons, score digits, status icons and the table background. Each image
 * is looked up by name as a drawable resource, and the name is built from two parts: a density
 * prefix chosen from main.getSize(), and a stem chosen from the current main.settings values. The
 * constructor fills every group once. The public load methods rebuild a single group after a
 * setting changes, and the recycle methods release one group or all of them. Callers read the
 * results straight from the public fields.
 */
package com.game.good.spiteandmalice;

import android.content.res.Configuration;

/**
 * Holds plain public fields and no locking, so loading, recycling and drawing are expected to
 * happen on one thread, or be ordered by the caller. A field that a loader replaces simply points
 * at a new BasicBitmap.
 */
public class BitmapManager {
    /**
     * The three prefixes are prepended to every resource stem, so each image needs one drawable
     * per prefix. For example, stem "card1" has to exist as "s100_card1", "s50_card1" and
     * "s25_card1", or some sizes will not find it.
     */
    static final String PREFIX_100 = "s100_";
    static final String PREFIX_50 = "s50_";
    static final String PREFIX_25 = "s25_";
    /**
     * Gives access to everything the loaders read: the size code, the X and Y scale ratios, the
     * screen width, height and orientation, the settings object, and the Android context used to
     * resolve resources. All of these have to be ready before the constructor runs.
     */
    Main main;

    // card
    public BasicBitmap[][] bmpCard = new BasicBitmap[4][13];    // faces by suit and rank
    /**
     * The joker image is set by loadCardFaceBitmap in every card-face branch, alongside the 4x13
     * grid. recycleFace leaves it alone; only recycleAll releases it.
     */
    public BasicBitmap bmpCardJoker;
    /**
     * bmpCard1, bmpCard2, bmpCard3 and bmpCard5 come from loadBitmap and do not depend on any
     * setting. bmpCard2A comes from loadCardFrameBitmap and follows the card-face setting.
     */
    public BasicBitmap bmpCard1, bmpCard2, bmpCard2A, bmpCard3, bmpCard5; // card-sized areas and frames, one image each
    /**
     * Stays null if the card-back setting matches none of the sixteen values tested in
     * loadCardBackBitmap. Drawing code reading this field has to allow for that on the first load.
     */
    public BasicBitmap bmpCardBack;                             // card back

    public BasicBitmap   bmpBtn1;      // general button
    public BasicBitmap[] bmpScoreNum = new BasicBitmap[10];  // score digit images


    /**
     * From bmpBtnNewgame through bmpBtnReplayNextDisable, except bmpBtnReplay, every button field
     * here is reassigned by loadButtonBitmap and released by recycleButton. bmpBtnReplay belongs
     * to the fixed group built by loadBitmap.
     */
    public BasicBitmap bmpBtnNewgame;
    public BasicBitmap bmpBtnOpponents;
    public BasicBitmap bmpBtnOptions;
    public BasicBitmap bmpBtnQuit;
    public BasicBitmap bmpBtnOnline;
    public BasicBitmap bmpBtnRules;
    /**
     * Loaded once in loadBitmap with the fixed stem "btn_replay". Unlike the replay controls below
     * it, it does not vary with the button style or size settings.
     */
    public BasicBitmap bmpBtnReplay;
    public BasicBitmap bmpBtnReplayPlay;
    public BasicBitmap bmpBtnReplayStop;
    public BasicBitmap bmpBtnReplayBack;
    public BasicBitmap bmpBtnReplayNext;
    /**
     * Each of the stop, back and next controls has a matching Disable image, loaded in the same
     * branch as the enabled one. All six therefore always share one button style and size.
     */
    public BasicBitmap bmpBtnReplayStopDisable;
    public BasicBitmap bmpBtnReplayBackDisable;
    public BasicBitmap bmpBtnReplayNextDisable;

    /**
     * Also part of the fixed group from loadBitmap. It is released only by recycleAll, since
     * recycleButton covers just the setting-dependent buttons.
     */
    public BasicBitmap bmpBtnDeal;
    /**
     * Null when the background setting is below BACKGROUND_IMAGE1, so callers have to check it
     * before drawing. When set in portrait, it holds the landscape image already rotated by
     * loadBackgroundBitmap.
     */
    public BasicBitmap bmpBackground;
    /**
     * The four status icons come from loadBitmap with fixed stems. They are released only through
     * recycleAll.
     */
    public BasicBitmap bmpIconWarning, bmpIconDisconnect, bmpIconRematch, bmpIconRematchCancel;

    /**
     * Builds every image group once, each with the same density prefix computed up front. Each
     * loader reads main.settings, main.getRatioX/getRatioY and main.context directly, so main must
     * be fully set up before this constructor is called.
     */
    public BitmapManager(Main main) {
        this.main = main;
        String prefix = getPrefix();

        // The fixed group comes first. It holds the card-sized areas, the general, deal and replay
        // buttons, the score digits and the icons, and none of these depend on a setting.
        loadBitmap(prefix);
        // The setting-dependent groups follow, each in its own loader. The public load methods
        // below can rerun any one of them later without touching the others.
        loadBackgroundBitmap(prefix);
        loadButtonBitmap(prefix);
        loadCardFaceBitmap(prefix);
        loadCardBackBitmap(prefix);
        // The frame loader also reads the card-face setting. It therefore has to be rerun whenever
        // loadCardFace is, or bmpCard2A keeps the variant for the previous face set.
        loadCardFrameBitmap(prefix);
    }

    /**
     * Recomputes the prefix from the current size rather than reusing the constructor's value, so
     * a size change in main is picked up. Only the bmpBackground field is replaced here; releasing
     * the old image is done separately by recycleBackground.
     */
    public void loadBackground() {
        String prefix = getPrefix();
        loadBackgroundBitmap(prefix);
    }

    /**
     * Rebuilds only the thirteen setting-dependent button fields, using the current button style,
     * button size and density prefix. Pairs with recycleButton, which releases exactly those
     * thirteen fields.
     */
    public void loadButton() {
        String prefix = getPrefix();
        loadButtonBitmap(prefix);
    }

    /**
     * Rebuilds the 4x13 face grid and the joker for the current card-face setting. recycleFace
     * releases only the grid, so the previous joker image is not released by that pair.
     */
    public void loadCardFace() {
        String prefix = getPrefix();
        loadCardFaceBitmap(prefix);
    }

    /**
     * Reloads bmpCardBack for the current card-back setting. If the setting matches none of the
     * known values, the field keeps whatever it held before; recycleBack is its release partner.
     */
    public void loadCardBack() {
        String prefix = getPrefix();
        loadCardBackBitmap(prefix);
    }

    /**
     * Reselects between the two frame images for bmpCard2A. The choice depends on the card-face
     * setting, so calling this after a face change keeps the frame in step with the faces.
     */
    public void loadCardFrame() {
        String prefix = getPrefix();
        loadCardFrameBitmap(prefix);
    }

    /**
     * Maps main's size code to one of three prefixes. SIZE_25 and SIZE_50 have their own prefixes;
     * any other value, including unexpected ones, falls to the 100 prefix. For example, if
     * main.getSize() returns BasicCanvas.SIZE_50, every lookup becomes "s50_" plus the stem, so
     * "card1" resolves to "s50_card1".
     */
    public String getPrefix() {
        String prefix;
        int size = main.getSize();
        switch (size) {
            case BasicCanvas.SIZE_25:
                prefix = PREFIX_25;
                break;
            case BasicCanvas.SIZE_50:
                prefix = PREFIX_50;
                break;
            // The default branch is what makes the 100 set the fallback for every size code that
            // is not one of the two smaller ones.
            default:
                prefix = PREFIX_100;
                break;
        }

        return prefix;
    }

    /**
     * Loads the images that do not depend on any user setting. Within this class only the
     * constructor calls it, and no public wrapper reloads this group, so these fields stay fixed
     * until recycleAll releases them.
     */
    void loadBitmap(String prefix) {
        // cards
        bmpCard1  = new BasicBitmap(main, getResId(prefix, "card1"),  main.getRatioX(), main.getRatioY(), true);
        // Only the card-sized images in this method pass the trailing true argument. Buttons,
        // digits and icons use the four-argument form, matching how faces, backs and frames are
        // loaded elsewhere in the class.
        bmpCard2  = new BasicBitmap(main, getResId(prefix, "card2"),  main.getRatioX(), main.getRatioY(), true);
        bmpCard3  = new BasicBitmap(main, getResId(prefix, "card3"),  main.getRatioX(), main.getRatioY(), true);
        bmpCard5  = new BasicBitmap(main, getResId(prefix, "card5"),  main.getRatioX(), main.getRatioY(), true);

        // All of these images are scaled by main's X and Y ratios rather than given explicit
        // sizes. Only the background is built from pixel dimensions.
        bmpBtn1   = new BasicBitmap(main, getResId(prefix, "btn1"),   main.getRatioX(), main.getRatioY());
        bmpBtnDeal   = new BasicBitmap(main, getResId(prefix, "btn_deal"), main.getRatioX(), main.getRatioY());

        bmpBtnReplay   = new BasicBitmap(main, getResId(prefix, "btn_replay"), main.getRatioX(), main.getRatioY());

        // Index i holds the image for digit i, from stem "score_num" followed by i. Code that
        // draws a number can therefore index this array with each decimal digit (0 to 9) directly.
        bmpScoreNum[0] = new BasicBitmap(main, getResId(prefix, "score_num0"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[1] = new BasicBitmap(main, getResId(prefix, "score_num1"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[2] = new BasicBitmap(main, getResId(prefix, "score_num2"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[3] = new BasicBitmap(main, getResId(prefix, "score_num3"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[4] = new BasicBitmap(main, getResId(prefix, "score_num4"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[5] = new BasicBitmap(main, getResId(prefix, "score_num5"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[6] = new BasicBitmap(main, getResId(prefix, "score_num6"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[7] = new BasicBitmap(main, getResId(prefix, "score_num7"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[8] = new BasicBitmap(main, getResId(prefix, "score_num8"), main.getRatioX(), main.getRatioY());
        bmpScoreNum[9] = new BasicBitmap(main, getResId(prefix, "score_num9"), main.getRatioX(), main.getRatioY());

        // These four icons have fixed stems and are recreated only when a new BitmapManager is
        // built. recycleAll is the only method here that releases them.
        bmpIconDisconnect = new BasicBitmap(main, getResId(prefix, "icon_disconnect"), main.getRatioX(), main.getRatioY());
        bmpIconWarning = new BasicBitmap(main, getResId(prefix, "icon_warning"), main.getRatioX(), main.getRatioY());
        bmpIconRematch = new BasicBitmap(main, getResId(prefix, "icon_rematch"), main.getRatioX(), main.getRatioY());
        bmpIconRematchCancel = new BasicBitmap(main, getResId(prefix, "icon_rematch_cancel"), main.getRatioX(), main.getRatioY());
    }

    /**
     * Loads the table background stretched to main's width and height. In portrait the two values
     * are swapped so the landscape image can be loaded at a landscape shape and then turned. For
     * example, with width 720 and height 1280 in portrait, the image is built at 1280 by 720 and
     * rotated 90 degrees, so it ends up covering the portrait screen.
     */
    void loadBackgroundBitmap(String prefix) {
        int w, h;
        // Orientation is read from main each time, so a reload after rotation produces an image
        // shaped for the new orientation.
        if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            w = main.height;
            h = main.width;
        } else {
            w = main.width;
            h = main.height;
        }

        // Only "_landscape" drawables are ever requested. Portrait is handled by the swap above
        // and the rotation below, so no portrait versions are needed.
        if (main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE1) {
            bmpBackground = new BasicBitmap(main, getResId(prefix, "background01_landscape"), w, h);
        } else if (main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE2) {
            bmpBackground = new BasicBitmap(main, getResId(prefix, "background02_landscape"), w, h);
        } else if (main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE3) {
            bmpBackground = new BasicBitmap(main, getResId(prefix, "background03_landscape"), w, h);
        } else if (main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE4) {
            bmpBackground = new BasicBitmap(main, getResId(prefix, "background04_landscape"), w, h);
        } else if (main.settings.getBackgroundColor() == GameSettings.BACKGROUND_IMAGE5) {
            bmpBackground = new BasicBitmap(main, getResId(prefix, "background05_landscape"), w, h);
        } else if (main.settings.getBackgroundColor() >= GameSettings.BACKGROUND_IMAGE1) {
            bmpBackground = new BasicBitmap(main, getResId(prefix, "background01_landscape"), w, h);
        } else {
            bmpBackground = null;
        }

        // The null check guards the rotation when no image was chosen. The rotation is applied
        // only in portrait, after loading, to undo the earlier width and height swap.
        if (bmpBackground != null && main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            bmpBackground.rotate(90.0f);
        }
    }

    /**
     * Chooses one of four name stems from two settings: button style (BUTTON_IMAGE2 or anything
     * else) and button size (BUTTON_SIZE_LARGE or anything else). Every branch assigns all
     * thirteen fields, so none is left null or mixed between styles after this runs. For example,
     * style 2, large size and prefix "s25_" give "s25_btn_2_l_newgame".
     */
    void loadButtonBitmap(String prefix) {
        // Any style value other than BUTTON_IMAGE2 uses the plain "btn_" stems. There is no
        // separate check for a first style constant.
        if (main.settings.getButtonImage() == GameSettings.BUTTON_IMAGE2) {
            // "_l_" in the stem marks the large variant. Any size value other than
            // BUTTON_SIZE_LARGE takes the stem without it.
            if (main.settings.getButtonSize() == GameSettings.BUTTON_SIZE_LARGE) {
                bmpBtnNewgame   = new BasicBitmap(main, getResId(prefix, "btn_2_l_newgame"),   main.getRatioX(), main.getRatioY());
                bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_2_l_opponents"), main.getRatioX(), main.getRatioY());
                bmpBtnOptions   = new BasicBitmap(main, getResId(prefix, "btn_2_l_options"),   main.getRatioX(), main.getRatioY());
                bmpBtnQuit      = new BasicBitmap(main, getResId(prefix, "btn_2_l_quit"),      main.getRatioX(), main.getRatioY());
                bmpBtnOnline    = new BasicBitmap(main, getResId(prefix, "btn_2_l_online"),    main.getRatioX(), main.getRatioY());
                bmpBtnRules     = new BasicBitmap(main, getResId(prefix, "btn_2_l_rules"),    main.getRatioX(), main.getRatioY());

                bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_play"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_stop"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_stop_disable"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_back"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_back_disable"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_next"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_next_disable"), main.getRatioX(), main.getRatioY());
            } else {
                bmpBtnNewgame   = new BasicBitmap(main, getResId(prefix, "btn_2_newgame"),   main.getRatioX(), main.getRatioY());
                bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_2_opponents"), main.getRatioX(), main.getRatioY());
                bmpBtnOptions   = new BasicBitmap(main, getResId(prefix, "btn_2_options"),   main.getRatioX(), main.getRatioY());
                bmpBtnQuit      = new BasicBitmap(main, getResId(prefix, "btn_2_quit"),      main.getRatioX(), main.getRatioY());
                bmpBtnOnline    = new BasicBitmap(main, getResId(prefix, "btn_2_online"),    main.getRatioX(), main.getRatioY());
                bmpBtnRules     = new BasicBitmap(main, getResId(prefix, "btn_2_rules"),    main.getRatioX(), main.getRatioY());

                bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_2_replay_play"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_2_replay_stop"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_stop_disable"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_2_replay_back"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_back_disable"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_2_replay_next"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_next_disable"), main.getRatioX(), main.getRatioY());
            }
        } else {
            // Default style at large size uses the "btn_l_" stems. The default style at normal
            // size below uses the bare "btn_" stems.
            if (main.settings.getButtonSize() == GameSettings.BUTTON_SIZE_LARGE) {
                bmpBtnNewgame   = new BasicBitmap(main, getResId(prefix, "btn_l_newgame"),   main.getRatioX(), main.getRatioY());
                bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_l_opponents"), main.getRatioX(), main.getRatioY());
                bmpBtnOptions   = new BasicBitmap(main, getResId(prefix, "btn_l_options"),   main.getRatioX(), main.getRatioY());
                bmpBtnQuit      = new BasicBitmap(main, getResId(prefix, "btn_l_quit"),      main.getRatioX(), main.getRatioY());
                bmpBtnOnline    = new BasicBitmap(main, getResId(prefix, "btn_l_online"),    main.getRatioX(), main.getRatioY());
                bmpBtnRules     = new BasicBitmap(main, getResId(prefix, "btn_l_rules"),    main.getRatioX(), main.getRatioY());

                bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_l_replay_play"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_l_replay_stop"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_stop_disable"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_l_replay_back"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_back_disable"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_l_replay_next"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_next_disable"), main.getRatioX(), main.getRatioY());
            } else {
                bmpBtnNewgame   = new BasicBitmap(main, getResId(prefix, "btn_newgame"),   main.getRatioX(), main.getRatioY());
                bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_opponents"), main.getRatioX(), main.getRatioY());
                bmpBtnOptions   = new BasicBitmap(main, getResId(prefix, "btn_options"),   main.getRatioX(), main.getRatioY());
                bmpBtnQuit      = new BasicBitmap(main, getResId(prefix, "btn_quit"),      main.getRatioX(), main.getRatioY());
                bmpBtnOnline    = new BasicBitmap(main, getResId(prefix, "btn_online"),    main.getRatioX(), main.getRatioY());
                bmpBtnRules     = new BasicBitmap(main, getResId(prefix, "btn_rules"),    main.getRatioX(), main.getRatioY());

                bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_replay_play"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_replay_stop"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_stop_disable"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_replay_back"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_back_disable"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_replay_next"), main.getRatioX(), main.getRatioY());
                bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_next_disable"), main.getRatioX(), main.getRatioY());
            }
        }
    }

    /**
     * Fills bmpCard[row][col], where the row follows the resource suffix letter (0 for s, 1 for h,
     * 2 for d, 3 for c) and col j loads the resource numbered j+1. For example, in the default set
     * bmpCard[2][9] gets "card10d". Each branch also sets bmpCardJoker. An unrecognised face
     * setting takes the final default branch, so the grid is always fully written.
     */
    void loadCardFaceBitmap(String prefix) {
        // The face constants are tested one by one. CARD_FACE_IMAGE2 loads the "card2_" stems with
        // two-digit ranks, such as "card2_01s" for column 0.
        if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE2) {
            bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card2_01s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card2_02s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card2_03s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card2_04s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card2_05s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card2_06s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card2_07s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card2_08s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card2_09s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card2_10s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card2_11s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card2_12s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card2_13s"), main.getRatioX(), main.getRatioY(), true);

            // Row 1 repeats the thirteen ranks with the "h" suffix. The same column-to-rank rule
            // applies in every row.
            bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card2_01h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card2_02h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card2_03h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card2_04h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card2_05h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card2_06h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card2_07h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card2_08h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card2_09h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card2_10h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card2_11h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card2_12h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card2_13h"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card2_01d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card2_02d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card2_03d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card2_04d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card2_05d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card2_06d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card2_07d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card2_08d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card2_09d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card2_10d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card2_11d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card2_12d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card2_13d"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card2_01c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card2_02c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card2_03c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card2_04c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card2_05c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card2_06c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card2_07c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card2_08c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card2_09c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card2_10c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card2_11c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card2_12c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card2_13c"), main.getRatioX(), main.getRatioY(), true);

            // The joker is loaded in the same branch as the faces, so it always matches the chosen
            // face set.
            bmpCardJoker = new BasicBitmap(main, getResId(prefix, "card2_joker"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE3) {
            // CARD_FACE_IMAGE3 uses the "card3_2_" stems. Note that CARD_FACE_IMAGE4 below uses
            // "card3_" without the "_2", so the two constants map to different stems than their
            // numbers suggest.
            bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card3_2_01s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card3_2_02s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card3_2_03s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card3_2_04s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card3_2_05s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card3_2_06s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card3_2_07s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card3_2_08s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card3_2_09s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card3_2_10s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card3_2_11s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card3_2_12s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card3_2_13s"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card3_2_01h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card3_2_02h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card3_2_03h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card3_2_04h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card3_2_05h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card3_2_06h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card3_2_07h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card3_2_08h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card3_2_09h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card3_2_10h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card3_2_11h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card3_2_12h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card3_2_13h"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card3_2_01d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card3_2_02d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card3_2_03d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card3_2_04d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card3_2_05d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card3_2_06d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card3_2_07d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card3_2_08d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card3_2_09d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card3_2_10d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card3_2_11d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card3_2_12d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card3_2_13d"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card3_2_01c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card3_2_02c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card3_2_03c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card3_2_04c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card3_2_05c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card3_2_06c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card3_2_07c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card3_2_08c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card3_2_09c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card3_2_10c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card3_2_11c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card3_2_12c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card3_2_13c"), main.getRatioX(), main.getRatioY(), true);

            bmpCardJoker = new BasicBitmap(main, getResId(prefix, "card3_2_joker"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE4) {
            // CARD_FACE_IMAGE4 loads the "card3_" stems with two-digit ranks and the same suffix
            // letters.
            bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card3_01s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card3_02s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card3_03s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card3_04s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card3_05s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card3_06s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card3_07s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card3_08s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card3_09s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card3_10s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card3_11s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card3_12s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card3_13s"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card3_01h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card3_02h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card3_03h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card3_04h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card3_05h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card3_06h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card3_07h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card3_08h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card3_09h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card3_10h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card3_11h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card3_12h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card3_13h"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card3_01d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card3_02d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card3_03d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card3_04d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card3_05d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card3_06d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card3_07d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card3_08d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card3_09d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card3_10d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card3_11d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card3_12d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card3_13d"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card3_01c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card3_02c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card3_03c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card3_04c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card3_05c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card3_06c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card3_07c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card3_08c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card3_09c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card3_10c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card3_11c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card3_12c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card3_13c"), main.getRatioX(), main.getRatioY(), true);

            bmpCardJoker = new BasicBitmap(main, getResId(prefix, "card3_joker"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE5) {
            // CARD_FACE_IMAGE5 loads the "card_p_" stems, laid out exactly like the other full
            // sets.
            bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card_p_01s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card_p_02s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card_p_03s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card_p_04s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card_p_05s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card_p_06s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card_p_07s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card_p_08s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card_p_09s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card_p_10s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card_p_11s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card_p_12s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card_p_13s"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card_p_01h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card_p_02h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card_p_03h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card_p_04h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card_p_05h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card_p_06h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card_p_07h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card_p_08h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card_p_09h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card_p_10h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card_p_11h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card_p_12h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card_p_13h"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card_p_01d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card_p_02d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card_p_03d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card_p_04d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card_p_05d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card_p_06d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card_p_07d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card_p_08d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card_p_09d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card_p_10d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card_p_11d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card_p_12d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card_p_13d"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card_p_01c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card_p_02c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card_p_03c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card_p_04c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card_p_05c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card_p_06c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card_p_07c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card_p_08c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card_p_09c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card_p_10c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card_p_11c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card_p_12c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card_p_13c"), main.getRatioX(), main.getRatioY(), true);

            bmpCardJoker = new BasicBitmap(main, getResId(prefix, "card_p_joker"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE6 || main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE7){
            // Column 0 is skipped in this shared block, so the first image loaded for each row is
            // rank 02 at index 1.
            bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card_nb_02s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card_nb_03s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card_nb_04s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card_nb_05s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card_nb_06s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card_nb_07s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card_nb_08s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card_nb_09s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card_nb_10s"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card_nb_02h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card_nb_03h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card_nb_04h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card_nb_05h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card_nb_06h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card_nb_07h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card_nb_08h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card_nb_09h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card_nb_10h"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card_nb_02d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card_nb_03d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card_nb_04d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card_nb_05d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card_nb_06d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card_nb_07d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card_nb_08d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card_nb_09d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card_nb_10d"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card_nb_02c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card_nb_03c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card_nb_04c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card_nb_05c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card_nb_06c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card_nb_07c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card_nb_08c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card_nb_09c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card_nb_10c"), main.getRatioX(), main.getRatioY(), true);

            // The shared joker stem "card_nb_joker" is used for both face settings in this group.
            bmpCardJoker = new BasicBitmap(main, getResId(prefix, "card_nb_joker"), main.getRatioX(), main.getRatioY(), true);

            // Face setting 6 uses per-suffix images for columns 0, 10, 11 and 12, for example
            // "card_nb_11h" at bmpCard[1][10].
            if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE6) {
                bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card_nb_01s"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card_nb_11s"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card_nb_12s"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card_nb_13s"), main.getRatioX(), main.getRatioY(), true);

                bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card_nb_01h"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card_nb_11h"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card_nb_12h"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card_nb_13h"), main.getRatioX(), main.getRatioY(), true);

                bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card_nb_01d"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card_nb_11d"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card_nb_12d"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card_nb_13d"), main.getRatioX(), main.getRatioY(), true);

                bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card_nb_01c"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card_nb_11c"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card_nb_12c"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card_nb_13c"), main.getRatioX(), main.getRatioY(), true);
            } else if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE7) {
                // Face setting 7 loads the same four stems ("card_nb_a", "_j", "_q", "_k") into
                // every row, with no suffix letter. The picture in columns 0, 10, 11 and 12 is
                // therefore identical across rows, though each slot still gets its own BasicBitmap
                // object, and each is recycled on its own.
                bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card_nb_a"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card_nb_j"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card_nb_q"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card_nb_k"), main.getRatioX(), main.getRatioY(), true);

                bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card_nb_a"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card_nb_j"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card_nb_q"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card_nb_k"), main.getRatioX(), main.getRatioY(), true);

                bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card_nb_a"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card_nb_j"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card_nb_q"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card_nb_k"), main.getRatioX(), main.getRatioY(), true);

                bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card_nb_a"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card_nb_j"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card_nb_q"), main.getRatioX(), main.getRatioY(), true);
                bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card_nb_k"), main.getRatioX(), main.getRatioY(), true);
            }
        } else {
            // default
            bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card1s"), main.getRatioX(), main.getRatioY(), true);
            // In the default set, ranks have no leading zero, so column 9 of row 0 loads "card10s"
            // and column 0 loads "card1s". The joker uses the bare stem "joker".
            bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card2s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card3s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card4s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card5s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card6s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card7s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card8s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card9s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card10s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card11s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card12s"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card13s"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card1h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card2h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card3h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card4h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card5h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card6h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card7h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card8h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card9h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card10h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card11h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card12h"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card13h"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card1d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card2d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card3d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card4d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card5d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card6d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card7d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card8d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card9d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card10d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card11d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card12d"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card13d"), main.getRatioX(), main.getRatioY(), true);

            bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card1c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card2c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card3c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card4c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card5c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card6c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card7c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card8c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card9c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card10c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card11c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card12c"), main.getRatioX(), main.getRatioY(), true);
            bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card13c"), main.getRatioX(), main.getRatioY(), true);

            // The default branch is also reached for any card-face value not tested above.
            bmpCardJoker = new BasicBitmap(main, getResId(prefix, "joker"), main.getRatioX(), main.getRatioY(), true);
        }
    }

    /**
     * Picks one of sixteen back images by comparing the setting with CARD_BACK_IMAGE1 through
     * CARD_BACK_IMAGE16. The stem is "back" plus a two-digit number. There is no else branch: an
     * unmatched value leaves bmpCardBack unchanged, which is null after a fresh construction.
     */
    void loadCardBackBitmap(String prefix) {
        // cards
        if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE1) {
            // Backs pass the trailing true argument, like the faces, so they are built the same
            // way as the other card-sized images.
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back01"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE2) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back02"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE3) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back03"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE4) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back04"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE5) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back05"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE6) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back06"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE7) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back07"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE8) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back08"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE9) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back09"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE10) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back10"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE11) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back11"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE12) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back12"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE13) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back13"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE14) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back14"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE15) {
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back15"), main.getRatioX(), main.getRatioY(), true);
        } else if (main.settings.getCardBack() == GameSettings.CARD_BACK_IMAGE16) {
            // This is the last recognised value. Adding a seventeenth back needs another branch
            // here, or the new value will keep the previous image.
            bmpCardBack = new BasicBitmap(main, getResId(prefix, "back16"), main.getRatioX(), main.getRatioY(), true);
        }
    }

    /**
     * Picks the card-sized frame stored in bmpCard2A. Face setting 6 gets "card2_an" and every
     * other face setting gets "card2_a". It is public and takes the prefix directly, so a caller
     * can pass a prefix other than the one getPrefix would compute.
     */
    public void loadCardFrameBitmap(String prefix) {
        // Only CARD_FACE_IMAGE6 is special-cased. CARD_FACE_IMAGE7, although it shares most faces
        // with 6, gets the plain "card2_a" frame.
        if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE6) {
            bmpCard2A = new BasicBitmap(main, getResId(prefix, "card2_an"), main.getRatioX(), main.getRatioY(), true);
        } else {
            bmpCard2A = new BasicBitmap(main, getResId(prefix, "card2_a"), main.getRatioX(), main.getRatioY(), true);
        }
    }

    /**
     * Releases only the background, skipping the call when no image was chosen. The field keeps
     * its reference afterwards, so it must be reloaded before it is drawn again.
     */
    public void recycleBackground() {
        if (bmpBackground != null) bmpBackground.recycle();
    }

    /**
     * Releases the same thirteen button fields that loadButtonBitmap assigns. bmpBtn1, bmpBtnDeal
     * and bmpBtnReplay from the fixed group are left loaded.
     */
    public void recycleButton() {
        if (bmpBtnNewgame != null) bmpBtnNewgame.recycle();
        if (bmpBtnOpponents != null) bmpBtnOpponents.recycle();
        if (bmpBtnOptions != null) bmpBtnOptions.recycle();
        if (bmpBtnQuit != null) bmpBtnQuit.recycle();
        if (bmpBtnOnline != null) bmpBtnOnline.recycle();
        if (bmpBtnRules != null) bmpBtnRules.recycle();

        // The replay controls and their disabled versions are released together with the menu
        // buttons, because one button reload replaces them all.
        if (bmpBtnReplayPlay != null) bmpBtnReplayPlay.recycle();
        if (bmpBtnReplayStop != null) bmpBtnReplayStop.recycle();
        if (bmpBtnReplayStopDisable != null) bmpBtnReplayStopDisable.recycle();
        if (bmpBtnReplayBack != null) bmpBtnReplayBack.recycle();
        if (bmpBtnReplayBackDisable != null) bmpBtnReplayBackDisable.recycle();
        if (bmpBtnReplayNext != null) bmpBtnReplayNext.recycle();
        if (bmpBtnReplayNextDisable != null) bmpBtnReplayNextDisable.recycle();
    }

    /**
     * Walks the full 4x13 face grid, skipping null slots, which only occur before any face set has
     * loaded. bmpCardJoker is not part of this loop.
     */
    public void recycleFace() {
        // The bounds 4 and 13 are written as literals matching the array's declared size.
        // recycleAll uses the array lengths instead.
        for (int i=0; i<4; i++) {
            for (int j=0; j<13; j++) {
                // After a face reload every slot holds an object, so this check matters mainly
                // when faces were never loaded.
                if (bmpCard[i][j] != null)
                    bmpCard[i][j].recycle();
            }
        }
    }

    /**
     * Releases only the current back image. If loadCardBackBitmap left the field null, nothing is
     * done.
     */
    public void recycleBack() {
        if (bmpCardBack != null) bmpCardBack.recycle();
    }

    /**
     * Releases only bmpCard2A. The other card-sized images from loadBitmap (bmpCard1, 2, 3 and 5)
     * are left for recycleAll.
     */
    public void recycleCardFrame() {
        if (bmpCard2A != null) bmpCard2A.recycle();
    }

    /**
     * Releases every bitmap field the class holds: the background, all buttons, the face grid, the
     * joker, all card-sized images, the back, the score digits and the icons. Each is checked for
     * null first. Fields are not cleared afterwards, so the object should not be drawn from again
     * without reloading.
     */
    public void recycleAll() {
        // The background goes first, and the null check covers the case where the setting chose no
        // image.
        if (bmpBackground != null) bmpBackground.recycle();

        if (bmpBtnNewgame != null) bmpBtnNewgame.recycle();
        if (bmpBtnOpponents != null) bmpBtnOpponents.recycle();
        if (bmpBtnOptions != null) bmpBtnOptions.recycle();
        if (bmpBtnQuit != null) bmpBtnQuit.recycle();
        if (bmpBtnOnline != null) bmpBtnOnline.recycle();
        if (bmpBtnRules != null) bmpBtnRules.recycle();

        if (bmpBtnReplayPlay != null) bmpBtnReplayPlay.recycle();
        if (bmpBtnReplayStop != null) bmpBtnReplayStop.recycle();
        if (bmpBtnReplayStopDisable != null) bmpBtnReplayStopDisable.recycle();
        if (bmpBtnReplayBack != null) bmpBtnReplayBack.recycle();
        if (bmpBtnReplayBackDisable != null) bmpBtnReplayBackDisable.recycle();
        if (bmpBtnReplayNext != null) bmpBtnReplayNext.recycle();
        if (bmpBtnReplayNextDisable != null) bmpBtnReplayNextDisable.recycle();

        // Uses the array lengths rather than the literal 4 and 13, so it follows the declared size
        // of bmpCard.
        for (int i=0; i<bmpCard.length; i++) {
            for (int j=0; j<bmpCard[i].length; j++) {
                if (bmpCard[i][j] != null) bmpCard[i][j].recycle();
            }
        }

        // The joker and the card-sized images are released here because no narrower recycle method
        // covers the joker or bmpCard1, 2, 3 and 5.
        if (bmpCardJoker != null) bmpCardJoker.recycle();
        if (bmpCard1 != null) bmpCard1.recycle();
        if (bmpCard2 != null) bmpCard2.recycle();
        if (bmpCard2A != null) bmpCard2A.recycle();
        if (bmpCard3 != null) bmpCard3.recycle();
        if (bmpCard5 != null) bmpCard5.recycle();

        // The back image is released even if it was never set, since the null check skips that
        // case.
        if (bmpCardBack != null) bmpCardBack.recycle();

        // The fixed buttons from loadBitmap are released only here, never by recycleButton.
        if (bmpBtn1      != null) bmpBtn1.recycle();
        if (bmpBtnDeal   != null) bmpBtnDeal.recycle();
        if (bmpBtnReplay   != null) bmpBtnReplay.recycle();

        // Every score digit from 0 to 9 is released, walking the ten-element array by its length.
        for (int i=0; i<bmpScoreNum.length; i++) {
            if (bmpScoreNum[i] != null)
                bmpScoreNum[i].recycle();
        }

        // The status icons are the last group. Like the other fixed images, they are released only
        // by this method.
        if (bmpIconDisconnect != null) bmpIconDisconnect.recycle();
        if (bmpIconWarning != null) bmpIconWarning.recycle();
        if (bmpIconRematch != null) bmpIconRematch.recycle();
        if (bmpIconRematchCancel != null) bmpIconRematchCancel.recycle();
    }

    /**
     * Turns a prefix and a stem into a drawable resource id by joining them, such as "s100_" and
     * "back03" into "s100_back03". The lookup is by name in the app's own package. Android's
     * getIdentifier returns 0 when no such resource exists, so a missing drawable shows up as id 0
     * passed to BasicBitmap.
     */
    int getResId(String prefix, String res) {
        // The package name comes from main.context, so the lookup searches the running app's
        // resources and needs a valid context at call time.
        return main.context.getResources().getIdentifier(prefix+res, "drawable", main.context.getPackageName());
    }
}
