package com.amazon.cloud9.metrics;

import java.util.HashMap;
import java.util.Map;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

public class UnitEncoder {
    /**
     * This is 1024 bytes. It is registered so that it encodes as "KiB" and "KiB" decodes back to
     * it.
     */
    private static final Unit<?> KIBI_BYTE = NonSI.BYTE.times(1024);
    private static final Map<Unit<?>, String> unitToString = new HashMap<Unit<?>, String>();
    private static final Map<String, Unit<?>> stringToUnit = new HashMap<String, Unit<?>>();

    static {
        addUnit(KIBI_BYTE, "KiB");
    }

    /**
     * Units not in the map fall back to toString. Those round-trip only if Unit.valueOf parses
     * that form.
     */
    public String encode(Unit<?> unit) {
        String result = unitToString.get(unit);

        // Don't know how to translate the string properly, so just use the default conversion
        if (result == null) {
            result = unit.toString();
        }

        return result;
    }

    public Unit<?> decode(String name) throws IllegalArgumentException {
        Unit<?> result = stringToUnit.get(name);

        // Null decodes to Unit.ONE. The map lookup above accepts a null key, so checking
        // afterwards is harmless.
        if (name == null) {
            result = Unit.ONE;
        }

        // Don't know how to translate the string properly, so just use the default conversion
        if (result == null) {
            // This throws IllegalArgumentException on text it cannot parse.
            result = Unit.valueOf(name);
        }

        return result;
    }

    private static void addUnit(Unit<?> unit, String name) {
        unitToString.put(unit, name);
        stringToUnit.put(name, unit);
    }
}
