/*
 * Turns the search initiation source into one ptag character.
 */
package com.amazon.slate.search.bing.ptagcodes;

/**
 * Reports the search source to Bing
 */
public final class SearchIngressPtagCodeProvider implements PtagCodeProvider {

    @Override
    public String getName() {
        return "SearchIngressPtagCodeProvider";
    }

    @Override
    public int getExpectedSize() {
        return 1;
    }

    @Override
    public String getEncoding(int initiationSource) {
        // Sources 0 through 8 become their single digit, so 3 gives "3". Negatives or 9 and above
        // give "Z", which keeps the output one character long.
        return (initiationSource < 0 || initiationSource > 8)
                ? "Z"
                : Integer.toString(initiationSource);
    }
}
