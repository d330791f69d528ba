/*
 * Checks coral's utilities with small concrete inputs: FastHashMap with and without a custom hash
 * functor, GlobMatcher patterns and case folding, TextSequence slicing and joining, UUID
 * formatting and distinctness, and natural ordering of names with digit runs.
 */
package com.amazon.coral.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The jobs of coral's utilities: maps keyed through a hash functor, globs matched, UUIDs made,
 * names sorted naturally.
 */
public class CoralUtilJobTest {

    @Test
    public void fastHashMapKeysGoThroughItsFunctor() {
        // The hash and the equality must agree: both fold case, so keys that differ only in case
        // land on one entry.
        HashFunctor<String> caseInsensitive = new HashFunctor<String>() {
            @Override
            public int hashCode(String key) {
                return key.toLowerCase().hashCode();
            }

            @Override
            public boolean equals(String key, String other) {
                return key.equalsIgnoreCase(other);
            }
        };
        Map<String, Integer> names = new FastHashMap<>(caseInsensitive);
        names.put("Accept", 1);
        // Replaces the value stored under Accept, so the size stays 2 and the map answers 2.
        names.put("ACCEPT", 2);
        names.put("Host", 3);
        assertEquals(2, names.size());
        assertEquals(Integer.valueOf(2), names.get("accept"));

        Map<String, Integer> plain = new FastHashMap<>();
        plain.put("Accept", 1);
        assertNull(plain.get("accept"));
        // Without a functor the map is case-sensitive, and a null key throws instead of returning
        // null.
        assertThrows(IllegalArgumentException.class, () -> plain.get(null));
    }

    @Test
    public void globsMatchNames() {
        Matcher java = new GlobMatcher("*.java", "docs/**");
        assertTrue(java.matches("Main.java"));
        assertTrue(java.matches("docs/a/b.txt"));
        assertFalse(java.matches("src/Main.java"));
        assertFalse(java.matches("Main.JAVA"));
        assertTrue(new GlobMatcher(true, "*.java").matches("Main.JAVA"));
        assertThrows(IllegalArgumentException.class, () -> new GlobMatcher((CharSequence) null));
    }

    @Test
    public void textSequencesCutAndJoinTheRightCharacters() {
        // Offsets of a nested slice count from the outer slice: "world" sliced at 1..4 gives
        // "orl".
        CharSequence world = TextSequence.newInstance("hello world".toCharArray()).subSequence(6, 11);
        assertEquals("orl", world.subSequence(1, 4).toString());
        // The pieces join as "abcde", and 1..4 gives "bcd". Its slice 1..3 gives "cd", which spans
        // the piece boundary.
        CharSequence bcd = TextSequence.newInstance("ab", "cd", "e").subSequence(1, 4);
        assertEquals("cd", bcd.subSequence(1, 3).toString());
        assertEquals("bcd!", TextSequence.newInstance(bcd, "!").toString());
    }

    @Test
    public void uuidFactoriesMakeDistinctUuids() {
        // Each factory must produce lowercase 8-4-4-4-12 hex, and two calls must differ.
        for (UUIDFactory factory : new UUIDFactory[] {new SafehausUUIDFactory(), new JdkUUIDFactory()}) {
            String first = factory.newUUID().toString();
            assertTrue(first, first.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
            assertNotEquals(first, factory.newUUID().toString());
        }
    }

    @Test
    public void namesSortNaturally() {
        // Digit runs compare as numbers and case is ignored, so 1 < 2 < 10; plain string order
        // would put a10b before a2b.
        List<CharSequence> names = new ArrayList<>(Arrays.asList("a10b", "a2b", "A1b"));
        names.sort(NaturalComparator.CASE_INSENSITIVE_ORDER);
        assertEquals(Arrays.asList("A1b", "a2b", "a10b"), names);
    }
}
