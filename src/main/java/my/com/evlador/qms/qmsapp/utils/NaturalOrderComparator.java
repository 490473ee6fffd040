package my.com.evlador.qms.qmsapp.utils;

import java.util.Comparator;

/**
 * Perform a comparison by comparing string values and numeric values embedded in the string.
 * <p/>
 * Spaces and zeros are skipped before comparing; embedded digit runs are compared by numeric
 * value. If the strings are otherwise equal, the one with fewer skipped zeros is smaller.
 */
public class NaturalOrderComparator implements Comparator {

    /**
     * Compares two digit runs that both start at index 0. The longer run wins. At equal length,
     * the first differing digit decides: "123" vs "45" gives 1, and "42" vs "45" gives -1.
     */
    int compareDigitRuns(String left, String right) {
        int leftIndex = 0;
        int rightIndex = 0;
        int result = 0;
        while (true) {
            char leftChar = charAtOrNul(left, leftIndex);
            char rightChar = charAtOrNul(right, rightIndex);

            if (!Character.isDigit(leftChar) && !Character.isDigit(rightChar)) {
                return result;
            }

            if (!Character.isDigit(leftChar)) {
                return -1;
            }

            if (!Character.isDigit(rightChar)) {
                return 1;
            }

            if (leftChar == 0 && rightChar == 0) {
                return result;
            }

            if (result == 0) {
                if (leftChar < rightChar) {
                    result = -1;
                } else if (leftChar > rightChar) {
                    result = 1;
                }
            }
            leftIndex++;
            rightIndex++;
        }
    }

    @Override
    public int compare(Object thisItem, Object otherItem) {
        String left = thisItem.toString();
        String right = otherItem.toString();
        int leftIndex = 0;
        int rightIndex = 0;

        while (true) {
            // Zeros are skipped but counted. A string that has ended reads as the NUL character.
            char leftChar = charAtOrNul(left, leftIndex);
            char rightChar = charAtOrNul(right, rightIndex);

            // Skip spaces and zeros
            int leftDigitRunZeroCount = 0;
            // Counts are reset on every pass, so only zeros skipped just before both strings end
            // can break a tie. "a0" vs "a" returns 1, while "a01" and "a1" compare equal.
            while (Character.isSpaceChar(leftChar) || leftChar == '0') {
                if (leftChar == '0') {
                    leftDigitRunZeroCount++;
                } else {
                    leftDigitRunZeroCount = 0;
                }
                leftIndex++;
                leftChar = charAtOrNul(left, leftIndex);
            }
            int rightDigitRunZeroCount = 0;

            // Skip spaces and zeros
            while (Character.isSpaceChar(rightChar) || rightChar == '0') {
                if (rightChar == '0') {
                    rightDigitRunZeroCount++;
                } else {
                    rightDigitRunZeroCount = 0;
                }
                rightIndex++;
                rightChar = charAtOrNul(right, rightIndex);
            }

            // "x2" vs "x10" gives -1 because the run "10" is longer. Equal runs fall through, and
            // the loop then continues character by character.
            if (Character.isDigit(leftChar) && Character.isDigit(rightChar)) {
                // Compare the actual numbers
                int result = compareDigitRuns(left.substring(leftIndex), right.substring(rightIndex));
                if (result != 0) {
                    return result;
                }
            }

            // Both strings have ended with no difference, so the trailing zeros skipped on this
            // pass decide.
            if (leftChar == 0 && rightChar == 0) {
                return leftDigitRunZeroCount - rightDigitRunZeroCount;
            }

            if (leftChar < rightChar) {
                return -1;
            } else if (leftChar > rightChar) {
                return 1;
            }

            leftIndex++;
            rightIndex++;
        }

    }

    /**
     * Past the end this returns NUL, which is neither a digit nor a space, so every skip loop
     * stops there.
     */
    static char charAtOrNul(String string, int index) {
        if (index >= string.length())
            return 0;
        return string.charAt(index);
    }
}
