/*
 * Maps a numeric level to a drawable resource id for three kinds of badge. User level icons come
 * from a 76-entry array indexed by level, anchor level icons from a switch over levels 1 to 35,
 * and viewer corner marks from ten-level bands. Each method clamps or defaults out-of-range levels
 * instead of failing, so every int gets a drawable id. The shared instance is created on the first
 * getInstance call and holds no state beyond the fixed array.
 */
package com.callavo.pigtv.level;

import com.callavo.pigtv.R;

public class LevelIcons {
    /**
     * Created by the first getInstance call and returned by later ones.
     */
    private static LevelIcons instance;

    public static LevelIcons getInstance() {
        if (instance == null) {
            instance = new LevelIcons();
        }
        return instance;
    }

    /**
     * Entry i is the user level i image for i from 0 to 75, so the array has 76 entries and the
     * highest index is 75. Adding a level means extending this array and the bound in
     * getUserLevelIcon together.
     */
    private int[] levelDrawables = {R.drawable.ic_user_level_0, R.drawable.ic_user_level_1, R.drawable.ic_user_level_2,
            R.drawable.ic_user_level_3, R.drawable.ic_user_level_4, R.drawable.ic_user_level_5, R.drawable.ic_user_level_6,
            R.drawable.ic_user_level_7, R.drawable.ic_user_level_8, R.drawable.ic_user_level_9, R.drawable.ic_user_level_10,
            R.drawable.ic_user_level_11, R.drawable.ic_user_level_12, R.drawable.ic_user_level_13, R.drawable.ic_user_level_14,
            R.drawable.ic_user_level_15, R.drawable.ic_user_level_16, R.drawable.ic_user_level_17, R.drawable.ic_user_level_18,
            R.drawable.ic_user_level_19, R.drawable.ic_user_level_20, R.drawable.ic_user_level_21, R.drawable.ic_user_level_22,
            R.drawable.ic_user_level_23, R.drawable.ic_user_level_24, R.drawable.ic_user_level_25, R.drawable.ic_user_level_26,
            R.drawable.ic_user_level_27, R.drawable.ic_user_level_28, R.drawable.ic_user_level_29, R.drawable.ic_user_level_30,
            R.drawable.ic_user_level_31, R.drawable.ic_user_level_32, R.drawable.ic_user_level_33, R.drawable.ic_user_level_34,
            R.drawable.ic_user_level_35, R.drawable.ic_user_level_36, R.drawable.ic_user_level_37, R.drawable.ic_user_level_38,
            R.drawable.ic_user_level_39, R.drawable.ic_user_level_40, R.drawable.ic_user_level_41, R.drawable.ic_user_level_42,
            R.drawable.ic_user_level_43, R.drawable.ic_user_level_44, R.drawable.ic_user_level_45, R.drawable.ic_user_level_46,
            R.drawable.ic_user_level_47, R.drawable.ic_user_level_48, R.drawable.ic_user_level_49, R.drawable.ic_user_level_50,
            R.drawable.ic_user_level_51, R.drawable.ic_user_level_52, R.drawable.ic_user_level_53, R.drawable.ic_user_level_54,
            R.drawable.ic_user_level_55, R.drawable.ic_user_level_56, R.drawable.ic_user_level_57, R.drawable.ic_user_level_58,
            R.drawable.ic_user_level_59, R.drawable.ic_user_level_60, R.drawable.ic_user_level_61, R.drawable.ic_user_level_62,
            R.drawable.ic_user_level_63, R.drawable.ic_user_level_64, R.drawable.ic_user_level_65, R.drawable.ic_user_level_66,
            R.drawable.ic_user_level_67, R.drawable.ic_user_level_68, R.drawable.ic_user_level_69, R.drawable.ic_user_level_70,
            R.drawable.ic_user_level_71, R.drawable.ic_user_level_72, R.drawable.ic_user_level_73, R.drawable.ic_user_level_74,
            R.drawable.ic_user_level_75
    };

    /**
     * Clamps the level into 1 to 75 and uses it directly as the index. 80 gives index 75, -3 and 0
     * give index 1, and 42 gives index 42, so the level-0 entry is never returned here.
     */
    public int getUserLevelIcon(int level) {
        if (level > 75) {
            return levelDrawables[75];
        } else if (level < 1) {
            return levelDrawables[1];
        } else {
            return levelDrawables[level];
        }
    }

    /**
     * Returns the anchor badge whose number equals the level for levels 1 to 35. Levels above 35
     * get the level-35 badge, and levels below 1 keep the level-1 badge set as the starting value.
     * For example, 12 gives ic_achor_level_12, 50 gives level 35 and -2 gives level 1.
     */
    public int getAnchorLevelIcon(int level) {
        // This starting value is also the result for zero and negative levels, which bypass the
        // switch.
        int iconId = R.drawable.ic_achor_level_1;
        // Checked before the switch so every level that reaches the switch lies between 1 and 35.
        if (level > 35) {
            iconId = R.drawable.ic_achor_level_35;
        } else if (level >= 1) {
            switch (level) {
                case 0:
                    iconId = R.drawable.ic_achor_level_0;
                    break;
                case 1:
                    iconId = R.drawable.ic_achor_level_1;
                    break;
                case 2:
                    iconId = R.drawable.ic_achor_level_2;
                    break;
                case 3:
                    iconId = R.drawable.ic_achor_level_3;
                    break;
                case 4:
                    iconId = R.drawable.ic_achor_level_4;
                    break;
                case 5:
                    iconId = R.drawable.ic_achor_level_5;
                    break;
                case 6:
                    iconId = R.drawable.ic_achor_level_6;
                    break;
                case 7:
                    iconId = R.drawable.ic_achor_level_7;
                    break;
                case 8:
                    iconId = R.drawable.ic_achor_level_8;
                    break;
                case 9:
                    iconId = R.drawable.ic_achor_level_9;
                    break;
                case 10:
                    iconId = R.drawable.ic_achor_level_10;
                    break;
                case 11:
                    iconId = R.drawable.ic_achor_level_11;
                    break;
                case 12:
                    iconId = R.drawable.ic_achor_level_12;
                    break;
                case 13:
                    iconId = R.drawable.ic_achor_level_13;
                    break;
                case 14:
                    iconId = R.drawable.ic_achor_level_14;
                    break;
                case 15:
                    iconId = R.drawable.ic_achor_level_15;
                    break;
                case 16:
                    iconId = R.drawable.ic_achor_level_16;
                    break;
                case 17:
                    iconId = R.drawable.ic_achor_level_17;
                    break;
                case 18:
                    iconId = R.drawable.ic_achor_level_18;
                    break;
                case 19:
                    iconId = R.drawable.ic_achor_level_19;
                    break;
                case 20:
                    iconId = R.drawable.ic_achor_level_20;
                    break;
                case 21:
                    iconId = R.drawable.ic_achor_level_21;
                    break;
                case 22:
                    iconId = R.drawable.ic_achor_level_22;
                    break;
                case 23:
                    iconId = R.drawable.ic_achor_level_23;
                    break;
                case 24:
                    iconId = R.drawable.ic_achor_level_24;
                    break;
                case 25:
                    iconId = R.drawable.ic_achor_level_25;
                    break;
                case 26:
                    iconId = R.drawable.ic_achor_level_26;
                    break;
                case 27:
                    iconId = R.drawable.ic_achor_level_27;
                    break;
                case 28:
                    iconId = R.drawable.ic_achor_level_28;
                    break;
                case 29:
                    iconId = R.drawable.ic_achor_level_29;
                    break;
                case 30:
                    iconId = R.drawable.ic_achor_level_30;
                    break;
                case 31:
                    iconId = R.drawable.ic_achor_level_31;
                    break;
                case 32:
                    iconId = R.drawable.ic_achor_level_32;
                    break;
                case 33:
                    iconId = R.drawable.ic_achor_level_33;
                    break;
                case 34:
                    iconId = R.drawable.ic_achor_level_34;
                    break;
                case 35:
                    iconId = R.drawable.ic_achor_level_35;
                    break;
                default:
                    iconId = -1;
                    break;
            }
        }
        return iconId;
    }

    /**
     * Groups levels into bands and returns one corner mark per band. 0 to 10 give mark 0, each
     * band of ten from 11 to 20 up to 61 to 70 gives marks 1 to 6, and 71 to 75 give mark 7. For
     * example, 47 falls in 41 to 50 and returns mark 4.
     */
    public int getViewerCornerMark(int level){
        // Kept as the result when no band matches, so negative levels and levels above 75 also
        // return mark 0.
        int image = R.drawable.ic_viewer_corner_mark_0;
        // The first band holds eleven levels because it starts at 0, while the middle bands hold
        // ten.
        if (0 <= level && level < 11){
            image = R.drawable.ic_viewer_corner_mark_0;
        }else if (11 <= level &&level<21){
            image = R.drawable.ic_viewer_corner_mark_1;
        }else if (21 <= level &&level<31){
            image = R.drawable.ic_viewer_corner_mark_2;
        }else if (31 <= level &&level<41){
            image = R.drawable.ic_viewer_corner_mark_3;
        }else if (41 <= level &&level<51){
            image = R.drawable.ic_viewer_corner_mark_4;
        }else if (51 <= level &&level<61){
            image = R.drawable.ic_viewer_corner_mark_5;
        }else if (61 <= level &&level<71){
            image = R.drawable.ic_viewer_corner_mark_6;
        }else if (71 <= level &&level<76){
            // The last band stops at 75, the same top level as the user icon array, and holds five
            // levels.
            image = R.drawable.ic_viewer_corner_mark_7;
        }
        return image;
    }
}
