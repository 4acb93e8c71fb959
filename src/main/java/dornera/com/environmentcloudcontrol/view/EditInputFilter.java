/*
 * An input filter that keeps only the ASCII digits of each edit and trims them so the field holds
 * at most nine characters.
 */
package dornera.com.environmentcloudcontrol.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 整数输入框的过滤器：只收数字，总长度最多 MAX_DIGITS 位，保存时 Integer.parseInt 不会溢出
 */
public class EditInputFilter implements InputFilter {
    /**
     * 最多 9 位，不超过 int 的范围
     */
    private static final int MAX_DIGITS = 9;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range start..end is scanned; the text already in dest is not
        // re-checked.
        StringBuilder digits = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        // 替换掉的部分不计入剩余长度
        int keep = MAX_DIGITS - (dest.length() - (dend - dstart));
        // Nine characters with none replaced give keep 0, so the insert is dropped. Seven
        // characters plus a pasted "12a345" give the digits 12345, which are cut to 12.
        if (keep <= 0) {
            return "";
        }
        if (digits.length() > keep) {
            digits.setLength(keep);
        }
        // 输入全是数字且没被截断时返回 null，保留原文本（和它的样式）
        if (digits.length() == end - start) {
            return null;
        }
        return digits;
    }
}
