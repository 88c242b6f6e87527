/*
 * Reusable InputFilter instances for text fields, plus helpers for null and blank strings. Each
 * filter returns "" to drop the incoming text, or null to accept it unchanged. alnumHangulFilter
 * and specialCharFilter accept any input ending in one of a fixed set of dot or space characters
 * without further checks. specialCharFilter relies on isEmpty to decide whether any banned
 * character was found.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 입력 문자 제한용 InputFilter 및 문자열 Null check 메서드
 */
public class InputFilters {

    /**
     * 영문 숫자 만 허용
     */
    public static InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The whole source is tested, not just start..end, and "+" means empty source fails
            // and is replaced by "", which is the same empty text.
            Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
            Matcher ms = ps.matcher(source);
            if (!ms.matches()) {
                return "";
            }

            return null;
        }
    };

    /**
     * 한글 허용하지 않음
     */
    public static InputFilter hangulFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Rejects the insertion if any Hangul syllable or jamo appears anywhere in the source.
            Pattern pattern = Pattern.compile("[가-힣ㄱ-ㅎㅏ-ㅣ]");
            Matcher matcher = pattern.matcher(source);

            if (matcher.find()) {
                return "";
            }

            return null;
        }
    };

    /**
     * 문자 + 숫자 허용
     */
    public static InputFilter letterOrDigitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            for (int i = start; i < end; i++) {
                // Character.isLetterOrDigit also accepts non-Latin letters and digits, so Hangul
                // passes this filter.
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * 영문 + 숫자 + 한글 허용
     */
    public static InputFilter alnumHangulFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String src = source.toString();

            // 아래 문자로 끝나는 입력은 검사하지 않음
            if (src.endsWith("ᆞ") || src.endsWith("· ") ||
                    src.endsWith("．") || src.endsWith("˙") ||
                    src.endsWith("ㆍ") || src.endsWith("ᆢ") ||
                    src.endsWith(" ") || src.endsWith("·") || src.endsWith("‥")) {
                return null;
            }

            // Because of the "*", empty source matches and deletions are allowed.
            Pattern pattern = Pattern.compile("[a-zA-Z0-9가-힣ㄱ-ㅎㅏ-ㅣ]*");
            Matcher matcher = pattern.matcher(source);

            if (!matcher.matches()) {
                return "";
            }

            return null;
        }
    };

    /**
     * 특수 문자 허용안함
     * 원화, 달러, 파운드, 엔, 앰퍼샌드, 부등호, 쌍따옴표, 세로선, 캐럿
     */
    public static InputFilter specialCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            char A[] = {'￦','$','£','¥','&','<','"', '|', '^'};

            String src = source.toString();

            // 아래 문자로 끝나는 입력은 검사하지 않음
            if ( src.endsWith("ᆞ") || src.endsWith("· ") ||
                    src.endsWith("．") || src.endsWith("˙") ||
                    src.endsWith("ㆍ") || src.endsWith("ᆢ") ||
                    src.endsWith(" ") || src.endsWith("·") || src.endsWith("‥")) {
                return null;
            }
            // Collects every banned character found; only whether temp ends up empty matters.
            String temp = "";
            for (int i = 0; i < source.toString().toCharArray().length; i++) { // 첫번째 글자 부터 마지막 글자 까지
                for (int j = 0; j < A.length; j++) { // 위 특수문자열 전체
                    // 두쪽다 char 이므로 == 로 비교
                    // 매치되면...
                    if (source.toString().toCharArray()[i] == A[j]) {
                        temp = temp + A[j];
                    }

                }
            }

            // Since temp holds only characters from A, isEmpty is true only when no banned
            // character occurred.
            if (isEmpty(temp)) {
                return null;
            } else {

                return "";
            }
        }
    };

    /**
     * 문자만 허용
     */
    public static InputFilter letterFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            for (int i = start; i < end; i++) {
                // Character.isLetter accepts letters from any script, but not digits, spaces or
                // punctuation.
                if (!Character.isLetter(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * 숫자만 허용
     */
    public static InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                // Character.isDigit also accepts Unicode digits from other scripts.
                if (!Character.isDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };


    public static String nullToEmpty(String src) {

        return (src == null) ? "" : src;
    }

    public static boolean isEmpty(String src) {

        // The literal "null" and whitespace-only text count as empty, so "  " gives true; a null
        // src short-circuits on the first test before trim is reached.
        return nullToEmpty(src).equals("") || nullToEmpty(src).equals("null") || nullToEmpty(src).equals(null) || (src.trim().length() == 0);
    }

}
