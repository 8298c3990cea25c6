/*
 * Holds counters plus two '#'-separated rule strings and turns the rules into per-day reward maps.
 * setRule and setRuleItem parse each first segment at once into positional lists, looking up icons
 * in itemIcons, so itemIcons must be set before them for icons to appear. processRules re-parses
 * when a list is empty. The reward getters read those lists by day index, getSecondRuleItem parses
 * the second segments on each call, and isSign and isNotSign test one bit per day.
 */
package com.callavo.pigtv.bean.task;

import android.text.TextUtils;

import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignIn {
    private long stat;
    /**
     * Besides the accessors and toString, only getDayRewards reads it, as the experience count for
     * any day.
     */
    private long exp;
    private long ts;
    private int continuous;
    private String rule;
    private String ruleItem;

    /**
     * Icon lookup used during parsing, keyed by "exp-" plus the amount for experience and by the
     * raw id for items; optString gives an empty string for a missing key.
     */
    private JSONObject itemIcons;
    private ArrayList<String> ruleDesc;
    /**
     * One map per comma token of the rule's first segment, indexed by day minus one, with null
     * where the token was empty; it becomes null when parsing returns null.
     */
    private List<Map<String, String>> fExpList = new ArrayList<>();
    /**
     * Item counterpart of fExpList, built from ruleItem's first segment with the same layout.
     */
    private List<Map<String, String>> fItemList = new ArrayList<>();
    private long statRe;
    private int resignleft;

    public SignIn() {
    }

    /**
     * Sets rule and ruleItem without the setters, so both lists stay empty until processRules
     * runs.
     */
    public SignIn(long stat, long exp, long ts, int continuous, String rule, String ruleItem, JSONObject itemIcons, long statRe, int resignleft) {
        this.stat = stat;
        this.exp = exp;
        this.ts = ts;
        this.continuous = continuous;
        this.rule = rule;
        this.ruleItem = ruleItem;
        this.itemIcons = itemIcons;
        this.statRe = statRe;
        this.resignleft = resignleft;
    }

    @Override
    public String toString() {
        return "SignIn{" +
                "stat=" + stat +
                ", exp=" + exp +
                ", ts=" + ts +
                ", continuous=" + continuous +
                ", rule='" + rule + '\'' +
                ", ruleItem='" + ruleItem + '\'' +
                ", itemIcons=" + itemIcons +
                ", ruleDesc=" + ruleDesc +
                ", fExpList=" + fExpList +
                ", fItemList=" + fItemList +
                ", statRe=" + statRe +
                ", resignleft=" + resignleft +
                '}';
    }

    public long getStatRe() {
        return statRe;
    }

    public void setStatRe(long statRe) {
        this.statRe = statRe;
    }

    public int getResignleft() {
        return resignleft;
    }

    public void setResignleft(int resignleft) {
        this.resignleft = resignleft;
    }

    public long getStat() {
        return stat;
    }

    public void setStat(long stat) {
        this.stat = stat;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    public String getRule() {
        return rule;
    }

    /**
     * Clears and rebuilds fExpList. A null or empty rule, or "#" (which splits to no elements),
     * parses nothing. "#5" has an empty first segment, so parserFirstExp returns null and the
     * field becomes null.
     */
    public void setRule(String rule) {
        this.rule = rule;
        if (fExpList != null) {
            fExpList.clear();
        }
        if (!TextUtils.isEmpty(rule)) {
            String[] arrays = rule.split("#");
            if (arrays != null && arrays.length > 0) {
                fExpList = parserFirstExp(arrays[0]);
            }
        }
    }

    public String getRuleItem() {
        return ruleItem;
    }

    /**
     * Same flow as setRule, for items: "g1-2,,g3-1#7,g5-3" yields three slots with the middle one
     * null, and the part after '#' is left for getSecondRuleItem.
     */
    public void setRuleItem(String ruleItem) {
        this.ruleItem = ruleItem;
        if (fItemList != null) {
            fItemList.clear();
        }
        if (!TextUtils.isEmpty(ruleItem)) {
            String[] arrays = ruleItem.split("#");
            if (arrays != null && arrays.length > 0) {
                fItemList = parserFirstItem(arrays[0]);
            }
        }
    }

    public ArrayList<String> getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(ArrayList<String> ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    /**
     * Re-parses only when a list is null or empty; once both lists hold entries, a later itemIcons
     * change takes effect only through resetRules.
     */
    public void processRules() {
        if (fExpList == null || fItemList == null || fExpList.size() < 1 || fItemList.size() < 1) {
            resetRules();
        }
    }

    public void resetRules() {
        if (fExpList != null) {
            fExpList.clear();
        }
        if (!TextUtils.isEmpty(rule)) {
            String[] arrays = rule.split("#");
            if (arrays != null && arrays.length > 0) {
                fExpList = parserFirstExp(arrays[0]);
            }
        }
        if (fItemList != null) {
            fItemList.clear();
        }
        if (!TextUtils.isEmpty(ruleItem)) {
            String[] arrays = ruleItem.split("#");
            if (arrays != null && arrays.length > 0) {
                fItemList = parserFirstItem(arrays[0]);
            }
        }
    }

    public JSONObject getItemIcons() {
        return itemIcons;
    }

    public void setItemIcons(JSONObject itemIcons) {
        this.itemIcons = itemIcons;
    }

    /**
     * Fills null item slots from the experience map at the same index, with its count set to "0",
     * and returns the live field. With no item entries it returns fExpList, which may be empty or
     * null.
     */
    public List<Map<String, String>> getFirstRuleItem() {
        processRules();
        if (fItemList != null && fItemList.size() > 0) {
            for (int i = 0; i < fItemList.size(); i++) {
                // Example: items [A, null, C] with exps [E1, E2] give [A, E2 with count "0", C]; a
                // slot past the end of the exp list stays null.
                if (fItemList.get(i) == null && fExpList != null && fExpList.size() > i && fExpList.get(i) != null) {
                    Map<String, String> map = fExpList.get(i);
                    map.put("count", "0");
                    fItemList.set(i, map);
                }
            }
            return fItemList;
        } else {
            return fExpList;
        }
    }

    /**
     * Returns null unless ruleItem is non-empty. If ruleItem has a second segment, the item form
     * is tried first, falling back to rule's second segment when it yields null; otherwise rule's
     * second segment is used. Example: ruleItem "g1-2#7,g5-3" gives day "7" and count "3".
     */
    public Map<String, String> getSecondRuleItem() {
        if (!TextUtils.isEmpty(ruleItem)) {
            String[] arrays = ruleItem.split("#");

            if (arrays != null && arrays.length > 1) {
                LogUtils.logInfo("pig_parserRuleItem", arrays.length + "length====f:" + arrays[0] + "====s:" + arrays[1]);
                Map<String, String> map = parserSecondItem(arrays[1]);
                if (map != null) return map;
                if (!TextUtils.isEmpty(rule)) {
                    arrays = rule.split("#");
                    if (arrays != null && arrays.length > 1) {
                        return parserSecondExp(arrays[1]);
                    }
                }
            } else if (!TextUtils.isEmpty(rule)) {
                arrays = rule.split("#");
                if (arrays != null && arrays.length > 1) {
                    return parserSecondExp(arrays[1]);
                }
            }
        }
        return null;
    }

    /**
     * For day > 0 the result starts with a fixed experience map counting exp, then adds the item
     * map at index day minus one, clamped to the last item: with three items, day 5 reads index 2.
     * A null slot adds nothing, and day zero or below gives an empty list.
     */
    public List<Map<String, String>> getDayRewards(int day) {
        if (fItemList == null || fItemList.size() < 1) {
            processRules();
        }
        List<Map<String, String>> data = new ArrayList<>();
        if (day > 0) {
            int index = day - 1;
            Map<String, String> map = new HashMap<>();
            map.put("name", "经验值");
            map.put("count", exp + "");
            map.put("unit", "点");
            data.add(map);

            if (null != fItemList && fItemList.size() > 0) {
                if (fItemList.size() <= index) {
                    index = fItemList.size() - 1;
                }
                if (fItemList.get(index) != null) {
                    data.add(fItemList.get(index));
                }
            }
        }
        return data;
    }

    /**
     * Takes the experience map from fExpList at day minus one without clamping, so with three exp
     * slots day 5 gets only the clamped item. Only an empty item list triggers re-parsing.
     */
    public List<Map<String, String>> getRewardsByDay(int day) {
        if (fItemList == null || fItemList.size() < 1) {
            processRules();
        }
        List<Map<String, String>> data = new ArrayList<>();
        if (day > 0) {
            int index = day - 1;
            if (null != fExpList && fExpList.size() > index) {
                data.add(fExpList.get(index));
            }
            if (null != fItemList && fItemList.size() > 0) {
                if (fItemList.size() <= index) {
                    index = fItemList.size() - 1;
                }
                if (fItemList.get(index) != null) {
                    data.add(fItemList.get(index));
                }
            }

        }
        return data;
    }


    /**
     * Turns "10,,30" into [map for 10, null, map for 30] so that slots line up with days. Each map
     * holds the count, a fixed name and unit, and an icon only when itemIcons is set. split drops
     * trailing empty tokens, so "10,20," gives two slots.
     */
    private List<Map<String, String>> parserFirstExp(String firstRule) {
        List<Map<String, String>> fexp = null;
        if (StringUtils.isEmpty(firstRule)) {
            return fexp;
        }

        String[] arrays = firstRule.split(",");
        if (arrays != null) {
            fexp = new ArrayList<>();
            for (int i = 0; i < arrays.length; i++) {
                if (!StringUtils.isEmpty(arrays[i])) {
                    Map<String, String> map = new HashMap<>();
                    if (null != itemIcons)
                        map.put("icon", itemIcons.optString("exp-" + arrays[i]));
                    map.put("count", arrays[i]);
                    map.put("name", "经验值");
                    map.put("unit", "点");
                    fexp.add(map);
                } else {
                    fexp.add(null);
                }
            }
        }
        return fexp;
    }

    /**
     * Reads "day,count": "7,50" gives day "7", count "50" and the icon under "exp-50". Fewer than
     * two tokens or an empty count gives null.
     */
    private Map<String, String> parserSecondExp(String secondRule) {
        Map<String, String> map = null;

        if (StringUtils.isEmpty(secondRule)) {
            return null;
        }
        String[] arrays = secondRule.split(",");

        if (arrays != null && arrays.length >= 2) {
            if (!StringUtils.isEmpty(arrays[1])) {
                map = new HashMap<>();
                if (null != itemIcons)
                    map.put("icon", itemIcons.optString("exp-" + arrays[1]));
                map.put("day", arrays[0]);
                map.put("count", arrays[1]);
            }
        }
        return map;
    }

    /**
     * Reads each comma token as "id-count", ignoring anything after the first '~': "g1-2~x" gives
     * gid "g1", count "2" and the unit. gid and icon are set only when itemIcons is non-null, and
     * count only when a '-' part exists. Empty tokens and a lone "~" add null slots.
     */
    private List<Map<String, String>> parserFirstItem(String firstRule) {
        List<Map<String, String>> fexp = null;
        if (StringUtils.isEmpty(firstRule)) {
            return null;
        }

        String[] arrays = firstRule.split(",");

        if (arrays != null) {
            fexp = new ArrayList<>();
            for (int i = 0; i < arrays.length; i++) {
                if (!StringUtils.isEmpty(arrays[i])) {
                    String[] arrays2 = arrays[i].split("~");
                    if (arrays2 != null && arrays2.length > 0) {
                        String[] items = arrays2[0].split("-");
                        if (items != null) {
                            Map<String, String> map = new HashMap<>();
                            if (items.length > 0 && !StringUtils.isEmpty(items[0]) && null != itemIcons) {
                                map.put("icon", itemIcons.optString(items[0]));
                                map.put("gid", items[0]);
                            }
                            if (items.length > 1) {
                                map.put("count", items[1]);
                            }
                            map.put("unit", "个");
                            fexp.add(map);
                        } else {
                            fexp.add(null);
                        }
                    } else {
                        fexp.add(null);
                    }
                } else {
                    fexp.add(null);
                }
            }
        }
        return fexp;
    }

    /**
     * Reads "day,id-count": "7,g5-3" gives day "7", count "3" and, with itemIcons set, the icon
     * under "g5", but stores no gid. Fewer than two tokens or an empty second token gives null.
     */
    private Map<String, String> parserSecondItem(String secondRule) {
        Map<String, String> map = null;

        if (StringUtils.isEmpty(secondRule)) {
            return map;
        }

        String[] arrays2 = secondRule.split(",");
        if (arrays2 != null && arrays2.length >= 2) {
            if (!StringUtils.isEmpty(arrays2[1])) {
                String[] items2 = arrays2[1].split("-");
                if (items2 != null) {
                    map = new HashMap<>();
                    if (items2.length > 0 && !StringUtils.isEmpty(items2[0]) && null != itemIcons) {
                        map.put("icon", itemIcons.optString(items2[0]));
                    }
                    if (items2.length > 1) {
                        map.put("count", items2[1]);
                    }
                    map.put("unit", " 个");
                    map.put("day", arrays2[0]);
                }
            }
        }
        return map;
    }

    /**
     * 第N天是否签到（code 中对应位为1表示已签）
     */
    public boolean isSign(long code, int day) {
        return !isNotSign(code, day);
    }

    /**
     * 第N天是否未签到（code 中对应位为0时返回true）
     */
    public boolean isNotSign(long code, int day) {
        // Subtraction binds tighter than the shift, so day n tests bit n-1. For day 3 the mask is
        // 4, and code 5 (binary 101) gives 4 & 5 = 4, so this returns false and isSign returns
        // true.
        return (((1 << day - 1) & code) == 0);
    }
}
