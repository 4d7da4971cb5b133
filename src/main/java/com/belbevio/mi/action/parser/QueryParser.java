/*
 * Turns a recognised sentence into a MiAnswer by trying regular-expression rules, in a fixed
 * order, against the text with its punctuation removed. init fills the rule list once, and parse
 * walks that list and stops at the first full match. For two rules parse also reads named groups:
 * setSong splits a requested song at '的', and parseNumber turns an item number into an int. The
 * one shared instance holds the rules, so init must run before parse, or every query comes back
 * with a null action.
 */
package com.belbevio.mi.action.parser;

import android.text.TextUtils;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Understands the room's own commands from the recognised text, for answers whose action the
 * assistant's cloud does not know ("下一页", "第三首", "我想唱青花瓷", ...). The first rule whose
 * pattern matches the whole query wins, so longer phrases come before the shorter ones they hold.
 */
public class QueryParser {
    private static QueryParser instance;

    private final List<Rule> rules = new ArrayList<>();

    public static QueryParser getInstance() {
        if (instance == null) {
            instance = new QueryParser();
        }
        return instance;
    }

    private QueryParser() {
    }

    /**
     * A second call returns at once because the list is already full, so rules are never added
     * twice; synchronized stops two callers from both filling it.
     */
    public synchronized void init() {
        if (!rules.isEmpty()) {
            return;
        }
        add(Action.EXIT_FULL_SCREEN, "退出全屏");
        add(Action.ENTER_FULL_SCREEN, "(打开)?全屏(播放)?");
        add(Action.RECOVERY, "(取消静音|恢复音量|打开声音)");
        add(Action.QUIET, "(静音|关闭声音)");
        add(Action.PREV_PAGE, "(上一页|上页|往前翻)");
        add(Action.NEXT_PAGE, "(下一页|下页|往后翻)");
        // "播放第三首" lands here before the MUSIC rule at the end could read it as a song named "第三首",
        // because the rules are tried in order.
        add(Action.SELECT_ITEM, "(我要|播放|选择?|点)?第(?<n>[0-9一二两三四五六七八九十]+)(首|个|条)");
        add(Action.CLOSE_PAGE, "(关闭|退出|返回)(页面|窗口|列表)?");
        add(Action.PREV_SONG, "(上一首|上一曲)");
        add(Action.NEXT_SONG, "(下一首|下一曲|切歌|换一首)");
        add(Action.TOP_LAST_SONG, "(顶歌|优先播放|置顶)");
        add(Action.PAUSE, "暂停(播放)?");
        // This matches only the bare words, since matches() needs the whole text; "播放青花瓷" fails
        // here and falls through to the MUSIC rule.
        add(Action.PLAY, "(继续播放|继续|播放)");
        add(Action.STOP, "停止(播放)?");
        add(Action.REPLAY, "(重唱|重新唱|重新播放)");
        add(Action.ORIGINAL, "(原唱|打开原唱)");
        add(Action.ACCOMPANIMENT, "(伴唱|伴奏|关闭原唱)");
        add(Action.MIC_UP, "(麦克风|话筒)(大声|声音大)一?点");
        add(Action.MIC_DOWN, "(麦克风|话筒)(小声|声音小)一?点");
        add(Action.MUSIC_UP, "(音乐|伴奏)(大声|声音大)一?点");
        add(Action.MUSIC_DOWN, "(音乐|伴奏)(小声|声音小)一?点");
        add(Action.VOLUME_UP, "(大声一?点|音量调?大一?点|调大音量)");
        add(Action.VOLUME_DOWN, "(小声一?点|音量调?小一?点|调小音量)");
        add(Action.TONE_UP, "(升调|调高一?点)");
        add(Action.TONE_DOWN, "(降调|调低一?点)");
        add(Action.LIGHT_CHANGE, "(换个灯光|切换灯光|换灯光)");
        add(Action.LIGHT_CLOSE, "(关灯|关闭灯光)");
        add(Action.OPEN_AC, "(打开|开)空调");
        add(Action.CLOSE_AC, "(关闭|关)空调");
        add(Action.CALL_SERVICE, "(呼叫)?服务员");
        add(Action.MUSIC, "(我想唱|我要唱|来一首|播放)(?<song>.+)");
    }

    /** Never null; the action stays null when no rule matches. */
    public MiAnswer parse(String query) {
        MiAnswer answer = new MiAnswer();
        answer.setType(1);
        answer.setQuery(query);
        answer.setToDisplay(query);
        if (TextUtils.isEmpty(query)) {
            return answer;
        }
        // Whitespace and Chinese or Latin sentence marks are removed first, so "下一页。" still
        // matches the bare NEXT_PAGE pattern.
        String text = query.replaceAll("[\\s，。！？,.!?]", "");
        for (Rule rule : rules) {
            Matcher matcher = rule.pattern.matcher(text);
            if (!matcher.matches()) {
                continue;
            }
            answer.setAction(rule.action.toString());
            // Only these two rules declare named groups; asking another rule's matcher for "n" or
            // "song" would throw IllegalArgumentException.
            if (rule.action == Action.SELECT_ITEM) {
                answer.setCount(parseNumber(matcher.group("n")));
            } else if (rule.action == Action.MUSIC) {
                setSong(answer, matcher.group("song"));
            }
            break;
        }
        return answer;
    }

    /** "周杰伦的青花瓷": singer and song; "周杰伦的歌": the singer alone; otherwise a song name. */
    private static void setSong(MiAnswer answer, String said) {
        // The test is of > 0 rather than >= 0, so a '的' at the start leaves the whole text as the
        // song name; "周杰伦的歌" gives singer 周杰伦 and song "".
        int of = said.indexOf('的');
        if (of > 0) {
            String rest = said.substring(of + 1);
            answer.setSingerName(said.substring(0, of));
            answer.setSongName(rest.matches("歌(曲)?") ? "" : rest);
        } else {
            answer.setSongName(said);
        }
    }

    /** Digits or Chinese numerals up to 99: "3", "三", "十二", "二十". */
    static int parseNumber(String text) {
        // For "二十三", '十' is at index 1, tens = 二 = 2 and units = 三 = 3, giving 23; a lone "十" is
        // both first and last, giving 1*10+0 = 10. A digit run too long for an int throws
        // NumberFormatException.
        if (text.matches("[0-9]+")) {
            return Integer.parseInt(text);
        }
        String digits = "零一二三四五六七八九";
        int ten = text.indexOf('十');
        if (ten < 0) {
            return digit(digits, text);
        }
        int tens = ten == 0 ? 1 : digit(digits, text.substring(0, ten));
        int units = ten == text.length() - 1 ? 0 : digit(digits, text.substring(ten + 1));
        return tens * 10 + units;
    }

    private static int digit(String digits, String text) {
        if ("两".equals(text)) {
            return 2;
        }
        // A character's position in the digit string is its value, so 零 gives 0; text not found
        // there gives -1, which is clamped to 0.
        int value = digits.indexOf(text);
        return Math.max(value, 0);
    }

    private void add(Action action, String regex) {
        rules.add(new Rule(action, Pattern.compile(regex)));
    }

    private static class Rule {
        final Action action;
        final Pattern pattern;

        Rule(Action action, Pattern pattern) {
            this.action = action;
            this.pattern = pattern;
        }
    }
}
